/*
 * Binds message rows from MessageDataList.datas: getViewId keeps the row's child views in fields
 * and setData fills them. setData colours the title and text and chooses the dot drawable from the
 * message's status and state. Tapping a row opens MessageInfoActivity unless the state marks it
 * paused or expired.
 */
package com.xh.dingdongxuexi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.activity.home.message.MessageInfoActivity;
import com.xh.dingdongxuexi.library.base.MyAdapter;
import com.xh.dingdongxuexi.vo.message.MessageDataList;

import java.util.List;

public class MessageAdapter extends MyAdapter<MessageDataList.datas>{
	private  TextView mTitle ;//小项目
	private  TextView mText ;//小项目后面文字
	private  TextView mEndTime;//到期时间
	private ImageView mState;//状态显示
	private LinearLayout mLinear;
	private Context mContext;
	public MessageAdapter(Context context, List<MessageDataList.datas> datas) {
		super(context, datas);
		mContext=context;
	}

	@Override
	public int setItemLayout() {
		return R.layout.item_message;
	}

	@Override
	public void getViewId() {
		mTitle = $(R.id.mTitle);
		mText = $(R.id.mXiaoXi);
		mEndTime = $(R.id.mEndTime);
		mState = $(R.id.mHongdian);
		mLinear = $(R.id.mLinear);
		
	}

	@Override
	public void setData(final MessageDataList.datas data,int position) {
		mTitle.setText(data.getTitle());
		// A null end time gives an empty label rather than the expiry prefix on its own.
		if(data.getEnd_time()!=null){
			mEndTime.setText("过期日期："+ data.getEnd_time());
		}else {
			mEndTime.setText("");
		}
		
		// Only status "1" with a state other than "3" or "4" gets the highlight colour and the
		// hongdian dot. For example, status "1" with state "4", and any status other than "1",
		// both fall to grey text with huidian.
		if(data.status.equals("1")){
			
			if(data.getState().equals("3")){
				mText.setTextColor(Color.rgb(167, 167, 167));
				mTitle.setTextColor(Color.rgb(167, 167, 167));
				mState.setBackgroundResource(R.drawable.huidian);
			}else if(data.getState().equals("4")){//过期
				mText.setTextColor(Color.rgb(167, 167, 167));
				mTitle.setTextColor(Color.rgb(167, 167, 167));
				mState.setBackgroundResource(R.drawable.huidian);
			}else{
				mText.setTextColor(Color.rgb(52, 166, 237));
				mTitle.setTextColor(Color.rgb(52, 166, 237));
				mState.setBackgroundResource(R.drawable.hongdian);
			}
		}else{//灰点
			
			mText.setTextColor(Color.rgb(167, 167, 167));
			mTitle.setTextColor(Color.rgb(167, 167, 167));
			mState.setBackgroundResource(R.drawable.huidian);
			
		}
		
		mLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click repeats the state check, so a status-"1" row greyed by state "3" or
				// "4" shows a toast instead of opening; a status other than "1" alone does not
				// block opening.
				if(data.getState().equals("3")){
					toast("已暂停");
				}else if(data.getState().equals("4")){//过期
					toast("已过期");
				}else{
					
					if(Activity.class.isInstance(mContext)){
						Activity activity=(Activity)mContext;
						Intent it=new Intent(activity,MessageInfoActivity.class);
						it.putExtra("index", "1");
						it.putExtra("id", data.getRoId());
						it.putExtra("sendContentId", data.getScId());
						it.putExtra("pub",data.getPub());
						// The message's status is passed under the key open.
						it.putExtra("open",data.getStatus());
						it.putExtra("title", data.getTitle());
						activity.startActivity(it);
					}
				}
			}
		});
	}
}
