/*
 * Hosts two tabs: one starts RechargeActivity, and the other starts TixianActivity with the
 * "bankNum" extra passed on from this activity's own intent. The activity registers itself with
 * ExitApplication and finishes when the "net.loonggg.exitapp" broadcast arrives. Switching tabs
 * recolors the tab labels.
 */
package com.selvalin.activity.account;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.selvalin.Application.ExitApplication;
import com.selvalin.activity.R;
import com.umeng.message.PushAgent;

/**
 * 充值和提现
 */
public class RechargeAndTixianActivity extends TabActivity implements View.OnClickListener{
	
	private Context mcontext=this;
	private View vRecharge, vTixian;
	private TabHost tabHost;
	private RelativeLayout rlBack;
	private String oldBank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recharge_and_tixian);
		/* 添加到activity退出队列 */
		ExitApplication.getInstance().addActivity(this);
		PushAgent.getInstance(this).onAppStart();
		
		// Read before initTab because the second tab's intent passes it on; it is null if the
		// caller sent no extra.
		oldBank = getIntent().getStringExtra("bankNum");
		initTab();
		initViews();
	}
	
	private void initViews() {
		rlBack = (RelativeLayout) findViewById(R.id.rl_recharge_tixian_back);
		rlBack.setOnClickListener(this);
	}
	
	private void initTab() {
		tabHost = this.getTabHost();
		vRecharge = View.inflate(RechargeAndTixianActivity.this,
				R.layout.tv_tab_first, null);
		((TextView) vRecharge.findViewById(R.id.tv)).setText("充值");
		vTixian = View.inflate(RechargeAndTixianActivity.this,
				R.layout.tv_tab_last, null);
		((TextView) vTixian.findViewById(R.id.tv)).setText("提现");
		// Tab ids "1" and "2" are the tags used by the TabHost; the indicators are the inflated
		// views whose "tv" text updateTabBackground recolors.
		tabHost.addTab(tabHost.newTabSpec("1").setIndicator(vRecharge)
				.setContent(new Intent(mcontext, RechargeActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec("2")
				.setIndicator(vTixian)
				.setContent(
						new Intent(mcontext, TixianActivity.class).putExtra(
								"bankNum", oldBank)));
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() { // tab点击切换监听
					public void onTabChanged(String tabId) {
						updateTabBackground();
					}
				});
	}
	
	// 改变字体颜色方法
	private void updateTabBackground() {
		// The selected index gets the resource colors, and every other tab gets black text on
		// white. This runs only on a tab change, so before the first switch the colors come from
		// the tab layouts.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View va = tabHost.getTabWidget().getChildAt(i);
			TextView tv = (TextView) va.findViewById(R.id.tv);
			if (tabHost.getCurrentTab() == i) {
				tv.setTextColor(getResources().getColor(R.color.mudanred));
				tv.setBackgroundColor(getResources().getColor(R.color.blackwei));
			} else {
				tv.setTextColor(Color.BLACK); // tab字体颜色
				tv.setBackgroundColor(Color.WHITE);// 背景颜色
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_recharge_tixian_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * activity退出广播
	 */
	protected BroadcastReceiver finishAppReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("net.loonggg.exitapp");
		// 注册广播
		registerReceiver(finishAppReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishAppReceiver);
	}
}
