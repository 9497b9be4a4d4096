/*
 * Hands out one DownloadManager per application context, created on first use under the class
 * lock.
 */
package com.xh.dingdongxuexi.utils.download;

import android.content.Context;

/**
 * 全应用共用一个下载管理器
 */
public class DownloadService {

	private static DownloadManager DOWNLOAD_MANAGER;
	private static Context sApp;

	public static synchronized DownloadManager getDownloadManager(Context context) {
		Context app = context.getApplicationContext();
		// 每个Application一个
		if (DOWNLOAD_MANAGER == null || sApp != app) {
			sApp = app;
			DOWNLOAD_MANAGER = new DownloadManager(app);
		}
		return DOWNLOAD_MANAGER;
	}
}
