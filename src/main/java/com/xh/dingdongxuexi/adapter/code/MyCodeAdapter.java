/*
 * Binds each MyCreadCodeList entry to an item_mycode row: getViewId stores the row's widgets in
 * fields. setData reads those fields, so it must run after getViewId for the same row, and fills
 * in the QR image, title, user count and start date. Tapping the row opens CheckCodeActivity for
 * that entry's code id.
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
import com.xh.dingdongxuexi.activity.scancode.CheckCodeActivity;
import com.xh.dingdongxuexi.library.base.MyAdapter;
import com.xh.dingdongxuexi.vo.code.MyCreadCodeList;

import java.util.List;

/**
 * 我的二维码
 */
public class MyCodeAdapter extends MyAdapter<MyCreadCodeList> {

	/**
	 * Loads QR images from a path into a view; created once per adapter from the context.
	 */
	private BitmapUtils mBu;
	private Context mContext;
	private ImageView mImage;
	private TextView mTilte;
	private TextView mCont;
	private TextView mDate;
	private RelativeLayout mRelat;

	public MyCodeAdapter(Context context, List<MyCreadCodeList> datas) {
		super(context, datas);
		this.mContext = context;
		this.mBu = new BitmapUtils(mContext);
	}

	public int setItemLayout() {
		return R.layout.item_mycode;
	}

	public void getViewId() {
		mImage = $(R.id.mCodeImage);
		mTilte = $(R.id.mCodeTitle);
		mCont = $(R.id.mCodeCont);
		mDate = $(R.id.mCodeDate);
		mRelat=$(R.id.mRelat);
	}
	public void setData(final MyCreadCodeList myCreadCodeList, int position) {
		// With no path, the default drawable is set as the view background and the image source is
		// left untouched.
		if (myCreadCodeList.getQrcodepath() != null) {
			mBu.display(mImage, myCreadCodeList.getQrcodepath());
		}else {
			mImage.setBackgroundResource(R.drawable.defaultimage2);
		}
		mTilte.setText(myCreadCodeList.getSignTitle());
		mCont.setText(myCreadCodeList.getUserNum());
		mDate.setText(myCreadCodeList.getStartDate());
		// The listener captures the final item, not a field, so each row opens its own code even
		// after the widget fields point at another row.
		mRelat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Activity.class.isInstance(mContext)) {
					Activity activity = (Activity)mContext;
					Intent it = new Intent(activity,CheckCodeActivity.class);
					it.putExtra("codeid", myCreadCodeList.getQrcodeId());
					activity.startActivity(it);
				}
			}
		});
	}
}
