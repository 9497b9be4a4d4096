/*
 * Sets up process-wide push, image-loading and X5 web-view services at start-up. It also holds
 * static state that the screens share: the application context, the most recently registered
 * Activity, and a list of registered Activities that exitAPP finishes together. onKeyDown uses a
 * static timestamp and the toast built in onCreate to implement a press-back-twice-to-exit rule.
 */
package com.xh.dingdongxuexi.library.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ShowToast")
public class MyApplication extends Application {
	private static Context mContext;
	private static Activity mActivity;
	/**
	 * Grows through addActivity, loses single entries through removeActivity and is emptied by
	 * exitAPP; entries stay referenced until one of those removes them.
	 */
	private static List<Activity> activityList=new ArrayList<Activity>();
	public static  Toast mToast;
	@Override
	public void onCreate() {
		 mContext=getApplicationContext();
		 // Built once here and reused by onKeyDown on every first back press, so repeated presses
		 // show one Toast rather than stacking new ones.
		 mToast=Toast.makeText(mContext, "再按一次退出程序", Toast.LENGTH_SHORT);

		 JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
		 JPushInterface.init(this); // 初始化 JPush

		ImageLoaderConfiguration configuration=ImageLoaderConfiguration.createDefault(getApplicationContext());
		 ImageLoader.getInstance().init(configuration);

		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

			@Override
			public void onViewInitFinished(boolean isX5Core) {
				//x5內核初始化完成的回调
				Log.d("app", " onViewInitFinished is " + isX5Core);
			}

			@Override
			public void onCoreInitFinished() {
			}
		};
		//x5内核初始化接口
		QbSdk.initX5Environment(getApplicationContext(), cb);
	}
	/**
	 * @return 返回全局Context
	 */
	public static Context getContext() {
		return mContext;
	}
	/**
	 * @return 获取最新创建的Activity
	 */
	public static Activity getActivity() {
		return mActivity;
	}
	/**
	 * 将Activit添加至Activitylist中
	 */
	public static void addActivity(Activity activity){
		// mActivity always points to the last Activity added; removeActivity and exitAPP leave it
		// unchanged.
		mActivity=activity;
		activityList.add(activity);
	}
	/**
	 * 结束所有的Activity
	 */
	public static void exitAPP(){
		for (Activity activity : activityList){
			if (activity!=null) {
				activity.finish();
			}
		}
		activityList.clear();
	}
	/**
	 * 结束activit
	 */
	public static void removeActivity(Activity activity){
		if(activity!=null)
			activityList.remove(activity);
	}
	/**
	 * Time in ms of the back press that last showed the toast; starting at 0 makes the first press
	 * always show it.
	 */
	static long time;
	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			long temp = System.currentTimeMillis();
			// Example: a press at 10000 stores 10000 and shows the toast; a press at 11500 gives
			// 1500, not over 3000, so all Activities finish; a press at 14000 instead gives 4000
			// and restarts the window.
			if (temp - time > 3000) {
				time = temp;
				mToast.show();
			} else {
				MyApplication.exitAPP();
			}
		}
	// Only BACK is consumed; other keys, such as volume, go on to the system.
	return	keyCode == KeyEvent.KEYCODE_BACK;
	}

}
