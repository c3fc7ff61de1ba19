/*
 * Builds a three-tab money screen on TabHost whose tabs launch separate activities for income and
 * expense details, withdraw and recharge, and frozen amounts. The int extra "page" picks the first
 * tab and is forwarded to the withdraw tab. Reflection on TabHost's private mCurrentTab field
 * controls which tab opens first. updateTabBackground repaints the indicators after each change.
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
import android.widget.TabHost;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.umeng.message.PushAgent;

import java.lang.reflect.Field;

/**
 * 账户资金 Activity
 * */
public class AccountMoneyActivity extends TabActivity {

	private String total;

	private String sca;

	private String url;

	private View v_Shouzhi;
	private View v_Tixian;
	private View v_Dongjie;

	private TextView tv_Shouzhi;
	private TextView tv_Tixian;
	private TextView tv_Dongjie;

	private int status_num = 0;

	private int tadid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account_money);
		PushAgent.getInstance(this).onAppStart();
		Intent in = getIntent();
		total = in.getStringExtra("total");
		sca = in.getStringExtra("sca");
		// Tabs are indexed 0 to 2 in the order added below; a missing extra gives 0.
		tadid = in.getIntExtra("page", 0);
		final TabHost tHost = this.getTabHost();
		v_Shouzhi = View.inflate(this, R.layout.tv_tab_first, null);
		tv_Shouzhi = (TextView) v_Shouzhi.findViewById(R.id.tv);
		tv_Shouzhi.setText("收支明细");

		v_Tixian = View.inflate(this, R.layout.tv_tab_item, null);
		tv_Tixian = (TextView) v_Tixian.findViewById(R.id.tv);
		tv_Tixian.setText("提现充值");

		v_Dongjie = View.inflate(this, R.layout.tv_tab_last, null);
		tv_Dongjie = (TextView) v_Dongjie.findViewById(R.id.tv);
		tv_Dongjie.setText("冻结金额");

		// 阻止addTab时自动切换到第一个标签
		Field mCurrentTab = null;
		try {
			// If this lookup fails, mCurrentTab stays null, so the setInt in the second try block
			// throws and is caught there.
			mCurrentTab = tHost.getClass().getDeclaredField("mCurrentTab");
			mCurrentTab.setAccessible(true);
			mCurrentTab.setInt(tHost, -2);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// 收支明细界面
		tHost.addTab(tHost.newTabSpec("1")
				.setIndicator(v_Shouzhi)
				.setContent(
						new Intent(this,
								AccountMoneyDetailActivity.class)));
		// 充值
		tHost.addTab(tHost.newTabSpec("2")
				.setIndicator(v_Tixian)
				.setContent(
						new Intent(this, TiXianAndChongzhiActivity.class).putExtra("page", tadid)));
		// 冻结
		tHost.addTab(tHost.newTabSpec("3")
				.setIndicator(v_Dongjie)
				.setContent(
						new Intent(this,
								AccountMoneyDongjieDetailActivity.class)));
		// 让下面的setCurrentTab(tadid)必定生效
		try {
			// setCurrentTab does nothing for the index already current, so the field is first set
			// to some other index. For example, page 0 stores 1, and page 2 stores 0, so
			// setCurrentTab(2) then really switches.
			if (tadid == 0) {
				mCurrentTab.setInt(tHost, 1);
			} else {
				mCurrentTab.setInt(tHost, 0); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		tHost.setCurrentTab(tadid);
		updateTabBackground(tHost);
		tHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				updateTabBackground(tHost);
			}
		});
	}

	/**
	 * Gives the selected indicator a blackwei background with mudanred text, and every other one
	 * white with black text. Each indicator layout needs a TextView with id tv.
	 */
	private void updateTabBackground(TabHost tabHost) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {

			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(R.id.tv);

			if (tabHost.getCurrentTab() == i) {
				tv.setBackgroundResource(R.color.blackwei);
				tv.setTextColor(this.getResources().getColor(R.color.mudanred));
			} else {
				tv.setBackgroundResource(R.color.white);
				tv.setTextColor(Color.BLACK);
			}
		}
	}

	/**
	 * 返回按钮的单击事件
	 * 
	 * @param v
	 * 
	 * **/
	public void doClick(View v) {
		finish();
	}

	/**
	 * Closes the screen when a broadcast with action net.loonggg.exitapp arrives.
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
		IntentFilter filter = new IntentFilter();
		filter.addAction("net.loonggg.exitapp");
		registerReceiver(finishAppReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishAppReceiver);
	}
	
}
