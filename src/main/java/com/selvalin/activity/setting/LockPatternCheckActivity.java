/*
 * Holds entry behind the stored gesture password. check() reads the grid, clears it and compares
 * the pattern through LockPatternUtils, keyed by the config user_id. A match routes by the saved
 * userType to one of two home screens and finishes this screen; a miss only updates the tip. The
 * forget link removes the stored pattern and SESSION_ID, calls ExitApplication's exit and opens
 * MenuActivity.
 */
package com.selvalin.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selvalin.Application.ExitApplication;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.activity.guide.HostHomeActivity;
import com.selvalin.activity.guide.MenuActivity;
import com.selvalin.activity.salesman.TDMenuActivity;
import com.selvalin.util.LockPatternUtils;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 启动时校验手势密码：依次点击3x3格子，正确后按用户类型进入主界面
 * 忘记手势密码时清除登录信息和手势密码，回到登录菜单
 * */
public class LockPatternCheckActivity extends BasicActivity {

	private LockGrid grid;
	private TextView tvTip;
	private TextView tvForget;
	private Button btConfirm;
	private Button btReset;

	private LockPatternUtils lockPatternUtils;
	/**
	 * Read once in onCreate; it is -1 when the config has no userType, and onPatternRight treats
	 * that like any value other than 1.
	 */
	private int userType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lock_pattern_check);
		PushAgent.getInstance(this).onAppStart();

		// 登录信息
		SharedPreferences sharedPreferences = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		String userId = sharedPreferences.getString("user_id", "");
		userType = sharedPreferences.getInt("userType", -1);
		lockPatternUtils = new LockPatternUtils(this, userId);

		initViews();
	}

	private void initViews() {
		tvTip = (TextView) findViewById(R.id.lock_tip);
		tvForget = (TextView) findViewById(R.id.lock_forget);
		btConfirm = (Button) findViewById(R.id.lock_confirm);
		btReset = (Button) findViewById(R.id.lock_reset);

		grid = new LockGrid(this);

		btConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				check();
			}
		});

		btReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				grid.clear();
			}
		});

		tvForget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forgetPattern();
			}
		});

		tvTip.setText("请绘制手势密码");
	}

	/**
	 * 功能:校验当前绘制的手势
	 */
	private void check() {
		String current = grid.pattern();
		// Cleared before comparing, so both outcomes leave an empty grid for the next attempt.
		grid.clear();
		if (lockPatternUtils.checkPattern(current)) {
			onPatternRight();
		} else {
			tvTip.setText("手势密码错误，请重新绘制");
		}
	}

	/**
	 * 功能:手势正确，按用户类型进入主界面
	 */
	protected void onPatternRight() {
		// Only 1 goes to TDMenuActivity; 0, the missing-value -1 and any other number fall to
		// HostHomeActivity. The method is protected, so a subclass can replace this routing.
		Intent intent = null;
		switch (userType) {
		case 1:
			// 1 导流
			intent = new Intent(this, TDMenuActivity.class);
			break;

		default:
			// 0 机构
			intent = new Intent(this, HostHomeActivity.class);
			break;
		}
		startActivity(intent);
		finish();
	}

	/**
	 * 功能:忘记手势密码，清除登录信息和手势密码后重新登录
	 */
	private void forgetPattern() {
		// Removes the gesture entry for this user, and the next line removes SESSION_ID; user_id
		// and userType stay in config.
		lockPatternUtils.clearLock();
		RemoveSessionId.remove(this);
		// 关闭已打开的页面
		ExitApplication.getInstance().exit();
		ToastUtils.DiyToast(this, "请重新登录");
		Intent intent = new Intent(this, MenuActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
}
