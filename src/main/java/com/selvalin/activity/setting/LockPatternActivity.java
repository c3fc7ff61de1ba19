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

	private static final int[] CELL_IDS = { R.id.lock_0, R.id.lock_1,
			R.id.lock_2, R.id.lock_3, R.id.lock_4, R.id.lock_5, R.id.lock_6,
			R.id.lock_7, R.id.lock_8 };

	private Button[] cells = new Button[9];
	private TextView tvTip;
	private Button btConfirm;
	private Button btReset;
	private RelativeLayout rlBack;

	private LockPatternUtils lockPatternUtils;
	// 当前正在绘制的手势
	private StringBuilder pattern = new StringBuilder();
	// 第一次绘制的手势
	private String firstPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lock_pattern);
		PushAgent.getInstance(this).onAppStart();

		SharedPreferences sharedPreferences = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		String userId = sharedPreferences.getString("user_id", "");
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

		for (int i = 0; i < CELL_IDS.length; i++) {
			final int index = i;
			cells[i] = (Button) findViewById(CELL_IDS[i]);
			cells[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 每个点只能连接一次
					pattern.append(index);
					v.setEnabled(false);
				}
			});
		}

		btConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});

		btReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearCells();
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
		String current = pattern.toString();
		if (current.length() < MIN_CELLS) {
			tvTip.setText("至少连接" + MIN_CELLS + "个点，请重新绘制");
			clearCells();
			return;
		}
		if (firstPattern == null) {
			// 第一次绘制完成
			firstPattern = current;
			tvTip.setText("请再次绘制手势密码");
			clearCells();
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
			clearCells();
		}
	}

	/**
	 * 功能:清空当前绘制
	 */
	private void clearCells() {
		pattern.setLength(0);
		for (int i = 0; i < cells.length; i++) {
			cells[i].setEnabled(true);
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
