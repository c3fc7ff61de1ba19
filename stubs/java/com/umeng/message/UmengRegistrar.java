/*
 * 替身（stand-in）：友盟推送注册的本地替身。设备号在本机生成并保存。
 */
package com.umeng.message;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

public class UmengRegistrar {
	public static String getRegistrationId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("umeng_push_stub", Context.MODE_PRIVATE);
		String id = prefs.getString("registrationId", "");
		// Never empty here, whereas the SDK gives an empty string until registration completes.
		if (id.equals("")) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("registrationId", id).commit();
		}
		return id;
	}
}
