// Small stand-in for the unavailable push client (cn.jpush), written from its one caller,
// MyApplication. The push service is not rebuilt: these calls let the app start and do nothing else.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	/** 日志开关: the stand-in has no log to switch. */
	public static void setDebugMode(boolean debug) {
	}

	/** 初始化: nothing to start, no push is received. */
	public static void init(Context context) {
	}
}
