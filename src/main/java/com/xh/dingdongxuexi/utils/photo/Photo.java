/*
 * Drives avatar selection: openPhones and openCamera start the gallery or the camera for a result,
 * and the host must pass its onActivityResult calls on to this object. The result is decoded into
 * a bitmap, with gallery images downsampled and camera photos rotated by their EXIF tag, then
 * shown in the ImageView and uploaded through the host, which must be a BaseActivity. The instance
 * camera path always uses one fixed file; the static openCamera and cameraBitmap take any file and
 * request code.
 */
package com.xh.dingdongxuexi.utils.photo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;
import android.widget.Toast;

import com.xh.dingdongxuexi.library.base.BaseActivity;
import com.xh.dingdongxuexi.utils.DecodeFile;
import com.xh.dingdongxuexi.utils.FileUtil;
import com.xh.dingdongxuexi.utils.Urls;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 头像：从相册选或拍照，显示在头像控件上，并经BaseActivity的upUserImage和UrlPostToken上传到USERIMAGE（touxiang）
 */
public class Photo {
	/**
	 * The host must not use 11 or 12 for other requests, or their results would be handled here.
	 */
	private static final int PHOTO_ALBUM = 11;// 相册
	private static final int PHOTO_CAMERA = 12;// 相机
	/**
	 * Gallery images are downsampled until halving again would bring a side below this.
	 */
	private static final int MAX_SIZE = 480;// 头像最大边长

	private Activity mActivity;
	private ImageView mImageView;

	public Photo(Activity activity, ImageView imageView) {
		mActivity = activity;
		mImageView = imageView;
	}

	/**
	 * 打开相册
	 */
	public void openPhones() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		mActivity.startActivityForResult(intent, PHOTO_ALBUM);
	}

	/**
	 * 打开相机
	 */
	public void openCamera() {
		openCamera(mActivity, cameraFile(), PHOTO_CAMERA);
	}

	/**
	 * 打开相机：照片写入文件，相机不支持时取返回的缩略图
	 */
	public static void openCamera(Activity activity, File file, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		file.getParentFile().mkdirs();
		// The old file is removed so its length stays 0 until the camera writes. cameraBitmap
		// relies on that to tell whether a photo was saved.
		file.delete();
		try {
			// If getUriForFile throws, the intent goes out without EXTRA_OUTPUT, and the camera is
			// expected to return a thumbnail in the "data" extra instead.
			Uri uri = FileProvider.getUriForFile(activity, "com.xh.caifupeixun.fileprovider", file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 相机返回的图片：返回的缩略图，或写入文件的照片（按旋转角度摆正），都没有时为null
	 */
	public static Bitmap cameraBitmap(Activity activity, Intent data, File file) {
		Bundle extras = data == null ? null : data.getExtras();
		// A returned thumbnail is used in preference to the file.
		if (extras != null && extras.get("data") instanceof Bitmap) {
			return (Bitmap) extras.get("data");
		}
		BitmapDrawable drawable = file.length() > 0 ? (BitmapDrawable) DecodeFile.decodeFiles(file.getPath(), activity) : null;
		return drawable == null ? null
				: FileUtil.rotaingImageView(FileUtil.readPictureDegree(file.getPath()), drawable.getBitmap());
	}

	/**
	 * 相册或相机返回：显示并上传
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or capture is ignored without a message.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		Bitmap bitmap = null;
		switch (requestCode) {
		case PHOTO_ALBUM:
			if (data != null && data.getData() != null) {
				bitmap = decodeUri(data.getData());
			}
			break;
		case PHOTO_CAMERA:
			bitmap = cameraBitmap(mActivity, data, cameraFile());
			break;
		default:
			// Other request codes belong to the host, so no toast is shown for them.
			return;
		}
		if (bitmap == null) {
			Toast.makeText(mActivity, "获取图片失败", Toast.LENGTH_SHORT).show();
			return;
		}
		mImageView.setImageBitmap(bitmap);
		upload(bitmap);
	}

	// 上传头像，按登录时保存的用户信息
	private void upload(Bitmap bitmap) {
		BaseActivity activity = (BaseActivity) mActivity;
		// Values missing from the userId preferences go into the map as null.
		SharedPreferences shared = mActivity.getSharedPreferences("userId", Activity.MODE_PRIVATE);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", shared.getString("userId", null));
		map.put("empcode", shared.getString("empcode", null));
		map.put("belongs", shared.getString("belongs", null));
		activity.upUserImage(bitmap);
		activity.UrlPostToken(Urls.USERIMAGE, map);
	}

	// 相机照片的保存文件（在FileProvider的xinhepeixun目录下）
	private File cameraFile() {
		// The same path on every call, so openCamera and the result handler refer to one file.
		return new File(Environment.getExternalStorageDirectory() + "/xinhepeixun", "touxiang.jpg");
	}

	// 按比例缩小读取图片
	private Bitmap decodeUri(Uri uri) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the dimensions. The stream is consumed by that pass, so it
			// is opened again for the real decode.
			opts.inJustDecodeBounds = true;
			InputStream in = mActivity.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			int scale = 1;
			// The scale doubles while both halved sides stay at least 480. For 4000x3000:
			// 2000x1500 passes (2), 1000x750 passes (4), 500x375 fails, so the scale is 4 and the
			// decoded image is about 1000x750.
			while (opts.outWidth / scale / 2 >= MAX_SIZE && opts.outHeight / scale / 2 >= MAX_SIZE) {
				scale *= 2;
			}
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = scale;
			in = mActivity.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opt);
			in.close();
			return bitmap;
		} catch (Exception e) {
			// Any failure, such as an unreadable URI, returns null, which leads to the "获取图片失败"
			// toast.
			e.printStackTrace();
			return null;
		}
	}
}
