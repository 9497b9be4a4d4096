/*
 * Shows a created QR code's details, taken from intent extras, and offers two actions: moving on
 * to MyCodeActivity, or saving the QR image to storage. initData copies the extras into text views
 * and loads the image from the codeImage address. The save action runs on a worker thread and
 * reports its outcome on the UI thread.
 */
package com.xh.dingdongxuexi.activity.scancode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.library.base.BaseActivity;
import com.xh.dingdongxuexi.utils.FileUtil;
import com.xh.dingdongxuexi.utils.MyActivityManager;

import java.io.File;
import java.io.IOException;

/**
 * 保存二维码界面
 * 
 */
public class SaveCodeActivity extends BaseActivity implements View.OnClickListener {
	// Global
	private Context mContext;
	// view
	private ImageView mImage;
	private ImageView mSharephone;
	private Button saveBtn;
	private TextView mHdNameText;
	private TextView mStartDataText;
	private TextView mEndDataText;
	private TextView mCreateDataText;
	private TextView mUsernameText;

	// 获取的数据
	private String mHdName;
	private String mCreateData;
	private String mEndData;
	private String mStartData;
	private String mUsername;
	private String mCodeImage;
	private static BitmapUtils bu;

	@Override
	protected int setlayout() {
		// mContext is set here and read by initView and onClick, so both rely on setlayout having
		// run first.
		mContext = this;
		return R.layout.activity_savecode;
	}

	@Override
	protected void initView() {
		bu=new BitmapUtils(mContext);

		// mImage Button TextView设置
		mImage = $(R.id.imageView1);
		mSharephone = $(R.id.mSharephone);
		saveBtn = $(R.id.saveBtn);
		mHdNameText = $(R.id.huodongmingcheng);
		mStartDataText = $(R.id.startdate);
		mEndDataText = $(R.id.enddate);
		mCreateDataText = $(R.id.createdate);
		mUsernameText = $(R.id.chuangjianzhe);
		// 给View设置监听器
		saveBtn.setOnClickListener(this);
		mSharephone.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Extra keys must match the sender's keys: "endname" fills the end-date view and
		// "createname" fills the create-date view.
		Intent it = getIntent();
		mHdName = it.getStringExtra("hdname");
		mStartData = it.getStringExtra("startdate");
		mEndData = it.getStringExtra("endname");
		mCreateData = it.getStringExtra("createname");
		mUsername = it.getStringExtra("username");
		mCodeImage = it.getStringExtra("codeImage");

		mHdNameText.setText(mHdName);
		mStartDataText.setText(mStartData);
		mEndDataText.setText(mEndData);
		mCreateDataText.setText(mCreateData);
		mUsernameText.setText(mUsername);
		bu.display(mImage,mCodeImage);
	}

	@Override
	public void onClick(View v) {
		// Button 监听器设置
		switch (v.getId()) {
		case R.id.saveBtn:

			Intent it = new Intent(mContext, MyCodeActivity.class);
			startActivity(it);
			MyActivityManager.getInstance().exit();
			finish();
			break;

		case R.id.mSharephone:

			// Fetching and writing the image happen off the UI thread, and toasts are posted back
			// with runOnUiThread. The media scan broadcast names the peixun folder on external
			// storage with the same file name, and it is sent whether or not saving succeeded.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Bitmap bt = FileUtil.bimUrl(mCodeImage);
						String fileName = CheckCodeActivity.toFileName(mHdName) + ".jpg";
						final boolean saved = FileUtil.saveMyBitmap(bt, fileName);
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/peixun/" + fileName));
						intent.setData(uri);
						SaveCodeActivity.this.sendBroadcast(intent);
						runOnUiThread(() -> toast(saved ? "保存成功" : "保存失败"));
					} catch (IOException e) {
						e.printStackTrace();
						runOnUiThread(() -> toast("保存失败"));
					}
				}
			}).start();
		}
	}
}
