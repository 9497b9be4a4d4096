/*
 * Entry screen for sign-in. The scan button takes a photo into a fixed file, and onActivityResult
 * reads it back through Photo.cameraBitmap. decode then runs the zxing QR reader over its pixels,
 * and parseCodeId takes the id that follows CODE_MARK. The other buttons start the create, my-code
 * and my-sign-in screens, and the create button first resets Bimp.drr.
 */
package com.xh.dingdongxuexi.utils.scanner;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.activity.scancode.CreateCodeActivity;
import com.xh.dingdongxuexi.activity.scancode.ErrorCodeActivity;
import com.xh.dingdongxuexi.activity.scancode.MyCodeActivity;
import com.xh.dingdongxuexi.activity.scancode.MyQianDaoActivity;
import com.xh.dingdongxuexi.activity.scancode.QianDaoCodeActivity;
import com.xh.dingdongxuexi.library.base.BaseActivity;
import com.xh.dingdongxuexi.utils.photo.Photo;
import com.xh.dingdongxuexi.utils.photopic.Bimp;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

/**
 * 签到入口：拍照识别签到二维码（zxing），并进入创建签到码、我的签到码、我的签到。
 * 签到二维码的内容为 Urls.CODE + "qrcodeId=" + qrcodeId，识别出后以codeId和state "1"打开QianDaoCodeActivity，
 * 其他内容打开ErrorCodeActivity。
 */
public class ScanActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code that onActivityResult checks before reading the camera photo.
	 */
	private static final int TAKE_PICTURE = 21;// 相机
	// 签到二维码的标志，其后为qrcodeId
	private static final String CODE_MARK = "SignreCordController/querySingRecordByQrcode.do?qrcodeId=";

	private ImageView mBack;
	private TextView mScanBtn;// 扫一扫
	private TextView mCreateCode;// 创建签到码
	private TextView mMyCode;// 我的签到码
	private TextView mMyQianDao;// 我的签到

	@Override
	protected int setlayout() {
		return R.layout.activity_scan;
	}

	@Override
	protected void initView() {
		mBack = $(R.id.mBack);
		mScanBtn = $(R.id.mScanBtn);
		mCreateCode = $(R.id.mCreateCode);
		mMyCode = $(R.id.mMyCode);
		mMyQianDao = $(R.id.mMyQianDao);
		mBack.setOnClickListener(this);
		mScanBtn.setOnClickListener(this);
		mCreateCode.setOnClickListener(this);
		mMyCode.setOnClickListener(this);
		mMyQianDao.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBack:
			finish();
			break;
		case R.id.mScanBtn:
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				// In this branch the camera is not opened; the user taps the button again once the
				// permission is granted.
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.CAMERA}, 1);
				toast("请允许打开相机权限");
			} else {
				// cameraFile() builds the same path here and in onActivityResult, so the photo is
				// read back from where the camera wrote it.
				Photo.openCamera(this, cameraFile(), TAKE_PICTURE);
			}
			break;
		case R.id.mCreateCode:
			// 新建签到码从空的图片列表开始
			Bimp.drr = new ArrayList<String>();
			startActivity(new Intent(this, CreateCodeActivity.class));
			break;
		case R.id.mMyCode:
			startActivity(new Intent(this, MyCodeActivity.class));
			break;
		case R.id.mMyQianDao:
			startActivity(new Intent(this, MyQianDaoActivity.class));
			break;
		}
	}

	// 相机照片的保存文件（在FileProvider的xinhepeixun目录下）
	private File cameraFile() {
		// Every shot writes to the same scan.jpg, so only the latest photo is kept.
		return new File(Environment.getExternalStorageDirectory() + "/xinhepeixun", "scan.jpg");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled shots and results for other request codes are ignored, and no screen opens.
		if (requestCode != TAKE_PICTURE || resultCode != Activity.RESULT_OK) {
			return;
		}
		Bitmap bitmap = Photo.cameraBitmap(this, data, cameraFile());
		// A missing bitmap is handled like an unreadable code: text stays null, so parseCodeId
		// returns null too.
		String text = bitmap == null ? null : decode(bitmap);
		String codeId = parseCodeId(text);
		if (codeId != null) {
			Intent it = new Intent(this, QianDaoCodeActivity.class);
			it.putExtra("codeId", codeId);
			it.putExtra("state", "1");
			startActivity(it);
		} else {
			Intent it = new Intent(this, ErrorCodeActivity.class);
			// A null text means no QR code was found. Otherwise the code held other content, which
			// is shown in full.
			it.putExtra("content", text == null ? "未识别到二维码，请对准二维码重新拍照" : "不是签到二维码：" + text);
			startActivity(it);
		}
	}

	/**
	 * 识别图片中的二维码，没有时返回null
	 */
	private String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Pixels are copied out as one ARGB int each, which RGBLuminanceSource turns into grey
		// levels for the binarizer.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER makes the reader spend more effort on a hand-held photo, and the character
		// set tells it how to turn the QR's bytes into text.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	/**
	 * 签到二维码取出qrcodeId：标志之后到'&'或结尾，不是签到二维码时返回null
	 */
	private static String parseCodeId(String text) {
		if (text == null) {
			return null;
		}
		int index = text.indexOf(CODE_MARK);
		if (index < 0) {
			return null;
		}
		// Example: for text ending in CODE_MARK + "123&x=1", this substring is "123&x=1", which is
		// then cut at '&' to "123".
		String id = text.substring(index + CODE_MARK.length());
		int end = id.indexOf('&');
		if (end >= 0) {
			id = id.substring(0, end);
		}
		id = id.trim();
		// An id that is empty after trimming, as when the mark ends the text, counts as not a
		// sign-in code.
		return id.length() == 0 ? null : id;
	}
}
