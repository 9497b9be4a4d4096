/*
 * Binds each MyQianDaoCodeList sign-in record to an item_myqiandao row. getViewId caches the row's
 * widgets in fields, and setData, which depends on them, shows the record's image, the labelled
 * activity title, the creator name and the sign date. Tapping the row opens QianDaoCodeActivity
 * for that record.
 */
package com.xh.dingdongxuexi.adapter.code;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.activity.scancode.QianDaoCodeActivity;
import com.xh.dingdongxuexi.library.base.MyAdapter;
import com.xh.dingdongxuexi.vo.code.myqiandaocode.MyQianDaoCodeList;

import java.util.List;

public class MyQianDaoAdapter extends MyAdapter<MyQianDaoCodeList> {
	private BitmapUtils mBu;
	private Context mContext;
	private ImageView mImage;
	private TextView mTilte;
	private TextView mDate;
	private RelativeLayout mRelat;
	private TextView mQiandaoName;

	public MyQianDaoAdapter(Context context, List<MyQianDaoCodeList> datas) {
		super(context, datas);
		this.mContext = context;
		this.mBu = new BitmapUtils(mContext);
	}

	public int setItemLayout() {
		return R.layout.item_myqiandao;
	}

	public void getViewId() {
		mImage = $(R.id.mCodeImage);
		mTilte = $(R.id.mCodeTitle);
		mQiandaoName = $(R.id.mQiandaoName);
		mDate = $(R.id.mCodeDate);
		mRelat = $(R.id.mRelat);
	}

	public void setData(final MyQianDaoCodeList myQianDaoCodeList, int position) {
		mBu.display(mImage, myQianDaoCodeList.getPath());
		mTilte.setText("活动名称:" + myQianDaoCodeList.getSignTitle());
		mQiandaoName.setText(myQianDaoCodeList.getCreateName());
		mDate.setText(myQianDaoCodeList.getSigndate());
		mRelat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an Activity context can start the screen; with any other context the tap
				// does nothing.
				if (Activity.class.isInstance(mContext)) {
					Activity activity = (Activity) mContext;
					Intent it = new Intent(activity, QianDaoCodeActivity.class);
					// The id goes under the key "codeId" (capital I, unlike the "codeid" key in
					// MyCodeAdapter) with a fixed "state" of "0", so the receiving activity must
					// use these exact keys.
					it.putExtra("codeId", myQianDaoCodeList.getId());
					it.putExtra("state", "0");
					activity.startActivity(it);
				}
			}
		});
	}
}
