/*
 * Binds a phone number using two requests that share one reply handler. The send button checks the
 * number format and a locally drawn image code, then posts an AES-encrypted JSON payload to
 * request an SMS code and starts a 60-second countdown. The confirm button posts the number, SMS
 * code, employee code and belongs value to the bind endpoint. The index field records which
 * request is outstanding, so onResult can tell the two replies apart. A background thread redraws
 * the image code every 30 seconds through the main-thread handler, and onDestroy stops both that
 * thread and the countdown.
 */
package com.xh.dingdongxuexi.activity.user;

import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

public class BdPhoneCodeActivity extends BaseActivity {

    private ImageView mBack,mVerifyCode;
    private EditText mPhoneCode,mCode,mImageCode;
    private Button mSendBtn,mOkBtn;
    private LinearLayout mLin;
    private String mTextCode,mTextPhone,mStringCode,phoneCode;
    private TimeCount time;

    /**
     * Set to 1 before a send-code request and to 2 before a bind request; while it is still 0,
     * onResult falls to the default branch and ignores the reply.
     */
    private int index;
    private String mBelongs,mEmpCode;
    private CodeUtils codeUtils;
    /**
     * Text of the image code currently on screen; every redraw (at start, on tap, or from the
     * timer thread) overwrites it, so a code typed for an older picture no longer matches.
     */
    private String mStringCode2;
    private Thread mThread; // 刷新图形验证码的线程

    @Override
    protected int setlayout() {
        return R.layout.activity_bdphonecode;
    }

    @Override
    protected void initView() {
        mBack = $(R.id.mBack);
        mPhoneCode = $(R.id.edit1);
        mCode = $(R.id.edit2);
        mSendBtn = $(R.id.mSendCode);
        mOkBtn = $(R.id.mOK);
        mLin = $(R.id.lin);

        mVerifyCode = $(R.id.mVerifyCode);
        mImageCode = $(R.id.edit3);

        // 60000 ms in total with a tick every 1000 ms; TimeCount turns each tick into the seconds
        // shown on the send button.
        time = new TimeCount(60000, 1000); // 构造CountDownTimer对象
    }

    // 不延时直接启动子线程
    // 每隔30秒刷新一次图形验证码
    public void run() {
        // The loop ends only when the thread is interrupted during sleep; the InterruptedException
        // then drops it out of the while, which is what onDestroy relies on.
        mThread = new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        Thread.sleep(3 * 10000); // 先睡眠30秒钟
                        // The worker thread does not touch views itself; it only posts what=1, and
                        // the handler draws the new bitmap on the main thread.
                        Message msg = new Message();
                        msg.what = 1; // 消息(一个整型值)
                        handler.sendMessage(msg);// 每隔30秒发送一个msg给handler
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
        mThread.interrupt(); // 页面关闭时结束线程和倒计时
        time.cancel();
    }

    // 更改ui线程的Handler
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 更新图片
                    mVerifyCode.setImageBitmap(codeUtils.createBitmap());
                    // The picture and the stored code are replaced together here, as in the other
                    // two redraw sites, so the send check compares against the code that is on
                    // screen.
                    mStringCode2 = codeUtils.getCode();
                    break;
            }
        }

    };

    @Override
    protected void initData() {
        codeUtils = new CodeUtils();
        // The first image is drawn before run() starts the thread, so a code exists before the
        // first 30-second refresh arrives.
        mVerifyCode.setImageBitmap(codeUtils.createBitmap());
        mStringCode2 = codeUtils.getCode();

        run();

        mVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVerifyCode.setImageBitmap(codeUtils.createBitmap());
                mStringCode2 = codeUtils.getCode();
            }
        });

        Intent it = getIntent();
        mEmpCode = it.getStringExtra("empCode");
        mBelongs = it.getStringExtra("belongs");
        phoneCode = it.getStringExtra("phoneCode");

        if (phoneCode != null) {
            mPhoneCode.setText(phoneCode);
        } else {
            mPhoneCode.setText("");
        }

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed first, so surrounding spaces fail neither the format
                // check nor the image-code comparison.
                mTextPhone = mPhoneCode.getText().toString().trim();
                mStringCode = mImageCode.getText().toString().trim();

                String content = null;
                String strmode = SystemUtil.getSystemModel();
                String strviersion = SystemUtil.getSystemVersion();

                String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                // The value sent as mac is ANDROID_ID with Build.SERIAL appended directly, with no
                // separator.
                String id = androidID + Build.SERIAL;

                // The checks run in this order: phone format, a non-empty image code, then a
                // case-sensitive exact match with mStringCode2. The first check that fails shows
                // its toast, and nothing is sent.
                if (FileUtil.isMobileNO(mTextPhone)) {
                    if (!mStringCode.equals("")){
                        if (mStringCode.equals(mStringCode2)){
                            HashMap<String, String> m = new HashMap<>();
                            m.put("tel", mTextPhone);
                            m.put("type", "3");
                            m.put("status", "0");
                            m.put("mac", id);
                            m.put("hostip", "");
                            m.put("phonetype", strmode);
                            m.put("phonesys", strviersion);

                            Gson gson = new Gson();
                            // The whole map is serialized to JSON and encrypted, so the server
                            // receives a single content field rather than separate form fields.
                            String json = gson.toJson(m);
                            try {
                                content = AESUtil.getInstance().encrypt(json);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The countdown starts and index is set before posting, so the button
                            // is locked while the request is pending and the reply is handled as a
                            // send-code answer.
                            time.start();
                            index = 1;
                            HashMap<String, String> map = new HashMap<>();
                            map.put("content", content);
                            UrlPost(Urls.SEDVCODE, map);
                        }else{
                            toast("验证码错误");
                        }
                    }else{
                        toast("输入图形验证码");
                    }

                } else {
                    toast("输入手机号格式不正确");
                }
            }
        });

        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTextPhone = mPhoneCode.getText().toString().trim();
                mTextCode = mCode.getText().toString().trim();

                // Confirm only checks that the number and SMS code are non-empty; the phone format
                // and the image code are not checked on this path.
                if (!mTextPhone.equals("")) {
                    if (!mTextCode.equals("")) {
                        HashMap<String, String> m = new HashMap<>();
                        m.put("tel", mTextPhone);
                        m.put("empCode", mEmpCode);
                        m.put("code", mTextCode);
                        m.put("belongs", mBelongs);
                        m.put("type", "3");

                        // Switches onResult to the bind branch for the reply to this post.
                        index = 2;
                        UrlPost(Urls.BINDPNONE, m);
                    } else {
                        toast("请输入验证码");
                    }
                } else {
                    toast("请输入手机号");
                }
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
                    // A failed send cancels the timer and then calls onFinish by hand, because
                    // CountDownTimer.cancel does not fire onFinish; this makes the button
                    // clickable again at once, with its retry text.
                    time.cancel();
                    time.onFinish();
                    toast(re.getErrorMsg());
                }
                break;
            case 2:
                if (re.isResultFlag()) {
                    toast("绑定成功");
                    finish();
                } else {
                    toast(re.getErrorMsg());
                }
                break;
            default:
                break;
        }

    }


    /**
     * Declared as an inner class so it can reach mSendBtn; each tick makes the button unclickable,
     * and onFinish restores it.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            mSendBtn.setText("重新获取");
            mSendBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            mSendBtn.setClickable(false);
            // Integer division drops the remainder, so 59400 ms left shows as 59S后重发.
            mSendBtn.setText(millisUntilFinished / 1000 + "S后重发");
        }
    }
}
