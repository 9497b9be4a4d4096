/*
 * A process-wide, lazily created list of activities that exit() finishes together. Callers add
 * activities, and entries leave only when exit clears the whole list.
 */
package com.xh.dingdongxuexi.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到码流程的页面管理：exit 结束所有加入的页面
 */
public class MyActivityManager {
	private static MyActivityManager instance;
	/**
	 * Holds strong references until exit is called.
	 */
	private List<Activity> mActivityList = new ArrayList<Activity>();

	private MyActivityManager() {
	}

	public static synchronized MyActivityManager getInstance() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		mActivityList.add(activity);
	}

	public void exit() {
		for (Activity activity : mActivityList) {
			// Null entries and activities already finishing are skipped.
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		mActivityList.clear();
	}
}
