package com.selvalin.activity.account;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.selvalin.activity.R;
import com.selvalin.util.ShareUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.lang.reflect.Field;

public class FriendAndTuiguangActivity extends TabActivity {
	private TabHost tabHost;
	private View vPy, vTg;
	private RelativeLayout relback, relfen;
	private String urlfen, urlicon, invest;
	private int tadid;
	UMSocialService mController;
	private TextView tv;

	public void doClick(View v) {
		finish();
	}

	private String msg = "圆您财富梦想 贷动企业未来,快来点击注册吧";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myfriend_select_activity);
		PushAgent.getInstance(this).onAppStart();
		// The "page" extra chooses the starting tab and defaults to 0, the friends tab.
		tadid = getIntent().getIntExtra("page", 0);
		Log.i("tadid", "" + tadid);
		SharedPreferences sharePerfrence = getSharedPreferences("investMan",
				MODE_PRIVATE);
		invest = sharePerfrence.getString("invest", "");
		File file = new File(Environment.getExternalStorageDirectory(),
				"selvalin.txt");
		// Both branches give the same share link. Only the icon host follows the marker file.
		if (file.exists()) {
			urlfen = "http://portal.lending.example/u/" + invest;
			urlicon = "http://staging.lending.example/v3/media/img/app_ico.png";
		} else if (!file.exists()) {
			urlfen = "http://portal.lending.example/u/" + invest;
			urlicon = "http://portal.lending.example/v3/media/img/app_ico.png";

		}

		relback = (RelativeLayout) findViewById(R.id.rl_back);
		relfen = (RelativeLayout) findViewById(R.id.touzi_fenxiang);

		tv = (TextView) findViewById(R.id.top_title);
		tv.setText("我的朋友");
		initTab();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("net.loonggg.exitapp");
		// Any "net.loonggg.exitapp" broadcast closes this screen.
		registerReceiver(this.finishAppReceiver, filter);
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
		// Shared text is the slogan, a comma, then the invite link.
		mController.setShareContent(msg + "," + urlfen);
		mController.setShareMedia(new UMImage(getApplicationContext(), urlicon));
		relfen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ShareUtils.Share(FriendAndTuiguangActivity.this, urlfen,
						urlicon, msg);
				MobclickAgent.onEvent(getApplicationContext(), "Share");
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Passes login results back to the share SSO handler registered for this request code, if
		// there is one.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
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
		unregisterReceiver(this.finishAppReceiver);
	}

	private void initTab() {
		tabHost = getTabHost();
		vPy = View.inflate(this, R.layout.tv_tab_first, null);
		((TextView) vPy.findViewById(R.id.tv)).setText("我的朋友");
		vTg = View.inflate(this, R.layout.tv_tab_last, null);
		((TextView) vTg.findViewById(R.id.tv)).setText("我的推广");
		Field mCurrentTab = null;

		// Temporarily alter TabHost's private current tab so adding tabs does not switch to one
		try {
			mCurrentTab = tabHost.getClass().getDeclaredField("mCurrentTab");

			mCurrentTab.setAccessible(true);

			// While the index is -2, addTab skips its automatic switch to tab 0. If the field
			// lookup fails, it is only logged and mCurrentTab stays null.
			mCurrentTab.setInt(tabHost, -2);

		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		tabHost.addTab(tabHost
				.newTabSpec("1")
				.setIndicator(vPy)
				.setContent(
						new Intent(FriendAndTuiguangActivity.this,
								MyFriendListAvtivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec("2")
				.setIndicator(vTg)
				.setContent(
						new Intent(FriendAndTuiguangActivity.this,
								MySpreadActivity.class)));

		// setCurrentTab does nothing when the index equals the stored one. Storing a different
		// index forces the switch: tadid 0 stores 1, anything else stores 0. A null field throws
		// here and is caught below.
		try {
			if (tadid == 0) {
				mCurrentTab.setInt(tabHost, 1);
			} else {
				mCurrentTab.setInt(tabHost, 0);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		tabHost.setCurrentTab(tadid);
		// Colors are applied once for the starting tab and again after every tab change.
		updateTabBackground();
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				updateTabBackground();
			}
		});
	}

	private void updateTabBackground() {
		// The selected tab gets mudanred text on blackwei. The others get black on white.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(R.id.tv);
			if (tabHost.getCurrentTab() == i) {
				tv.setTextColor(getResources().getColor(R.color.mudanred));
				tv.setBackgroundColor(getResources().getColor(R.color.blackwei));

			} else {
				tv.setTextColor(Color.BLACK);
				tv.setBackgroundColor(Color.WHITE);

			}
		}
	}

	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.qiyidailogo,
				getString(R.string.app_name));
		oks.setTitle(getString(R.string.share));
		oks.setTitleUrl(urlfen);
		oks.setUrl(urlfen);
		oks.setComment("谈谈您的看法");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(urlfen);
		// This second setTitle replaces the title set earlier.
		oks.setTitle("圆您财富梦想 贷动企业未来,快来点击注册吧");
		oks.setTitleUrl(urlfen);
		oks.setText("http://portal.lending.example/u/" + invest);
		oks.setImageUrl(urlicon);
		oks.show(this);
	}
}
