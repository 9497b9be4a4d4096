/*
 * Binds questionnaire and exam entries to rows with a type icon and strip colour, title, start
 * time, cover image and new-item badge, and opens ExaminationInfoActivity on tap. The type value
 * drives both steps: "2" and "3" choose the icon and colour when binding, and on tap they choose
 * the typeIndex and state extras. The state value blocks "3" and "4" entries with a toast, as in
 * the topic course list, and also decides the badge.
 */
package com.xh.dingdongxuexi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.activity.examination.ExaminationInfoActivity;
import com.xh.dingdongxuexi.library.base.MyAdapter;
import com.xh.dingdongxuexi.vo.examin.CourseList;

import java.util.List;

public class ExaminAtionAdatpter extends MyAdapter<CourseList.datas> {
    private RelativeLayout mItem;
    private TextView mText;
    Context mContext;
    private BitmapUtils bu;
    private TextView mTextDate;
    private TextView mCount;
    private ImageView mImage;
    private ImageView mImageNew;
    private ImageView mType;
    private TextView mTypeLinl;
    /**
     * typeIndex and state are adapter fields written inside the click listener just before the
     * intent is built.
     */
    private String typeIndex;
    private String state;

    public ExaminAtionAdatpter(Context context, List<CourseList.datas> datas) {
        super(context, datas);
        mContext = context;
        bu = new BitmapUtils(mContext);
    }

    @Override
    public int setItemLayout() {
        return R.layout.item_examination;
    }

    @Override
    public void getViewId() {
        mText = $(R.id.mTitle);
        mImageNew = $(R.id.mImageNew);
        mImage = $(R.id.imageView1);
        mTextDate = $(R.id.mDate);
        mCount = $(R.id.mAmount);
        mItem = $(R.id.mItem);
        mType = $(R.id.mType);
        mTypeLinl=$(R.id.mTypeLinl);
    }

    @Override
    public void setData(final CourseList.datas data, int position) {
        // Type "2" gets the question icon on an orange strip (255, 162, 69), and type "3" gets the
        // exam icon on a green strip (113, 208, 95). Other types set neither.
        if (data.getType().equals("2")){
            mType.setImageResource(R.drawable.question);
            mTypeLinl.setBackgroundColor(Color.rgb(255, 162, 69));
        }
        if (data.getType().equals("3")){
            mType.setImageResource(R.drawable.exam);
            mTypeLinl.setBackgroundColor(Color.rgb(113, 208, 95));
        }

        mText.setText(data.getTitle());
        mTextDate.setText(data.getStart_time());

        // Same badge rule as the topic list. With read present, state "3" or "4" hides the badge
        // and otherwise read "0" hides it; with read null the badge shows.
        if (data.getRead() != null) {
            if (data.getState().equals("3")) {
                mImageNew.setVisibility(View.GONE);
            } else if (data.getState().equals("4")) {
                mImageNew.setVisibility(View.GONE);
            } else {
                if (data.getRead().equals("0")) {
                    mImageNew.setVisibility(View.GONE);
                } else {
                    mImageNew.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mImageNew.setVisibility(View.VISIBLE);
        }
        mImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // A missing photo path still goes through display, with null as the source.
        if (data.getPhotoPath() != null) {
            bu.display(mImage, data.getPhotoPath());
        } else {
            bu.display(mImage, null);
        }
        mItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Computed on each tap from the row's type: "2" maps to wenjuan and "3" maps to
                // kaoshi.
                if (data.getType().equals("2")){
                    typeIndex = "wenjuan";
                }
                if (data.getType().equals("3")){
                    typeIndex = "kaoshi";
                }

                // State "3" and state "4" each toast a fixed message and stop. Only other states
                // reach the launch.
                if (data.getState().equals("3")) {
                    toast("已暂停");
                } else {
                    if (data.getState().equals("4")) {
                        toast("已过期");
                    } else {
                        // Launching needs an Activity context; otherwise the tap ends here.
                        if (!Activity.class.isInstance(mContext))
                            return;
                        Activity activity = (Activity) mContext;
                        Intent it = new Intent(activity, ExaminationInfoActivity.class);
                        // Type "2" sends state "1", and type "3" sends state "0".
                        if (data.getType().equals("2")) {
                            state="1";
                        } else if (data.getType().equals("3")) {
                            state="0";
                        }
                        it.putExtra("state", state);
                        it.putExtra("index", "1");

                        it.putExtra("title", data.getTitle());
                        // Extra names differ from the getters: paperid goes out as paperbId and
                        // scId as contendId, so the receiving screen has to read these exact keys.
                        it.putExtra("paperbId", data.getPaperid());
                        it.putExtra("open", data.getOpen());
                        it.putExtra("pub", data.getPub());
                        it.putExtra("contendId", data.getScId());
                        it.putExtra("roid", data.getRoid());
                        it.putExtra("typeIndex", typeIndex);
                        activity.startActivity(it);
                    }
                }
            }
        });


    }
}
