/*
 * Lists the current user's sign records: initView builds a GET query from the "userId" preference
 * and sends it, and onResult either fills the list from MyQianDao or shows the reply's error
 * message. No loading dialog is shown.
 */
package com.xh.dingdongxuexi.activity.scancode;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.adapter.code.MyQianDaoAdapter;
import com.xh.dingdongxuexi.library.base.BaseActivity;
import com.xh.dingdongxuexi.utils.Urls;
import com.xh.dingdongxuexi.vo.ResultFlag;
import com.xh.dingdongxuexi.vo.code.myqiandaocode.MyQianDao;

public class MyQianDaoActivity extends BaseActivity {
	private Context mContext;
	private ImageView mBack;
	private ListView mListView;

	@Override
	protected int setlayout() {
		mContext = this;
		return R.layout.activity_myqiandao;
	}

	@Override
	protected void initView() {
		mBack = $(R.id.mBack);
		mListView = $(R.id.myCodeLv);
		SharedPreferences sp = getSharedPreferences("userId",
				Context.MODE_PRIVATE);
		String signUserId = sp.getString("userId", null);
		// A missing userId is null and becomes the text "null" in the query.
		String url = Urls.MYQIANDAO + "signUserId=" + signUserId;
		UrlGet(url);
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
		ResultFlag re = JsonToClass(result, ResultFlag.class);
		if (re.isResultFlag()) {
			MyQianDao info = JsonToClass(result, MyQianDao.class);
			// A null record list clears the adapter instead of keeping old rows.
			if (info.getResponseParams().getSignRecordList() != null) {
				mListView.setAdapter(new MyQianDaoAdapter(mContext, info
						.getResponseParams().getSignRecordList()));
			} else {
				mListView.setAdapter(null);
			}
		} else {
			toast(re.getErrorMsg());
		}
	}

}
