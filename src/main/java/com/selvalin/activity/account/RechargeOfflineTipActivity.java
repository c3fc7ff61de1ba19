/*
 * Confirmation screen shown after an offline recharge is submitted. It sets the title bar text. It
 * acts as the single click listener for both the title bar's back area and the page's button, and
 * each of them just finishes the screen.
 */
package com.selvalin.activity.account;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 线下充值提交成功的提示页面
 * （由支付宝转账 AlipayMethodsActivity、银行卡转账 CardPayMewthordsActivity 提交成功后打开，无参数）
 */
public class RechargeOfflineTipActivity extends BasicActivity implements OnClickListener {
	private TextView tv;
	private RelativeLayout rlBack;
	private Button btBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recharge_offline_tip);
		PushAgent.getInstance(this).onAppStart();
		initViews();
	}

	/**
	 * Runs after setContentView, since findViewById returns null before the layout is set.
	 */
	private void initViews() {
		tv = (TextView) findViewById(R.id.top_title);
		tv.setText("线下充值");
		rlBack = (RelativeLayout) findViewById(R.id.rl_back);
		btBack = (Button) findViewById(R.id.bt_recharge_tip_back);
		rlBack.setOnClickListener(this);
		btBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the two back views are registered, so every click reaching this switch closes the
		// screen.
		switch (v.getId()) {
		// 返回（提交页面所在的“线下充值”已关闭，返回到充值提现页面）
		case R.id.rl_back:
		case R.id.bt_recharge_tip_back:
			finish();
			break;
		}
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
