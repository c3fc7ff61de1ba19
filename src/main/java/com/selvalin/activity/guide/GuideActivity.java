/*
 * Shows the first-run guide as three swipeable fragment pages in a ViewPager. onCreate adds the
 * activity to the shared exit list, reports app start to the push agent, builds the pages and then
 * attaches a page listener. A broadcast receiver closes the activity when the exit action arrives.
 */
package com.selvalin.activity.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.selvalin.Adapter.GuideAdapter;
import com.selvalin.Application.ExitApplication;
import com.selvalin.activity.R;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class GuideActivity extends FragmentActivity {

	private ViewPager viewPager;
	private GuideAdapter guideAdapter;
	private int currentIndex = 0;

	/**
	 * The pager shows pages in the order they are added here: first, second, third.
	 */
	private ArrayList<Fragment> list = new ArrayList<Fragment>();

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("net.loonggg.exitapp");
		// Registered on each resume and unregistered in onDestroy. While it is registered, a
		// broadcast with this action finishes the activity.
		registerReceiver(finishAppReceiver, filter);
	}

	protected BroadcastReceiver finishAppReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishAppReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);

		// Added to the shared ExitApplication instance, whose exit() is called from
		// HostHomeActivity's back handler.
		ExitApplication.getInstance().addActivity(this);

		/**
		 * 友盟推送：统计应用启动
		 */
		PushAgent mPushAgent = PushAgent.getInstance(GuideActivity.this);
		mPushAgent.onAppStart();

		// setupView must run first, because addListener uses the viewPager it assigns.
		setupView();
		addListener();

	}

	private void setupView() {
		viewPager = (ViewPager) findViewById(R.id.view_Pager);
		GuideFirstFrag guideFirstFrag = new GuideFirstFrag();
		list.add(guideFirstFrag);
		GuideSecondFrag guideSecondFrag = new GuideSecondFrag();
		list.add(guideSecondFrag);
		GuideThirdFrag guideThirdFrag = new GuideThirdFrag();
		list.add(guideThirdFrag);
		guideAdapter = new GuideAdapter(getSupportFragmentManager(), list);
		viewPager.setAdapter(guideAdapter);
	}

	private void addListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int index) {
				// Records the selected page index, 0 to 2 for the three pages.
				currentIndex = index;
			}
		});
	}

}
