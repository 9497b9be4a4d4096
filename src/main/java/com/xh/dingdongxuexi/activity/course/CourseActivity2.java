/*
 * Lists the third-level courses under the parent category from the intent, with a keyword search
 * and a sort popup. Two maps go to the same course endpoint: the default map m (no keyword, sort
 * "all") and the search map m2, which getUrl rebuilds on each search or sort choice. onResult
 * fills the list from whichever reply arrives. The keyboard search key maps the label shown in
 * mPup to a sort code, while a popup pick maps its position to one. onResume reloads only when the
 * search box is empty.
 */
package com.xh.dingdongxuexi.activity.course;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.adapter.CourseAdapter3;
import com.xh.dingdongxuexi.library.base.BaseActivity;
import com.xh.dingdongxuexi.utils.LoadingDialog;
import com.xh.dingdongxuexi.utils.Urls;
import com.xh.dingdongxuexi.utils.popuwindow.AbstractSpinerAdapter;
import com.xh.dingdongxuexi.utils.popuwindow.SpinerPopWindow;
import com.xh.dingdongxuexi.vo.ResultFlag;
import com.xh.dingdongxuexi.vo.course.Response;

import java.util.HashMap;

public class CourseActivity2 extends BaseActivity {

	private ImageView mBack;
	private ListView mListView;
	private TextView mText1, mText2;
	private EditText mSeachEditText;
	private TextView mPup;
	private LoadingDialog mLoadingDialog;

	private String userId, belongs, ecId, mTextname1, mTextname2;

	// 弹出框显示的内容
	private SpinerPopWindow SpinerCountry;
	/**
	 * Sort labels loaded from resources; a popup position is used as an index into this array.
	 */
	String[] country;

	private HashMap<String, String> m;
	/**
	 * The last search request; it stays null until getUrl has run once.
	 */
	private HashMap<String, String> m2;

	@Override
	protected int setlayout() {
		return R.layout.activity_kecheng3;
	}

	@Override
	protected void initView() {
		mLoadingDialog=new LoadingDialog(this);
		mBack = $(R.id.mBack);
		mListView = $(R.id.mListView);
		mText1 = $(R.id.mText1);
		mText2 = $(R.id.mText2);
		mPup = $(R.id.mPup);
		mSeachEditText = $(R.id.mSeach);

		Intent it = getIntent();
		ecId = it.getStringExtra("ecId");
		mTextname1 = it.getStringExtra("name1");
		mTextname2 = it.getStringExtra("name");
		// The first intent name is shown as a breadcrumb step before the current category name.
		mText1.setText(mTextname1+"  >");
		mText2.setText(mTextname2);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		country = getResources().getStringArray(R.array.spinner_country);
		SpinerCountry = new SpinerPopWindow(this);
		SpinerCountry.setSpinnerAdatper(country);
	}

	private void setCountry(int pos) {
		if (pos >= 0 && pos <= country.length) {
			// The label shown here is what selectType and onResume later read back to pick the
			// sort.
			mPup.setText(country[pos]);
		}
	}

	// 弹出窗口
	private void showCountry() {
		// The popup is sized to the width of the label it drops down from.
		SpinerCountry.setWidth(mPup.getWidth());
		SpinerCountry.showAsDropDown(mPup);
	}

	@Override
	protected void initData() {
		mPup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCountry();
			}
		});
		SharedPreferences sharedPreferences = getSharedPreferences("userId",
				Context.MODE_PRIVATE);
		belongs = sharedPreferences.getString("belongs", null);
		userId = sharedPreferences.getString("userId", null);

		m = new HashMap<String, String>();
		m.put("belongs", belongs);
		m.put("userId", userId);
		m.put("ecName", null);
		m.put("ecLevel", "3");
		m.put("ecParentId", ecId);
		m.put("ecSort", "all");

		watchSearch();
	}

	@Override
	public void onResult(String result) {
		super.onResult(result);
		ResultFlag re = JsonToClass(result, ResultFlag.class);
		if (re.isResultFlag()) {
			Response info = JsonToClass(result, Response.class);
			if (info.getResponseParams().list != null) {
				mListView
						.setAdapter(new CourseAdapter3(this, info.getResponseParams().list));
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

	private void selectType() {
		String keyword = mSeachEditText.getText().toString();
		String sortLabel = mPup.getText().toString();
		// The raw, untrimmed text is checked, so only a fully empty box is rejected, and a label
		// matching none of the four sends no request. For example, keyword "java" with label 日期
		// posts ecName "java" and ecSort "time".
		if (!keyword.equals("")) {
			if (sortLabel.equals("未读")) {
				getUrl(keyword, "read");
			}
			if (sortLabel.equals("日期")) {
				getUrl(keyword, "time");
			}
			if (sortLabel.equals("热度")) {
				getUrl(keyword, "hot");
			}
			if (sortLabel.equals("全部")) {
				getUrl(keyword, "all");
			}
		} else {
			toast("请输入搜索内容");
		}
	}

	private void getUrl(String keyword, String sort) {
		// A fresh map is built for each search; it keeps level "3" and the parent id of m and
		// replaces the name and sort. onResume can send it again.
		m2=new HashMap<String, String>();
		m2.put("belongs", belongs);
		m2.put("userId", userId);
		m2.put("ecName",keyword);
		m2.put("ecLevel", "3");
		m2.put("ecParentId", ecId);
		m2.put("ecSort",sort);
		mLoadingDialog.showDialog();
		UrlPost(Urls.COURSEASSORTAPP, m2);
	}

	public void watchSearch() {
		/**
		 * 监听输入法软键盘点击搜索键
		 */
		mSeachEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							InputMethodManager imm = (InputMethodManager) mSeachEditText
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							// Hides the keyboard before searching; returning true marks the search
							// action as handled.
							imm.hideSoftInputFromWindow(
									getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							selectType();
							return true;
						}
						return false;
					}
				});

		// Relies on SpinerCountry created in initView. A pick searches at once with whatever is
		// typed, even an empty keyword: positions 0 to 3 map to all, read, time and hot, so
		// position 2 posts ecSort "time".
		SpinerCountry.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
			@Override
			public void onItemClick(int pos) {
				setCountry(pos);
				String keyword=mSeachEditText.getText().toString();
				if (pos==0) {
					getUrl(keyword,"all");
				}
				if (pos==1) {
					getUrl(keyword,"read");
				}
				if (pos==2) {
					getUrl(keyword,"time");
				}
				if (pos==3) {
					getUrl(keyword,"hot");
				}
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		String keyword=mSeachEditText.getText().toString().trim();
		String sortLabel=mPup.getText().toString();
		// With an empty box, label 全部 reloads the default list and any other label resends the
		// last search map; when a keyword is typed, nothing is reloaded.
		if (keyword.equals("")) {
			if (sortLabel.equals("全部")) {
				mLoadingDialog.showDialog();
				UrlPost(Urls.COURSEASSORTAPP, m);	
			}else {
				mLoadingDialog.showDialog();
				UrlPost(Urls.COURSEASSORTAPP, m2);
			}
		}
	}
}
