/*
 * Binds courses to rows with a title and a new-item badge, and opens CourseActivity2 on tap,
 * passing the course id and name plus the name given to the constructor. It differs from
 * CourseAdapter in its row layout, in that extra name, and in showing the badge when read is
 * missing.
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
import com.xh.dingdongxuexi.activity.course.CourseActivity2;
import com.xh.dingdongxuexi.library.base.MyAdapter;
import com.xh.dingdongxuexi.vo.course.AllCourse;

import java.util.List;

public class CourseAdapter2 extends MyAdapter<AllCourse.ListDtas> {
    private RelativeLayout mLinear;
    private TextView mText;
    Context mContext;
    private ImageView mImage;
    private BitmapUtils bu;
    private String TextName;


    public CourseAdapter2(Context context, List<AllCourse.ListDtas> datas,String name) {
        super(context, datas);
        mContext = context;
        // Passed unchanged as name1 to every screen launched from this list.
        TextName=name;
        bu = new BitmapUtils(mContext);
    }

    @Override
    public int setItemLayout() {
        return R.layout.item_kecheng2;
    }

    @Override
    public void getViewId() {
        mText = $(R.id.mTitle);
        mImage = $(R.id.mImageNew);
        mLinear = $(R.id.mLinear);
    }

    @Override
    public void setData(final AllCourse.ListDtas listDtas, int position) {
        mText.setText(listDtas.getEcName());

        // Visible unless read equals "0". A null read shows the badge, so only an explicit "0"
        // hides it; for example, null and "1" both show it.
        if (listDtas.getRead() != null) {
            if (listDtas.getRead().equals("0")) {
                mImage.setVisibility(View.GONE);
            } else {
                mImage.setVisibility(View.VISIBLE);
            }
        } else {
            mImage.setVisibility(View.VISIBLE);
        }
        mLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-Activity contexts cannot start the screen, so the tap is ignored.
                if (!Activity.class.isInstance(mContext))
                    return;
                Activity activity = (Activity) mContext;
                // Each row's listener captures its own final listDtas, so ecId and name belong to
                // the tapped course.
                Intent it = new Intent(activity, CourseActivity2.class);
                it.putExtra("ecId", listDtas.getEcId());
                it.putExtra("name", listDtas.getEcName());
                it.putExtra("name1", TextName);
                activity.startActivity(it);
            }
        });

    }
}
