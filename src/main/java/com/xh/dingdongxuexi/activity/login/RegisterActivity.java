/*
 * Registration screen: it collects phone, name, sex, birth date, two passwords and an SMS code,
 * and guards the SMS request with an on-screen image captcha. The captcha is drawn by CodeUtils
 * and its text is kept in mStringCode2. It is redrawn on tap, and every 30 seconds by a background
 * thread that posts to the handler. Sending the SMS code encrypts device details into one
 * "content" field and starts a 60-second countdown on the send button. Both the SMS and register
 * requests end in onResult, which uses index to tell which reply arrived.
 */
package com.xh.dingdongxuexi.activity.login;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings.Secure;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.library.base.BaseActivity;
import com.xh.dingdongxuexi.utils.AESUtil;
import com.xh.dingdongxuexi.utils.CodeUtils;
import com.xh.dingdongxuexi.utils.DatePickerUtil;
import com.xh.dingdongxuexi.utils.FileUtil;
import com.xh.dingdongxuexi.utils.SystemUtil;
import com.xh.dingdongxuexi.utils.Urls;
import com.xh.dingdongxuexi.vo.ResultFlag;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity {

	private ImageView mVerifyCode;// 点击切换的验证码

	private TextView mDate;// 选择年月日
	private ImageView mColse;// 关闭按钮
	private EditText mPhone;// 账号
	private EditText mName;// 姓名
	private RadioButton mSexBoy, mSexgirl;// 性别
	private EditText mPassword;// 密码
	private EditText mPassword2;// 确认密码
	private EditText mCode;// 验证码
	private EditText mImageCode;// 图形验证码

	private Button mOK;// 注册

	private String mTextPhone;// 账号
	private String mTextName;// 姓名
	private String mTextSex;// 性别
	private String mTextPassword;// 密码
	private String mTextPassword2;// 密码2
	private String mTextCode;// code

	private Button mSendVcode;// 发送验证码

	private Context mContext;

	private String mStringCode;// 用户输入的验证码

	private TimeCount time;

	private TextView mXieyi;

	/**
	 * 验证码工具
	 */
	private CodeUtils codeUtils;
	/**
	 * 验证码上的字符串
	 */
	private String mStringCode2;

	private String mTextDate;
	/**
	 * Tags the last request sent: 1 for the SMS code, 2 for registration. onResult reads it to
	 * pick the reply branch, so it is set before each UrlPost.
	 */
	private int index;
	private Thread mThread;// 刷新图形验证码的线程

	@Override
	protected int setlayout() {
		mContext = this;
		return R.layout.activity_register;
	}

	@Override
	protected void initView() {
		mColse = $(R.id.mColse);
		mXieyi = $(R.id.mXieyi);
		// 输入手机号码
		mPhone = $(R.id.edit1);
		// 输入姓名
		mName = $(R.id.edit2);
		// 密码
		mPassword = $(R.id.edit4);
		// 密码2
		mPassword2 = $(R.id.edit5);
		// code
		mCode = $(R.id.edit6);
		// 图形验证码
		mImageCode = $(R.id.edit7);
		// 性别男
		mSexBoy = $(R.id.mRBoy);
		// 性别女
		mSexgirl = $(R.id.mRGirl);
		// 时间
		mDate = $(R.id.edit3);
		// 新用户
		mOK = $(R.id.mOK);

		mSendVcode = $(R.id.mSendVcode);

		// 60-second countdown ticking once a second. It starts when a send-code request is built
		// and is cancelled in onDestroy.
		time = new TimeCount(60000, 1000);

	}

	/**
	 * Runs on the main thread, so it may touch the captcha ImageView. Message 1 draws a new
	 * captcha and records its text, so typed input is checked against the picture now shown.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mVerifyCode.setImageBitmap(codeUtils.createBitmap());
				mStringCode2 = codeUtils.getCode();
				break;
			}
		};
	};

	/**
	 * 子线程30s更新图形验证码
	 */
	public void run() {
		// The loop has no exit of its own. It ends only when interrupt() wakes the sleep with
		// InterruptedException, which onDestroy triggers.
		mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					while (true) {
						Thread.sleep(30000);// 每30秒刷新一下验证码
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
		mThread.interrupt();// 页面关闭时结束线程和倒计时
		time.cancel();
	}

	/**
	 * 初始化内容
	 */
	protected void initData() {
		mVerifyCode = $(R.id.mVerifyCode);// 验证码

		codeUtils = new CodeUtils();
		// The bitmap is created before getCode() is read, so the stored text matches the picture
		// just drawn. The tap handler keeps the same order.
		mVerifyCode.setImageBitmap(codeUtils.createBitmap());
		mStringCode2 = codeUtils.getCode();
		run();
		mVerifyCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mVerifyCode.setImageBitmap(codeUtils.createBitmap());
				mStringCode2 = codeUtils.getCode();

			}
		});
		// 日期选择
		mDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerUtil.chooseDate2(mContext, mDate);
			}
		});
		// 发送验证码
		mSendVcode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTextPhone = mPhone.getText().toString().trim();
				mStringCode = mImageCode.getText().toString().trim();
				String content = null;
				String strmode = SystemUtil.getSystemModel();
				String strviersion = SystemUtil.getSystemVersion();
				String androidID = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
				// ANDROID_ID and Build.SERIAL are joined into one device string, sent under the
				// "mac" key.
				String id = androidID + Build.SERIAL;
				// The checks run in order: phone format, non-empty captcha, then captcha match.
				// The first failure shows its toast and nothing is sent. The captcha match is
				// exact and case-sensitive.
				if (FileUtil.isMobileNO(mTextPhone)) {
					if (!mStringCode.equals("")) {
						if (mStringCode.equals(mStringCode2)) {
							HashMap<String, String> m = new HashMap<String, String>();
							m.put("tel", mTextPhone);
							m.put("type", "1");
							m.put("status", "0");
							m.put("mac", id);
							m.put("hostip", "");
							m.put("phonetype", strmode);
							m.put("phonesys", strviersion);
							Gson gson = new Gson();
							String json = gson.toJson(m);
							// If encryption throws, content stays null and the request is still
							// posted with that value.
							try {
								content = AESUtil.getInstance().encrypt(json);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The countdown starts before any reply. If the server reports
							// failure, onResult stops it and re-enables the button.
							time.start();
							index = 1;
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("content", content);
							UrlPost(Urls.SEDVCODE, map);
						} else {
							toast("验证码错误");
						}
					} else {
						toast("输入图形验证码");
					}
				} else {
					toast("输入手机号格式不正确");
				}

			}
		});

		// 注册
		mOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTextPhone = mPhone.getText().toString().trim();
				mTextName = mName.getText().toString().trim();
				mTextPassword = mPassword.getText().toString().trim();
				mTextPassword2 = mPassword2.getText().toString().trim();
				mTextCode = mCode.getText().toString().trim();
				mTextDate = mDate.getText().toString().trim();
				// Fields are checked in a fixed order: phone, phone format, name, sex, date,
				// password, confirmation, match, SMS code. Only the first failing check is
				// reported.
				if (!mTextPhone.equals("")) {
					if (FileUtil.isMobileNO(mTextPhone)) {
						if (!mTextName.equals("")) {
							if (mSexBoy.isChecked() || mSexgirl.isChecked()) {
								if (!mTextDate.equals("")) {
									if (!mTextPassword.equals("")) {
										if (!mTextPassword2.equals("")) {
											if (mTextPassword.equals(mTextPassword2)) {
												if (!mTextCode.equals("")) {
													// Sex is sent as "1" for the boy option and "0"
													// otherwise. The outer check guarantees one of the
													// two is selected.
													if (mSexBoy.isChecked()) {
														mTextSex = "1";
													} else {
														mTextSex = "0";
													}
													HashMap<String, String> m = new HashMap<String, String>();
													m.put("tel", mTextPhone);
													m.put("name", mTextName);
													m.put("passWord", mTextPassword);
													m.put("birthDate", mTextDate);
													m.put("sex", mTextSex);
													m.put("type", "1");
													m.put("code", mTextCode);
													m.put("source", "1");
													index = 2;
													UrlPost(Urls.REGISTER, m);
												} else {
													toast("请输入验证码");
												}
											} else {
												toast("两次密码输入不一致");
											}
										} else {
											toast("请输入确认密码");
										}
									} else {
										toast("请输入密码");
									}
								} else {
									toast("请选择出生日期");
								}
							} else {
								toast("请选择性别");
							}
						} else {
							toast("请输入姓名");
						}
					} else {
						toast("输入手机号格式不正确");
					}
				} else {
					toast("请输入手机号");
				}
			}
		});

		// 取消注册
		mColse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mXieyi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intentNull(ProtocolActivity.class);
			}
		});

	}

	@Override
	public void onResult(String result) {
		super.onResult(result);
		// Every reply is read as a ResultFlag. Which request it answers is decided by index, not
		// by the reply itself.
		ResultFlag re = JsonToClass(result, ResultFlag.class);
		switch (index) {
		case 1:
			if (re.isResultFlag()) {
				toast("发送成功");
			} else {
				// CountDownTimer.cancel() does not call onFinish(), so onFinish() is called
				// directly. This restores the "重新获取" text and makes the button clickable again.
				time.cancel();
				time.onFinish();
				toast(re.getErrorMsg());
			}
			break;
		case 2:
			if (re.isResultFlag()) {
				toast("注册成功");
				// Success closes the screen. On failure it stays open and shows the server's error
				// message.
				finish();
			} else {
				toast(re.getErrorMsg());
			}
			break;
		}
	}

	/**
	 * 倒计时
	 * 
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			mSendVcode.setText("重新获取");
			mSendVcode.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			mSendVcode.setClickable(false);
			// Integer division truncates the seconds, e.g. 45500 ms left shows "45S后重发". Each tick
			// keeps the button unclickable.
			mSendVcode.setText(millisUntilFinished / 1000 + "S后重发");

		}
	}

}
