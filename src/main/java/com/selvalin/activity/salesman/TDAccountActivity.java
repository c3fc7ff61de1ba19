/*
 * Salesman home screen whose main panel is sized to one third of the screen height, with three
 * entries that open the menu, message and work-management screens. It reports page views and
 * session time to analytics while visible. A second back press within two seconds broadcasts an
 * exit action instead of just closing this screen.
 */
package com.selvalin.activity.salesman;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.selvalin.activity.R;
import com.selvalin.activity.account.MessageActivity;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class TDAccountActivity extends BasicActivity {

	/**
	 * Longest gap in milliseconds between two back presses that still counts as a request to exit.
	 */
	private long waitTime = 2000;
	private long touchTime = 0;
	private LinearLayout llMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_td_account);
		PushAgent.getInstance(this).onAppStart();
		initViews();
	}

	private void initViews() {
		llMain = (LinearLayout) findViewById(R.id.ll_main);
		WindowManager wm = this.getWindowManager();
		@SuppressWarnings("deprecation")
		Display dis = wm.getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int screenHeight = dis.getHeight();
		// 三分之一屏幕高度
		llMain.getLayoutParams().height = (int) (screenHeight / 3.0);
	}

	/** 触发事件 */
	public void doClick(View v) {
		// Unknown view ids are ignored.
		switch (v.getId()) {
		case R.id.rl_menu:
			Intent itMe = new Intent(this, TDMenuActivity.class);
			startActivity(itMe);
			break;
		case R.id.rl_account:
			Intent itAcc = new Intent(this, MessageActivity.class);
			startActivity(itAcc);
			break;
		case R.id.rl_manager:
			Intent itMan = new Intent(this, TDWorkManageActivity.class);
			startActivity(itMan);
			break;
		}
	}

	/** 页面统计开始 */
	@Override
	protected void onResume() {
		super.onResume();
		// The same page name is used here and in onPause, so each page start has a matching end.
		MobclickAgent.onPageStart("SplashScreen"); // 友盟统计页面
		MobclickAgent.onResume(this); // 友盟统计时长
	}

	/** 页面统计结束 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen"); // 友盟统计页面
		MobclickAgent.onPause(this); // 友盟统计时长
	}

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// Example: a press at 10000 ms after a previous one at 0 only shows the hint and stores
		// 10000; a press at 11500 is 1500 ms later, under 2000, so it sends the exit broadcast.
		if (currentTime - touchTime >= waitTime) {
			ToastUtils.DiyToast(this, "再按一次退出程序");
			touchTime = currentTime;
		} else {
			// 所有ACTIVITY退出
			Intent intent = new Intent();
			intent.setAction("net.loonggg.exitapp");
			sendBroadcast(intent);
		}
	}
}
