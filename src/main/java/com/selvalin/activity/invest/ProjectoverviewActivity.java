/*
 * Shows one project's details as three tabs, project overview, project materials and bid records,
 * each running its own activity. onCreate registers the screen with ExitApplication and stores it
 * in the static ConfigConstant.ACTIVITY, so code that reads that field gets this screen until it
 * is reassigned. It then builds the tab indicators, selects the first tab and recolors the
 * indicators on every tab change. finishAppReceiver, registered in onResume and released in
 * onDestroy, closes the screen on the "net.loonggg.exitapp" broadcast.
 */
package com.selvalin.activity.invest;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.selvalin.Application.ConfigConstant;
import com.selvalin.Application.ExitApplication;
import com.selvalin.activity.R;
import com.umeng.message.PushAgent;

public class ProjectoverviewActivity extends TabActivity {
	/**
	 * Indicator views inflated in onCreate; each holds the TextView with id tv that
	 * updateTabBackground recolors.
	 */
	private View vZonglan, vZiliao, vJilu;
	/** 标签控制文本 */
	private TextView tvZonglan, tvZiliao, tvJilu;
	/** 收益 */
	private String lixi;
	/** 可投 */
	private String ketou;

	private String oldstatus, oldid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_activity_mainlistshow);
		ExitApplication.getInstance().addActivity(this);
		PushAgent.getInstance(this).onAppStart();
		// No mCurrentTab reflection is used here, so the first addTab below opens the overview tab
		// at once, and the later setCurrentTab(0) leaves that selection as it is.
		TabHost tHost = getTabHost();

		// 设置当前查看的上下文
		ConfigConstant.ACTIVITY = this;

		// 项目总览
		vZonglan = View.inflate(this, R.layout.tv_tab_first, null);
		tvZonglan = (TextView) vZonglan.findViewById(R.id.tv);
		tvZonglan.setText("项目总览");
		// 项目资料
		vZiliao = View.inflate(this, R.layout.tv_tab_item, null);
		tvZiliao = (TextView) vZiliao.findViewById(R.id.tv);
		tvZiliao.setText("项目资料");
		// 投标记录
		vJilu = View.inflate(this, R.layout.tv_tab_last, null);
		tvJilu = (TextView) vJilu.findViewById(R.id.tv);
		tvJilu.setText("投标记录");
		// 项目总览
		tHost.addTab(tHost.newTabSpec("1").setIndicator(vZonglan)
				.setContent(new Intent(mcontext, ProjectDetailsActivity.class)));
		// 项目资料
		tHost.addTab(tHost.newTabSpec("2").setIndicator(vZiliao)
				.setContent(new Intent(mcontext, BaoZhangBiaoImage.class)));
		// 投标记录
		tHost.addTab(tHost.newTabSpec("3").setIndicator(vJilu)
				.setContent(new Intent(mcontext, BidrecordsActivity.class)));
		// 首次进入执行页面
		tHost.setCurrentTab(0);
		// 更新标签背景
		updateTabBackground(tHost);
		// 当标签选中状态改变时调用
		tHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Runs after the selection has changed, so getCurrentTab in updateTabBackground
				// already returns the new tab.
				updateTabBackground(tHost);
			}
		});
	}

	/** 当前点击的效果 */
	@SuppressWarnings("deprecation")
	private void updateTabBackground(TabHost tabHost) {
		// The current tab's TextView gets the blackwei background with mudanred text; every other
		// tab gets white with black text.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(R.id.tv);
			if (tabHost.getCurrentTab() == i) {
				tv.setBackgroundResource(R.color.blackwei);
				tv.setTextColor(getResources().getColor(R.color.mudanred));
			} else {
				tv.setBackgroundResource(R.color.white);
				tv.setTextColor(android.graphics.Color.BLACK);
			}
		}
	}

	public void doClick(View v) {
		finish();
	}

	protected BroadcastReceiver finishAppReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("net.loonggg.exitapp");
		// Registered on each resume and unregistered once in onDestroy.
		registerReceiver(finishAppReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishAppReceiver);
	}

	/**
	 * Declared last, but field initializers run before onCreate, so mcontext already holds this
	 * when the tab intents are built.
	 */
	private Context mcontext = this;
}
