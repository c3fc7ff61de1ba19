/*
 * Screen where the user enters a new payment password twice and submits it. onCreate loads the
 * session id from the "config" preferences, picks one of two endpoint URLs by whether selvalin.txt
 * exists in external storage, and wires the back button. onResume attaches the OK listener, which
 * checks that both fields are filled, the first is 6 to 15 characters long and the network is
 * reachable. The listener then posts SESSION_ID, newPayPass and againPayPass from a worker thread.
 * The reply's "no" code picks the outcome: "0" triggers handler's success dialog and a delayed
 * finish, while "1" to "4" toast the server's msg.
 */
package com.selvalin.activity.guide;

import android.app.ProgressDialog;
import android.content.Context;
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

import com.selvalin.Application.ExitApplication;
import com.selvalin.activity.R;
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

public class FindPayPwdActivity extends BasicActivity {
	/**
	 * Delay in ms before the screen closes after a success reply; 3000 is 3 seconds.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 3000;
	private EditText etNewPwd, etAgainPass;
	private Button btok;
	/**
	 * dia covers the submission; dialog is the separate success spinner shown by handler.
	 */
	private ProgressDialog dia, dialog;
	/**
	 * no and msg hold the last reply's code and message, written by the worker thread.
	 */
	String msg, no, sessid;
	private String oldPhone;
	private RelativeLayout rlBack, rlTip;
	private TextView topTit;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.findpwd_activitytwo);
		ExitApplication.getInstance().addActivity(this);
		PushAgent.getInstance(this).onAppStart();
		initView();

		// 从sharedpreferences里面拿SESSION_ID
		SharedPreferences preferences = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// Defaults to an empty string when absent and is sent as-is.
		sessid = preferences.getString("SESSION_ID", "");

		File fp = new File(Environment.getExternalStorageDirectory(),
				"selvalin.txt");
		if (fp.exists()) {
			url = "https://test.server.example/appServer/user/newPay.html";
		} else if (!fp.exists()) {
			url = "https://www.server.example/appServer/user/newPay.html";
		}

		oldPhone = this.getIntent().getStringExtra("phoneNum");
		rlBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FindPayPwdActivity.this.finish();
			}
		});
	}

	/**
	 * 初始化页面id
	 */
	private void initView() {
		etNewPwd = (EditText) findViewById(R.id.findPwdTwo_etPwd);
		etAgainPass = (EditText) findViewById(R.id.findPwdTwo_etPwdtwo);
		btok = (Button) findViewById(R.id.findPwdTwo_btOk);
		rlBack = (RelativeLayout) findViewById(R.id.rl_back);
		rlTip = (RelativeLayout) findViewById(R.id.rl_tip);
		// The tip layout stays hidden until a success reply.
		rlTip.setVisibility(View.GONE);

		topTit = (TextView) findViewById(R.id.top_title);
		topTit.setText("设置新支付密码");
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);

		// 创建点击事件 设置密码完成
		btok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only the first field's length is checked, so 5 characters gives the length toast
				// while 6 and 15 pass; the server receives both entries and compares them.
				if (!etNewPwd.getText().toString().equals("")
						&& !etAgainPass.getText().toString().equals("")) {
					if (etNewPwd.getText().toString().length() >= 6
							&& etNewPwd.getText().toString().length() <= 15) {

						// 第一步判断网络情况
						boolean isInternet = IsConnectInternet
								.HasConnectInternet(FindPayPwdActivity.this);
						if (!isInternet) {
							// With no connection the whole content view is replaced by NoInternet,
							// so the form is no longer shown in this activity instance.
							setContentView(new NoInternet(
									FindPayPwdActivity.this));
						} else {

							dia = new ProgressDialog(FindPayPwdActivity.this);
							dia.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
							dia.setMessage("正在提交数据...");// 设置要显示的信息
							dia.setCancelable(true);
							dia.show();

							new Thread() {
								@Override
								public void run() {
									// Prepares a looper on this worker thread so it can create the
									// Handler below and show toasts from here.
									Looper.prepare();
									try {
										String newsPwd = etNewPwd.getText()
												.toString();
										String againNewPwd = etAgainPass
												.getText().toString();
										HttpClient httpClient = new DefaultHttpClient();
										List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
										params.add(new BasicNameValuePair(
												"SESSION_ID", sessid));
										params.add(new BasicNameValuePair(
												"newPayPass", newsPwd));
										params.add(new BasicNameValuePair(
												"againPayPass", againNewPwd));
										HttpPost post = new HttpPost(url);
										// 设置超时
										httpClient.getParams().setParameter(
												CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
										httpClient.getParams().setParameter(
												CoreConnectionPNames.SO_TIMEOUT,
												30000);
										// Form-encoded as UTF-8 so non-ASCII characters arrive
										// intact.
										post.setEntity(new UrlEncodedFormEntity(
												params, "utf-8"));
										HttpResponse response = httpClient
												.execute(post);
										String meg = EntityUtils.toString(
												response.getEntity(), "utf-8");
										try {
											JSONObject jsonObject = new JSONObject(
													meg);
											// optString returns an empty string for a missing key,
											// so a reply without "no" matches none of the branches
											// below and shows no message.
											no = jsonObject.optString("no");
											msg = jsonObject.optString("msg");

											if (no.equals("0")) {
												dia.dismiss();
												MobclickAgent
														.onEvent(
																getApplicationContext(),
																"Find_PayPwd");
												// Shows the success spinner and tip on the main
												// thread.
												handler.sendMessage(new Message());

												// This Handler binds to the looper prepared on this
												// worker thread, so the delayed finish is queued
												// there rather than on the main thread.
												new Handler()
														.postDelayed(
																new Runnable() {
																	@Override
																	public void run() {
																		FindPayPwdActivity.this
																				.finish();
																	}
																},
																SPLASH_DISPLAY_LENGHT);
											}
											// Codes 1 to 4 each dismiss the progress dialog and
											// toast the server's msg.
											if (no.equals("1")) {
												dia.dismiss();
												ToastUtils.DiyToast(
														FindPayPwdActivity.this,
														msg);
												dia.dismiss();
											}
											if (no.equals("2")) {
												dia.dismiss();
												ToastUtils.DiyToast(
														FindPayPwdActivity.this,
														msg);
												dia.dismiss();
											}
											if (no.equals("3")) {
												dia.dismiss();
												ToastUtils.DiyToast(
														FindPayPwdActivity.this,
														msg);
											}
											if (no.equals("4")) {
												dia.dismiss();
												ToastUtils.DiyToast(
														FindPayPwdActivity.this,
														msg);
											}
										} catch (JSONException e) {
											// An unparseable reply dismisses the dialog and shows
											// a generic server error toast.
											e.printStackTrace();
											dia.dismiss();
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
										// ClientProtocolException and UnsupportedEncodingException
										// are caught above, so only the remaining I/O failures,
										// timeouts among them, reach outTimeHandler; the other
										// catches only log.
										e.printStackTrace();
										outTimeHandler
												.sendMessage(new Message());
									}
									ToastUtils.loopForToasts();
								}
							}.start();
						}

					} else {
						ToastUtils.DiyToast(FindPayPwdActivity.this,
								"密码过长或过短！");
					}
				} else {
					ToastUtils.DiyToast(FindPayPwdActivity.this, "密码不能为空！");
				}
			}
		});
	}

	/**
	 * Success handler on the main thread: shows a second spinner and reveals rlTip, after the
	 * worker has already dismissed dia.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			dialog = new ProgressDialog(FindPayPwdActivity.this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
			dialog.setMessage("找回成功，等待跳转...");// 设置要显示的信息
			dialog.setCancelable(true);// 设置进度条是否可以按退回键取消
			dialog.show();
			rlTip.setVisibility(View.VISIBLE);
			return false;
		}
	});

	/**
	 * Failure handler: dismisses the submission dialog and asks the user to retry.
	 */
	Handler outTimeHandler = new Handler() {
		public void handleMessage(Message msg) {
			dia.dismiss();
			ToastUtils.DiyToast(FindPayPwdActivity.this, "数据加载失败，请重新加载！");
		}
	};

	protected void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
}
