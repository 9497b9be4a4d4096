/*
 * Binds topic courses to rows with a cover image, title, creation time, browse count and new-item
 * badge. A row's states value shapes both the badge and the tap. Rows with state "3" or "4" toast
 * a fixed message instead of opening anything. Other rows open CourseInfoActivity with the
 * course's title, open, pub and ecCourseId values.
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
import com.xh.dingdongxuexi.activity.course.CourseInfoActivity;
import com.xh.dingdongxuexi.library.base.MyAdapter;
import com.xh.dingdongxuexi.vo.course.AllCourse;

import java.util.List;

public class CourseAdapter3 extends MyAdapter<AllCourse.ListDtas> {
    private RelativeLayout mRelat;
    private TextView mText;
    private TextView mTextDate;
    private TextView mCount;
    Context mContext;
    private BitmapUtils bu;
    private ImageView mImage;
    private ImageView mImageNew;

    public CourseAdapter3(Context context, List<AllCourse.ListDtas> datas) {
        super(context, datas);
        mContext = context;
        bu = new BitmapUtils(mContext);
    }

    @Override
    public int setItemLayout() {
        return R.layout.item_listzhuanti;
    }

    @Override
    public void getViewId() {
        mText = $(R.id.mTitle);
        mImageNew = $(R.id.mImageNew);
        mRelat = $(R.id.mRelat);
        mImage = $(R.id.imageView1);
        mTextDate = $(R.id.mDate);
        mCount = $(R.id.mAmount);
    }

    @Override
    public void setData(final AllCourse.ListDtas listDtas, int position) {
        mText.setText(listDtas.getEcName());
        mTextDate.setText(listDtas.getEcCreateTime());
        mCount.setText(listDtas.getBrowseVolume());
        // States matters for the badge only when read is present; with read null the badge shows
        // whatever the state. Example: states "3" and read "1" hide it; states "1" and read "1"
        // show it; states "1" and read "0" hide it.
        if (listDtas.getRead() != null) {
            if (listDtas.getStates().equals("3")) {
                mImageNew.setVisibility(View.GONE);
            } else if (listDtas.getStates().equals("4")) {
                mImageNew.setVisibility(View.GONE);
            } else {
                if (listDtas.getRead().equals("0")) {
                    mImageNew.setVisibility(View.GONE);
                } else {
                    mImageNew.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mImageNew.setVisibility(View.VISIBLE);
        }
        // FIT_XY stretches the cover to the view bounds whatever its aspect ratio.
        mImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // A missing path still goes through display, with null as the source.
        if (listDtas.getPhotoPath() != null) {
            bu.display(mImage, listDtas.getPhotoPath());
        } else {
            bu.display(mImage, null);
        }


        mRelat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // States "3" and "4" each toast their own fixed message and stop. Only other
                // states reach the launch below.
                if (listDtas.getStates().equals("3")) {
                    toast("已暂停");
                } else {
                    if (listDtas.getStates().equals("4")) {
                        toast("已过期");
                    } else {
                        // An Activity context is needed to start the screen; with any other
                        // context the tap ends here.
                        if (!Activity.class.isInstance(mContext))
                            return;
                        Activity activity = (Activity) mContext;
                        Intent it = new Intent(activity, CourseInfoActivity.class);
                        // index is always the string "1" from this adapter.
                        it.putExtra("index", "1");
                        it.putExtra("title", listDtas.getEcName());
                        it.putExtra("open", listDtas.getOpen());
                        it.putExtra("pub", listDtas.getPub());
                        it.putExtra("ecCourseId", listDtas.getEcCourseId());
                        activity.startActivity(it);
                    }
                }
            }
        });
    }
}
