/*
 * Recharge tab screen with a single option: the button launches AliPayAndCardActivity for an
 * offline transfer. This screen stays underneath in the back stack. onCreate starts the push
 * agent, and onResume and onPause report the page to analytics.
 */
package com.selvalin.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.selvalin.activity.AliPayAndCardActivity;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 充值（RechargeAndTixianActivity 的“充值”标签页）
 * 充值方式为线下充值：打开 AliPayAndCardActivity（支付宝 / 银行卡转账）
 */
public class RechargeActivity extends BasicActivity {
	private Button btOffline;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This call must precede setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recharge);
		PushAgent.getInstance(this).onAppStart();

		btOffline = (Button) findViewById(R.id.bt_recharge_offline);
		btOffline.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 线下充值
				Intent intent = new Intent(RechargeActivity.this, AliPayAndCardActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
}
