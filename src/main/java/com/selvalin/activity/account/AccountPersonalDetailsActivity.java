/*
 * Shows the signed-in user's personal details. onCreate fills the views from the "config"
 * preferences saved at login. Each onResume with a network connection then posts the stored
 * session id to the user index endpoint on a worker thread. The parsed user fields go to a
 * main-thread Handler, which overwrites the views. A reply with no equal to 100 goes to
 * sessionHandler, which closes the page, and an IOException goes to outTimeHandler, which shows a
 * retry toast.
 */
package com.selvalin.activity.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.nointernet.IsConnectInternet;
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
 * 个人信息（账户页点头像或“个人信息”打开，无参数）
 * 先显示登录时存在 config 里的用户名、真实姓名、手机号，再用 user/index_n.html 的 user_info.user 刷新
 */
public class AccountPersonalDetailsActivity extends BasicActivity implements OnClickListener {
	private TextView tv;
	private RelativeLayout rlBack;
	private TextView tvUserName, tvRealName, tvCardId, tvPhone, tvEmail;
	private Button btSafeCenter;
	private ProgressDialog dialog;
	/**
	 * Set once in onCreate and read by the worker thread in getUserJson.
	 */
	private String url;
	/**
	 * Loaded by showConfig and sent as SESSION_ID with every refresh request.
	 */
	private String sessid;
	/**
	 * Kept as a field because the handler reuses it when the server says the phone is not
	 * verified.
	 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personal_details);
		PushAgent.getInstance(this).onAppStart();

		// When the marker file selvalin.txt exists in the external storage root, this page talks
		// to the test host. Otherwise it uses the production host.
		File file = new File(Environment.getExternalStorageDirectory(), "selvalin.txt");
		if (file.exists()) {
			url = "https://test.app.example/appServer/user/index_n.html";
		} else if (!file.exists()) {
			url = "https://www.app.example/appServer/user/index_n.html";
		}
		initViews();
		// Must run after initViews, because it writes into the views found there. It also loads
		// sessid, which getUserJson reads later from onResume.
		showConfig();
	}

	private void initViews() {
		tv = (TextView) findViewById(R.id.top_title);
		tv.setText("个人信息");
		rlBack = (RelativeLayout) findViewById(R.id.rl_back);
		tvUserName = (TextView) findViewById(R.id.tv_personal_username);
		tvRealName = (TextView) findViewById(R.id.tv_personal_realname);
		tvCardId = (TextView) findViewById(R.id.tv_personal_cardid);
		tvPhone = (TextView) findViewById(R.id.tv_personal_phone);
		tvEmail = (TextView) findViewById(R.id.tv_personal_email);
		btSafeCenter = (Button) findViewById(R.id.bt_personal_safecenter);
		rlBack.setOnClickListener(this);
		btSafeCenter.setOnClickListener(this);
	}

	/**
	 * 登录时保存的用户信息
	 */
	private void showConfig() {
		SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
		sessid = config.getString("SESSION_ID", "");
		phone = config.getString("phone", "");
		tvUserName.setText(config.getString("username", ""));
		String realName = config.getString("realname", "");
		// isEmpty also treats the literal text "null" as empty, so a stored realname of "null"
		// shows the not-verified label.
		tvRealName.setText(isEmpty(realName) ? "未认证" : realName);
		tvPhone.setText(hidePhone(phone));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		if (!IsConnectInternet.HasConnectInternet(this)) {
			ToastUtils.DiyToast(this, "无网络，请检查网络设置！");
		} else {
			// 手机号可能在手机认证后改变
			phone = getSharedPreferences("config", MODE_PRIVATE).getString("phone", "");
			tvPhone.setText(hidePhone(phone));
			// The dialog is created once and reused, so coming back to the page again shows the
			// same spinner instead of stacking new ones. It is cancelable, so the user can dismiss
			// a slow load.
			if (dialog == null) {
				dialog = new ProgressDialog(this);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setMessage("正在玩命加载中...");
				dialog.setCancelable(true);
			}
			dialog.show();
			getUserJson();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	private void getUserJson() {
		new Thread() {
			@Override
			public void run() {
				// Gives the worker thread a message loop, so toasts raised from it have a looper.
				// run ends by calling ToastUtils.loopForToasts.
				Looper.prepare();
				try {
					HttpClient client = new DefaultHttpClient();
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("SESSION_ID", sessid));
					HttpPost post = new HttpPost(url);
					client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30 * 1000);// 请求超时
					client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30 * 1000);// 读取超时
					post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
					HttpResponse response = client.execute(post);
					String meg = EntityUtils.toString(response.getEntity(), "utf-8");
					JSONObject jsonObj = new JSONObject(meg);
					// optInt falls back to 2 when no is missing or not numeric. So only an
					// explicit 100 counts as an expired session, and every other value goes on to
					// parse user_info.
					int no = jsonObj.optInt("no", 2);
					if (no == 100) {
						sessionHandler.sendMessage(new Message());
						return;
					}
					// getJSONObject throws JSONException when user_info or user is missing. That
					// lands in the catch below that shows the server-error toast.
					JSONObject userJson = jsonObj.getJSONObject("user_info").getJSONObject("user");
					Bundle data = new Bundle();
					data.putString("username", userJson.optString("username"));
					data.putString("realname", userJson.optString("realname"));
					data.putString("card_id", userJson.optString("card_id"));
					data.putString("real_status", userJson.optString("real_status"));
					data.putString("email_status", userJson.optString("email_status"));
					data.putString("email", userJson.optString("email"));
					data.putString("phone_status", userJson.optString("phone_status"));
					Message msg = new Message();
					msg.setData(data);
					// handler is built in a field initializer on the main thread, so the Bundle is
					// applied there, where views may be touched.
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					dialog.dismiss();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					dialog.dismiss();
				} catch (ParseException e) {
					e.printStackTrace();
					dialog.dismiss();
				} catch (IOException e) {
					e.printStackTrace();
					outTimeHandler.sendMessage(new Message());
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
					ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
				}
				ToastUtils.loopForToasts();
			}
		}.start();
	}

	/**
	 * Username replaces the login value only when it is non-empty. Real name and card number show
	 * only when real_status is "1". When email_status is "1", the address shows, or the verified
	 * label if the address is empty. The phone keeps the masked value from onResume unless
	 * phone_status is not "1". Then an unverified suffix is added, or only the unverified label
	 * shows when no phone is stored.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			dialog.dismiss();
			Bundle data = msg.getData();
			String userName = data.getString("username");
			if (!isEmpty(userName)) {
				tvUserName.setText(userName);
			}
			if ("1".equals(data.getString("real_status"))) {
				tvRealName.setText(data.getString("realname"));
				tvCardId.setText(hideCardId(data.getString("card_id")));
			} else {
				tvRealName.setText("未认证");
				tvCardId.setText("未认证");
			}
			if ("1".equals(data.getString("email_status"))) {
				String email = data.getString("email");
				tvEmail.setText(isEmpty(email) ? "已认证" : email);
			} else {
				tvEmail.setText("未认证");
			}
			if (!"1".equals(data.getString("phone_status"))) {
				tvPhone.setText(isEmpty(phone) ? "未认证" : hidePhone(phone) + "（未认证）");
			}
			return false;
		}
	});

	Handler outTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			ToastUtils.DiyToast(AccountPersonalDetailsActivity.this, "数据加载失败，请重新加载！");
		}
	};

	/**
	 * Runs when the server answered no = 100. It tells the user to log in again and closes the
	 * page.
	 */
	Handler sessionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			ToastUtils.DiyToast(AccountPersonalDetailsActivity.this, "网络连接失效，请重新登陆！");
			finish();
		}
	};

	/**
	 * optString turns a JSON null into the text "null", so that text is treated the same as null
	 * and "".
	 */
	private static boolean isEmpty(String s) {
		return s == null || s.equals("") || s.equals("null");
	}

	/** 手机号中间四位显示为* */
	private static String hidePhone(String phone) {
		if (isEmpty(phone)) {
			return "";
		}
		// Each replaced digit needs three digits right before it and four right after it. So
		// 13812345678 becomes 138****5678, and numbers of seven digits or fewer come back
		// unchanged.
		return phone.replaceAll("(?<=\\d{3})\\d(?=\\d{4})", "*");
	}

	/** 身份证号只显示前三位和后四位 */
	private static String hideCardId(String cardId) {
		if (isEmpty(cardId)) {
			return "";
		}
		// Seven characters or fewer leave nothing between the three-character head and the
		// four-character tail, so the value is shown as is.
		if (cardId.length() <= 7) {
			return cardId;
		}
		StringBuilder sb = new StringBuilder(cardId.substring(0, 3));
		// Stars fill every position between the head and the last four, so the length is kept. An
		// 18-character number becomes 3 characters, 11 stars and 4 characters.
		for (int i = 3; i < cardId.length() - 4; i++) {
			sb.append('*');
		}
		sb.append(cardId.substring(cardId.length() - 4));
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.bt_personal_safecenter:
			// The safe center can change verification states. This page reloads them in onResume
			// when the user comes back.
			startActivity(new Intent(this, SafeCenterActivity.class));
			break;
		}
	}
}
