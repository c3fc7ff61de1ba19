/*
 * Collects an email address and password and posts them, with the stored session id, as a form to
 * an email-certification endpoint on a background thread, then acts on the JSON reply. The submit
 * listener is attached in onResume; its worker thread reads the config preferences, sends the
 * request to the url chosen by initUrl at creation, and reads the integer no and string msg
 * fields. When no is zero it posts SHOW_TIP to handle, which stores REFRESH in the Message_refresh
 * preferences and shows the tip bar, then posts DISMISS_TIP three seconds later to close the
 * screen. Being offline or an I/O failure goes through error_net_handler, which dismisses the
 * dialog and closes the screen.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.entity.CommonUtils;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class EmailSetActivity extends BasicActivity {
	private EditText etEmail, etPwd;
	private LinearLayout llTip;
	private Button btok;
	private String email, pwd;
	/**
	 * SHOW_TIP and DISMISS_TIP are message codes for handle; REFRESH has the same value 1 but is a
	 * value written to preferences, not a message code.
	 */
	private static final int SHOW_TIP = 1;
	private static final int DISMISS_TIP = 2;
	private String url;
    private static final int REFRESH=1;
	private SharedPreferences set_refresh_share;
	private SharedPreferences.Editor set_refresh_share_editor;
	private ProgressDialog progressDialog;
	/**
	 * A Handler built without a Looper argument binds to the thread that constructs the activity,
	 * the main thread, so the view change and finish run there even though the worker thread sends
	 * the messages.
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_TIP:
				setRefreshSharePerfrences(REFRESH);
				llTip.setVisibility(View.VISIBLE);
				break;
			case DISMISS_TIP:
				EmailSetActivity.this.finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_email_set);
		PushAgent.getInstance(this).onAppStart();
		initView();
		initUrl();
	}

	private void initUrl() {

		// A marker file on external storage switches to the test server
		File file = new File(Environment.getExternalStorageDirectory(),
				"selvalin.txt");
		// The check runs once from onCreate, so adding or removing the marker file only takes
		// effect the next time the activity is created.
		if (file.exists()) {
			url = "https://staging.lending.example/appServer/user/certification/emailCer.html";
		} else {
			url = "https://portal.lending.example/appServer/user/certification/emailCer.html";

		}
	}

	private void initView() {
		etEmail = (EditText) findViewById(R.id.et_email);
		etPwd = (EditText) findViewById(R.id.et_password);
		llTip = (LinearLayout) findViewById(R.id.ll_tip);
		llTip.setBackgroundColor(Color.parseColor("#e5536a"));
		// The tip bar starts hidden and is shown only by the SHOW_TIP message.
		llTip.setVisibility(View.GONE);
		btok = (Button) findViewById(R.id.bt_config);
	}

	private void showMsg(String s) {
		Toast.makeText(EmailSetActivity.this, s, Toast.LENGTH_SHORT).show();
	}
	
	private void setRefreshSharePerfrences(int now_state){
		set_refresh_share=getSharedPreferences("Message_refresh", MODE_PRIVATE);
		set_refresh_share_editor=set_refresh_share.edit(); 	
		set_refresh_share_editor.putInt("refresh", now_state);
		// commit writes synchronously and returns whether the write succeeded; that result is
		// ignored here.
		set_refresh_share_editor.commit(); 
		
				
	}


	public void doClick(View v) {
		// Only the return button closes the activity; any other view id is ignored.
		switch (v.getId()) {
		case R.id.safecenter_return:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		// Each resume sets a new listener on the button, replacing the previous one, so only one
		// is active at a time.
		btok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				email = etEmail.getText().toString().trim();
				pwd = etPwd.getText().toString().trim();
				// trim never returns null, so the empty-string test is the one that matters; empty
				// input returns before the progress dialog is created.
				if (email == null || email.equals("")) {
					ToastUtils.DiyToast(EmailSetActivity.this,"邮箱不能为空！");
					return;
				}
				if (pwd == null || pwd.equals("")) {
					ToastUtils.DiyToast(EmailSetActivity.this,"登录密码不能为空！");
					return;
				}
				progressDialog = new ProgressDialog(EmailSetActivity.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("正在提交数据...");
				progressDialog.setCancelable(true);
				progressDialog.show();
				// When CommonUtils.isfastClick(2000) is true, only a toast is shown and no worker
				// thread starts.
				if (CommonUtils.isfastClick(2000)) {
					ToastUtils.DiyToast(EmailSetActivity.this,"数据已发送！");
				} else {
					new Thread() {
						public void run() {
							// Each click starts a fresh thread, so Looper.prepare runs once per
							// thread, which it requires.
							Looper.prepare();
							try {
								if (!IsConnectInternet
										.HasConnectInternet(EmailSetActivity.this)) {
									error_net_handler.sendMessage(new Message());
									return;
								} else {

									SharedPreferences sharedPreferences = getSharedPreferences(
											"config", MODE_PRIVATE);
									String sessid = sharedPreferences.getString(
											"SESSION_ID", "");
									HttpClient client = new DefaultHttpClient();
									List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
									BasicNameValuePair sessidvalue = new BasicNameValuePair(
											"SESSION_ID", sessid);
									BasicNameValuePair emailvalue = new BasicNameValuePair(
											"email", email);
									params.add(sessidvalue);
									params.add(emailvalue);
									params.add(new BasicNameValuePair("password", pwd));
									HttpPost post = new HttpPost(url);
									// Both timeouts are 30000 ms: 30 seconds to connect and 30
									// seconds waiting for data.
									client.getParams().setParameter(
											HttpConnectionParams.CONNECTION_TIMEOUT,
											30000);
									client.getParams().setParameter(
											HttpConnectionParams.SO_TIMEOUT, 30000);
									// The form body is UTF-8 encoded with the fields SESSION_ID,
									// email and password; if no session id is stored, an empty
									// string is sent.
									post.setEntity(new UrlEncodedFormEntity(
											params, HTTP.UTF_8));
									HttpResponse response = client.execute(post);
									String meg = EntityUtils.toString(response.getEntity(),"utf_8");
									JSONObject jb = new JSONObject(meg);
									// getInt and getString throw JSONException if no or msg is
									// missing, which leads to the server-error toast in the catch
									// below.
									int no = jb.getInt("no");
									String msg = jb.getString("msg");
									if (no == 0) {
										progressDialog.dismiss();
										MobclickAgent.onEvent(getApplicationContext(), "Email_Authentication");
										handle.sendEmptyMessage(SHOW_TIP);
										// The tip appears at once, and the screen closes 3000 ms
										// later through DISMISS_TIP.
										handle.sendEmptyMessageDelayed(DISMISS_TIP,3000);
									} else {
										progressDialog.dismiss();
										ToastUtils.DiyToast(EmailSetActivity.this,msg);
									}

								}

							} catch (JSONException e) {
								e.printStackTrace();
								progressDialog.dismiss();
								ToastUtils.DiyToast(getApplicationContext(),"服务器异常！");
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
								error_net_handler.sendMessage(new Message());
							}

							ToastUtils.loopForToasts();
						};
					}.start();

				}
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	/**
	 * Both the offline check and an IOException send an empty message here; its content is never
	 * read, and this handler also runs on the main thread.
	 */
	Handler error_net_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			ToastUtils.DiyToast(EmailSetActivity.this,"数网络连接失败，请稍后再试！");
			finish();
		}
	};
}
