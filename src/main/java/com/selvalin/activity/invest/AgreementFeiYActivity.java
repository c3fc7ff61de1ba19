/*
 * Shows a bundled HTML agreement page from the app's assets in a full-screen WebView with
 * JavaScript and zoom turned on, closes itself from a View click callback, and reports page start
 * and end to MobclickAgent on resume and pause.
 */
package com.selvalin.activity.invest;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class AgreementFeiYActivity extends BasicActivity {

	private WebView webView;  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView on the next line, because
		// Android rejects window features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_agreement_fei_y);
		PushAgent.getInstance(AgreementFeiYActivity.this).onAppStart();
		
		webView=(WebView)findViewById(R.id.wv);
		// The named JavaScript interface is removed before any page is loaded with JavaScript on.
		webView.removeJavascriptInterface("searchBoxJavaBredge_");
				
		WebSettings wSet = webView.getSettings();
		// GBK applies only when the asset page declares no charset of its own.
		wSet.setDefaultTextEncodingName("GBK");
		wSet.setJavaScriptEnabled(true);
		wSet.setSupportZoom(true);
		wSet.setBuiltInZoomControls(true);
		webView.loadUrl("file:///android_asset/FeiY.html");

	}
	
	/**
	 * The View argument is ignored, so any view using this handler simply finishes the screen.
	 */
	public void doClick(View v){
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 手动统计页面
		// 友盟统计
		MobclickAgent.onResume(AgreementFeiYActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(AgreementFeiYActivity.this);
	}

}
