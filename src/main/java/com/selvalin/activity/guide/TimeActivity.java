/*
 * Starts an idle-lock timer when the Home key is pressed. A receiver for
 * ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" asks LockPatternUtils, for userId, whether a
 * gesture pattern is stored. If one is, it schedules MyTask every 10 seconds after a 10-second
 * delay. Each tick raises touchTime, and handler opens LockCheckActivity through act once the
 * count passes 120. onRestart cancels the timer and resets the count; setAct and setUserId must be
 * called before Home is pressed.
 */
package com.selvalin.activity.guide;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selvalin.activity.setting.LockCheckActivity;
import com.selvalin.util.LockPatternUtils;

import java.util.Timer;
import java.util.TimerTask;

public class TimeActivity extends Activity {
	private int touchTime = 0;
	private Timer timerTime;
	private Activity act;
	private String userId;

	// 设定userId
	public void setUserId(String mUserId) {
		userId = mUserId;
	}

	public Activity getAct() {
		return act;
	}

	public void setAct(Activity act) {
		this.act = act;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on each resume and unregistered in onStop and onDestroy; the try/catch there
		// absorbs the exception from unregistering a receiver that is already unregistered.
		registerReceiver(homePressReceiver, homeFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (homePressReceiver != null) {
			try {
				unregisterReceiver(homePressReceiver);
			} catch (Exception e) {
				Log.e("TAG",
						"unregisterReceiver homePressReceiver failure :"
								+ e.getCause());
			}
		}
		if (timerTime != null) {
			timerTime.cancel();
			touchTime = 0;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (homePressReceiver != null) {
			try {
				unregisterReceiver(homePressReceiver);
			} catch (Exception e) {
				Log.e("TAG",
						"unregisterReceiver homePressReceiver failure :"
								+ e.getCause());
			}
		}
	}

	class MyTask extends TimerTask {
		@Override
		public void run() {
			// Each tick adds 10, so the count passes 120 on the 13th tick, about 130 seconds after
			// Home was pressed.
			touchTime += 10;
			handler.sendEmptyMessage(1);
		}
	};

	// 创建一个Handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 更新一次touchTime
				// 此时做判断
				if (touchTime > 120) {
					// 锁屏
					Intent itClose = new Intent(act, LockCheckActivity.class);
					act.startActivity(itClose);
					timerTime.cancel();
					// 再次设置
					touchTime = 0;
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to the activity stops the pending lock and resets the count, so a later Home
		// press starts again from zero.
		if (timerTime != null) {
			timerTime.cancel();
			timerTime.purge();
			touchTime = 0;
			System.out.println(timerTime.purge());
		}
	}

	private final IntentFilter homeFilter = new IntentFilter(
			Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

	private final BroadcastReceiver homePressReceiver = new BroadcastReceiver() {
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				// android.intent.action.CLOSE_SYSTEM_DIALOGS
				final String reason = intent
						.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if (reason != null) {
					if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
						// 短按Home键
						LockPatternUtils lockUtils = new LockPatternUtils(
								TimeActivity.this, userId);
						// An empty stored pattern string means no timer is started.
						if (!lockUtils.getLockPaternString().equals("")) {
							// 已设置手势密码时开始计时
							timerTime = new Timer(true);
							timerTime.schedule(new MyTask(), 10 * 1000,
									10 * 1000);
						}
					}
				}
			}
		}
	};
}
