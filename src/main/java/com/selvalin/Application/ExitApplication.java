/*
 * Process-wide registry of Activities held by a lazily created singleton. addActivity collects
 * each Activity passed to it, including repeats. exit finishes them in insertion order and then
 * empties the list.
 */
package com.selvalin.Application;

import java.util.LinkedList;
import java.util.List;

import android.app.Activity;

/**
 * 记录打开的页面，退出程序时一并关闭
 */
public class ExitApplication {
	private List<Activity> activityList = new LinkedList<Activity>();
	private static ExitApplication instance;

	private ExitApplication() {
	}

	public static ExitApplication getInstance() {
		if (null == instance) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
