/*
 * Base Activity that registers a receiver in onCreate and unregisters it in onDestroy. Any
 * broadcast with the exit action finishes every live instance of a subclass.
 */
package com.selvalin.activity.guide;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * 所有页面的基类：收到退出广播 net.loonggg.exitapp 时关闭自己
 */
public class BasicActivity extends Activity {
	private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("net.loonggg.exitapp");
		// This registration pairs with the unregister in onDestroy. A subclass that skipped
		// super.onCreate would make that unregister throw.
		registerReceiver(exitReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(exitReceiver);
	}
}
