/*
 * Full-screen pager of sign-in attachment images. The intent gives a record id, a state flag that
 * chooses which endpoint to query, and the 1-based position of the tapped picture. The reply
 * builds one ImageView per attachment, and the pager opens on that picture.
 */
package com.xh.dingdongxuexi.activity.scancode;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.library.base.BaseActivity;
import com.xh.dingdongxuexi.utils.Urls;
import com.xh.dingdongxuexi.vo.code.qiandaocode.QianDaoCodeParams;

import java.util.ArrayList;
import java.util.List;

public class CodeImageActivity extends BaseActivity {

	private ViewPager mVp;

	private Context mContext;
	private List<ImageView> list;
	private BitmapUtils mBu;
	private String url, codeId, userId, state;
	private int id;// 点击的第几张图片，从1开始

	private static HttpUtils hu = new HttpUtils();;

	@Override
	protected int setlayout() {
		mContext = this;
		return R.layout.activity_messageimage;
	}

	@Override
	protected void initView() {
		mBu = new BitmapUtils(mContext);

		mVp = (ViewPager) findViewById(R.id.mLogoViewPager);
		list = new ArrayList<ImageView>();
		Intent it = getIntent();
		id = it.getIntExtra("ID", 1);
		codeId = it.getStringExtra("codeId");
		state = it.getStringExtra("state");
		SharedPreferences sp = getSharedPreferences("userId", Context.MODE_PRIVATE);
		userId = sp.getString("userId", null);
		// state must be present because equals is called on it. "1" queries by QR code id plus the
		// stored user id; any other value queries by id alone.
		if (state.equals("1")) {
			url = Urls.CODE + "qrcodeId=" + codeId + "&userId=" + userId;
		} else {
			url = Urls.CODEID + "id=" + codeId;
		}
		UrlGet(url);

	}

	@Override
	protected void initData() {

	}

	@Override
	public void onResult(String result) {
		super.onResult(result);
		QianDaoCodeParams params = JsonToClass(result, QianDaoCodeParams.class);
		if (params.isResultFlag()) {
			for (int i = 0; i < params.getResponseParams().getSignAttList().size(); i++) {
				String pictureUrl = params.getResponseParams().getSignAttList().get(i)
						.getFilePath();
				ImageView imageView = new ImageView(mContext);
				mBu.display(imageView, pictureUrl);
				list.add(imageView);
			}
			mVp.setAdapter(new MyAdapter());
			// ID is 1-based while pager positions start at 0, e.g. ID 3 opens position 2.
			mVp.setCurrentItem(id - 1);
		} else {
			toast(params.getErrorMsg());
		}
	}

	/**
	 * Pages are the prebuilt ImageViews in list. instantiateItem attaches the view at a position,
	 * destroyItem detaches that same view, and an identity check matches each page to its view.
	 */
	class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = list.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = list.get(position);
			container.removeView(view);
		}
	}

}
