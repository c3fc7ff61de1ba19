/*
 * Lets a logged-in user send feedback text and contact details to the server. onCreate only sets
 * the layout; onResume binds the fields, picks the endpoint from a marker file on external
 * storage, reads the session id and installs the send listener. Sending checks the input, the
 * session and connectivity, then posts a URL-encoded form on a worker thread and reports the JSON
 * reply as a toast, finishing the screen on success. Network failures are routed to outTimeHandler
 * on the main thread.
 */
package com.selvalin.activity.setting;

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

import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.activity.guide.LoginActivity;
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
 * 程序设置类的意见反馈模块
 * */

public class SettingFeedbackActivity extends BasicActivity {
	private ProgressDialog progressDialog;
	private Handler handlerd = new Handler();
	private EditText etFeed;
	private EditText etInformation;
	private Button btSend;
	private Context mContext = this;
	private String url;

	/**
	 * Created on the main thread, so IOException reports from the worker thread are handled there:
	 * it closes the progress dialog and shows a load-failure toast.
	 */
	Handler outTimeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			// 显示连接超时到屏幕
			ToastUtils.DiyToast(SettingFeedbackActivity.this, "数据加载失败，请重新加载！");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting_feedback);
		PushAgent.getInstance(this).onAppStart();
	}

	private void getViews() {
		etFeed = (EditText) findViewById(R.id.et_feed);
		etInformation = (EditText) findViewById(R.id.et_informations);
		btSend = (Button) findViewById(R.id.bt_feed_send);
	}

	/**
	 * Any click routed here closes the screen; the send button has its own listener.
	 */
	public void doClick(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// Views are looked up and the send listener reinstalled on every resume, replacing the
		// earlier listener.
		etFeed = (EditText) findViewById(R.id.et_feed);
		etInformation = (EditText) findViewById(R.id.et_informations);
		btSend = (Button) findViewById(R.id.bt_feed_send);
		File file = new File(Environment.getExternalStorageDirectory(),
				"selvalin.txt");
		if (file.exists()) {
			url = "https://beta.loans.example/appServer/user/feedback.html";
		} else if (!file.exists()) {
			url = "https://www.loans.example/appServer/user/feedback.html";
		}
		SharedPreferences sharedPreferences = getSharedPreferences("config", 0);
		// Read on each resume, so a login made in LoginActivity takes effect once this screen
		// resumes.
		final String sessid = sharedPreferences.getString("SESSION_ID", "");
		btSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				final String feedback = etFeed.getText().toString();
				final String information = etInformation.getText().toString();

				// Both fields must be non-empty; if either is empty, the same prompt is shown and
				// nothing is sent.
				if (feedback.equals("") || feedback == null) {
					ToastUtils.DiyToast(SettingFeedbackActivity.this, "请填写完整信息！");
				} else if (information.equals("") || information == null) {
					ToastUtils.DiyToast(SettingFeedbackActivity.this, "请填写完整信息！");
				} else {

					if (sessid.equals("") || sessid == null) {
						ToastUtils.DiyToast(SettingFeedbackActivity.this,
								"请先登录！");
						Intent intent = new Intent();
						intent.setClass(SettingFeedbackActivity.this,
								LoginActivity.class);
						startActivity(intent);
						return;
					}

					// 判断是否有网
					if (!IsConnectInternet
							.HasConnectInternet(SettingFeedbackActivity.this)) {
						// Without a connection the whole layout is replaced by a NoInternet view,
						// so the form is no longer shown.
						setContentView(new NoInternet(SettingFeedbackActivity.this));
					} else {
						progressDialog = new ProgressDialog(
								SettingFeedbackActivity.this);
						progressDialog
								.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setMessage("正在提交数据...");
						progressDialog.setCancelable(true);
						progressDialog.show();
						new Thread() {
							public void run() {

								// Gives this worker thread a message queue, which Android requires
								// before a Toast can be created on it; the toasts below are raised
								// from this thread.
								Looper.prepare();
								try {
									HttpClient client = new DefaultHttpClient();
									/*
									 * 使用HttpPost方式提交参数
									 */
									List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
									params.add(new BasicNameValuePair(
											"SESSION_ID", sessid));
									params.add(new BasicNameValuePair(
											"content", feedback));
									params.add(new BasicNameValuePair(
											"contact", information));
									HttpPost post = new HttpPost(url);
									// Connect and read timeouts are both 30000 ms; a timeout
									// surfaces as an IOException and reaches outTimeHandler.
									client.getParams().setParameter(
											CoreConnectionPNames.CONNECTION_TIMEOUT,
											30000);// 连接超时
									client.getParams().setParameter(
											CoreConnectionPNames.SO_TIMEOUT,
											30000);// 读取超时
									// The form fields SESSION_ID, content and contact are encoded
									// as UTF-8.
									post.setEntity(new UrlEncodedFormEntity(
											params, "utf-8"));
									HttpResponse response = client
											.execute(post);

									String meg = EntityUtils.toString(
											response.getEntity(), "utf-8");

									try {
										JSONObject jsonObject = new JSONObject(
												meg);
										// optString returns "" for a missing key, so a reply
										// without "no" matches none of the codes below.
										String no = jsonObject.optString("no");
										String msg = jsonObject
												.optString("msg");

										// 信息提示成功后返回到菜单栏
										if (no.equals("0")) {
											progressDialog.dismiss();

											MobclickAgent.onEvent(
													getApplicationContext(),
													"Feedback");

											ToastUtils.DiyToast(
													SettingFeedbackActivity.this,
													msg);

											finish();
										}
										if (no.equals("1")) {
											progressDialog.dismiss();
											ToastUtils.DiyToast(
													SettingFeedbackActivity.this,
													msg);
										}
										if (no.equals("2")) {
											progressDialog.dismiss();
											ToastUtils.DiyToast(
													SettingFeedbackActivity.this,
													msg);
										}
										if (no.equals("3")) {
											progressDialog.dismiss();
											ToastUtils.DiyToast(
													SettingFeedbackActivity.this,
													msg);
										}
										if (no.equals("4")) {
											progressDialog.dismiss();
											ToastUtils.DiyToast(
													SettingFeedbackActivity.this,
													msg);
										}
										if (no.equals("5")) {
											progressDialog.dismiss();
											ToastUtils.DiyToast(
													SettingFeedbackActivity.this,
													msg);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										// A reply that is not valid JSON closes the dialog and
										// shows a server-error toast.
										progressDialog.dismiss();
										ToastUtils.DiyToast(
												getApplicationContext(),
												"服务器异常！");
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
								// Runs as the thread's last step after every outcome, including
								// the caught exceptions.
								ToastUtils.loopForToasts();
							}
						}.start();
					}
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
}
