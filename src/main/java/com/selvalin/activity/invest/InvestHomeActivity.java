/*
 * Hosts the investment list screens as tabs. onCreate takes the start tab from the "second_page"
 * extra, and the remote config value "StartOrStop_Yi" decides which tabs exist. Reflection on the
 * TabHost field mCurrentTab keeps addTab from opening the first tab by itself and makes the later
 * setCurrentTab call take effect. updateTabBackground recolors the indicators after setup and on
 * every tab change. A second back press within two seconds broadcasts "net.loonggg.exitapp", and
 * finishAppReceiver, registered in onResume, finishes the screen when that broadcast arrives.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.activity.credit_transfer.CTListActivity;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.reflect.Field;

/**
 * 投资按钮
 * 
 */
public class InvestHomeActivity extends TabActivity {
	/** top栏文本规值 */
	private TextView tv,tvbao,tvyi,tvzhai;
	/** IMAGE按钮 */
	private ImageButton imb;
	/** 空按钮 */
	private Button btResult;
	private RelativeLayout rlBack ;
	/** 上下标签按钮 */
	private View vCtt1,vYbb1,vBzb1;
	/** 上标列表*/
	private int tadid;

	/**
	 * onCreate 生命周期
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_activity_mainlistshow);
		PushAgent.getInstance(this).onAppStart();
		// Index of the tab to open, 0 when the extra is absent; valid values are 0 to 2 with three
		// tabs and 0 to 1 with two.
		tadid = this.getIntent().getIntExtra("second_page", 0);
		tv = (TextView) findViewById(R.id.top_title);
		imb = (ImageButton) findViewById(R.id.top_imageFenxiang);
		btResult = (Button) findViewById(R.id.login_return1);
		rlBack = (RelativeLayout) findViewById(R.id.accountdetails_return);
		rlBack.setVisibility(View.GONE);
		tv.setText("投资");
		
		TabHost tHost = getTabHost();
		Field mCurrentTab = null;
		try {
			mCurrentTab = tHost.getClass().getDeclaredField("mCurrentTab");
			mCurrentTab.setAccessible(true);
			// TabHost.addTab selects tab 0 by itself only while mCurrentTab is -1, so setting -2
			// first keeps the first added tab from opening before the requested one.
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
		
		vBzb1 = View.inflate(this, R.layout.tv_tab_first,
				null);
		tvbao = (TextView) vBzb1.findViewById(R.id.tv);
		tvbao.setText("保障标");
				vYbb1 = View.inflate(this, R.layout.tv_tab_item,
				null);
		tvyi = (TextView) vYbb1.findViewById(R.id.tv);
		tvyi.setText("易保标");
		vCtt1 = View.inflate(this, R.layout.tv_tab_last,
				null);
		tvzhai = (TextView) vCtt1.findViewById(R.id.tv);
		String value=MobclickAgent.getConfigParams(this, "StartOrStop_Yi");
		tvzhai.setText("债权转让");
		// Only the exact string "NO" gives three tabs (BaoZhangBiao, YiBaoBiao, credit transfer
		// list); any other value gives two, and the credit transfer list moves to index 1.
		if(value.equals("NO")){
			tHost.addTab(tHost.newTabSpec("1").setIndicator(vBzb1)
					.setContent(new Intent(this,BaoZhangBiaoActivity.class)));
			tHost.addTab(tHost.newTabSpec("2").setIndicator(vYbb1)
					.setContent(new Intent(this,YiBaoBiaoActivity.class)));
			tHost.addTab(tHost.newTabSpec("3").setIndicator(vCtt1)
					.setContent(new Intent(this,CTListActivity.class)));
		}else{
			tHost.addTab(tHost.newTabSpec("1").setIndicator(vBzb1)
					.setContent(new Intent(this,BaoZhangBiaoActivity.class)));
			tHost.addTab(tHost.newTabSpec("2").setIndicator(vCtt1)
					.setContent(new Intent(this,CTListActivity.class)));
		}
		try {
			// setCurrentTab ignores an index equal to mCurrentTab, so the field is set to a value
			// different from tadid: 1 when tadid is 0, otherwise 0. If the field lookup above
			// failed, mCurrentTab is null here and the exception is caught and printed.
			if(tadid==0){
				mCurrentTab.setInt(tHost, 1);
			}else{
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
	 * 当前点击效果
	 * 
	 * @param tabHost
	 */
	@SuppressWarnings("deprecation")
	private void updateTabBackground(TabHost tabHost) {
		// Each indicator view must contain a TextView with id tv. The selected tab gets the
		// blackwei background with mudanred text, and all others get white with black text.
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

	/**
	 * 返回按钮实现功能
	 * 
	 * @param v
	 */
	public void doClick(View v) {
		finish();
	}

	/** 退出程序 */
	private long waitTime = 2000;
	private long touchTime = 0;
	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// touchTime starts at 0, so the first press always shows the hint. Example: a press at
		// 10000 ms stores 10000; a second press at 11500 ms comes 1500 ms later, under waitTime,
		// and sends the exit broadcast.
		if ((currentTime - touchTime) >= waitTime) {
			ToastUtils.DiyToast(this, "再按一次退出程序");
			touchTime = currentTime;
		} else {
			Intent intent = new Intent();
			intent.setAction("net.loonggg.exitapp");
			sendBroadcast(intent);
		}
	}
	/**
	 * Finishes this screen on the exit broadcast, including one this activity sent itself from
	 * onBackPressed.
	 */
	protected BroadcastReceiver finishAppReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * 进入页面请求事件
	 */
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("net.loonggg.exitapp");
		// The registration made here is released in onDestroy.
		registerReceiver(finishAppReceiver, filter);
	}
	/**
	 * 销毁页面广播接收事件
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishAppReceiver);
	}
}
