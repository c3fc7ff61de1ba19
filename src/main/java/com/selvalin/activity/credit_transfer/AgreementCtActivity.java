/*
 * Shows the credit-transfer purchase agreement in a WebView, taking its address from a test or a
 * production host depending on whether a marker file exists in external storage. onCreate sets up
 * the page, keeps link clicks inside the same WebView and loads the chosen address. initPage posts
 * the stored amount, tender id and session from shared preferences to that same address on a
 * worker thread and toasts the message from the reply; when offline it shows the no-network view
 * instead. doClick closes the screen.
 */
package com.selvalin.activity.credit_transfer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.nointernet.NoInternet;
import com.selvalin.util.ToastUtils;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AgreementCtActivity extends BasicActivity {
	private WebView webView;
	private TextView tv;
	String url;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_agreement_reg);
		PushAgent.getInstance(this).onAppStart();
		// If selvalin.txt exists at the root of external storage, this screen uses the test host;
		// otherwise it uses the production host.
		File myfile = new File(Environment.getExternalStorageDirectory(), "selvalin.txt");
		if(myfile.exists()){
			 url = "https://test.app-server.example/v2/protocol/baozhang" +
			 		"/debt/type/buy";
		}else{
			url = "https://www.lending-platform.example/v2/protocol/baozhang/debt/type/buy";
		}
		webView=(WebView)findViewById(R.id.wv);
		tv=(TextView)findViewById(R.id.top_title);
			tv.setText("债权转让协议");
		// JavaScript is enabled so the agreement page's scripts run, and the zoom settings below
		// let long text be enlarged.
		webView.getSettings().setJavaScriptEnabled(true);  
        //设置可以支持缩放
		webView.getSettings().setSupportZoom(true);  
        //设置出现缩放工具
		webView.getSettings().setBuiltInZoomControls(true);  
      //设置自适应
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置Web视图，链接在当前WebView内打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every followed link in this
				// WebView instead of passing it to an outside browser.
				view.loadUrl(url);
				return true;
			}
		});  
		// url must already be set by the branch above, because the same field is also used as the
		// POST address in initPage.
		webView.loadUrl(url);
	}
	private void initPage() {
		if(!IsConnectInternet.HasConnectInternet(this)){
			// When there is no connection, the whole content view is replaced, so no request is
			// made.
			setContentView(new NoInternet(this));
		}else {
		new Thread() {
			public void run() {
				// Looper.prepare gives this worker thread a message queue so toasts can be created
				// on it; ToastUtils.loopForToasts at the end then runs that loop.
				Looper.prepare();
				try {
					SharedPreferences aSelf = AgreementCtActivity.this
							.getSharedPreferences("CT_xieyi",
									MODE_APPEND);
					// Missing preference values become empty strings and are still sent as form
					// fields.
					String moneyTouzi = aSelf.getString("money", "");
					String s = aSelf.getString("tenderid", "");
					SharedPreferences config = getSharedPreferences(
							"config", MODE_PRIVATE);
					String sessid = config.getString("USER_ID", "");
					HttpClient httpClient = new DefaultHttpClient();
					List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
					nvps.add(new BasicNameValuePair("session", sessid));
					nvps.add(new BasicNameValuePair("money", moneyTouzi));
					nvps.add(new BasicNameValuePair("type", "buy"));
					nvps.add(new BasicNameValuePair("id", s));
					HttpPost httpPost = new HttpPost(url);
					// The connect and read timeouts are both 30000 ms, so a stalled server ends in
					// an IOException after about 30 seconds.
					httpClient.getParams().setParameter(
							"http.connection.timeout", 30000);
					httpClient.getParams().setParameter(
							"http.socket.timeout", 30000);
					httpPost.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));

					HttpResponse response = httpClient.execute(httpPost);
					String str = EntityUtils.toString(response.getEntity(),
							"utf-8");
					try {
						JSONObject objects = new JSONObject(str);
						// getString throws JSONException when a key is absent, so a reply lacking
						// "no" or "msg" shows the server-error toast instead of a message.
						objects.getString("no");
						String msg = objects.getString("msg");
						Toast.makeText(getApplicationContext(), msg, 5).show();
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				ToastUtils.loopForToasts();
			};
		}.start();
		}
	}
	/**
	 * Click handler bound from the layout; it simply closes this screen.
	 */
	public void doClick(View view) {
		finish();
	}
	
}
