/*
 * Shows one special: its picture, title, push time and a list of its entries. initData reads
 * belongs, spid, userId and title from the intent, builds the request map m and posts it to
 * Urls.SPECIALBYIDLIST. onResume posts the same map again, so the page reloads whenever it returns
 * to the foreground. onResult fills the header views and the list from the reply. The back button
 * and the hardware back key both start ZhuanTiActivity with the same belongs and finish this one,
 * so the list screen is rebuilt rather than resumed.
 */
package com.xh.dingdongxuexi.activity.home.zhuanti;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.adapter.SpecialInfoAdapter;
import com.xh.dingdongxuexi.library.base.BaseActivity;
import com.xh.dingdongxuexi.utils.LoadingDialog;
import com.xh.dingdongxuexi.utils.Urls;
import com.xh.dingdongxuexi.vo.ResultFlag;
import com.xh.dingdongxuexi.vo.home.speciallist.Response;

import java.util.HashMap;

/**
 * 专题界面
 *
 */

public class ZhuanTiInfoActivity extends BaseActivity {
	private Context mContext;
	private ListView mListView;
	private ImageView mImage;
	private TextView mTitle;
	private TextView mTime;
	private BitmapUtils mBu;
	private ImageView mBack;
	private String belongs;
	private String spid;
	private String userId;
	/**
	 * m is kept as a field so that onResume can repeat the request with the same parameters.
	 */
	private HashMap<String, String> m;
	private TextView mTextTitle;
	private String title;
	private LoadingDialog mLoadingDialog;
	@Override
	protected int setlayout() {
		mContext = this;
		return R.layout.activity_zhuantiitem;
	}

	@Override
	protected void initView() {
		mLoadingDialog = new LoadingDialog(this);
		mImage = $(R.id.mImage);
		mTitle = $(R.id.mTitle);
		mTime = $(R.id.mTime);
		mListView = $(R.id.mListView);
		mBack = $(R.id.mBack);
		mTextTitle = $(R.id.title);
		mBu = new BitmapUtils(mContext);
	}

	@Override
	protected void initData() {
		Intent it = getIntent();
		belongs = it.getStringExtra("belongs");
		spid = it.getStringExtra("spid");
		userId = it.getStringExtra("userId");
		title =it.getStringExtra("title");
		mTextTitle.setText(title);
		m = new HashMap<String, String>();
		m.put("spBelongs", belongs);
		m.put("spId", spid);
		m.put("userId", userId);
		mLoadingDialog.showDialog();
		UrlPost(Urls.SPECIALBYIDLIST, m);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(ZhuanTiInfoActivity.this,
						ZhuanTiActivity.class);
				it.putExtra("belongs", belongs);
				startActivity(it);
				 // The open animation is applied as ZhuanTiActivity starts, and after finish the
				 // close animation is applied to this activity's exit.
				 overridePendingTransition(R.anim.activity_open_enter, 0);
				finish();
				overridePendingTransition(0, R.anim.activity_close_exit);
			}
		});
	}

	@Override
	public void onResult(String result) {
		super.onResult(result);
		ResultFlag re = JsonToClass(result, ResultFlag.class);
		if (re.isResultFlag()) {
			Response info = JsonToClass(result, Response.class);
			// Only a non-null special fills the header. Otherwise the list is cleared and the
			// header views are left unchanged.
			if (info.getResponseParams().special!=null) {
				// FIT_XY stretches the picture to the full bounds of mImage without keeping its
				// aspect ratio.
				mImage.setScaleType(ImageView.ScaleType.FIT_XY);
				mBu.display(mImage, info.getResponseParams().special.getSpPictureUrl());
				mTitle.setText(info.getResponseParams().special
						.getSpTitle());
				mTime.setText(info.getResponseParams().special.getSpPushTime());
				mListView.setAdapter(new SpecialInfoAdapter(this, info
						.getResponseParams().scList));
				mLoadingDialog.cancelDialog();
			} else {
				mLoadingDialog.cancelDialog();
				mListView.setAdapter(null);
			}
		} else {
			mLoadingDialog.cancelDialog();
			toast(re.getErrorMsg());
		}
	}
	protected void onResume() {
		UrlPost(Urls.SPECIALBYIDLIST, m);
		super.onResume();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same navigation as the back button, and the event is then still
		// passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent it = new Intent(ZhuanTiInfoActivity.this,
					ZhuanTiActivity.class);
			it.putExtra("belongs", belongs);
			startActivity(it);
			 overridePendingTransition(R.anim.activity_open_enter, 0);
			this.finish();
			overridePendingTransition(0, R.anim.activity_close_exit);
		}
		return super.onKeyDown(keyCode, event);
	}
}
