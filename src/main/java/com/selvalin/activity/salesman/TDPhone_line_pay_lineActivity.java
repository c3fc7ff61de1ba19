/*
 * Runs the offline (bank transfer) payment screen for one order. onCreate reads the session id,
 * the saved order and any saved investor details from shared preferences, chooses the test or live
 * endpoint pair, and calls initData, which fetches the platform's receiving account on a worker
 * thread and hands it to handler for display. The submit button checks that name, card number and
 * phone are filled, saves them back to "saveuser" and calls initque, which posts the order on
 * another worker thread. A success reply sets the "Message_refresh" flag and opens TDTipActivity
 * with the returned ids, and both workers finish by calling ToastUtils.loopForToasts.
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.entity.CommonUtils;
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
 * @desc：手机线上 线下支付（银行转账）
 * 显示订单（产品、金额）与平台收款账户，填写投资人信息后提交线下支付订单
 */
public class TDPhone_line_pay_lineActivity extends BasicActivity {
	private TextView tv;
	private RelativeLayout rel;
	private TextView tvproName;
	private TextView tvmoney;
	private TextView tvaccountName;
	private TextView tvbankName;
	private TextView tvaccountNum;
	private EditText etName;
	private EditText etCard;
	private EditText etPhone;
	private Button btok;
	/**
	 * Each call to initData or initque replaces this with a new dialog, and both handlers and the
	 * submit worker dismiss whatever dialog the field holds at that moment.
	 */
	private ProgressDialog dialog;
	/**
	 * Set in onCreate before initData runs; the worker threads read sessid, pid, money and the
	 * chosen url or urlq straight from these fields.
	 */
	private String sessid, url, urlq, pid, money, oldname;
	/**
	 * Written by the initData worker and read by handler on the main thread after the worker sends
	 * its message; they stay null until a reply carries an "info" object, and showText turns null
	 * into the placeholder text.
	 */
	private String accountName, bankName, accountNum;
	private SharedPreferences set_refresh_share;
	private SharedPreferences.Editor set_refresh_share_editor;
	/**
	 * Stored under "refresh" in "Message_refresh" after a successful submit; the account tab tests
	 * show that a 1 there makes the account summary reload on resume and reset the value to 0.
	 */
	private final static int REFRESH = 1;

