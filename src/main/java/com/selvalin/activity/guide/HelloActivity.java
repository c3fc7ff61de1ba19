/*
 * Splash screen that waits 3000 ms, picks the next screen from saved preferences and then finishes
 * itself. onCreate may turn on push, then initSP loads the first-run flag and login data into
 * fields. The delayed runnable in initAct reads those fields to choose between the guide, the
 * login menu, the two home screens and the lock-pattern check.
 */
package com.selvalin.activity.guide;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.selvalin.Application.ExitApplication;
import com.selvalin.activity.R;
import com.selvalin.activity.salesman.TDMenuActivity;
import com.selvalin.activity.setting.LockPatternCheckActivity;
import com.selvalin.util.LockPatternUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

public class HelloActivity extends BasicActivity {

	private SharedPreferences preferences;
	private SharedPreferences preferences1;
	private boolean isFirstIn;
	private String userId;
	private String sessionId;
	private int userType;

	PushAgent mPushAgent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hello);
		ExitApplication.getInstance().addActivity(this);

		SharedPreferences messageManager = getSharedPreferences("message",
				Context.MODE_APPEND);
		String bao = messageManager.getString("baoderstatus", "");
		// Push is set up only when the "message" preferences hold "true" under this key. A missing
		// key returns "", so push is skipped.
		if (bao.equals("true")) {
			mPushAgent = PushAgent.getInstance(this);
			mPushAgent.onAppStart();
			mPushAgent.enable();
			PushAgent.getInstance(this).setMergeNotificaiton(false);
			UmengRegistrar.getRegistrationId(this);
		}

		initSP();
		initAct();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	/**
	 * 功能:跳转到不同界面的方法
	 */
	private void initAct() {

		// The Handler is created on the main thread, so the runnable runs there after the 3000 ms
		// delay.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				LockPatternUtils lockPatternUtils = new LockPatternUtils(
						HelloActivity.this, userId);

				// 识别是否是第一次登陆
				Intent intent = null;
				// Example: not the first run, a session present and no stored pattern gives
				// TDMenuActivity for userType 1. The same state with userType 0 or the default -1
				// gives HostHomeActivity. A stored pattern together with a session gives
				// LockPatternCheckActivity.
				if (isFirstIn) {
					intent = new Intent(HelloActivity.this, GuideActivity.class);
				} else if (lockPatternUtils.getLockPaternString().equals("")
						|| sessionId.equals("")) {
					if (sessionId.equals("")) {
						intent = new Intent(HelloActivity.this, MenuActivity.class);
					}else{
						Intent intent1 = new Intent(HelloActivity.this,
								HostHomeActivity.class);
						switch (userType) {
						
						case 1:
							// 1 导流
							intent = new Intent(HelloActivity.this, TDMenuActivity.class);
							break;

						default:
							// 0 机构
							intent = new Intent(HelloActivity.this,
									HostHomeActivity.class);
							break;
						}
					}
				} else {// 识别是否设置过手势密码
					intent = new Intent(HelloActivity.this,
							LockPatternCheckActivity.class);
				}
				startActivity(intent);
				finish();
			}
		}, 3000);

	}

	/**
	 * 功能:初始化SP
	 */
	private void initSP() {
		// 获取SharedPreferences对象//第一次进入app
		preferences = getSharedPreferences("first_pref", MODE_PRIVATE);
		// 登录信息
		preferences1 = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		userId = preferences1.getString("user_id", "");
		sessionId = preferences1.getString("SESSION_ID", "");
		// Defaults to -1 when the key is absent, and the switch above treats that like any type
		// other than 1.
		userType = preferences1.getInt("userType", -1);

		// Defaults to true, so a device with no saved flag is sent to the guide first.
		isFirstIn = preferences.getBoolean("isFirstIn", true);
	}
}
