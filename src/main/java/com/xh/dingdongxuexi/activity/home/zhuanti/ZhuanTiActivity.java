/*
 * Shows the list of specials for the "belongs" value passed in the launching intent. initData
 * posts that value as spBelongs to Urls.SPECIALLIST while a loading dialog is shown. onResult then
 * either fills the ListView with a SpecialListAdapter or clears it, and it closes the dialog in
 * each branch.
 */
package com.xh.dingdongxuexi.activity.home.zhuanti;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.adapter.SpecialListAdapter;
import com.xh.dingdongxuexi.library.base.BaseActivity;
import com.xh.dingdongxuexi.utils.LoadingDialog;
import com.xh.dingdongxuexi.utils.Urls;
import com.xh.dingdongxuexi.vo.ResultFlag;
import com.xh.dingdongxuexi.vo.home.speciallist.ResponseList;

import java.util.HashMap;

/**
 * 专题界面
 *
 */

public class ZhuanTiActivity extends BaseActivity {
	private Context mContext;
	private ListView mListView;
	private ImageView mBack;
	private LoadingDialog mLoadingDialog;
	@Override
	protected int setlayout() {
		mContext=this;
		return R.layout.activity_zhuanti;
	}

	@Override
	protected void initView() {
		mLoadingDialog = new LoadingDialog(this);
		mListView=$(R.id.mListView);
		mBack=$(R.id.mBack);
	}

	@Override
	protected void initData() {
		String belongs=getIntent().getStringExtra("belongs");
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("spBelongs", belongs);
		mLoadingDialog.showDialog();
		UrlPost(Urls.SPECIALLIST, m);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResult(String result) {
		super.onResult(result);
		// The reply is parsed twice: first as ResultFlag to check the success flag, then as
		// ResponseList for the payload.
		ResultFlag re=JsonToClass(result, ResultFlag.class);
		if(re.isResultFlag()){
			ResponseList info=JsonToClass(result, ResponseList.class);
			// An empty list sets a null adapter, so rows from any earlier load are removed.
			if(info.getResponseParams().specialList.size()>0){
				mListView.setAdapter(new SpecialListAdapter(this, info.getResponseParams().specialList));
				mLoadingDialog.cancelDialog();
			}else {
				mLoadingDialog.cancelDialog();
				mListView.setAdapter(null);
			}
		}else {
			// On failure the server's error message is shown as a toast.
			mLoadingDialog.cancelDialog();
			toast(re.getErrorMsg());
		}
	}
}
