/*
 * Shows a balance-payment screen ("手机线上余额支付", phone online balance payment) that loads the user's
 * balance and the amount due, then submits the payment. Each resume reads session, order and user
 * values from several SharedPreferences files and posts them to a balance endpoint on a plain
 * thread. That thread stores the results in the shared po object and posts an empty Message to
 * handler, whose callback updates the labels on the main thread; IO failures go to outTimeHandler
 * instead. The confirm button submits the order to a second endpoint only when pay_money is "0",
 * and a success reply opens TDTipActivity.
 */
package com.selvalin.activity.salesman;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.entity.Phone_line_balanceof_spaymentsPo;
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
 * @desc：手机线上余额支付
 */
public class TDPhone_line_balanceof_spaymentsActivity extends BasicActivity {
	/**
	 * Shows use_money from the balance reply, or "暂无数据" (no data yet) when it is missing.
	 */
	private TextView tvyu;
	/**
	 * Shows pay_money from the balance reply.
	 */
	private TextView tvyuan;
	private Button button;
	private RelativeLayout rel;
	private RadioButton radio1,radio2;
	private RelativeLayout rel1,rel2;
	/**
	 * Each request method replaces this with a new dialog before it starts its thread.
	 */
	private ProgressDialog dialog;
	private TextView tv;
	/**
	 * Most of these are read from SharedPreferences in onResume, default to "" when a key is
	 * missing, and are sent as form fields.
	 */
	private String sessid, url, urlq,olddata,oldMoney,pid,money,username,cardid,phonenum,userid;
	private SharedPreferences set_refresh_share;
	private SharedPreferences.Editor set_refresh_share_editor;
	/**
	 * Stored under "refresh" in the "Message_refresh" preferences after a successful submission.
	 */
	private final static int REFRESH = 1;
	private Handler handler2 = new Handler();
	/**
	 * Written by the request thread before it posts to handler, then read by the handler callback
	 * and the confirm button.
	 */
	Phone_line_balanceof_spaymentsPo po = new Phone_line_balanceof_spaymentsPo();
	//设置超时
	Handler outTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			ToastUtils.DiyToast(TDPhone_line_balanceof_spaymentsActivity.this,
					"数据加载失败，请重新加载！");
		}
	};
	/**
	 * Receives the empty Message sent after every request that got a response, even one whose JSON
	 * failed to parse.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message arg0) {
			
			// Any pay_money other than "0" reveals both rows; this callback only ever makes them
			// visible.
			if(!po.getPay_money().equals("0")){
				rel1.setVisibility(rel1.VISIBLE);
				rel2.setVisibility(rel2.VISIBLE);
			}
			// The text "null" is treated as no balance, along with a real null.
			if(po.getUse_money().equals("null")||po.getUse_money().equals(null)||po.getUse_money() == null){
				tvyu.setText("暂无数据");
			}else{
				tvyu.setText(po.getUse_money());
			}
			tvyuan.setText(po.getPay_money());
			dialog.dismiss();
			// Returning false lets the Handler's own handleMessage run as well, which is not
			// overridden here.
			return false;
		}
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the title bar cannot be removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phone_line_balanceof_spayments);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The page name here is paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		tv = (TextView) findViewById(R.id.top_title);
		// Sets the title to "余额支付" (balance payment).
		tv.setText("余额支付");
		tvyu = (TextView) findViewById(R.id.phone_line_Offline_payment_yue);
		tvyuan = (TextView) findViewById(R.id.phone_line_Offline_payment_yuan);
		
		rel = (RelativeLayout) findViewById(R.id.touzi_fenxiang);
		radio1 = (RadioButton) findViewById(R.id.phone_line_Bankcard_payment);
		radio2 = (RadioButton) findViewById(R.id.phone_line_Offline_payment);
		rel.setVisibility(rel.GONE);
		rel1 = (RelativeLayout) findViewById(R.id.rel1);
		rel2 = (RelativeLayout) findViewById(R.id.rel2);
		
		
		
		SharedPreferences sharedPreferences_get = getSharedPreferences("config", Context.MODE_PRIVATE);
		sessid = sharedPreferences_get.getString("SESSION_ID","");
		
		SharedPreferences sharedPreferences_gettwo3 = getSharedPreferences("saveData", Context.MODE_PRIVATE);
		olddata = sharedPreferences_gettwo3.getString("data", "");
		// oldMoney goes into the balance query, while money from "saveId" goes into the
		// submission.
		oldMoney = sharedPreferences_gettwo3.getString("oldMoney", "");
		SharedPreferences sharedPreferences_gettwo2 = getSharedPreferences("saveId", Context.MODE_PRIVATE);
		pid = sharedPreferences_gettwo2.getString("id", "");
		money = sharedPreferences_gettwo2.getString("money", "");

		
		SharedPreferences sharedPreferences_gettwo4 = getSharedPreferences("saveuid", Context.MODE_PRIVATE);
		userid = sharedPreferences_gettwo4.getString("tou_uid", "");
				
		SharedPreferences sharedPreferences_gettwo = getSharedPreferences("saveuser", Context.MODE_PRIVATE);
		username = sharedPreferences_gettwo.getString("name", "");
		cardid = sharedPreferences_gettwo.getString("cardId", "");
		phonenum = sharedPreferences_gettwo.getString("phone", "");
		
		
		// A marker file on external storage switches to the test server
		File file = new File(Environment.getExternalStorageDirectory(), "selvalin.txt");
		// Both endpoints switch together, and the file is checked again on every resume.
		if (file.exists()) {
			url = "https://test.app.example/appServer/O2O/useMoney.html";
			urlq = "https://test.app.example/appServer/O2O/okSub.html";
		} else if (!file.exists()) {
			url = "https://www.app.example/appServer/O2O/useMoney.html";
			urlq = "https://www.app.example/appServer/O2O/okSub.html";
		}
		button = (Button) findViewById(R.id.phone_line_Offline_payment_btok);
		// Must follow the URL choice above, because the request thread reads url.
		initData();
		// 余额支付
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Any amount still due blocks submission with a "balance insufficient, please top
				// up" toast.
				if(!po.getPay_money().equals("0")){
					ToastUtils.DiyToast(TDPhone_line_balanceof_spaymentsActivity.this, "账户金额不足，请先充值！");
				}else{
					initque();
				}
				
			}
		});
		radio1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Bank-card payment only shows "敬请期待" (coming soon).
				ToastUtils.DiyToast(TDPhone_line_balanceof_spaymentsActivity.this, "敬请期待！");
			}
		});
		radio2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// Opens the offline payment screen and leaves this one on the back stack.
				intent.setClass(TDPhone_line_balanceof_spaymentsActivity.this,TDPhone_line_pay_lineActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * Closes this screen whichever view v is.
	 */
	public void doClick(View v){
		finish();
	}
	/**
	 * Offline, it swaps the whole content for a NoInternet view, so the views found in onResume
	 * are no longer shown. Online, it fetches pay_money and use_money into po.
	 */
	private void initData() {
		if (!IsConnectInternet.HasConnectInternet(TDPhone_line_balanceof_spaymentsActivity.this)) {
			setContentView(new NoInternet(TDPhone_line_balanceof_spaymentsActivity.this));
		} else{
			dialog = new ProgressDialog(TDPhone_line_balanceof_spaymentsActivity.this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("正在玩命加载中...");
			dialog.setCancelable(true);
			new Thread() {
				@Override
				public void run() {					
					// Gives this worker thread a Looper so ToastUtils calls made here can work;
					// ToastUtils.loopForToasts at the end of run pairs with it.
					Looper.prepare();
					try {
						HttpClient client = new DefaultHttpClient();
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("SESSION_ID", sessid));
						params.add(new BasicNameValuePair("realname", username));
						params.add(new BasicNameValuePair("money", oldMoney));
						params.add(new BasicNameValuePair("card_id", cardid));
						params.add(new BasicNameValuePair("id", pid));
						params.add(new BasicNameValuePair("phone", phonenum));

						HttpPost post = new HttpPost(url);
						// 30000 ms gives 30 seconds each for connecting and for waiting on data.
						client.getParams().setParameter(
								CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
						client.getParams().setParameter(
								CoreConnectionPNames.SO_TIMEOUT, 30000);
						post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
						HttpResponse response = client.execute(post);
						String meg = EntityUtils.toString(response.getEntity(),"utf-8");
						try {
							JSONObject jsonObject = new JSONObject(meg);
							// optJSONObject returns null when "info" is absent or is not an
							// object.
							JSONObject info = jsonObject.optJSONObject("info");
							po.setPay_money(info.optString("pay_money"));
							po.setUse_money(info.optString("use_money"));
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
							ToastUtils.DiyToast(TDPhone_line_balanceof_spaymentsActivity.this.getApplicationContext(), "服务器异常！");
						}

						// Sent even after a JSONException, so the handler still redraws the
						// labels.
						Message message = new Message();
						handler.sendMessage(message);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						outTimeHandler.sendMessage(new Message());
					}
					ToastUtils.loopForToasts();
				}
			}.start();
		}
	}
	/**
	 * Submits the balance payment. Unlike initData, it shows its dialog at once before the thread
	 * starts.
	 */
	private void initque(){

		if (!IsConnectInternet.HasConnectInternet(TDPhone_line_balanceof_spaymentsActivity.this)) {
			setContentView(new NoInternet(TDPhone_line_balanceof_spaymentsActivity.this));
		} else{
			dialog = new ProgressDialog(TDPhone_line_balanceof_spaymentsActivity.this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("正在提交数据...");
			dialog.setCancelable(true);
			dialog.show();
			new Thread() {
				@Override
				public void run() {		
					Looper.prepare();
					try {
						HttpClient client = new DefaultHttpClient();
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("SESSION_ID", sessid));
						// Sends money from "saveId", not the oldMoney used by the balance query.
						params.add(new BasicNameValuePair("money", money));
						params.add(new BasicNameValuePair("id", pid));
						params.add(new BasicNameValuePair("realname", username));
						params.add(new BasicNameValuePair("card_id", cardid));
						
						params.add(new BasicNameValuePair("phone", phonenum));
						
						HttpPost post = new HttpPost(urlq);
						client.getParams().setParameter(
								CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
						client.getParams().setParameter(
								CoreConnectionPNames.SO_TIMEOUT, 30000);
						post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
						HttpResponse response = client.execute(post);
						String meg = EntityUtils.toString(response.getEntity(), "utf-8");
						try {
							JSONObject jsonObject = new JSONObject(meg);
							String no = jsonObject.optString("no");
							String msg = jsonObject.optString("msg");
							String data = jsonObject.optString("data");
							JSONObject jsonObjectq = jsonObject.optJSONObject("data");
							// "0" means success: the code records an analytics event, sets the
							// refresh flag, toasts the server msg and opens TDTipActivity with
							// user_id and tender_id from the "data" object.
							if(no.equals("0")){
								dialog.dismiss();
								MobclickAgent.onEvent(TDPhone_line_balanceof_spaymentsActivity.this.getApplicationContext(), "Investment_Mobile_line");
								String user_id = jsonObjectq.optString("user_id");
								String tender_id = jsonObjectq.optString("tender_id");
								setRefreshSharePerfrences(REFRESH);
								ToastUtils.DiyToast(TDPhone_line_balanceof_spaymentsActivity.this, msg);
								Intent intent = new Intent();
								intent.setClass(TDPhone_line_balanceof_spaymentsActivity.this,TDTipActivity.class);
								intent.putExtra("user_id", user_id);
								intent.putExtra("tender_id", tender_id);
								startActivity(intent);
							}
							// "1" only shows the server's msg. Any other value shows nothing here.
							if(no.equals("1")){
								dialog.dismiss();
								ToastUtils.DiyToast(TDPhone_line_balanceof_spaymentsActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
							ToastUtils.DiyToast(TDPhone_line_balanceof_spaymentsActivity.this.getApplicationContext(), "服务器异常！");
						}

						// This request does not update po, so the handler redraws the labels with
						// the values from the last balance query.
						Message message = new Message();
						handler.sendMessage(message);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						outTimeHandler.sendMessage(new Message());
					}
					ToastUtils.loopForToasts();
				}
			}.start();
		}
	
	}
	/**
	 * commit writes synchronously and returns only after the value is stored.
	 */
	private void setRefreshSharePerfrences(int now_state) {
		set_refresh_share = getSharedPreferences("Message_refresh",
				Context.MODE_PRIVATE);
		set_refresh_share_editor = set_refresh_share.edit();
		set_refresh_share_editor.putInt("refresh", now_state);
		set_refresh_share_editor.commit();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page and session tracking started in onResume.
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

}
