/*
 * Lists the codes created by the current user. initView reads "empcode" from the "password"
 * preferences, shows the loading dialog and sends a GET request. onResult parses the reply first
 * as a ResultFlag and, on success, again as MyCreadCodeParams to fill the list, closing the dialog
 * on each path.
 */
package com.xh.dingdongxuexi.activity.scancode;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.adapter.code.MyCodeAdapter;
import com.xh.dingdongxuexi.library.base.BaseActivity;
import com.xh.dingdongxuexi.utils.LoadingDialog;
import com.xh.dingdongxuexi.utils.MyActivityManager;
import com.xh.dingdongxuexi.utils.Urls;
import com.xh.dingdongxuexi.vo.ResultFlag;
import com.xh.dingdongxuexi.vo.code.MyCreadCodeParams;

public class MyCodeActivity extends BaseActivity {
	private Context mContext;
	private ImageView mBack;
	private ListView mListView;
	private String createBy;
	private LoadingDialog mLoadingDialog;
	private String url;

	@Override
	protected int setlayout() {
		mContext = this;
		return R.layout.activity_mycode;
	}

	@Override
	protected void initView() {
		MyActivityManager.getInstance().addActivity(this);
		mLoadingDialog = new LoadingDialog(this);
		mBack = $(R.id.mBack);

		mListView = $(R.id.myCodeLv);
		SharedPreferences sp = getSharedPreferences("password",
				Context.MODE_PRIVATE);
		createBy = sp.getString("empcode", null);
		// If the preference is missing, createBy is null and string concatenation sends the
		// literal text "null" as the query value.
		url = Urls.MYCODE + "createBy=" + createBy;
		mLoadingDialog.showDialog();
		UrlGet(url);// 接口获取数据

	}

	@Override
	protected void initData() {
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 获取URl成功获取结果
	public void onResult(String result) {
		super.onResult(result);

		// The same reply is parsed twice: first for the flag and error message, then for the full
		// body.
		ResultFlag re = JsonToClass(result, ResultFlag.class);

		if (re.isResultFlag()) {
			MyCreadCodeParams params = JsonToClass(result, MyCreadCodeParams.class);

			// A null list clears the adapter, so an empty result shows an empty ListView rather
			// than stale rows.
			if (params.getResponseParams().getList() != null) {

				mListView.setAdapter(new MyCodeAdapter(this, params
						.getResponseParams().getList()));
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
}
