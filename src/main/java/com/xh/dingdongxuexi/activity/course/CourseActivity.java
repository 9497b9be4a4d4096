/*
 * Lists the second-level course categories under the parent id passed in the intent, with the
 * parent name as the title. initData builds the request map once from the stored user and the
 * intent extras, then posts it. onResume posts the same map again. onResult fills the list, clears
 * it, or shows the server error.
 */
package com.xh.dingdongxuexi.activity.course;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.adapter.CourseAdapter2;
import com.xh.dingdongxuexi.library.base.BaseActivity;
import com.xh.dingdongxuexi.utils.LoadingDialog;
import com.xh.dingdongxuexi.utils.Urls;
import com.xh.dingdongxuexi.vo.ResultFlag;
import com.xh.dingdongxuexi.vo.course.Response;

import java.util.HashMap;

public class CourseActivity extends BaseActivity {

	private ListView mListView;
	private ImageView mBack;
	private TextView mTitle;
	private LoadingDialog mLoadingDialog;
	
	private String userId, belongs, ecId, name;

	private HashMap<String, String> m;

	@Override
	protected int setlayout() {
		return R.layout.activity_kecheng2;
	}

	@Override
	protected void initView() {
		mLoadingDialog=new LoadingDialog(this);
		mListView = $(R.id.mListView);
		mBack = $(R.id.mBack);
		mTitle = $(R.id.mTitle);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		SharedPreferences sharedPreferences = getSharedPreferences("userId",
				Context.MODE_PRIVATE);
		belongs = sharedPreferences.getString("belongs", null);
		userId = sharedPreferences.getString("userId", null);

		Intent it = getIntent();
		ecId = it.getStringExtra("ecId");
		name = it.getStringExtra("name");
		mTitle.setText(name);

		// ecLevel "2" asks for the level below the parent ecId; ecName and ecSort are sent as
		// null.
		m = new HashMap<String, String>();
		m.put("belongs", belongs);
		m.put("userId", userId);
		m.put("ecName", null);
		m.put("ecLevel", "2");
		m.put("ecParentId", ecId);
		m.put("ecSort", null);
		
		mLoadingDialog.showDialog();
		
		UrlPost(Urls.COURSEASSORTAPP, m);
	}

	@Override
	public void onResult(String result) {
			super.onResult(result);
			ResultFlag re = JsonToClass(result, ResultFlag.class);
			if (re.isResultFlag()) {
				Response info = JsonToClass(result, Response.class);
				if (info.getResponseParams().list!=null) {
					mListView
					.setAdapter(new CourseAdapter2(this,info.getResponseParams().list,name));
					mLoadingDialog.cancelDialog();
				}else {
					// A null list clears the view; the loading dialog is closed on every path.
					mLoadingDialog.cancelDialog();
					mListView.setAdapter(null);
				}
			} else {
				mLoadingDialog.cancelDialog();
				toast(re.getErrorMsg());
			}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reuses the map built in initData, so each return to this screen reloads the same list.
		UrlPost(Urls.COURSEASSORTAPP, m);
	}
}
