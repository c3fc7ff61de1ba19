/*
 * 替身（stand-in）：ShareSDK 的本地替身，不是 ShareSDK 的代码。
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static boolean initialized;

	/**
	 * Ignores the context and only sets a flag; ShareSDK itself initializes from it.
	 */
	public static void initSDK(Context context) {
		initialized = true;
	}
}
