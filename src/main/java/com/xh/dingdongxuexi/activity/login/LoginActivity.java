/*
 * Logs in with an employee code and password, then fetches the current app version. If an empcode
 * is already stored in the "userId" preferences, initView sends the user straight to HomeActivity.
 * A successful login saves the returned user profile to the "userId" preferences and issues a GET
 * to Urls.UPADTEVERSION. index tells onResult which of the two replies it is handling, and only
 * the version reply stores elVersion and opens HomeActivity. The register and forgot-password
 * links open their own activities.
 */
package com.xh.dingdongxuexi.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.activity.home.HomeActivity;
import com.xh.dingdongxuexi.library.application.MyApplication;
import com.xh.dingdongxuexi.library.base.BaseActivity;
import com.xh.dingdongxuexi.utils.Urls;
import com.xh.dingdongxuexi.vo.LoginInfo;
import com.xh.dingdongxuexi.vo.ResultFlag;
import com.xh.dingdongxuexi.vo.VerSionNum;

import java.util.HashMap;

/**
 * 
 * 登录界面
 * 
 */

public class LoginActivity extends BaseActivity {
	private TextView mRegister; // 注册
	private TextView mForgetPassword; // 忘记密码
	private EditText mID, mPassWord;
	private Button mLoginBtn;
	private String mIDText,mPassWordText;
	private int index;// 联网顺序
	private TextView mtishi;

	@Override
	protected int setlayout() {
		return R.layout.activity_login;
	}

	@Override
	protected void initView() {
		SharedPreferences sharedPreferences = getSharedPreferences("userId",
				Context.MODE_PRIVATE);
		String empcode = sharedPreferences.getString("empcode", null);
		// HomeActivity is started, but this activity is not finished, so the views below are still
		// bound.
		if (empcode != null) {
			Intent it = new Intent(this, HomeActivity.class);
			startActivity(it);
		}
		mLoginBtn = $(R.id.mLoginBtn);
		mRegister = $(R.id.textRegister);
		mForgetPassword = $(R.id.textForgetPassword);
		mID = $(R.id.mID);
		mPassWord = $(R.id.mpassword);
		mtishi = $(R.id.tishi);
	}

	@Override
	protected void initData() {
		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIDText = mID.getText().toString().trim();
				mPassWordText = mPassWord.getText().toString().trim();
				HashMap<String, String> m = new HashMap<String, String>();
				// The map is built before validation, but it is posted only when both fields are
				// non-empty.
				m.put("location", "0");
				m.put("empcode", mIDText);
				m.put("password", mPassWordText);
				// On every tap the typed empcode is saved to the "password" preferences and any
				// stored password is removed, even when validation then fails.
				SharedPreferences shared = getSharedPreferences("password", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = shared.edit();
				editor.remove("password");
				editor.putString("empcode", mIDText);
				editor.commit();
				// Empty fields show a hint in mtishi rather than a toast.
				if (!mIDText.equals("")) {
					if (!mPassWordText.equals("")) {
						index = 1;
						UrlPost(Urls.LOGINURL, m);
					} else {
						mtishi.setText("请输入密码");
					}
				} else {
					mtishi.setText("请输入工号");
				}
			}
		});
		mRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intentNull(RegisterActivity.class);
			}
		});
		mForgetPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intentNull(ForgetPasswordActivity.class);
			}
		});
	}

	@Override
	public void onResult(String result) {
		super.onResult(result);
		ResultFlag re = JsonToClass(result, ResultFlag.class);
		switch (index) {
		case 1:
			if (re.isResultFlag()) {
				toast("登录成功");
				LoginInfo info = JsonToClass(result, LoginInfo.class);
				SharedPreferences shared = getSharedPreferences("userId", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = shared.edit();
				// These keys are read elsewhere: belongs and userId by ForgetPasswordActivity, and
				// empcode by initView to skip the login next time.
				editor.putString("userId", info.getResponseParams().getId());
				editor.putString("belongs",
						info.getResponseParams().getBelongs());
				editor.putString("alia", info.getResponseParams().getAlia());
				editor.putString("userName",
						info.getResponseParams().getUserName());
				editor.putString("empcode",
						info.getResponseParams().getEmpcode());
				editor.putString("isanswer",
						info.getResponseParams().getIsanswer());
				editor.putString("isMake",
						info.getResponseParams().getIsMake());
				editor.commit();
				// index is switched before UrlGet so that the version reply is routed to case 2.
				index = 2;
				UrlGet(Urls.UPADTEVERSION);
			} else {
				mtishi.setText(re.getErrorMsg());
			}
			break;
		case 2:
			if (re.isResultFlag()) {
				VerSionNum info = JsonToClass(result, VerSionNum.class);
				SharedPreferences shared = getSharedPreferences("version", MODE_PRIVATE);
				SharedPreferences.Editor editor = shared.edit();
				editor.putString("elVersion", info.getResponseParams()
						.getAndroid_versionNum());
				editor.commit();
				Intent it = new Intent(this, HomeActivity.class);
				// HomeActivity opens only after the version is stored. A failed version check
				// leaves the user on this screen with the error text.
				startActivity(it);
			} else {
				mtishi.setText(re.getErrorMsg());
			}
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back-key handling is passed entirely to MyApplication.onKeyDown.
		return MyApplication.onKeyDown(keyCode, event);
	}
}
