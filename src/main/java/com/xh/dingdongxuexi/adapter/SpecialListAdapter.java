/*
 * Binds special-topic summary rows from SpecialList.Datas, showing the picture, title and push
 * time, and makes each row open ZhuanTiInfoActivity for that topic. The stored user id is read at
 * bind time and handed to the next screen along with the topic's id, belongs value and title.
 */
package com.xh.dingdongxuexi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.activity.home.zhuanti.ZhuanTiInfoActivity;
import com.xh.dingdongxuexi.library.base.MyAdapter;
import com.xh.dingdongxuexi.vo.home.speciallist.SpecialList;

import java.util.List;

public class SpecialListAdapter extends MyAdapter<SpecialList.Datas>{
	private ImageView mImage;
	private TextView mTitle;
	private TextView mTime;
	private BitmapUtils mBu;
	private Context mContext;
	private LinearLayout mLinearContext;
	
	public SpecialListAdapter(Context context, List<SpecialList.Datas> datas) {
		super(context, datas);
		mContext=context;
	}

	@Override
	public int setItemLayout() {
		return R.layout.item_zhuanti;
	}

	@Override
	public void getViewId() {
		mImage = $(R.id.mImage);
		mTime = $(R.id.mTime);
		mTitle = $(R.id.mTitle);
		mLinearContext = $(R.id.mLinearContext);
		mBu=new BitmapUtils(mContext);
	}

	@Override
	public void setData(final SpecialList.Datas data,int position) {
		mImage.setScaleType(ImageView.ScaleType.FIT_XY);
		mBu.display(mImage, data.getSpPictureUrl());
		mTitle.setText(data.getSpTitle());
		mTime.setText(data.getSpPushTime());
		// The user id comes from the userId preferences file under the key userId and is null if
		// none is stored; it is final so the click listener can capture it.
		final String userId=mContext.getSharedPreferences("userId", Context.MODE_PRIVATE).getString("userId", null);
		mLinearContext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing happens on click when the context is not an Activity.
				if(Activity.class.isInstance(mContext)){
					Activity activity=(Activity)mContext;
					Intent it=new Intent(activity,ZhuanTiInfoActivity.class);
					it.putExtra("belongs", data.getSpBelongs());
					it.putExtra("spid", data.getSpId());
					it.putExtra("title", data.getSpTitle());
					it.putExtra("userId", userId);
					activity.startActivity(it);
					// The list activity finishes after starting the detail screen, so it is not
					// left beneath it on the back stack.
					activity.finish();
				}
			}
		});
		
	}
}
