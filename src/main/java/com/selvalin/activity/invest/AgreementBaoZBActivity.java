/*
 * Shows an investment agreement in a WebView under a title. onCreate builds the address from kind.
 * If a marker file exists at the root of external storage, the address uses the test server;
 * otherwise it uses the production server. kind and title are plain instance fields, so a subclass
 * can set them in its constructor before onCreate reads them.
 */
package com.selvalin.activity.invest;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;

/**
 * 保障标投资协议（保障标详情、项目总览、投标记录的投资弹窗中“协议”链接进入）
 */
public class AgreementBaoZBActivity extends BasicActivity {
	private WebView webView;
	private TextView tv;
	String url;
	/** 协议种类与标题：易保标协议页只换这两项 */
	String kind = "bao";
	String title = "保障标投资协议";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_agreement_reg);
		PushAgent.getInstance(this).onAppStart();
		// The marker file is checked once per creation, so adding or removing it takes effect the
		// next time this screen opens.
		File myfile = new File(Environment.getExternalStorageDirectory(), "selvalin.txt");
		if (myfile.exists()) {
			url = "http://test.app-server.example/v2/protocol/baozhang/" + kind + "/type/buy";
		} else {
			url = "http://www.lending-platform.example/v2/protocol/baozhang/" + kind + "/type/buy";
		}
		webView = (WebView) findViewById(R.id.wv);
		tv = (TextView) findViewById(R.id.top_title);
		tv.setText(title);
		webView.getSettings().setJavaScriptEnabled(true);
		// 设置可以支持缩放
		webView.getSettings().setSupportZoom(true);
		// 设置出现缩放工具
		webView.getSettings().setBuiltInZoomControls(true);
		// 设置自适应
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 设置Web视图，链接在当前WebView内打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(url);
	}

	/**
	 * 返回按钮
	 */
	public void doClick(View view) {
		// doClick has the public void (View) form that an android:onClick attribute requires, and
		// it simply closes the page.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 手动统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
}
