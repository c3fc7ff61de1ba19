/*
 * Shows the page given by the "url" extra in an in-app WebView with JavaScript and zoom enabled.
 * Followed links stay in the same WebView. The back key steps back through the WebView's history
 * before closing the screen.
 */
package com.selvalin.activity.guide;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.selvalin.activity.R;
import com.umeng.message.PushAgent;

/**
 * 首页广告图片的链接页面，显示传入的"url"
 */
public class BannerActivity extends BasicActivity {
	private WebView webView;
	private RelativeLayout rlBack;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_banner);
		PushAgent.getInstance(this).onAppStart();

		url = getIntent().getStringExtra("url");

		rlBack = (RelativeLayout) findViewById(R.id.rl_back);
		rlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webView = (WebView) findViewById(R.id.banner_wv);
		WebSettings wSet = webView.getSettings();
		wSet.setJavaScriptEnabled(true); // 支持JavaScript
		wSet.setSupportZoom(true);
		wSet.setBuiltInZoomControls(true); // 支持缩放
		// 链接在当前WebView内打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true tells the WebView the navigation has been handled. The url here
				// is the clicked link, which shadows the field.
				return true;
			}
		});
		// A missing or empty extra leaves the WebView blank.
		if (url != null && !url.equals("")) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
}
