/*
 * Shows toasts from worker threads: a thread prepares a Looper, calls DiyToast, then calls
 * loopForToasts, which runs the looper until the delayed quit from quitLater ends the loop and
 * with it the thread.
 */
package com.selvalin.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
	/**
	 * 自定义提示，工作线程中调用前需先 Looper.prepare()
	 */
	public static void DiyToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 工作线程做完后代替 Looper.loop()：消息循环再转 10 秒，让本线程弹出的提示与延时的事做完，然后结束，线程随之结束
	 */
	public static void loopForToasts() {
		quitLater();
		Looper.loop();
	}

	/**
	 * 同 loopForToasts()，只是本线程弹出的对话框 dialog 还开着时（它的点击在本线程里处理），等它关上后再转 10 秒
	 */
	public static void loopForToasts(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					quitLater();
				}
			});
		} else {
			quitLater();
		}
		Looper.loop();
	}

	/**
	 * Binds a Handler to the calling thread's Looper, so that thread must have one; after 10000 ms
	 * it quits that same looper, which makes the pending Looper.loop() return.
	 */
	private static void quitLater() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Looper.myLooper().quit();
			}
		}, 10000);
	}
}
