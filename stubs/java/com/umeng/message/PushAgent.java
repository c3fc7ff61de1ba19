/*
 * 替身（stand-in）：友盟推送 SDK 的本地替身，不是友盟的代码。
 * 不连推送服务器，只把开关状态存在该 Context 的 SharedPreferences 里。
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

public class PushAgent {
	private final SharedPreferences prefs;

	private PushAgent(Context context) {
		prefs = context.getSharedPreferences("umeng_push_stub", Context.MODE_PRIVATE);
	}

	/**
	 * Returns a new agent on each call, unlike Umeng's shared instance; all of them use one
	 * preferences file.
	 */
	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	public void onAppStart() {
		prefs.edit().putLong("appStart", System.currentTimeMillis()).commit();
	}

	public void enable() {
		prefs.edit().putBoolean("enabled", true).commit();
	}

	public void disable() {
		prefs.edit().putBoolean("enabled", false).commit();
	}

	public boolean isEnabled() {
		return prefs.getBoolean("enabled", false);
	}

	public void setMergeNotificaiton(boolean merge) {
		prefs.edit().putBoolean("merge", merge).commit();
	}
}
