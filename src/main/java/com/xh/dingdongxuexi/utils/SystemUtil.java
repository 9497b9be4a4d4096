/*
 * Reads the device model and the OS release string from android.os.Build; neither needs a Context.
 */
package com.xh.dingdongxuexi.utils;

import android.os.Build;

/**
 * 手机系统信息
 */
public class SystemUtil {

	/**
	 * @return 手机型号
	 */
	public static String getSystemModel() {
		return Build.MODEL;
	}

	/**
	 * @return 系统版本号
	 */
	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}
}
