/*
 * Wraps the shared ImageLoader instance and initialises it with the default configuration the
 * first time any loader is constructed.
 */
package com.xh.dingdongxuexi.utils.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

/**
 * 异步加载网络图片：交给universal-image-loader在子线程下载，主线程设置到ImageView
 */
public class AsyncImageLoader {
	private ImageLoader mImageLoader;

	public AsyncImageLoader(Context context) {
		mImageLoader = ImageLoader.getInstance();
		if (!mImageLoader.isInited()) {
			mImageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	/**
	 * 开始加载url到imageView
	 * 
	 * @return 内存缓存里已有的图片，没有时为null(加载完成后自动设置)
	 */
	public Bitmap loadImage(ImageView imageView, String url) {
		// The memory cache is checked before displayImage, so the caller learns whether the image
		// was already in memory. This looks up every cached size for the URL.
		List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url, mImageLoader.getMemoryCache());
		mImageLoader.displayImage(url, imageView);
		// When several sizes are cached, the first match is returned.
		return cached.isEmpty() ? null : cached.get(0);
	}
}
