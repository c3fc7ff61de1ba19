/*
 * Hosts three tabs for a credit-transfer item: the overview, the image materials from
 * CTMoreRecordImageActivity, and the subscription records. Each tab's content is a separate
 * activity. Each indicator is an inflated layout whose TextView updateTabBackground recolours on
 * start and on every tab change. A broadcast receiver for the "net.loonggg.exitapp" action
 * finishes the screen; it is registered in onResume and unregistered in onDestroy.
 */
package com.selvalin.activity.credit_transfer;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/** 项目详情 */
public class CTMoreRecordTabActivity extends TabActivity {
	private TextView tvZonglan, tvZiliao, tvJilu;
	private View vZonglan, vZiliao, vJilu;
	private String ketou, lixi;
	private String oldid, oldstatus;

	protected void onResume() {

		super.onResume();

		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);

		// Registration happens every time the screen resumes, while the only unregister call is in
		// onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("net.loonggg.exitapp");
		registerReceiver(finishAppReceiver, filter);
	}

	protected void onPause() {

		super.onPause();

		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	protected BroadcastReceiver finishAppReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Any broadcast matching the filter closes this tab screen.
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_activity_mainlistshow);
		PushAgent.getInstance(this).onAppStart();
		// Declared final so the tab-change listener below can read it.
		final TabHost tHost = getTabHost();
		vZonglan = View.inflate(this, R.layout.tv_tab_first, null);
		tvZonglan = (TextView) vZonglan.findViewById(R.id.tv);
		tvZonglan.setText("项目总览");

		vZiliao = View.inflate(this, R.layout.tv_tab_item, null);
		tvZiliao = (TextView) vZiliao.findViewById(R.id.tv);
		tvZiliao.setText("项目相关资料");

		vJilu = View.inflate(this, R.layout.tv_tab_last, null);
		tvJilu = (TextView) vJilu.findViewById(R.id.tv);
		tvJilu.setText("认购记录");

		// The tags "1", "2" and "3" give the order 0, 1 and 2 that setCurrentTab and
		// updateTabBackground use.
		tHost.addTab(tHost
				.newTabSpec("1")
				.setIndicator(vZonglan)
				.setContent(
						new Intent(CTMoreRecordTabActivity.this,
								CTMoreRecordProjectActivity.class)));
		tHost.addTab(tHost
				.newTabSpec("2")
				.setIndicator(vZiliao)
				.setContent(
						new Intent(CTMoreRecordTabActivity.this,
								CTMoreRecordImageActivity.class)));
		tHost.addTab(tHost
				.newTabSpec("3")
				.setIndicator(vJilu)
				.setContent(
						new Intent(CTMoreRecordTabActivity.this,
								CTMoreRecordBidrecordsActivity.class)));
		// The first tab is selected before colouring, so the initial highlight is correct before
		// any change event fires.
		tHost.setCurrentTab(0);
		this.updateTabBackground(tHost); // 更改tab默认状态的背景
		tHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String arg0) {
				updateTabBackground(tHost); // 更改tab点击后、选中状态的背景
			}

		});

	}

	private void updateTabBackground(TabHost tabHost) {
		// Every indicator must contain a TextView with id tv, as the three inflated layouts do.
		// For example, with tab 1 current, child 1 gets the selected colours and children 0 and 2
		// get white with black text.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(R.id.tv);
			if (tabHost.getCurrentTab() == i) {
				tv.setBackgroundResource(R.color.blackwei);// 选中
				tv.setTextColor(getResources().getColor(R.color.mudanred));
			} else {
				tv.setBackgroundResource(R.color.white);// 未选中
				tv.setTextColor(Color.BLACK);
			}
		}
	}

	/**
	 * 单击事件
	 * 
	 * @param v
	 */
	public void doClick(View v) {
		finish();
	}

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishAppReceiver);
	}

}
