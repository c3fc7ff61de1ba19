/*
 * Shows the installed package's versionName after a label. doClick only finishes the screen, and
 * the analytics calls in onResume and onPause bracket the time it is visible.
 */
package com.selvalin.activity.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 关于我们：显示logo和当前版本号
 * */
public class SettingAbortActivity extends BasicActivity {
	private TextView tvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting_abort);
		PushAgent.getInstance(this).onAppStart();

		tvVersion = (TextView) findViewById(R.id.abort_version);
		// NameNotFoundException is not expected for the app's own package; if it is thrown, the
		// version view keeps its text from the layout.
		try {
			tvVersion.setText("版本号：" + getVersionName());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 单击事件：返回
	 */
	public void doClick(View v) {
		finish();
	}

	private String getVersionName() throws PackageManager.NameNotFoundException {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		String version = packInfo.versionName;
		// versionName is null when the manifest defines none; returning "" keeps the label from
		// reading "null".
		return version == null ? "" : version;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
}
