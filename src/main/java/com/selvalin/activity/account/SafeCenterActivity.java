/*
 * Shows the state of real-name, email and phone verification and of the payment password. Every
 * onResume posts the session id to the user index endpoint on a worker thread. The main-thread
 * handler copies the statuses into fields, sets loaded and redraws the rows through showState.
 * onClick reads those fields. The real-name and payment-password rows ignore taps until a load has
 * succeeded. The payment-password row stores the phone status in find_PayPwd before opening
 * ResetPwdActivity, which reads it in onCreate.
 */
package com.selvalin.activity.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.entity.SafeCenter;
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
 * 安全中心：实名认证、邮箱认证、手机认证、支付密码
 * 状态来自 user/index_n.html 的 user_info.user（与账户页 MessageActivity 相同的接口）
 */
public class SafeCenterActivity extends BasicActivity implements OnClickListener {
	private TextView tv;
	private RelativeLayout rlBack, rlRealName, rlEmail, rlPhone, rlPayPwd;
	private ImageView ivRealName, ivEmail, ivPhone;
	private TextView tvRealName, tvEmail, tvPhone, tvPayPwd;
	private ProgressDialog dialog;
	private String url;
	private String sessid;
	/** 是否设置了支付密码，是否实名，是否验证邮箱 */
	private SafeCenter safeCenter = new SafeCenter();
	/**
	 * Holds "0" until a load succeeds. Copied into find_PayPwd for ResetPwdActivity.
	 */
	private String phoneStatus = "0";
	/** 0：未设置支付密码  1：已设置 */
	private int payPwdStatus = -1;
	/**
	 * Shown together with cardId in a toast when a verified user taps the real-name row.
	 */
	private String realName = "";
	private String cardId = "";
	/** 数据是否加载成功（未加载成功时点击无效） */
	private boolean loaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_safe_center);
		PushAgent.getInstance(this).onAppStart();

		// The marker file on external storage selects the test host, and its absence selects the
		// production host.
		File file = new File(Environment.getExternalStorageDirectory(), "selvalin.txt");
		if (file.exists()) {
			url = "https://test.app.example/appServer/user/index_n.html";
		} else if (!file.exists()) {
			url = "https://www.app.example/appServer/user/index_n.html";
		}
		initViews();
	}

	private void initViews() {
		tv = (TextView) findViewById(R.id.top_title);
		tv.setText("安全中心");
		rlBack = (RelativeLayout) findViewById(R.id.rl_back);
		rlRealName = (RelativeLayout) findViewById(R.id.rl_safe_realname);
		rlEmail = (RelativeLayout) findViewById(R.id.rl_safe_email);
		rlPhone = (RelativeLayout) findViewById(R.id.rl_safe_phone);
		rlPayPwd = (RelativeLayout) findViewById(R.id.rl_safe_paypwd);
		ivRealName = (ImageView) findViewById(R.id.iv_safe_realname);
		ivEmail = (ImageView) findViewById(R.id.iv_safe_email);
		ivPhone = (ImageView) findViewById(R.id.iv_safe_phone);
		tvRealName = (TextView) findViewById(R.id.tv_safe_realname_status);
		tvEmail = (TextView) findViewById(R.id.tv_safe_email_status);
		tvPhone = (TextView) findViewById(R.id.tv_safe_phone_status);
		tvPayPwd = (TextView) findViewById(R.id.tv_safe_paypwd_status);

		rlBack.setOnClickListener(this);
		rlRealName.setOnClickListener(this);
		rlEmail.setOnClickListener(this);
		rlPhone.setOnClickListener(this);
		rlPayPwd.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		// 每次回到本页都重新加载（从认证、设置支付密码页面返回后状态可能已变化）
		if (!IsConnectInternet.HasConnectInternet(this)) {
			ToastUtils.DiyToast(this, "无网络，请检查网络设置！");
			// Replaces the layout with a NoInternet view and starts no load.
			setContentView(new NoInternet(this));
		} else {
			SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
			// Read again on each resume, so it uses whatever session id config holds at that
			// moment.
			sessid = config.getString("SESSION_ID", "");
			showProgress();
			getSafeCenterJson();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	/**
	 * Reuses one dialog and skips show when it is already visible, so repeated resumes do not
	 * stack spinners.
	 */
	private void showProgress() {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("正在玩命加载中...");
			dialog.setCancelable(true);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * 启动子线程访问网络，读取认证状态
	 */
	private void getSafeCenterJson() {
		new Thread() {
			@Override
			public void run() {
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
					// A missing or non-numeric no becomes 2, so only an explicit 100 takes the
					// session-expired path.
					int no = jsonObj.optInt("no", 2);
					if (no == 100) {
						// sessionID过期
						sessionHandler.sendMessage(new Message());
						return;
					}
					JSONObject personObj = jsonObj.getJSONObject("user_info");
					JSONObject userJson = personObj.getJSONObject("user");
					// Constructor order is paypassword, real_status, email_status. Missing
					// statuses default to "0", which showState shows as not verified.
					SafeCenter center = new SafeCenter(
							userJson.optString("paypassword", ""),
							userJson.optString("real_status", "0"),
							userJson.optString("email_status", "0"));
					Message msg = new Message();
					msg.obj = center;
					Bundle data = new Bundle();
					data.putString("phone_status", userJson.optString("phone_status", "0"));
					// -1 marks the field as absent, so the handler can fall back to paypassword.
					data.putInt("pay_pwd_status", userJson.optInt("pay_pwd_status", -1));
					data.putString("realname", userJson.optString("realname", ""));
					data.putString("card_id", userJson.optString("card_id", ""));
					msg.setData(data);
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
	 * Built on the main thread, so it may update views. Returning false lets the Handler's own
	 * handleMessage run too.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			dialog.dismiss();
			safeCenter = (SafeCenter) msg.obj;
			Bundle data = msg.getData();
			phoneStatus = data.getString("phone_status");
			payPwdStatus = data.getInt("pay_pwd_status", -1);
			realName = data.getString("realname");
			cardId = data.getString("card_id");
			if (payPwdStatus == -1) {
				// 没有 pay_pwd_status 时按 paypassword 是否为空判断
				String payPassword = safeCenter.getPaypassword();
				// Fallback when pay_pwd_status is absent: a paypassword of null, "" or "null"
				// means not set (0), and anything else means set (1). For example, a reply without
				// pay_pwd_status but with paypassword "abc" gives 1, and the row reads 修改.
				payPwdStatus = (payPassword == null || payPassword.equals("") || payPassword.equals("null")) ? 0 : 1;
			}
			// Set only here. The guarded rows stay inert until the first success. A later failed
			// reload leaves it true with the earlier values.
			loaded = true;
			showState();
			return false;
		}
	});

	Handler outTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			ToastUtils.DiyToast(SafeCenterActivity.this, "数据加载失败，请重新加载！");
		}
	};

	Handler sessionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			ToastUtils.DiyToast(SafeCenterActivity.this, "网络连接失效，请重新登陆！");
			finish();
		}
	};

	/**
	 * 显示各项认证状态
	 */
	private void showState() {
		// Each row compares against "1". Any other value, including a missing one, shows the
		// not-verified icon and text.
		if ("1".equals(safeCenter.getReal_status())) {
			ivRealName.setImageResource(R.drawable.rennamered);
			tvRealName.setText("已认证");
		} else {
			ivRealName.setImageResource(R.drawable.rennamewrite);
			tvRealName.setText("未认证");
		}
		if ("1".equals(safeCenter.getEmail_status())) {
			ivEmail.setImageResource(R.drawable.renemai_redl);
			tvEmail.setText("已认证");
		} else {
			ivEmail.setImageResource(R.drawable.renemai_write);
			tvEmail.setText("未认证");
		}
		if ("1".equals(phoneStatus)) {
			ivPhone.setImageResource(R.drawable.renphonered);
			tvPhone.setText("已认证");
		} else {
			ivPhone.setImageResource(R.drawable.renphonewrite);
			tvPhone.setText("未认证");
		}
		if (payPwdStatus == 1) {
			tvPayPwd.setText("修改");
		} else {
			tvPayPwd.setText("未设置");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		// 实名认证：已认证时显示姓名和身份证号
		case R.id.rl_safe_realname:
			// Before a load, safeCenter holds the default-constructed object with no fetched
			// status, so the tap is ignored.
			if (!loaded) {
				return;
			}
			if ("1".equals(safeCenter.getReal_status())) {
				ToastUtils.DiyToast(this, "姓名：" + realName + "  " + "身份证号：" + cardId);
			} else {
				startActivity(new Intent(this, RealNameActivity.class));
			}
			break;
		// 邮箱认证
		case R.id.rl_safe_email:
			// The email and phone rows do not check loaded, so they open even before a load.
			startActivity(new Intent(this, EmailSetActivity.class));
			break;
		// 手机认证
		case R.id.rl_safe_phone:
			startActivity(new Intent(this, PhoneConfigActivity.class));
			break;
		// 支付密码：未设置→设置，已设置→修改
		case R.id.rl_safe_paypwd:
			if (!loaded) {
				return;
			}
			// After the handler, payPwdStatus is 0 or 1 unless the server sent another number. Any
			// value other than 1 opens SetPayPwdActivity.
			if (payPwdStatus == 1) {
				SharedPreferences sharedPreferences = getSharedPreferences(
						"find_PayPwd", Context.MODE_PRIVATE);
				Editor editor = sharedPreferences.edit();
				// Committed before startActivity, so ResetPwdActivity's onCreate reads this phone
				// status.
				editor.putString("find_status_num", phoneStatus);
				editor.commit();
				startActivity(new Intent(this, ResetPwdActivity.class));
			} else {
				startActivity(new Intent(this, SetPayPwdActivity.class));
			}
			break;
		}
	}
}
