/*
 * Decodes an image file into a Drawable, downsampling by a power of two so large photos fit in
 * memory. It reads the file twice: once for bounds only, then again at the chosen inSampleSize.
 * The bitmap is wrapped through a throwaway ImageView to obtain a Drawable, and any IOException
 * yields null.
 */
package com.xh.dingdongxuexi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;

public class DecodeFile {
	/**
	 * 根据文件路径解析图片
	 * 
	 * @param filePath
	 *            图片文件的本地路径
	 * @param mContext
	 * @return 解析得到的图片，文件不存在时为null
	 */
	public static Drawable decodeFiles(String filePath, Context mContext) {
		Drawable draw = null;
		try {
			// 此段代码为了避免内存溢出，对图片进行相应的缩小
			// 第一次解析：设置inJustDecodeBounds = true,解析图片获取其尺寸大小
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Bounds-only pass: decodeStream returns no bitmap but fills outWidth and outHeight.
			opts.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(filePath);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			int resizeScale = 1;
			// 获取到图片的实际宽、高
			int imageHeight = opts.outHeight;
			int imageWidth = opts.outWidth;
			// 防止内存溢出，进行最小的限制细腻度
			while (imageWidth / resizeScale / 2 >= 400
					&& imageHeight / resizeScale / 2 >= 400) {
				resizeScale *= 2;
			}

			// 从文件加载图片
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// 设置缩小比例
			opt.inSampleSize = resizeScale;
			in = new FileInputStream(filePath);
			// A new stream is needed because the bounds pass consumed the first one.
			bitmap = BitmapFactory.decodeStream(in, null, opt);
			in.close();
			// 需要自己获取View对象
			ImageView view = new ImageView(mContext);
			// 设置图片
			view.setImageBitmap(bitmap);
			// 获取draw
			draw = view.getDrawable();
		} catch (IOException e) {
		}
		// Null when the file is missing or unreadable.
		return draw;
	}
}
