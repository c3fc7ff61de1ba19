/*
 * Stores one gesture hash per user in the lock_pattern preferences, keyed by pattern_ plus
 * user_id. saveLockPattern hashes with MD5ByPasswd.md5, and checkPattern hashes its input the same
 * way and compares. An absent entry reads as "", and every check then fails.
 */
package com.selvalin.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 手势密码工具类：手势为依次点过的格子序号（0-8）组成的字符串，例如"0124"，
 * 按用户（user_id）以MD5形式保存在SharedPreferences "lock_pattern"里
 */
public class LockPatternUtils {
	private static final String PREFS_NAME = "lock_pattern";
	private static final String KEY_PREFIX = "pattern_";

	private SharedPreferences preferences;
	private String key;

	public LockPatternUtils(Context context, String userId) {
		preferences = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// A null user id maps to the same key as an empty one, so the two share one entry.
		key = KEY_PREFIX + (userId == null ? "" : userId);
	}

	/**
	 * 功能:获取保存的手势密码（MD5），未设置时返回""
	 */
	public String getLockPaternString() {
		return preferences.getString(key, "");
	}

	/**
	 * 功能:保存手势密码
	 */
	public void saveLockPattern(String pattern) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, MD5ByPasswd.md5(pattern));
		editor.commit();
	}

	/**
	 * 功能:校验手势密码，未设置时返回false
	 */
	public boolean checkPattern(String pattern) {
		String stored = getLockPaternString();
		if (pattern == null || stored.equals("")) {
			return false;
		}
		return stored.equals(MD5ByPasswd.md5(pattern));
	}

	/**
	 * 功能:清除手势密码
	 */
	public void clearLock() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(key);
		editor.commit();
	}
}
