/*
 * Shows the registration agreement from a bundled HTML asset in a WebView with JavaScript and zoom
 * enabled, registers with ExitApplication, and closes on doClick.
 */
package com.selvalin.activity.guide;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selvalin.Application.ExitApplication;
import com.selvalin.activity.R;
import com.umeng.message.PushAgent;

public class AgreementRegActivity extends BasicActivity {
    private WebView webView;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_agreement_reg);
		ExitApplication.getInstance().addActivity(this);
		PushAgent.getInstance(this).onAppStart();
		
		webView = (WebView) findViewById(R.id.wv);
		
		// The named JavaScript bridge is removed before scripts are enabled below, so the page
		// cannot reach it.
		webView.removeJavascriptInterface("searchBoxJavaBredge_");
		WebSettings wSet = webView.getSettings();
		wSet.setJavaScriptEnabled(true); //支持JavaScript
		wSet.setSupportZoom(true);  
	    wSet.setBuiltInZoomControls(true);   //支持缩放

		webView.loadUrl("file:///android_asset/AgreementReg.html");
	}


	/**
	 * 单击事件
	 * 
	 * @param v
	 */
	public void doClick(View v) {
		finish();
	}
}
