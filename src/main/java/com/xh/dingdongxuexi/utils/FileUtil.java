/*
 * Static helpers with no shared state: a phone-number check, app version lookup, a file-exists
 * check, hiding the soft keyboard, writing bitmaps as JPEG, fetching a bitmap over HTTP, and
 * reading and applying a photo's EXIF rotation. saveMyBitmap writes through writeJpeg, which
 * reports an IOException as false instead of throwing. readPictureDegree and rotaingImageView are
 * meant to be used together to turn a camera photo upright.
 */
package com.xh.dingdongxuexi.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件、图片、输入法等常用工具
 */
public class FileUtil {

	/**
	 * 大陆手机号：1开头，第二位3-9，共11位数字
	 */
	public static boolean isMobileNO(String mobiles) {
		// matches() must cover the whole string. For example, "13812345678" passes, "12812345678"
		// fails, and null returns false.
		return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * @return 当前应用的versionName，取不到时为""
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName is null when the manifest declares none, and that also gives "".
			if (versionName == null) {
				versionName = "";
			}
		} catch (Exception e) {
			// Any lookup failure leaves the result as "".
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 判断文件是否存在
	 */
	public static boolean fileIsExists(String strFile) {
		return new File(strFile).exists();
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view supplies the window token. It should be attached to the window that holds the
		// keyboard focus.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 保存图片到 外部存储/peixun/fileName (JPEG)
	 *
	 * @return 写成功时为true
	 */
	public static boolean saveMyBitmap(Bitmap bitmap, String fileName) {
		if (bitmap == null) {
			return false;
		}
		File dir = new File(Environment.getExternalStorageDirectory() + "/peixun");
		if (!dir.exists()) {
			// The mkdirs result is not checked; if the folder cannot be made, writeJpeg reports
			// false.
			dir.mkdirs();
		}
		return writeJpeg(bitmap, new File(dir, fileName));
	}

	/**
	 * 把图片写成JPEG文件
	 *
	 * @return 写成功时为true
	 */
	public static boolean writeJpeg(Bitmap bitmap, File file) {
		// try-with-resources closes the stream on both the success and the IOException path.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 从网络地址加载图片(须在子线程调用)
	 */
	public static Bitmap bimUrl(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// The connect and read timeouts are 10 seconds each. Calling this on the main thread
		// throws NetworkOnMainThreadException.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoInput(true);
		// An HTTP error status throws an IOException here instead of yielding a stream.
		InputStream is = conn.getInputStream();
		try {
			// decodeStream returns null when the data is not a decodable image.
			return BitmapFactory.decodeStream(is);
		} finally {
			is.close();
			conn.disconnect();
		}
	}

	/**
	 * 读取图片EXIF中的旋转角度
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations are mapped. Flipped orientations, a missing tag or an
			// unreadable file all give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 旋转图片
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// The rotated bitmap is sized to the rotated bounds, so 90 or 270 swaps width and height.
		// The last argument turns on filtering.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
