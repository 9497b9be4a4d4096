package com.xh.dingdongxuexi.library.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.xh.dingdongxuexi.library.application.MyApplication;
import com.xh.dingdongxuexi.utils.FileUtil;

import java.io.File;

/**
 * 图片工具
 */
public class ImageUtil {

	/**
	 * 把头像Bitmap存成JPEG文件, 供上传 (touxiang). The file sits in the app's external cache dir, or
	 * its internal cache dir when there is no external one, and is overwritten on each call.
	 *
	 * @return 写好的文件, 写失败时为null
	 */
	public static File getFile2Bitmap(Bitmap bitmap) {
		Context context = MyApplication.getContext();
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		File file = new File(dir, "touxiang.jpg");
		return FileUtil.writeJpeg(bitmap, file) ? file : null;
	}
}
