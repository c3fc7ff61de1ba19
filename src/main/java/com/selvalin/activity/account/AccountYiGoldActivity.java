/*
 * Fetches a user's four balance figures from the server and shows them. onCreate binds the text
 * views and reads the stored session id from the "config" preferences. It then picks the test or
 * live endpoint and calls setSessid. With no connection, setSessid swaps in the offline view.
 * Otherwise it posts the session id on a worker thread, fills the shared yiGold object from the
 * nested JSON reply and messages handler, which copies the four values into the views on the main
 * thread. An IOException instead reaches outTimeHandler.
 */
package com.selvalin.activity.account;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.entity.YiGold;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.nointernet.NoInternet;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountYiGoldActivity extends BasicActivity {

	/**
	 * Created only in setSessid's online branch; both handlers dismiss it, so they rely on a
	 * request having been started first.
	 */
	private ProgressDialog dialog;
	private String url;
	String sessid;
	/**
	 * Written by the worker thread and read by handler; the sent message is the only signal that
	 * all four fields are set.
	 */
	private YiGold yiGold = new YiGold();
	private Handler handler2 = new Handler();
	private RelativeLayout relyi;
	private TextView tvTotal,tvUse,tvNoUse,tvCollection;
	
	/**
	 * Created while the activity is constructed on the main thread, so this callback runs there
	 * and may touch the views.
	 */
	Handler handler = new Handler(new Handler.Callback() { 
		@Override 
		public boolean handleMessage(Message msg) { 
			dialog.dismiss();
			tvTotal.setText(yiGold.getTotal());
			tvUse.setText(yiGold.getUseMoney());
			tvCollection.setText(yiGold.getCollection());
			tvNoUse.setText(yiGold.getNoUse());
			return false;
		} 
	}); 

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account_yi_gold);
		PushAgent.getInstance(this).onAppStart();
		
		getViews();
		
    	SharedPreferences sh = getSharedPreferences("config", 0);
		sessid = sh.getString("SESSION_ID", "");
		// Only whether this file exists on external storage matters, not its contents; it is
		// checked once per onCreate.
		File file=new File(Environment.getExternalStorageDirectory(), "selvalin.txt");
		if (file.exists()) {
			url = "https://test.lender.example/appServer/user/index.html";
		}else if (!file.exists()) {
			url = "https://www.lender.example/appServer/user/index.html";
		}
		// Must come after getViews and after sessid and url are assigned, because the worker
		// thread reads both fields and the handler writes to the views.
		setSessid();
	}
	
	private void getViews(){
		tvTotal = (TextView)findViewById(R.id.tv_yibi_total);
		tvUse = (TextView)findViewById(R.id.tv_yibi_use);
		tvNoUse = (TextView)findViewById(R.id.tv_yibi_noUse);
		tvCollection = (TextView)findViewById(R.id.tv_yibi_collection);
		
		relyi  = (RelativeLayout)findViewById(R.id.relyi);
		relyi.setBackgroundColor(Color.parseColor("#e5536a"));
	}

	public void doClick(View view){
		finish();
	}

	private void setSessid() {
		// Replacing the whole content view removes the balance views from the screen, and no
		// request is made.
		if (IsConnectInternet.HasConnectInternet(this) != true) {//没有连接上网络，就去加载无网布局 
			setContentView(new NoInternet(this));
		}else {
			dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("正在玩命加载中...");
			dialog.setCancelable(true);
			dialog.show();
			new Thread() {
				public void run() {
					// Gives this worker thread a Looper, which the ToastUtils calls made on it
					// rely on.
					Looper.prepare();
					try {
						HttpClient httpClient = new DefaultHttpClient();
						List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
						// The session id is the only form field; it is an empty string if none was
						// stored.
						list.add(new BasicNameValuePair("SESSION_ID", sessid));
						HttpPost request = new HttpPost(url);
						// Both limits are 30000 ms, which is 30 s; exceeding either surfaces as an
						// IOException subclass and lands in the IOException catch below.
						httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);// 连接超时
						httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);// 请求超时
						request.setEntity(new UrlEncodedFormEntity(list, "utf-8"));
						HttpResponse response = httpClient.execute(request);
						String meg = EntityUtils.toString(response.getEntity(),
								"utf-8");
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(meg);
							// Expects the body shaped as user_info → yibi → four string fields; a
							// missing key or a non-JSON body throws JSONException, and the views
							// keep their previous text.
							JSONObject user_info = jsonObject.getJSONObject("user_info");
							JSONObject yibi = user_info.getJSONObject("yibi");
							yiGold.setCollection(yibi.getString("collection"));
							yiGold.setTotal(yibi.getString("total"));
							yiGold.setUseMoney(yibi.getString("use_money"));
							yiGold.setNoUse(yibi.getString("no_use_money"));
							// The message carries no data; its arrival alone tells handler to read
							// yiGold.
							handler.sendMessage(new Message());
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
							ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						// Of the three request exceptions, only IOException notifies the user
						// through outTimeHandler.
						outTimeHandler.sendMessage(new Message());
					}
					ToastUtils.loopForToasts();
				}
			}.start();
		}
	}

	Handler outTimeHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			ToastUtils.DiyToast(AccountYiGoldActivity.this,"数据加载失败，请重新加载！");
		}
	};
	
    //统计功能
    @Override
	protected void onResume() {
		super.onResume();
		// Analytics start for this page, paired with the end calls in onPause.
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
        MobclickAgent.onResume(this);          // 统计时长
	}
    
    @Override
	protected void onPause() {
		super.onPause();
		 MobclickAgent.onPageEnd("SplashScreen");
	     MobclickAgent.onPause(this);
	}
	
}
