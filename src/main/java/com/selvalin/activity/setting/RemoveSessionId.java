/*
 * Removes only SESSION_ID from the config preferences and leaves other keys in place; commit()
 * writes synchronously and blocks the caller until it is done.
 */
package com.selvalin.activity.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 退出登录：清除config里保存的SESSION_ID
 */
public class RemoveSessionId {

	public static void remove(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove("SESSION_ID");
		editor.commit();
	}
}
