/*
 * Binds search-result rows that mix courses, questionnaires and exams. getViewId stores the row's
 * child views in fields, and setData fills those fields from one CourseList.datas entry, so
 * getViewId must have run before setData. setData uses the entry's type to pick the icon, the
 * strip colour and the screen a click opens. Each click handler re-reads the entry's state, so a
 * paused or expired entry only calls toast with a message. Navigation happens only when the
 * context passed to the constructor is an Activity.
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
import com.xh.dingdongxuexi.vo.examin.CourseList;

import java.util.List;

public class HomeSearchAdatpter extends MyAdapter<CourseList.datas>{

	Context mContext;
	private  TextView mText;//标题
	private  TextView mTextDate;//时间
	private TextView mCount;//浏览数
	private  ImageView mType;//图标
	private TextView mTypeLinl;
	private ImageView mImage;//大图
	private  String state;
	private RelativeLayout mItem;
	private ImageView mImageNew;
	private  BitmapUtils bu;
	
	public HomeSearchAdatpter(Context context, List<CourseList.datas> datas) {
		super(context, datas);
		mContext=context;
		// One BitmapUtils is made per adapter and reused for every row's image load.
		bu=new BitmapUtils(mContext);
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
		mItem=$(R.id.mItem);
		mType=$(R.id.mType);
		mTypeLinl=$(R.id.mTypeLinl);
		
	}
	
	@Override
	public void setData(final CourseList.datas data,int position) {
		// Visibility of the count is set on every bind rather than left to the layout.
		mCount.setVisibility(View.VISIBLE);
		mText.setText(data.getTitle());
		mTextDate.setText(data.getCreateTime());
		mCount.setText(data.getBrowseVolume());
		// The new badge is hidden only when read is exactly "0"; a null read or any other value,
		// such as "1", shows it.
		if(data.getRead()!=null){
			if(data.getRead().equals("0")){
				mImageNew.setVisibility(View.GONE);
			}else{
				mImageNew.setVisibility(View.VISIBLE);
			}
		}else{
			mImageNew.setVisibility(View.VISIBLE);
		}
		mImage.setScaleType(ImageView.ScaleType.FIT_XY);//设置图片为拉伸
		// Both branches call display, so the image view is updated even when the entry has no
		// photo path.
		if(data.getPhotoPath()!=null){
			bu.display(mImage, data.getPhotoPath());//拿到缩略图的url设置固定展示图片
		}else {
			bu.display(mImage, null);
		}
		// Type "1" opens CourseInfoActivity with the entry's scId as ecCourseId; a type other than
		// "1", "2" or "3" gets no icon, colour or listener set here.
		if(data.getType().equals("1")){
			mType.setImageResource(R.drawable.class2);
			mTypeLinl.setBackgroundColor(Color.rgb(52, 166, 237));
			
			mItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// State is checked at click time, not at bind time: "3" gives the paused
					// toast, "4" the expired toast, and any other value navigates.
					if(data.getState().equals("3")){
						toast("已暂停");
					}else if(data.getState().equals("4")){//过期
						toast("已过期");
					}else{
						// If the context is not an Activity the click does nothing.
						if(Activity.class.isInstance(mContext)){
							Activity activity=(Activity)mContext;
							Intent it=new Intent(activity,CourseInfoActivity.class);
							it.putExtra("index", "2");
							it.putExtra("title", data.getTitle());
							it.putExtra("ecCourseId", data.getScId());
							activity.startActivity(it);
						}
					}
				}
			});
		}
		// Types "2" and "3" both open ExaminationInfoActivity; they differ only in the state extra
		// ("1" here, "0" for exams) and in typeIndex ("wenjuan" versus "kaoshi").
		if(data.getType().equals("2")){
			mType.setImageResource(R.drawable.question);
			mTypeLinl.setBackgroundColor(Color.rgb(255, 162, 69));
			
			mItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(data.getState().equals("3")){
						toast("已暂停");
					}else if(data.getState().equals("4")){//过期
						toast("已过期");
					}else{
						if(Activity.class.isInstance(mContext)){
							Activity activity=(Activity)mContext;
							Intent it=new Intent(activity,ExaminationInfoActivity.class);
							it.putExtra("index", "2");
							it.putExtra("state", "1");
							it.putExtra("typeIndex", "wenjuan");
							it.putExtra("title", data.getTitle());
							it.putExtra("paperbId", data.getPaperid());//试卷id
							// contendId and roid both carry the same scId value.
							it.putExtra("contendId", data.getScId());//试卷内容id
							it.putExtra("roid", data.getScId());
							activity.startActivity(it);
						}
					}
				}
			});
		}
		if(data.getType().equals("3")){
			mType.setImageResource(R.drawable.exam);
			mTypeLinl.setBackgroundColor(Color.rgb(113, 208, 95));
			mItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(data.getState().equals("3")){
						toast("已暂停");
					}else if(data.getState().equals("4")){//过期
						toast("已过期");
					}else{
						if(Activity.class.isInstance(mContext)){
							Activity activity=(Activity)mContext;
							Intent it=new Intent(activity,ExaminationInfoActivity.class);
							it.putExtra("index", "2");
							it.putExtra("state", "0");
							it.putExtra("typeIndex", "kaoshi");
							it.putExtra("title", data.getTitle());
							it.putExtra("paperbId", data.getPaperid());//试卷id
							it.putExtra("contendId", data.getScId());//试卷内容id
							it.putExtra("roid", data.getScId());
							activity.startActivity(it);
						}
					}
				}
			});
		}
	}
}