	// 设置超时
	Handler outTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Built with the no-argument constructor while the activity is created on the main
			// thread, so it runs there; the workers send it a message only when the request throws
			// an IOException, which includes the 30-second connect and read timeouts.
			if (dialog != null) {
				dialog.dismiss();
			}
			ToastUtils.DiyToast(TDPhone_line_pay_lineActivity.this,
					"数据加载失败，请重新加载！");
		}
	};

	// 显示平台收款账户
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message arg0) {
			// Runs on the main thread once per initData request, after any reply that was read,
			// parsed or not, so the spinner closes and each label shows either the account value
			// or the placeholder; returning false lets the Handler's own handleMessage run as
			// well, which does nothing here.
			tvaccountName.setText(showText(accountName));
			tvbankName.setText(showText(bankName));
			tvaccountNum.setText(showText(accountNum));
			if (dialog != null) {
				dialog.dismiss();
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_td_phone_line_pay_line);
		PushAgent.getInstance(this).onAppStart();
		// Views must be bound before the preference values below are written into them.
		initViews();

		SharedPreferences sharedPreferences_get = getSharedPreferences("config", Context.MODE_PRIVATE);
		// An empty string is sent as SESSION_ID when no session is stored.
		sessid = sharedPreferences_get.getString("SESSION_ID", "");

		// 订单：产品id、名称、金额（万元）
		SharedPreferences sharedPreferences_gettwo2 = getSharedPreferences("saveId", Context.MODE_PRIVATE);
		pid = sharedPreferences_gettwo2.getString("id", "");
		oldname = sharedPreferences_gettwo2.getString("name", "");
		money = sharedPreferences_gettwo2.getString("money", "");
		tvproName.setText(oldname);
		// The amount is kept as stored text in units of 万元, so a stored "5" shows as "5万元", and
		// the same raw text is posted as the money parameter by both requests.
		tvmoney.setText(money + "万元");

		// 投资人信息（余额支付页填写过时带入）
		SharedPreferences sharedPreferences_gettwo = getSharedPreferences("saveuser", Context.MODE_PRIVATE);
		// Prefills the investor fields from "saveuser"; a passing submit writes the same three
		// keys back, so the next visit starts with the last values entered.
		etName.setText(sharedPreferences_gettwo.getString("name", ""));
		etCard.setText(sharedPreferences_gettwo.getString("cardId", ""));
		etPhone.setText(sharedPreferences_gettwo.getString("phone", ""));

		// A marker file on external storage switches to the test server
		File file = new File(Environment.getExternalStorageDirectory(), "selvalin.txt");
		// The marker's presence picks the test server pair and its absence the live pair; url
		// serves the account lookup and urlq the order submission.
		if (file.exists()) {
			url = "https://test.app.example/appServer/O2O/lineBank.html";
			urlq = "https://test.app.example/appServer/O2O/linePay.html";
		} else if (!file.exists()) {
			url = "https://www.app.example/appServer/O2O/lineBank.html";
			urlq = "https://www.app.example/appServer/O2O/linePay.html";
		}

		// 确认提交
		btok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//防止重复提交
				if (!CommonUtils.isFastDoubleClick()) {
					// Fields are compared untrimmed, so a value made only of spaces counts as
					// filled.
					if (!etName.getText().toString().equals("")
							&& !etCard.getText().toString().equals("")
							&& !etPhone.getText().toString().equals("")) {
						SharedPreferences sharedPreferences = getSharedPreferences(
								"saveuser", MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences
								.edit();
						editor.putString("name", etName.getText().toString());
						editor.putString("cardId", etCard.getText().toString());
						editor.putString("phone", etPhone.getText().toString());
						// commit writes synchronously before the request starts, so the entered
						// details are kept even if the submission then fails.
						editor.commit();
						initque();
					} else {
						ToastUtils.DiyToast(TDPhone_line_pay_lineActivity.this, "输入信息不完整，请完善！");
					}
				}
			}
		});
		// Runs after the listener is set; with no connection it replaces the whole content view,
		// so the button bound above is no longer on screen.
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		tv = (TextView) findViewById(R.id.top_title);
		tv.setText("线下支付");
		rel = (RelativeLayout) findViewById(R.id.touzi_fenxiang);
		rel.setVisibility(View.GONE);
		tvproName = (TextView) findViewById(R.id.pay_line_productName);
		tvmoney = (TextView) findViewById(R.id.pay_line_money);
		tvaccountName = (TextView) findViewById(R.id.pay_line_accountName);
		tvbankName = (TextView) findViewById(R.id.pay_line_bankName);
		tvaccountNum = (TextView) findViewById(R.id.pay_line_accountNum);
		etName = (EditText) findViewById(R.id.pay_line_realName);
		etCard = (EditText) findViewById(R.id.pay_line_cardNum);
		etPhone = (EditText) findViewById(R.id.pay_line_phoneNum);
		btok = (Button) findViewById(R.id.pay_line_submit);
	}

	public void doClick(View v) {
		finish();
	}

	/**
	 * Returns the placeholder for null, for empty text and for the literal text "null", which is
	 * what optString gives for a JSON null value.
	 */
	private String showText(String s) {
		if (s == null || s.equals("") || s.equals("null")) {
			return "暂无数据";
		}
		return s;
	}

	/**
	 * 获取平台收款账户
	 */
	private void initData() {
		// Without a connection no request is made and no dialog is shown; the NoInternet view
		// replaces the layout.
		if (!IsConnectInternet.HasConnectInternet(TDPhone_line_pay_lineActivity.this)) {
			setContentView(new NoInternet(TDPhone_line_pay_lineActivity.this));
		} else {
			dialog = new ProgressDialog(TDPhone_line_pay_lineActivity.this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("正在玩命加载中...");
			// Cancelling only hides the spinner; the worker keeps running and still posts its
			// result.
			dialog.setCancelable(true);
			dialog.show();
			new Thread() {
				@Override
				public void run() {
					// Prepares a Looper on this thread so toasts can be created here;
					// ToastUtils.loopForToasts at the end runs that looper so they are shown.
					Looper.prepare();
					try {
						HttpClient client = new DefaultHttpClient();
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("SESSION_ID", sessid));
						params.add(new BasicNameValuePair("id", pid));
						params.add(new BasicNameValuePair("money", money));

						HttpPost post = new HttpPost(url);
						// Both limits are 30000 ms; exceeding either raises an IOException that
						// reaches outTimeHandler.
						client.getParams().setParameter(
								CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
						client.getParams().setParameter(
								CoreConnectionPNames.SO_TIMEOUT, 30000);
						post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
						HttpResponse response = client.execute(post);
						String meg = EntityUtils.toString(response.getEntity(), "utf-8");
						try {
							JSONObject jsonObject = new JSONObject(meg);
							// A reply without "info" leaves the three fields unchanged, which on
							// the first load means null and the placeholder text.
							JSONObject info = jsonObject.optJSONObject("info");
							if (info != null) {
								accountName = info.optString("account_name");
								bankName = info.optString("bank_name");
								accountNum = info.optString("account");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.DiyToast(TDPhone_line_pay_lineActivity.this.getApplicationContext(), "服务器异常！");
						}

						Message message = new Message();
						// Sent after a JSONException as well, so the dialog closes and the labels
						// are filled in both cases; the empty message carries nothing the handler
						// reads.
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
					// Blocks this thread in its message loop so any toast queued above is shown,
					// and returns once the delayed quit in ToastUtils fires, letting the thread
					// end.
					ToastUtils.loopForToasts();
				}
			}.start();
		}
	}

	/**
	 * 提交线下支付订单
	 */
	private void initque() {
		if (!IsConnectInternet.HasConnectInternet(TDPhone_line_pay_lineActivity.this)) {
			setContentView(new NoInternet(TDPhone_line_pay_lineActivity.this));
		} else {
			dialog = new ProgressDialog(TDPhone_line_pay_lineActivity.this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("正在提交数据...");
			dialog.setCancelable(true);
			dialog.show();
			// Read on the main thread before the worker starts, so the worker never touches the
			// EditText views and sends exactly the values that passed the check.
			final String username = etName.getText().toString();
			final String cardid = etCard.getText().toString();
			final String phonenum = etPhone.getText().toString();
			new Thread() {
				@Override
				public void run() {
					Looper.prepare();
					try {
						HttpClient client = new DefaultHttpClient();
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("SESSION_ID", sessid));
						// Posts the same session, amount and product id as initData plus the three
						// investor fields under realname, card_id and phone.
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
							JSONObject jsonObjectq = jsonObject.optJSONObject("data");
							// Closed before the branch so both a success and a failure reply
							// dismiss the spinner.
							dialog.dismiss();
							// Only "no" equal to "0" counts as success; optString gives "0" for a
							// numeric 0 too, and "" when the key is missing, which takes the
							// failure branch and shows msg as given.
							if (no.equals("0")) {
								String user_id = "";
								String tender_id = "";
								// Without a "data" object both ids stay empty strings and are
								// still passed to TDTipActivity.
								if (jsonObjectq != null) {
									user_id = jsonObjectq.optString("user_id");
									tender_id = jsonObjectq.optString("tender_id");
								}
								// The flag is set before the tip screen opens so the account
								// summary reloads on its next resume.
								setRefreshSharePerfrences(REFRESH);
								ToastUtils.DiyToast(TDPhone_line_pay_lineActivity.this, msg);
								Intent intent = new Intent();
								intent.setClass(TDPhone_line_pay_lineActivity.this, TDTipActivity.class);
								intent.putExtra("user_id", user_id);
								intent.putExtra("tender_id", tender_id);
								startActivity(intent);
							} else {
								ToastUtils.DiyToast(TDPhone_line_pay_lineActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
							ToastUtils.DiyToast(TDPhone_line_pay_lineActivity.this.getApplicationContext(), "服务器异常！");
						}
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
	 * Stores now_state under "refresh" in "Message_refresh" with a synchronous commit; the two
	 * fields it assigns are used only inside this method.
	 */
	private void setRefreshSharePerfrences(int now_state) {
		set_refresh_share = getSharedPreferences("Message_refresh",
				Context.MODE_PRIVATE);
		set_refresh_share_editor = set_refresh_share.edit();
		set_refresh_share_editor.putInt("refresh", now_state);
		set_refresh_share_editor.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page start here is paired with the page end in onPause under the same page name.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

}
