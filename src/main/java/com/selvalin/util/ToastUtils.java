package com.selvalin.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	/**
	 * 自定义提示，工作线程中调用前需先 Looper.prepare()
	 */
	public static void DiyToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
