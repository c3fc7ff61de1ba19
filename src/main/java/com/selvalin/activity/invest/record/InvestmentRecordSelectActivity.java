/*
 * Hosts three investment-record tabs, "投标中", "回款中" and "已完成" (in tender, repaying, done), each a
 * separate activity launched as tab content. Each tab label is inflated from its own layout
 * holding a TextView with id tv. updateTabBackground restyles those labels once after setup and
 * again on every tab change, so the selected tab's text stays highlighted.
 */
package com.selvalin.activity.invest.record;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.selvalin.Application.ExitApplication;
import com.selvalin.activity.R;
import com.umeng.message.PushAgent;

public class InvestmentRecordSelectActivity extends TabActivity{

	private TextView tv_huikuan,tv_toubiaozhong,tv_yiwancheng;
	private View v_huikuan,v_toubiaozhong,v_yiwancheng;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_investment_record_select);

		//将Activity加入到ExitApplication中
		ExitApplication.getInstance().addActivity(this);
		
		PushAgent.getInstance(this).onAppStart();
		
		 TabHost tHost = getTabHost();
		 tHost.setup();
		 
		 v_huikuan = View.inflate(this, R.layout.tv_tab_first, null);
		 tv_huikuan = (TextView) v_huikuan.findViewById(R.id.tv);
		 tv_huikuan.setText("回款中");
		 
		 v_toubiaozhong = View.inflate(this, R.layout.tv_tab_item, null);
		 tv_toubiaozhong = (TextView) v_toubiaozhong.findViewById(R.id.tv);
		 tv_toubiaozhong.setText("投标中");
		 
		 v_yiwancheng = View.inflate(this, R.layout.tv_tab_last, null);
		 tv_yiwancheng = (TextView) v_yiwancheng.findViewById(R.id.tv);
		 tv_yiwancheng.setText("已完成");
		 
		 // Tabs are added in this order, so "投标中" is index 0 and selected by default; the "回款中"
		 // view, built from the first-tab layout, becomes the second tab.
		 tHost.addTab(tHost.newTabSpec("1").setIndicator(v_toubiaozhong).setContent(new Intent(this, Investment_InTender.class)));
		 
		 tHost.addTab(tHost.newTabSpec("2").setIndicator(v_huikuan).setContent(new Intent(this, Investment_InReturn.class)));
		 
		 tHost.addTab(tHost.newTabSpec("3").setIndicator(v_yiwancheng).setContent(new Intent(this, Investment_Over.class)));
		 
		 // Runs once after the tabs are added, so the initial tab is highlighted before any change
		 // event.
		 updateTabBackground(tHost);

		 
		//tab切换
		 tHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				updateTabBackground(tHost);
			}
		});
		 
	}
	
	private void updateTabBackground(TabHost tabHost) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			// Every indicator must contain a TextView with id tv; otherwise this lookup returns
			// null and the color calls below fail.
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tv);
			// Only the selected tab gets the mudanred text color; the others get black, and every
			// tab keeps a white background.
			if (tabHost.getCurrentTab() == i) {
				tv.setTextColor(getResources().getColor(R.color.mudanred));
				tv.setBackgroundColor(Color.WHITE);
			} else {
				tv.setTextColor(Color.BLACK);
				tv.setBackgroundColor(Color.WHITE);
			}
		}
	}
}
