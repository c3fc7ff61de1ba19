/*
 * Hosts two tabs, transfer/purchase and investment records, each backed by its own activity, and
 * shows the user's historical earnings total in a header view. onCreate builds the tab indicators,
 * picks the server address from a marker file, starts a background POST for the total, and selects
 * the starting tab from the "page" extra. The worker thread stores the reply in sum and signals
 * handler, which formats it on the main thread, while network failures go to outTimeHandler
 * instead. A broadcast receiver closes the screen when the exit-app action arrives.
 */
package com.selvalin.activity.invest;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.selvalin.activity.Investment.Transfer.TransferOrPurchaseSelectActivity;
import com.selvalin.activity.R;
import com.selvalin.activity.invest.record.InvestmentRecordSelectActivity;
import com.selvalin.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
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
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资列表切换
 * 
 */
public class MyInvestmentSelectActivity extends TabActivity {
	
	private View v_transfer,v_record,v_yiwancheng;
	private TextView tv_transfer,tv_record,tv_yiwancheng,tvshouyihistry;
	private LinearLayout lin_back;
	private String sessid;
	private String sum;
	private String url;

	/**
	 * Starting tab index from the "page" extra: 0, the default, is the transfer tab, and any other
	 * value goes to setCurrentTab unchanged, so 1 is the records tab.
	 */
	private int tadid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mytouzi_menu);
		tadid = this.getIntent().getIntExtra("page", 0);
		tvshouyihistry =(TextView) findViewById(R.id.shouyi_histry);
		lin_back =(LinearLayout) findViewById(R.id.lin_back);
		lin_back.setBackgroundColor(Color.parseColor("#e5536a"));
		TabHost tHost = getTabHost();
		tHost.setup();
		v_record = View.inflate(this, R.layout.tv_tab_first,
				null);
		
		tv_record = (TextView) v_record.findViewById(R.id.tv);
		tv_record.setText("投资记录");
		
		v_transfer = View.inflate(this, R.layout.tv_tab_last,
				null);
		tv_transfer = (TextView) v_transfer.findViewById(R.id.tv);
		tv_transfer.setText("转让/认购");
		// 存在标记文件时使用测试服务器
		File file = new File(Environment.getExternalStorageDirectory(),
				"testserver" + ".txt");
		if(file.exists()){
			url="https://test.server.example/appServer/user/invest/backList.html";
		}else if(!file.exists()){
			url="https://www.server.example/appServer/user/invest/backList.html";
		}
		SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE); 
		// An empty string is sent when no session has been stored.
		sessid = sp.getString("SESSION_ID", "");
		initDate(sessid);
		Field mCurrentTab = null;
		try {
			mCurrentTab = tHost.getClass().getDeclaredField("mCurrentTab");
			mCurrentTab.setAccessible(true);
			// TabHost.addTab selects tab 0 itself while its current index is -1; forcing -2
			// through reflection stops that, so no tab activity starts before the requested one.
			mCurrentTab.setInt(tHost, -2);
		
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		// Adding order fixes the indices: transfer is 0 and records is 1.
		tHost.addTab(tHost.newTabSpec("1").setIndicator(v_transfer)
				.setContent(new Intent(this,TransferOrPurchaseSelectActivity.class)));
		tHost.addTab(tHost.newTabSpec("2").setIndicator(v_record)
				.setContent(new Intent(this,InvestmentRecordSelectActivity.class)));
		// If the field lookup above failed, mCurrentTab is still null and setInt throws here,
		// which the generic catch swallows.
		try {
			// setCurrentTab returns early when asked for the index it already holds, so the field
			// is first set to the other tab; for example, tadid 0 stores 1, and setCurrentTab(0)
			// then really switches and starts the transfer activity.
			if(tadid==0){
				mCurrentTab.setInt(tHost, 1);
			}else{
				mCurrentTab.setInt(tHost, 0);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		tHost.setCurrentTab(tadid);
		// Called once here because the listener below only fires on later tab changes.
		updateTabBackground(tHost);
		tHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				updateTabBackground(tHost);
			}
		});
	}

	/**
	 * 当前点击
	 * @param tabHost
	 */
	@SuppressWarnings("deprecation")
	private void updateTabBackground(TabHost tabHost) {
		// The selected tab gets the blackwei background with mudanred text, and every other tab is
		// reset to white with black text.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(R.id.tv);
			if (tabHost.getCurrentTab() == i) {
				tv.setBackgroundResource(R.color.blackwei);
				tv.setTextColor(getResources().getColor(R.color.mudanred));
			} else {
				tv.setBackgroundResource(R.color.white);
				tv.setTextColor(android.graphics.Color.BLACK);
			}
		}
	}

	/**
	 * 返回按钮触发事件
	 * @param v
	 */
	public void doClick(View v) {
		finish();
	}
	/**
	 * Created on the main thread, so the toast shows there; initDate sends to it only on
	 * IOException.
	 */
	Handler outTimeHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			ToastUtils.DiyToast(MyInvestmentSelectActivity.this, "历史数据加载失败，请重新加载！");
		};
	};
	 @SuppressLint("HandlerLeak")
		Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message arg0) {
				// Runs on the main thread after initDate stores sum, and an empty sum leaves the
				// view as it was. The "#.00" pattern keeps two decimals and drops a zero integer
				// part: "1234.5" becomes "1234.50" and "0.5" becomes ".50".
				if(!sum.equals("")){
					DecimalFormat df = new DecimalFormat("#.00");
					String data =df.format(Double.parseDouble(sum));
					tvshouyihistry.setText(data);
				}
				return false;
			}
		});
	 private void initDate(final String sessid){
			new Thread(){
				@Override
				public void run() {
					// A Toast needs a Looper on the calling thread, so one is prepared before
					// ToastUtils is called from this worker.
					Looper.prepare();
					try {
						HttpClient client = new DefaultHttpClient();
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(); //封装参数
						params.add(new BasicNameValuePair("SESSION_ID",sessid));
						HttpPost post = new HttpPost(url);
						// Connect and read timeouts are both 100000 ms, that is 100 seconds.
						client.getParams().setParameter(
								CoreConnectionPNames.CONNECTION_TIMEOUT, 100000);
						client.getParams().setParameter(
								CoreConnectionPNames.SO_TIMEOUT, 100000);
						post.setEntity(new UrlEncodedFormEntity(params,"utf-8"));
						HttpResponse response = client.execute(post);
						String meg = EntityUtils.toString(response.getEntity(), "utf-8");
						JSONObject object = new JSONObject(meg);
						// A missing "no" reads as 2, so only an explicit 100 counts as an expired
						// session. finish() does not stop this thread, which goes on to read sum.
						if (object.optInt("no", 2) == 100) {
							ToastUtils.DiyToast(MyInvestmentSelectActivity.this, "网络连接失效，请重新登陆");
							finish();
						}
						// optString yields an empty string when "sum" is absent, which handler
						// treats as nothing to show.
						sum = object.optString("sum");
						Message message = new Message();
						// The empty message only wakes handler, because the value itself travels
						// through the sum field.
						handler.sendMessage(message);
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					} catch (ClientProtocolException e1) {
						e1.printStackTrace();
					} catch (ParseException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
						// Only IOException is reported to the user; JSON and other failures are
						// just logged and the header keeps its old text.
						outTimeHandler.sendMessage(new Message());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					ToastUtils.loopForToasts();
				}
			}.start();
		}
	 
	/**
	 * Closes this screen when the exit-app broadcast arrives, so one broadcast can close every
	 * screen listening for it.
	 */
	protected BroadcastReceiver finishAppReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * 监听是否可见，销毁广播接收事件
	 */
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("net.loonggg.exitapp");
		// Registration happens on resume and removal only in onDestroy, so the receiver stays
		// active while the screen is paused.
		registerReceiver(finishAppReceiver, filter);
	}

	/**
	 * 销毁事件广播接收事件
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishAppReceiver);
	}
}
