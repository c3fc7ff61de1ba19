/*
 * Hosts three tabs: on-sale transfers, ended transfers and subscribed ones. Each tab runs its own
 * activity through an Intent and has a custom indicator view. After setup and after every tab
 * change it recolours the indicators so only the selected tab's text stands out.
 */
package com.selvalin.activity.Investment.Transfer;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.selvalin.Application.ExitApplication;
import com.selvalin.activity.Investment.Transfer.InTransfer.Transfer_Transfering;
import com.selvalin.activity.Investment.Transfer.OverTransfer.Transfer_Over;
import com.selvalin.activity.Investment.Transfer.Subscribed.Transfer_Subscribed;
import com.selvalin.activity.R;
import com.umeng.message.PushAgent;

/**
 * 转让列表各标签页的容器
 */
public class TransferOrPurchaseSelectActivity extends TabActivity {

	/**
	 * Indicator views; first and last tabs use their own layouts, and each must contain a TextView
	 * with id tv, which updateTabBackground looks up.
	 */
	private View v_huikuan;
	private View v_toubiaozhong;
	private View v_yiwancheng;
	private TextView tv_huikuan;
	private TextView tv_toubiaozhong;
	private TextView tv_yiwancheng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_transfer_or_purchase_select);
		
		ExitApplication.getInstance().addActivity(this);
		
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();

		final TabHost tHost = getTabHost();
		tHost.setup();

		v_huikuan = View.inflate(this, R.layout.tv_tab_first, null);
		tv_huikuan = (TextView)v_huikuan.findViewById(R.id.tv);
		tv_huikuan.setText("转让中");
		v_toubiaozhong = View.inflate(this, R.layout.tv_tab_item, null);
		tv_toubiaozhong = (TextView)v_toubiaozhong.findViewById(R.id.tv);
		tv_toubiaozhong.setText("已结束");
		v_yiwancheng = View.inflate(this, R.layout.tv_tab_last, null);
		tv_yiwancheng = (TextView)v_yiwancheng.findViewById(R.id.tv);
		tv_yiwancheng.setText("已认购");

		// Tab order matters: updateTabBackground compares the child index with getCurrentTab.
		tHost.addTab(tHost.newTabSpec("1").setIndicator(v_huikuan).setContent(new Intent(this, Transfer_Transfering.class)));
		tHost.addTab(tHost.newTabSpec("2").setIndicator(v_toubiaozhong).setContent(new Intent(this, Transfer_Over.class)));
		tHost.addTab(tHost.newTabSpec("3").setIndicator(v_yiwancheng).setContent(new Intent(this, Transfer_Subscribed.class)));
		// Colours the default first tab, since the listener fires only on later changes.
		updateTabBackground(tHost);

		tHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				updateTabBackground(tHost);
			}
		});
	}

	/**
	 * 更新tab背景颜色的方法
	 */
	private void updateTabBackground(TabHost tabHost) {

		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            //得到第i个tab中的TextView
			TextView tv = (TextView)tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tv);
			// The background is white in both branches, so only the text colour marks the selected
			// tab.
			if (tabHost.getCurrentTab() == i) {// 选中
				tv.setTextColor(this.getResources().getColor(R.color.mudanred));
				tv.setBackgroundColor(Color.WHITE);
			} else {// 不选中
				tv.setTextColor(Color.BLACK);
				tv.setBackgroundColor(Color.WHITE);
			}
		}
	}
}
