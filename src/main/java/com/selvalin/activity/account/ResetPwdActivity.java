/*
 * Lets the user change the payment password. onCreate picks the endpoint and reads the session id
 * and the phone-verification flag from preferences, and onClick routes the back, forgot and OK
 * views. submit checks the three fields and posts MD5 hashes of them to the update endpoint on a
 * worker thread. That thread handles the reply itself. no = 0 sets the Message_refresh flag and
 * closes, 100 closes with a re-login toast, and any other value shows the server message. Only an
 * IOException is passed to outTimeHandler on the main thread.
 */
package com.selvalin.activity.account;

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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.activity.guide.FindPwdActivity;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.nointernet.NoInternet;
import com.selvalin.util.MD5ByPasswd;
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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改支付密码（已设置过支付密码时由账户页、安全中心打开）
 * 打开前调用者写入 find_PayPwd.find_status_num = 手机认证状态（"1" 已认证）
 */
public class ResetPwdActivity extends BasicActivity implements OnClickListener {
	private EditText etOldPwd, etNewPwd, etNewPwdTwo;
	private Button btOk;
	private TextView tv, tvForget;
	private RelativeLayout rlBack;
	private ProgressDialog progressDialog;
	private String url;
	private String sessid;
	private String oldPwd, newPwd, newPwdTwo;
	/** 手机认证状态："1" 已认证，可以通过短信找回支付密码 */
	private String findStatus;
	private SharedPreferences set_refresh_share;
	private SharedPreferences.Editor set_refresh_share_editor;
	/**
	 * Written to Message_refresh/refresh after a successful change.
	 */
	private static final int REFRESH = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reset_pwd);
		PushAgent.getInstance(this).onAppStart();

		// The marker file on external storage picks the test host, and its absence picks the
		// production host.
		File file = new File(Environment.getExternalStorageDirectory(), "selvalin.txt");
		if (file.exists()) {
			url = "https://test.app.example/appServer/user/upPay.html";
		} else if (!file.exists()) {
			url = "https://www.app.example/appServer/user/upPay.html";
		}
		SharedPreferences config = getSharedPreferences("config", Context.MODE_PRIVATE);
		sessid = config.getString("SESSION_ID", "");
		SharedPreferences findPayPwd = getSharedPreferences("find_PayPwd", Context.MODE_PRIVATE);
		// Defaults to "0" when the caller never wrote the flag. The forgot link then sends the
		// user to phone verification instead of SMS recovery.
		findStatus = findPayPwd.getString("find_status_num", "0");

		initViews();
	}

	private void initViews() {
		tv = (TextView) findViewById(R.id.top_title);
		tv.setText("修改支付密码");
		rlBack = (RelativeLayout) findViewById(R.id.rl_back);
		etOldPwd = (EditText) findViewById(R.id.et_reset_oldpwd);
		etNewPwd = (EditText) findViewById(R.id.et_reset_newpwd);
		etNewPwdTwo = (EditText) findViewById(R.id.et_reset_newpwd_two);
		tvForget = (TextView) findViewById(R.id.tv_reset_forget);
		btOk = (Button) findViewById(R.id.bt_reset_ok);
		rlBack.setOnClickListener(this);
		tvForget.setOnClickListener(this);
		btOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		// 忘记支付密码：短信验证手机后设置新支付密码（FindPwdActivity → FindPayPwdActivity）
		case R.id.tv_reset_forget:
			// Recovery needs a verified phone. The preference is committed before startActivity so
			// that FindPwdActivity can read it when it starts.
			if ("1".equals(findStatus)) {
				SharedPreferences sharedPreferences = getSharedPreferences(
						"find_status_No", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("find_status_No_num", 0);// 0：找回支付密码
				editor.commit();
				Intent itFind = new Intent(ResetPwdActivity.this, FindPwdActivity.class);
				itFind.putExtra("page", "2");// 非"1"：标题为“找回支付密码”
				startActivity(itFind);
			} else {
				ToastUtils.DiyToast(ResetPwdActivity.this, "您尚未认证手机，请先认证手机！");
				startActivity(new Intent(ResetPwdActivity.this, PhoneConfigActivity.class));
			}
			break;
		case R.id.bt_reset_ok:
			submit();
			break;
		}
	}

	private void submit() {
		oldPwd = etOldPwd.getText().toString();
		newPwd = etNewPwd.getText().toString();
		newPwdTwo = etNewPwdTwo.getText().toString();
		// The checks run in order and stop at the first failure. The 6 to 15 length limit applies
		// only to the new password, and the confirmation only has to equal it. For example, new
		// "abc12" fails as too short before the confirmation is looked at.
		if (oldPwd.equals("")) {
			ToastUtils.DiyToast(this, "原支付密码不能为空！");
		} else if (newPwd.equals("")) {
			ToastUtils.DiyToast(this, "新支付密码不能为空！");
		} else if (newPwd.length() < 6 || newPwd.length() > 15) {
			ToastUtils.DiyToast(this, "密码过长或过短！");
		} else if (newPwdTwo.equals("")) {
			ToastUtils.DiyToast(this, "确认支付密码不能为空！");
		} else if (!newPwd.equals(newPwdTwo)) {
			ToastUtils.DiyToast(this, "两次支付密码不符，请重新输入！");
		} else if (newPwd.equals(oldPwd)) {
			ToastUtils.DiyToast(this, "新支付密码不能与原支付密码相同！");
		} else if (!IsConnectInternet.HasConnectInternet(this)) {
			// Without a network the whole content view is replaced by a NoInternet view, and
			// nothing is sent.
			setContentView(new NoInternet(this));
		} else {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在提交数据...");
			// Not cancelable, so the spinner stays until the reply or an error is handled.
			progressDialog.setCancelable(false);
			progressDialog.show();
			new Thread() {
				@Override
				public void run() {
					Looper.prepare();
					try {
						HttpClient client = new DefaultHttpClient();
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("SESSION_ID", sessid));
						// All three values are hashed with MD5ByPasswd.md5 before sending. The
						// confirmation is sent on its own as againPayPass.
						params.add(new BasicNameValuePair("oldPayPass", MD5ByPasswd.md5(oldPwd)));
						params.add(new BasicNameValuePair("newPayPass", MD5ByPasswd.md5(newPwd)));
						params.add(new BasicNameValuePair("againPayPass", MD5ByPasswd.md5(newPwdTwo)));
						HttpPost post = new HttpPost(url);
						client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 30000);
						client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 30000);
						post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
						HttpResponse response = client.execute(post);
						String meg = EntityUtils.toString(response.getEntity(), "utf-8");
						JSONObject jsonObject = new JSONObject(meg);
						// A missing or non-numeric no defaults to 2. That goes to the last branch,
						// which shows msg, and msg can be "".
						int no = jsonObject.optInt("no", 2);
						String msg = jsonObject.optString("msg", "");
						// Dismissed before branching, so every parsed reply clears the spinner
						// whatever its code.
						progressDialog.dismiss();
						if (no == 100) {
							ToastUtils.DiyToast(ResetPwdActivity.this, "网络连接失效，请重新登陆！");
							finish();
						} else if (no == 0) {
							// 0为成功
							ToastUtils.DiyToast(ResetPwdActivity.this, msg.equals("") ? "支付密码修改成功！" : msg);
							// Tells the account page to reload. It must be stored before finish
							// returns the user there.
							setRefreshSharePerfrences(REFRESH);
							MobclickAgent.onEvent(getApplicationContext(), "Reset_PayPwd");
							finish();
						} else {
							ToastUtils.DiyToast(ResetPwdActivity.this, msg);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						progressDialog.dismiss();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						progressDialog.dismiss();
					} catch (ParseException e) {
						e.printStackTrace();
						progressDialog.dismiss();
					} catch (IOException e) {
						e.printStackTrace();
						// Connection and read timeouts of 30 seconds, set above, surface as
						// IOException. That exception goes to the main thread through
						// outTimeHandler.
						outTimeHandler.sendMessage(new Message());
					} catch (JSONException e) {
						e.printStackTrace();
						progressDialog.dismiss();
						ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
					}
					ToastUtils.loopForToasts();
				}
			}.start();
		}
	}

	/**
	 * Built in a field initializer on the main thread, so its messages run there.
	 */
	Handler outTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			ToastUtils.DiyToast(ResetPwdActivity.this, "数据加载失败，请重新加载！");
		}
	};

	/**
	 * commit writes synchronously, so the flag is stored before the caller resumes.
	 */
	private void setRefreshSharePerfrences(int now_state) {
		set_refresh_share = getSharedPreferences("Message_refresh", MODE_PRIVATE);
		set_refresh_share_editor = set_refresh_share.edit();
		set_refresh_share_editor.putInt("refresh", now_state);
		set_refresh_share_editor.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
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
