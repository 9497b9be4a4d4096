/*
 * Binds the entries of one special-topic list into rows with an icon, colour strip, image, title,
 * time and view count; send_type marks each entry as a course, questionnaire or exam. getViewId
 * must run before setData, because setData writes into the views and the BitmapUtils that
 * getViewId stores. Each click re-checks the state and, for an Activity context, starts the course
 * or examination screen with the entry's id, open and pub values.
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
import com.xh.dingdongxuexi.activity.course.CourseInfoActivity;
import com.xh.dingdongxuexi.activity.examination.ExaminationInfoActivity;
import com.xh.dingdongxuexi.library.base.MyAdapter;
import com.xh.dingdongxuexi.vo.home.speciallist.SpecliaItme;

import java.util.List;

public class SpecialInfoAdapter extends MyAdapter<SpecliaItme.ScListDatas> {
	private ImageView mImage;
	private TextView mTitle;
	private TextView mTime;
	private TextView mAmount;
	private BitmapUtils mBu;
	private ImageView mType;
	private TextView mTypeLinl;
	private RelativeLayout mRelat;
	private Context mContext;
	private ImageView mImageNew;
	private String typeIndex;
	public SpecialInfoAdapter(Context context, List<SpecliaItme.ScListDatas> datas) {
		super(context, datas);
		mContext=context;
	}
	
	@Override
	public int setItemLayout() {
		return R.layout.item_listzhuanti;
	}
	
	@Override
	public void getViewId() {
		mImage = $(R.id.imageView1);
		mTime = $(R.id.mDate);
		mAmount = $(R.id.mAmount);
		mTitle = $(R.id.mTitle);
		mType=$(R.id.mType);
		mTypeLinl=$(R.id.mTypeLinl);
		// A new BitmapUtils is built on every getViewId call, not once in the constructor.
		mBu=new BitmapUtils(mContext);
		mRelat=$(R.id.mRelat);
		mImageNew=$(R.id.mImageNew);
	}

	@Override
	public void setData(final SpecliaItme.ScListDatas item,int position) {
		// A null read hides the new badge here; the badge shows only for a non-null value other
		// than "0", such as "1".
		if(item.getRead()!=null){
			if(item.getRead().equals("0")){
				mImageNew.setVisibility(View.GONE);
			}else{
				mImageNew.setVisibility(View.VISIBLE);
			}
		}else{
			mImageNew.setVisibility(View.GONE);
		}
		// send_type selects the target; values other than "1", "2" or "3" set no icon, strip
		// colour or click listener.
		if(item.getSend_type().equals("1")){//课程
			mType.setImageResource(R.drawable.class2);
			mTypeLinl.setBackgroundColor(Color.rgb(52, 166, 237));
			mRelat.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// State "3" or "4" blocks navigation with a paused or expired toast; the check
					// runs when the row is tapped.
					if(item.getState().equals("3")){
						toast("已暂停");
					}else if(item.getState().equals("4")){//过期
						toast("已过期");
					}else{
						if(Activity.class.isInstance(mContext)){
							Activity activity=(Activity)mContext;
							Intent it=new Intent(activity,CourseInfoActivity.class);
							it.putExtra("index", "2");
							it.putExtra("title", item.getTitle());
							// The entry's id is sent as the course id here, while the examination
							// branches send it as both contendId and roid.
							it.putExtra("ecCourseId", item.getId());
							it.putExtra("open",item.getOpen());
							it.putExtra("pub", item.getPub());
							activity.startActivity(it);
						}
					}
				}
			});
		}
		if(item.getSend_type().equals("2")){//问卷
			mType.setImageResource(R.drawable.question);
			mTypeLinl.setBackgroundColor(Color.rgb(255, 162, 69));
			mRelat.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(item.getState().equals("3")){
						toast("已暂停");
					}else if(item.getState().equals("4")){//过期
						toast("已过期");
					}else{
						if(Activity.class.isInstance(mContext)){
							Activity activity=(Activity)mContext;
							Intent it=new Intent(activity,ExaminationInfoActivity.class);
							it.putExtra("index", "2");
							// State "1" with typeIndex "wenjuan" marks the questionnaire; the exam
							// branch below sends "0" and "kaoshi" to the same activity.
							it.putExtra("state", "1");
							it.putExtra("title", item.getTitle());
							it.putExtra("paperbId", item.getPaperid());//试卷id
							it.putExtra("contendId", item.getId());//试卷内容id
							it.putExtra("roid", item.getId());
							it.putExtra("typeIndex", "wenjuan");
							it.putExtra("open", item.getOpen());
							it.putExtra("pub", item.getPub());
							activity.startActivity(it);
						}
					}
				}
			});
		}
		if(item.getSend_type().equals("3")){//考试
			mType.setImageResource(R.drawable.exam);
			mTypeLinl.setBackgroundColor(Color.rgb(113, 208, 95));
			mRelat.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(item.getState().equals("3")){
						toast("已暂停");
					}else if(item.getState().equals("4")){//过期
						toast("已过期");
					}else{
						if(Activity.class.isInstance(mContext)){
							Activity activity=(Activity)mContext;
							Intent it=new Intent(activity,ExaminationInfoActivity.class);
							it.putExtra("index", "2");
							it.putExtra("state", "0");
							it.putExtra("title", item.getTitle());
							it.putExtra("paperbId", item.getPaperid());//试卷id
							it.putExtra("contendId", item.getId());//试卷内容id
							it.putExtra("roid", item.getId());
							it.putExtra("typeIndex", "kaoshi");
							it.putExtra("open", item.getOpen());
							it.putExtra("pub", item.getPub());
							activity.startActivity(it);
						}
					}
				}
			});
		}
		
		//设置图片
		mBu.display(mImage, item.getPhotoPath());
		// Title, creation time and view count are set for every send_type, including values that
		// matched no branch above; the photo path is passed to display even when it is null.
		mTitle.setText(item.getTitle());
		mTime.setText(item.getCreatetime());
		mAmount.setText(item.getBrowseVolume());
	}
	
}
