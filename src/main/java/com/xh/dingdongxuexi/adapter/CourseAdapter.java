/*
 * Binds a list of courses to rows that show the course name and a new-item badge, and makes each
 * row open CourseActivity for its course. The overrides supply the row layout, the view fields
 * found for a row, and the per-row binding in setData, which uses those fields.
 */
package com.xh.dingdongxuexi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.activity.course.CourseActivity;
import com.xh.dingdongxuexi.library.base.MyAdapter;
import com.xh.dingdongxuexi.vo.course.AllCourse;

import java.util.List;

public class CourseAdapter extends MyAdapter<AllCourse.ListDtas> {
    private RelativeLayout mLinear;
    private TextView mText;
    Context mContext;
    private BitmapUtils bu;
    private ImageView mImageNew;

    public CourseAdapter(Context context, List<AllCourse.ListDtas> datas) {
        super(context, datas);
        mContext=context;
        bu = new BitmapUtils(mContext);
    }

    @Override
    public int setItemLayout() {
        return R.layout.item_kecheng;
    }

    @Override
    public void getViewId() {
        mText = $(R.id.mText);
        mLinear = $(R.id.mLinear);
        mImageNew=$(R.id.mImageNew);
    }

    @Override
    public void setData(final AllCourse.ListDtas listDtas, int position) {
        mText.setText(listDtas.getEcName());
        // The badge shows only when read is present and not "0". For example, read "1" shows it,
        // while null or "0" hides it.
        if (listDtas.getRead()!=null){
            if (listDtas.getRead().equals("0")){
                mImageNew.setVisibility(View.GONE);
            }else {
                mImageNew.setVisibility(View.VISIBLE);
            }
        }else{
            mImageNew.setVisibility(View.GONE);
        }
        mLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting an activity needs an Activity context, so with any other context the
                // tap does nothing.
                if (!Activity.class.isInstance(mContext))
                    return;
                Activity activity = (Activity) mContext;

                Intent it=new Intent(activity, CourseActivity.class);
                // listDtas is final, so the listener captures this row's course rather than
                // whichever row is bound later.
                it.putExtra("ecId",listDtas.getEcId());
                it.putExtra("name",listDtas.getEcName());
                activity.startActivity(it);
            }
        });
    }
}
