/*
 * Resets a password by phone number in two network steps. A locally drawn image code from
 * CodeUtils must be typed in before the SMS code can be requested or the new password submitted.
 * Its expected text is kept in mStringCode2 and is redrawn on tap and every 30 seconds by a
 * background thread through the handler. Requesting the SMS code encrypts the phone and device
 * details with AESUtil and starts a 60-second countdown on the send button. index records which
 * request went out last, so onResult can tell the SMS reply (1) from the password-change reply
 * (2).
 */
package com.xh.dingdongxuexi.activity.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.library.base.BaseActivity;
import com.xh.dingdongxuexi.utils.AESUtil;
import com.xh.dingdongxuexi.utils.CodeUtils;
import com.xh.dingdongxuexi.utils.FileUtil;
import com.xh.dingdongxuexi.utils.SystemUtil;
import com.xh.dingdongxuexi.utils.Urls;
import com.xh.dingdongxuexi.vo.ResultFlag;

import java.util.HashMap;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity {
	private EditText mPhone;
	private EditText mPassword;
	private EditText mImageCode;
	private EditText mCode;
	private Button mSendVcode;
	private ImageView mBack;
	private ImageView mVerifyCode;
	private CodeUtils codeUtils; // 自定义获取验证码
	private String mStringPhone, mStringCode, mStringCode2, mStringPasswrod,
			mTextCode;
	private Button mOk;
	private TimeCount time;
	private String belongs,userId;
	private int index;// 联网顺序
	private Thread mThread;// 刷新图形验证码的线程
	/**
	 * Created on the main thread, so the refresh message sent from the timer thread is handled
	 * where the views may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mVerifyCode.setImageBitmap(codeUtils.createBitmap());
				// mStringCode2 is replaced together with the picture, so an answer typed for the
				// old picture no longer matches.
				mStringCode2 = codeUtils.getCode();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected int setlayout() {
		return R.layout.activity_forgetpassword;
	}

	@Override
	protected void initView() {
		mBack = $(R.id.mBack);
		mPhone = $(R.id.edit1);
		mPassword = $(R.id.edit2);
		mImageCode = $(R.id.edit3);
		mCode = $(R.id.edit4);
		mSendVcode = $(R.id.mSend);
		mOk = $(R.id.mOK);
		mVerifyCode = $(R.id.mVerifyCode);
		// The timer runs 60000 ms with a tick every 1000 ms, so the button label counts down from
		// about 60 seconds.
		time = new TimeCount(60000, 1000);
	}

	public void run() {// 开启线程来消息循环
		mThread = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						// The loop stops only when the interrupt() in onDestroy makes sleep throw
						// InterruptedException.
						Thread.sleep(30 * 1000);
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		mThread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupting ends the refresh loop. Cancelling the timer stops onTick from changing the
		// button after the page closes.
		mThread.interrupt();// 页面关闭时结束线程和倒计时
		time.cancel();
	}

	@Override
	protected void initData() {
		SharedPreferences sharedPreferences = getSharedPreferences("userId",
				Context.MODE_PRIVATE);
		 // belongs and userId come from the "userId" preferences written at login, and they are
		 // null if nothing was stored there.
		 belongs = sharedPreferences.getString("belongs", null);
		userId = sharedPreferences.getString("userId", null);
		codeUtils = new CodeUtils(); // 实例化自定义验证码
		mVerifyCode.setImageBitmap(codeUtils.createBitmap());
		mStringCode2 = codeUtils.getCode();
		run();
		mVerifyCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击事件换验证码
				mVerifyCode.setImageBitmap(codeUtils.createBitmap());
				mStringCode2 = codeUtils.getCode();
			}
		});
		mSendVcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mStringPhone = mPhone.getText().toString().trim();
				mStringCode = mImageCode.getText().toString().trim();
				String content = null;
				String strmode = SystemUtil.getSystemModel();
				String strviersion=SystemUtil.getSystemVersion();
				String androidID = Settings.Secure.getString(getContentResolver(),
						Settings.Secure.ANDROID_ID);
				// The id sent as "mac" is the ANDROID_ID followed by Build.SERIAL.
				String id = androidID + Build.SERIAL;
				if (!mStringPhone.equals("")) {
					if (FileUtil.isMobileNO(mStringPhone)) {
						if (!mStringCode.equals("")) {
							if (mStringCode.equals(mStringCode2)) {
								HashMap<String, String> m = new HashMap<String, String>();
								m.put("tel", mStringPhone);
								m.put("type", "2");
								m.put("status", "0");
								m.put("mac", id);
								m.put("hostip", "");
								m.put("phonetype", strmode);
								m.put("phonesys", strviersion);
								Gson gson = new Gson();
								// The whole parameter map is serialized to JSON with Gson and sent
								// encrypted as the single field "content".
								String json = gson.toJson(m);
								try {
									content = AESUtil.getInstance().encrypt(json);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// The countdown starts before the reply arrives. A failed reply
								// cancels it and re-enables the button at once.
								time.start();
								index = 1;
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("content", content);
								UrlPost(Urls.SEDVCODE, map);
							} else {
								toast("验证错误");
							}
						} else {
							toast("输入图形验证码");
						}
					} else {
						toast("输入手机号格式不正确");
					}
				} else {
					toast("手机号不能为空");
				}
			}
		});
		mOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mStringPhone = mPhone.getText().toString().trim();
				mStringCode = mImageCode.getText().toString().trim();
				mStringPasswrod = mPassword.getText().toString().trim();
				mTextCode = mCode.getText().toString().trim();
				// The checks run in this order: phone format, empty phone, password, image code,
				// SMS code. The first check that fails decides the toast.
				if (FileUtil.isMobileNO(mStringPhone)) {
					if (!mStringPhone.equals("")) {
						if (!mStringPasswrod.equals("")) {
							if (!mStringCode.equals("")) {
								if (mStringCode.equals(mStringCode2)) {
									if (!mTextCode.equals("")) {
										HashMap<String, String> m = new HashMap<String, String>();
										m.put("tel", mStringPhone);
										m.put("type", "2");
										// The password change carries the stored userId as empCode
										// and the stored belongs, plus the SMS code the user
										// typed.
										m.put("empCode", userId);
										m.put("password", mStringPasswrod);
										m.put("code", mTextCode);
										m.put("belongs", belongs);
										index = 2;
										UrlPost(Urls.UPDATEPASSWORD, m);
									} else {
										toast("请输入验证码");
									}
								} else {
									toast("验证码错误");
								}
							} else {
								toast("请输入图形验证码");
							}
						}
						else{
							toast("密码不能为空");
						}
					}else{
						toast("手机号不能为空");
					}
				} else {
					toast("输入手机号格式不正确");
				}
			}
		});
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
		ResultFlag re = JsonToClass(result, ResultFlag.class);
		switch (index) {
		case 1:
			if (re.isResultFlag()) {
				toast("发送成功");
			} else {
				time.cancel();
				// cancel alone does not call onFinish, so onFinish is called directly to restore
				// the label and make the button clickable again.
				time.onFinish();
				toast(re.getErrorMsg());
			}
			break;
		case 2:
			if (re.isResultFlag()) {
				toast("修改成功");
				finish();
			} else {
				toast(re.getErrorMsg());
			}
			break;
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			mSendVcode.setText("重新获取");
			mSendVcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mSendVcode.setClickable(false);
			// Example: with 42500 ms left the label shows 42, because integer division drops the
			// remainder.
			mSendVcode.setText(millisUntilFinished / 1000 + "S后重发");
		}
	}
}
