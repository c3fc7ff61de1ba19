/*
 * Drives a sign-up screen: it checks the name, password, repeat password and phone fields as each
 * loses focus, asks a server to text a code to the phone, then posts the form to a registration
 * endpoint. Focus listeners set four boolean flags that the submit button reads before anything is
 * sent. Both network calls run on worker threads and report back through Handler fields created on
 * the main thread: one starts the resend countdown, one shows the login name, one reports a failed
 * request. An observer on the SMS provider is registered in onCreate and removed in onDestroy.
 */
package com.selvalin.activity.guide;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.entity.Users;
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
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BasicActivity {

	private ContentResolver mContentResolver = null;
	private SMSContentObserver smsObserver;
	private Uri mUri = null;
	/**
	 * Milliseconds between a successful registration and the switch to LoginActivity.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 3200;

	private ProgressDialog dialog;
	private EditText etUserName;
	private EditText etPwd;
	private EditText etPwdTwo;
	private EditText etPhoneNum;
	private EditText etCode;
	private Button btOk;
	private Button btCode;
	private RelativeLayout rlBack;
	private TextView tvJishi, tvTip;
	private CheckBox ckb;
	private RelativeLayout rlTip;
	private TextView tvXieyi;
	/**
	 * Set by initUrl together with regUrl; read by the code-request thread.
	 */
	private String smsUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉Activity的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		PushAgent.getInstance(this).onAppStart();

		// initUrl must run before any listener can fire, and initViews before initContentObserver,
		// because the observer is given the etCode view found there.
		initUrl();
		initViews();
		initContentObserver();
	}

	/**
	 * 短信内容监听
	 */
	private void initContentObserver() {
		mUri = Uri.parse("content://sms");
		mContentResolver = this.getContentResolver();
		// A Handler built here belongs to the main thread, so the observer's callbacks arrive
		// there.
		smsObserver = new SMSContentObserver(new Handler());
		smsObserver.setmContentResolver(mContentResolver);
		smsObserver.setEtCode(etCode);
		mContentResolver.registerContentObserver(mUri, true, smsObserver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd and onPause in onPause so the analytics page time is closed.
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);
		// Runs on every resume, but each setOn...Listener call replaces the previous listener, so
		// handlers do not pile up.
		addListener();
	}

	/**
	 * 点击事件
	 */
	private void addListener() {
		etUserName.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String users = etUserName.getText().toString();
					// The length test is also covered by the regex in isUserName, which allows 5
					// to 12 letters or digits; "ab_12" fails on the underscore.
					if (users.length() < 5 || !isUserName(users)) {
						ToastUtils.DiyToast(RegisterActivity.this,
								"请输入5-12位以字母数字组成的用户名！");
						etUserName.setTextColor(Color.RED);
						flagName = false;
					} else {
						etUserName.setTextColor(Color.BLACK);
						flagName = true;
					}
				}
			}

		});
		etPwd.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String Pwd = etPwd.getText().toString();
					// Only the minimum of 6 is tested here; no maximum length is checked.
					if (Pwd.length() < 6) {
						ToastUtils.DiyToast(RegisterActivity.this, "密码格式有误，请输入6-30位");
						etPwd.setTextColor(Color.RED);
						flagPwd = false;
					} else {
						flagPwd = true;
						etPwd.setTextColor(Color.BLACK);
					}
				}
			}
		});
		etPwdTwo.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String Pwd2 = etPwdTwo.getText().toString();
					String Pwd = etPwd.getText().toString();
					// Compared with the first field's current text, so editing the first password
					// afterwards is caught again at submit time.
					if (!Pwd2.equals(Pwd)) {
						ToastUtils.DiyToast(RegisterActivity.this, "两次密码不一样");
						etPwdTwo.setTextColor(Color.RED);
						flagPwd2 = false;
					} else {
						flagPwd2 = true;
						etPwdTwo.setTextColor(Color.BLACK);
					}
				}
			}

		});
		etPhoneNum.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String num = etPhoneNum.getText().toString();
					// Together with the next branch, only a length of exactly 11 characters sets
					// flagNum; the characters themselves are not checked.
					if (num.length() < 11) {
						ToastUtils.DiyToast(RegisterActivity.this, "手机号码格式有误");
						flagNum = false;
						etPhoneNum.setTextColor(Color.RED);
					} else if (num.length() > 11) {
						ToastUtils.DiyToast(RegisterActivity.this, "手机号码格式有误");
						flagNum = false;
						etPhoneNum.setTextColor(Color.RED);
					} else {
						flagNum = true;
						etPhoneNum.setTextColor(Color.BLACK);
					}
				}
			}
		});

		tvXieyi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(RegisterActivity.this,
						AgreementRegActivity.class);
				startActivity(it);
			}
		});
		btCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!IsConnectInternet.HasConnectInternet(RegisterActivity.this)) {
					NoInternet no = new NoInternet(RegisterActivity.this);
					// Without a connection the whole layout is replaced by the NoInternet view
					// instead of sending the request.
					setContentView(no);
				} else {
					// Stored in a field because the anonymous thread below reads it.
					phoneNum = etPhoneNum.getText().toString();
					if (phoneNum.equals("")) {
						ToastUtils.DiyToast(RegisterActivity.this, "您尚未输入手机号");
					} else {
						new Thread() {
							public void run() {
								// Gives this worker thread its own message queue so Handler
								// objects can be created on it.
								Looper.prepare();
								// 获取验证码网络请求
								try {
									HttpClient client = new DefaultHttpClient();
									List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
									params.add(new BasicNameValuePair(
											"mobile", phoneNum));
									HttpPost post = new HttpPost(smsUrl);
									HttpEntity entity = new UrlEncodedFormEntity(
											params, "utf-8");
									post.setEntity(entity);
									HttpResponse response = client
											.execute(post);
									HttpEntity entityt = response.getEntity();
									String meg = EntityUtils.toString(
											entityt, "utf-8");
									JSONObject jsonObject = new JSONObject(meg);
									String no = jsonObject.optString("no");
									String msg = jsonObject.optString("msg");
									// optString yields an empty string when "no" is absent, so a
									// missing key counts as failure; only "0" starts the
									// countdown.
									if (no.equals("0")) {
										MobclickAgent.onEvent(
														getApplicationContext(),
														"Registration"); // 统计按钮的点击事件或者客户端上的一个入口
										Message message = new Message();
										// handlerSms was created on the main thread, so the
										// countdown and button changes happen there.
										handlerSms.sendMessage(message);
									}
									// The server's msg is shown whether the request succeeded or
									// not.
									ToastUtils.DiyToast(RegisterActivity.this, msg);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								} catch (ClientProtocolException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								ToastUtils.loopForToasts();
							}
						}.start();
					}
				}
			}
		});
		btOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clearing focus on the field that holds it fires that field's focus listener, so
				// its flag reflects the current text before the flags are read below.
				etUserName.clearFocus();
				etPhoneNum.clearFocus();
				etPwd.clearFocus();
				etPwdTwo.clearFocus();
				// The box starts checked in initViews, so this branch is reached only if the user
				// unchecks it.
				if (!ckb.isChecked()) {
					ToastUtils.DiyToast(RegisterActivity.this,
							"请阅读安和金融用户协议");
				} else if (flagName == true && flagNum == true
						&& flagPwd == true && flagPwd2 == true) {

					uName = etUserName.getText().toString();
					uPwd = etPwd.getText().toString();
					uPwd2 = etPwdTwo.getText().toString();
					phoneNum = etPhoneNum.getText().toString();
					code = etCode.getText().toString();
					// Checked again because the first password may have changed after the repeat
					// field was validated.
					if (!uPwd2.equals(uPwd)) {
						ToastUtils.DiyToast(RegisterActivity.this, "两次密码不一致，重新输入");
					} else {
						if (!IsConnectInternet
								.HasConnectInternet(RegisterActivity.this)) {
							NoInternet no = new NoInternet(RegisterActivity.this);
							setContentView(no);
						} else {
							// Cancelable, so the user can dismiss the spinner while the request is
							// in flight.
							showDialog("正在提交数据...", true);
							new Thread() {

								public void run() {
									Looper.prepare();
									// 注册网络请求
									try {
										Users uu = new Users();
										uu.setUsername(uName);
										uu.setPassword(uPwd);
										uu.setMobile(phoneNum);
										uu.setIdentifying(code);
										HttpClient client = new DefaultHttpClient();
										List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
										params.add(new BasicNameValuePair(
												"username", uName));
										params.add(new BasicNameValuePair(
												"password",
												MD5ByPasswd.md5(uPwd)));
										params.add(new BasicNameValuePair(
												"mobile", phoneNum));
										params.add(new BasicNameValuePair(
												"identifying", code));
										HttpPost post = new HttpPost(regUrl);
										// Both connect and read wait up to 30000 ms; a timeout
										// surfaces as an IOException handled below.
										client.getParams().setParameter(
												"http.connection.timeout",
												30000);
										client.getParams().setParameter(
												"http.socket.timeout", 30000);
										HttpEntity entity = new UrlEncodedFormEntity(
												params, "utf-8");
										post.setEntity(entity);
										HttpResponse response = client
												.execute(post);
										HttpEntity entityt = response
												.getEntity();
										String meg = EntityUtils.toString(
												entityt, "utf-8");
										JSONObject job = new JSONObject(meg);
										String no = job.optString("no");
										String msg = job.optString("msg");
										// Same success rule as the code request: "no" must equal
										// "0".
										if (no.equals("0")) {
											dialog.dismiss();
											if (ckb.isChecked()) {
												Message message = new Message();
												// hlLog reveals the tip panel with the registered
												// name on the main thread.
												hlLog.sendMessage(message);

												// This Handler is bound to the worker thread's
												// looper, so the delayed jump to LoginActivity runs
												// on that thread after 3200 ms.
												new Handler()
														.postDelayed(
																new Runnable() {
																	@Override
																	public void run() {
																		Intent in = new Intent();
																		in.setClass(
																				RegisterActivity.this,
																				LoginActivity.class);
																		startActivity(in);
																		finish();
																	}
																},
																SPLASH_DISPLAY_LENGHT);
											} else {
												ToastUtils.DiyToast(RegisterActivity.this, "请阅读安和金融注册协议");
											}
										} else {
											dialog.dismiss();
											ToastUtils.DiyToast(RegisterActivity.this,msg);
										}
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									} catch (ClientProtocolException e) {
										e.printStackTrace();
									} catch (ParseException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
										// Timeouts and other I/O errors reach outTimeHandler,
										// which dismisses the spinner and shows a retry message.
										outTimeHandler.sendMessage(new Message());
									} catch (JSONException e) {
										e.printStackTrace();
										// A reply that is not valid JSON is reported as a server
										// error.
										dialog.dismiss();
										ToastUtils.DiyToast(getApplicationContext(),"服务器异常！");
									}

									ToastUtils.loopForToasts();
								}
							}.start();
						}
					}
				} else {
					ToastUtils.DiyToast(RegisterActivity.this,"输入格式有误，请修改错误信息");
				}
			}
		});

		rlBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		dialog = new ProgressDialog(this);
		btOk = (Button) findViewById(R.id.main_btOk);
		btCode = (Button) findViewById(R.id.main_btCode);
		etUserName = (EditText) findViewById(R.id.main_etName);
		etPwd = (EditText) findViewById(R.id.main_etPwd);
		etPwdTwo = (EditText) findViewById(R.id.main_etPwdTwo);
		etPhoneNum = (EditText) findViewById(R.id.main_etPhoneNum);
		etCode = (EditText) findViewById(R.id.main_etCode);
		rlBack = (RelativeLayout) findViewById(R.id.rl_back);
		tvTip = (TextView) findViewById(R.id.tv_tip_reg);
		tvJishi = (TextView) findViewById(R.id.tv_jishi_reg);
		ckb = (CheckBox) findViewById(R.id.main_checked);
		// Starts checked, and the tip panel stays hidden until a registration succeeds.
		ckb.setChecked(true);
		rlTip = (RelativeLayout) findViewById(R.id.rl_tip);
		rlTip.setVisibility(View.GONE);
		tvXieyi = (TextView) findViewById(R.id.main_71DaiAgreement);
	}

	private String uName;
	private String uPwd;
	private String uPwd2;
	private String phoneNum;
	private String code;
	private String regUrl;

	/**
	 * These four flags are written only by the focus listeners and read together by the submit
	 * button.
	 */
	private boolean flagName;
	private boolean flagPwd;
	private boolean flagPwd2;
	private boolean flagNum;

	/**
	 * 初始化地址
	 */
	private void initUrl() {
		// If selvalin.txt exists at the root of external storage the first endpoint pair is used,
		// otherwise the second; the else-if test is always true when reached.
		File file = new File(Environment.getExternalStorageDirectory(),
				"selvalin.txt");
		if (file.exists()) {
			regUrl = "https://dev-app.example/appServer/common/reg.html";
			smsUrl = "https://dev-app.example/appServer/common/sendSms.html";
		} else if (!file.exists()) {
			regUrl = "https://api.example/appServer/common/reg.html";
			smsUrl = "https://api.example/appServer/common/sendSms.html";
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen"); // 统计页面
		MobclickAgent.onPause(this);
	}

	public boolean isUserName(String username) {
		// Anchored at both ends: "abc12" matches, "abc1" is too short and "abcdefghijklm" (13
		// characters) too long.
		Pattern p = Pattern.compile("^[a-zA-Z0-9]{5,12}$");
		Matcher m = p.matcher(username);
		return m.matches();
	}

	private void showDialog(String msg, boolean flag) {
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(msg);
		dialog.setCancelable(flag);
		dialog.show();
	}

	/**
	 * Returning false lets the Handler also run its own handleMessage, which does nothing here.
	 */
	Handler hlLog = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			rlTip.setVisibility(View.VISIBLE);
			tvTip.setText("您的登录名：" + uName);
			return false;
		}
	});

	private Timer timer;
	/**
	 * Seconds left before the code can be requested again; reset to 60 on every successful
	 * request.
	 */
	int jishi = 60;
	private Handler handlerSms = new Handler() {
		public void handleMessage(Message msg) {
			jishi = 60;
			// The button stays disabled until the countdown reaches zero, so no second timer can
			// be started meanwhile.
			btCode.setEnabled(false);
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Post-decrement sends the value before lowering it: 60 is sent at once, then
					// 59, 58, and so on, reaching 0 after 60 seconds.
					handler.sendEmptyMessage(jishi--);
				}
			}, 0, 1 * 1000);
		}

	};
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A what of 0 ends the countdown: it re-enables the button, restores its label and
			// stops the timer so no negative counts are sent.
			if (msg.what == 0) {
				btCode.setEnabled(true);
				btCode.setText("发送验证码");
				timer.cancel();
			} else {
				btCode.setText(msg.what + "秒后重发");
			}
		}
	};

	Handler outTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread because the Handler was created there.
			dialog.dismiss();
			ToastUtils.DiyToast(RegisterActivity.this, "数据加载失败，请重新加载！");
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in initContentObserver; the timer is cancelled too so its task
		// stops posting countdown messages after the screen is gone.
		mContentResolver.unregisterContentObserver(smsObserver);
		if (timer != null) {
			timer.cancel();
		}
	}
}
