/*
 * Lets the signed-in user set a gesture password in two rounds. The first accepted drawing of at
 * least MIN_CELLS cells is held in firstPattern, and a matching second drawing is saved through
 * LockPatternUtils under the user_id read from the config preferences. Confirm runs confirm(),
 * Reset only clears the grid, and Back finishes with the RESULT_CANCELED set in onCreate, so
 * callers see RESULT_OK only after a save. A mismatch drops firstPattern, and the user starts
 * again from the first round.
 */
package com.selvalin.activity.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.util.LockPatternUtils;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 设置手势密码：依次点击3x3格子中至少4个点，确认后再绘制一次，两次一致则保存
 * 保存成功返回RESULT_OK，否则返回RESULT_CANCELED
 * */
public class LockPatternActivity extends BasicActivity {
	// 手势至少连接的点数
	private static final int MIN_CELLS = 4;

	private LockGrid grid;
	private TextView tvTip;
	private Button btConfirm;
	private Button btReset;
	private RelativeLayout rlBack;

	private LockPatternUtils lockPatternUtils;
	// 第一次绘制的手势
	private String firstPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android throws if a window feature is requested
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lock_pattern);
		PushAgent.getInstance(this).onAppStart();

		SharedPreferences sharedPreferences = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		String userId = sharedPreferences.getString("user_id", "");
		// A missing user_id reads as "", so the pattern is stored under the bare key prefix.
		lockPatternUtils = new LockPatternUtils(this, userId);

		// 默认未设置
		setResult(RESULT_CANCELED);
		initViews();
	}

	private void initViews() {
		tvTip = (TextView) findViewById(R.id.lock_tip);
		btConfirm = (Button) findViewById(R.id.lock_confirm);
		btReset = (Button) findViewById(R.id.lock_reset);
		rlBack = (RelativeLayout) findViewById(R.id.rl_back);

		grid = new LockGrid(this);

		btConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});

		btReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				grid.clear();
			}
		});

		rlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvTip.setText("请依次点击至少" + MIN_CELLS + "个点，绘制手势密码");
	}

	/**
	 * 功能:确认当前绘制的手势
	 */
	private void confirm() {
		String current = grid.pattern();
		// The length counts characters of the grid's pattern string, one per cell according to the
		// class notes; for example "012" has 3 < 4 and is rejected before firstPattern is touched.
		if (current.length() < MIN_CELLS) {
			tvTip.setText("至少连接" + MIN_CELLS + "个点，请重新绘制");
			grid.clear();
			return;
		}
		if (firstPattern == null) {
			// 第一次绘制完成
			firstPattern = current;
			tvTip.setText("请再次绘制手势密码");
			grid.clear();
		} else if (firstPattern.equals(current)) {
			// 两次一致，保存
			lockPatternUtils.saveLockPattern(current);
			ToastUtils.DiyToast(this, "手势密码设置成功");
			setResult(RESULT_OK);
			finish();
		} else {
			// 两次不一致，重新开始
			firstPattern = null;
			tvTip.setText("两次绘制的手势不一致");
			grid.clear();
		}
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
