/*
 * Static notice screen whose only button closes it. The lifecycle callbacks start the push agent
 * and report the page to analytics. Closing on the exit broadcast is inherited from BasicActivity.
 */
package com.selvalin.activity.Lottery.BetList;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 彩票暂停销售提示界面（友盟在线参数Lottery为OFF时进入）
 */
public class LotteryStopNotryActivity extends BasicActivity {

	private Button bt_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This call must come before setContentView, or the platform rejects the window feature
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lottery_stop);
		PushAgent.getInstance(this).onAppStart();

		// 返回
		bt_back = (Button) findViewById(R.id.bt_lottery_stop_back);
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start here and page end in onPause are paired, so each visit is timed.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);// 友盟统计
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);// 友盟统计
	}
}
