/*
 * Runs a balance-payment screen: the user enters a real name, ID card number and phone, and
 * submitting posts them with the stored session id to the pay endpoint on a worker thread. When
 * the server answers with code "0", handler1 on the main thread opens an SMS-code dialog with a
 * 60-second resend countdown, driven by a Timer that feeds handler, or handler5 after a resend.
 * Confirming the code posts it to the verification endpoint, and on code "0" the amount is saved
 * and the payment activity starts. Worker threads report back through Handlers created on the main
 * thread, and the fields dialog, dialoghand, timer and jishi are shared between these threads and
 * callbacks. onResume must run before any request, since it loads the session id, product label
 * and endpoint URLs.
 */
package com.selvalin.activity.salesman;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.Toast;

import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.entity.CommonUtils;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.nointernet.NoInternet;
import com.selvalin.util.PhoneDialog_line_what;
import com.selvalin.util.Phone_line_Dialog_Sms;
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

public class TDCardPayActivity extends BasicActivity {
	
	private EditText eridCard;
	private EditText etName;
	private EditText etPhone;
	private Button btok;
	
	/**
	 * Amount read from the "saveId" preferences in onResume; shown beside the product name and
	 * saved to "saveData" when the code check succeeds.
	 */
	private String oldMoney;
	/**
	 * Endpoint for the first submission; url, urlcode and urlre are set together in onResume from
	 * the same test-or-live choice.
	 */
	private String url;
	private String urlcode;
	private String urlre;
	/**
	 * SMS-code dialog built by handler1; outTimeHandler and the code check's JSON failure path
	 * dismiss it.
	 */
	private Dialog dialog;
	TextView tv;
	TextView tvpname;
	private String name;
	private String phone;
	TextView tvPhone;
	private EditText etcode;
	TextView btcode;
	private String money;
	private String date;
	private String oldname;
	/**
	 * Session id from the "config" preferences; sent with the submission and resend requests, but
	 * not with the code check.
	 */
	private String sessid;
	/**
	 * Spinner shown while a request runs; each submission replaces it, and the workers and failure
	 * handlers dismiss whichever instance is current.
	 */
	private ProgressDialog dialoghand;
	private RelativeLayout layout;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it
	 * build dialogs on the UI thread.
	 */
	private Handler handlerdia = new Handler();
	private Dialog dialogwhat;
	
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the window's features are fixed once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_td_cardpay);
		PushAgent.getInstance(this).onAppStart(); 
		initViews();
	}


	/**
	 * 初始化控件
	 */
	private void initViews() {
		
		eridCard = (EditText) findViewById(R.id.pay_cardNum);
		etName = (EditText) findViewById(R.id.pay_realName);
		etPhone = (EditText) findViewById(R.id.pay_phoneNum);
		btok = (Button) findViewById(R.id.pay_submit);
		
		// The share bar from the common layout is hidden on this screen.
		layout = (RelativeLayout) findViewById(R.id.touzi_fenxiang);
		layout.setVisibility(View.GONE);
		
		tv = (TextView) findViewById(R.id.top_title);
		tv.setText("余额支付");
		
		tvpname = (TextView) findViewById(R.id.pay_productName);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onPageStart("SplashScreen");	
		MobclickAgent.onResume(this);
		initViews();
		// A missing key yields an empty string, so with nothing saved the label reads just "(万元)".
		SharedPreferences sharedPreferences_gettwo2 = getSharedPreferences("saveId", MODE_PRIVATE);
		oldname = sharedPreferences_gettwo2.getString("name", "");
		oldMoney = sharedPreferences_gettwo2.getString("money", "");
		
		tvpname.setText(oldname + "(" + oldMoney + "万元)");
		SharedPreferences sharedPreferences = getSharedPreferences("config",
				MODE_PRIVATE);
		sessid = sharedPreferences.getString("SESSION_ID", "");
		
		// The presence of selvalin.txt at the external-storage root selects the test server;
		// otherwise the live server is used.
		File file = new File(Environment.getExternalStorageDirectory(),
				"selvalin.txt");
		if (file.exists()) {
			url = "https://test.server.example/appServer/O2O/yuPay.html";
			urlcode = "https://test.server.example/appServer/O2O/right.html";
			urlre = "https://test.server.example/appServer/O2O/again.html";
		} else if (!file.exists()) {
			url = "https://www.server.example/appServer/O2O/yuPay.html";
			urlcode = "https://www.server.example/appServer/O2O/right.html";
			urlre = "https://www.server.example/appServer/O2O/again.html";
		}
		btok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//防止重复提交
				if (!CommonUtils.isFastDoubleClick()){
					// Only an exact empty string counts as missing, so a field holding just spaces
					// passes this check.
					if (!etName.getText().toString().equals("")
							&& !etPhone.getText().toString().equals("")
							&& !eridCard.getText().toString().equals("")) {
						// 提交数据
						SharedPreferences sharedPreferences = getSharedPreferences(
								"saveuser", MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences
								.edit();
						editor.putString("name", etName.getText().toString());
						editor.putString("cardId", eridCard.getText().toString());
						editor.putString("phone", etPhone.getText().toString());
						editor.commit();
						initDate();
					} else {
						ToastUtils.DiyToast(TDCardPayActivity.this, "输入信息不完整，请完善！");
					}
				}
			}
		});
	}
	/**
	 * 访问网络
	 */
	private void initDate() {
		// Without a connection the whole form is replaced by the NoInternet view and nothing is
		// sent.
		if (!IsConnectInternet.HasConnectInternet(TDCardPayActivity.this)) {
			setContentView(new NoInternet(TDCardPayActivity.this));	
		} else {
			// The spinner is built on the main thread through handlerdia, while the request runs
			// on the thread started below.
			handlerdia.post(new Runnable() {
				@Override
				public void run() {
					dialoghand = new ProgressDialog(TDCardPayActivity.this);
					dialoghand.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialoghand.setMessage("正在提交数据...");
					dialoghand.setCancelable(true);
					dialoghand.show();
				}
			});
			new Thread() {
				@Override
				public void run() {
					// Gives this worker thread a message queue, which Android requires before a
					// Toast or Handler can be created on it.
					Looper.prepare();
					try {
						HttpClient client = new DefaultHttpClient();
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("SESSION_ID", sessid));
						params.add(new BasicNameValuePair("realname", etName
								.getText().toString()));
						params.add(new BasicNameValuePair("card_id", eridCard
								.getText().toString()));
						params.add(new BasicNameValuePair("phone", etPhone
								.getText().toString()));

						HttpPost post = new HttpPost(url);
						// Both connecting and waiting for response data are limited to 30000 ms.
						client.getParams().setParameter(
								CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
						client.getParams().setParameter(
								CoreConnectionPNames.SO_TIMEOUT, 30000);
						post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
						HttpResponse response;
						response = client.execute(post);
						// The body is read as UTF-8 and must be a JSON object; optString returns
						// "" for a missing "no" or "msg", which matches no success code.
						String meg = EntityUtils.toString(
								response.getEntity(), "utf-8");
						try {
							JSONObject jsonObject = new JSONObject(meg);
							String no = jsonObject.optString("no");
							String msg = jsonObject.optString("msg");
							// Code "0" hands off to handler1 on the main thread to open the SMS
							// dialog; for every code the spinner is dismissed and the server's
							// message shown.
							if (no.equals("0")) {
								Message message = new Message();
								TDCardPayActivity.this.handler1.sendMessage(message);
							}
							dialoghand.dismiss();
							ToastUtils.DiyToast(TDCardPayActivity.this, msg);
						} catch (JSONException e) {
							e.printStackTrace();
							dialoghand.dismiss();
							ToastUtils.DiyToast(getApplicationContext()
									, "服务器异常！");
							
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						outTimeHandler1.sendMessage(new Message());
					}
					ToastUtils.loopForToasts();
				}
			}.start();
		}
	}
	

	

	/**
	 * 显示验证码对话框
	 */
	Handler handler1 = new Handler(new Handler.Callback() {

		// Runs on the main thread because handler1 is created during construction; builds the SMS
		// dialog, wires its buttons and starts the countdown.
		@Override
		public boolean handleMessage(Message arg0) {
			
			dialog = new Phone_line_Dialog_Sms(TDCardPayActivity.this,
					R.style.MyDialog, new Phone_line_Dialog_Sms.LeaveMyDialogListener() {
						public void onClick(View v) {
							// The dialog routes three ids here: confirm, cancel and a help link
							// (phone_line_what).
							switch (v.getId()) {
							case R.id.phone_line_btok:
								// An empty code shows a prompt and sends nothing, leaving the
								// countdown running.
								if (etcode.getText().toString().equals("")){
									ToastUtils.DiyToast(TDCardPayActivity.this, "请输入验证码!");
								}else{
									// initCode starts its request thread first, then the countdown
									// stops and the spinner is posted; initCode's worker dismisses
									// dialoghand when the answer arrives.
									initCode();
									timer.cancel();
									if (!IsConnectInternet
											.HasConnectInternet(TDCardPayActivity.this)) {
										setContentView(new NoInternet(TDCardPayActivity.this));
									} else {
										handlerdia.post(new Runnable() {
											@Override
											public void run() {
												dialoghand = new ProgressDialog(TDCardPayActivity.this);
												dialoghand.setProgressStyle(ProgressDialog.STYLE_SPINNER);
												dialoghand.setMessage("正在提交数据...");
												dialoghand.setCancelable(true);
												dialoghand.show();
											}
										});
									}
								}
								break;
							case R.id.phone_line_btcanl:
								// Cancel closes the dialog and stops the countdown so no further
								// ticks reach handler.
								dialog.dismiss();
								timer.cancel();
								break;
							case R.id.phone_line_what:
								dialogwhat = new PhoneDialog_line_what(
										TDCardPayActivity.this,
										R.style.MyDialog,
										new PhoneDialog_line_what.LeaveMyDialogListener() {

											@Override
											public void onClick(View v) {
												switch (v.getId()) {
												case R.id.phone_line_btcanl:
													dialogwhat.dismiss();
													break;

												default:
													break;
												}

											}
										});
								dialogwhat.show();
								TextView tv = (TextView) dialogwhat.findViewById(R.id.phone_line_two_phoneNum);
								// Lookarounds are checked against the original string, so every
								// digit with three digits on each side is starred: 12345678901
								// becomes 123*****901.
								String outMobile2 = etPhone.getText().toString().replaceAll("(?<=\\d{3})\\d(?=\\d{3})", "*");
								tv.setText("●如果手机" + outMobile2 + "丢失或停用，" + "请联系客服");
								break;
							default:
								break;
							}
						
						}
					});
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			tvPhone = (TextView) dialog.findViewById(R.id.phone_line_phoneNum);
			// Same masking as the help dialog; the dialog must already be shown so its views can
			// be found.
			String outMobile = etPhone.getText().toString().replaceAll("(?<=\\d{3})\\d(?=\\d{3})", "*");
			tvPhone.setText("手机" + outMobile);
			etcode = (EditText) dialog.findViewById(R.id.phone_line_etcode);
			btcode = (TextView) dialog.findViewById(R.id.phone_line_bts);
			
			// The resend link starts initreCode, which restarts the countdown itself.
			btcode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					 initreCode();
				}
			});
			
			etcode.getText().toString();
			// The resend link stays disabled until the countdown reaches 0.
			jishi = 60;
			btcode.setEnabled(false);
			timer = new Timer();
			// The first tick fires at once and sends 60, then 59 each second, and so on; jishi--
			// sends the value before decrementing, so 0 arrives after 60 seconds.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(jishi--);
				}
			}, 0, 1000);
			
			// Returning false passes the message on to the Handler's own handleMessage, which this
			// plain Handler leaves empty.
			return false;
		}
	});
	private Timer timer;
	/**
	 * Seconds left, shared by the timer threads that decrement it and the handlers that display
	 * it.
	 */
	int jishi = 60;
	/**
	 * Main-thread handler for the first countdown; msg.what carries the seconds left.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			// At 0 the resend link is enabled again and the timer is stopped so no negative values
			// follow.
			if (msg.what == 0) {
				btcode.setEnabled(true);
				btcode.setText("发送验证码");
				timer.cancel();
			} else {
				// Any other value is shown padded with tabs, e.g. 42 displays as the tab-padded
				// "42 秒".
				btcode.setText("\t\t" + msg.what + "\t秒");
			}

		};
	};
	/**
	 * 重新获取验证码时的倒计时
	 */
	private Handler handler5 = new Handler() {

		// Same countdown display as handler, fed by the timer that initreCode starts.
		public void handleMessage(android.os.Message msg) {

			if (msg.what == 0) {
				btcode.setEnabled(true);
				btcode.setText("发送验证码");
				timer.cancel();
			} else {
				btcode.setText("\t\t" + msg.what + "\t秒");
			}

		};
	};
	
	/**
	 * 重新获取验证码
	 */
	private void initreCode() {
		// Without a connection the form is replaced by NoInternet and the SMS dialog is closed.
		if (!IsConnectInternet.HasConnectInternet(TDCardPayActivity.this)) {
			setContentView(new NoInternet(TDCardPayActivity.this));
			dialog.dismiss();
		} else {

			new Thread() {
				@Override
				public void run() {
					Looper.prepare();
					// Each resend resets the count to 60 and starts a fresh timer that feeds
					// handler5.
					jishi = 60;
					btcode.setEnabled(false);
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							handler5.sendEmptyMessage(jishi--);
						}
					}, 0, 1000);
					
					try {
						HttpClient client = new DefaultHttpClient();
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("SESSION_ID", sessid));
						params.add(new BasicNameValuePair("phone", etPhone
								.getText().toString()));

						// The resend request carries only the session id and phone.
						HttpPost post = new HttpPost(urlre);
						client.getParams().setParameter(
								CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
						client.getParams().setParameter(
								CoreConnectionPNames.SO_TIMEOUT, 30000);
						post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
						HttpResponse response;
						response = client.execute(post);
						String meg = EntityUtils.toString(
								response.getEntity(), "utf-8");
						try {
							JSONObject jsonObject = new JSONObject(meg);
							String no = jsonObject.optString("no");
							String msg = jsonObject.optString("msg");
							// Codes 0, 2, 3, 4 and 5 each toast the server's message; any other
							// code, including a missing one, shows nothing.
							if (no.equals("0")) {
								ToastUtils.DiyToast(TDCardPayActivity.this, msg);
							}
							if (no.equals("2")) {
								ToastUtils.DiyToast(TDCardPayActivity.this, msg);
							}
							if (no.equals("3")) {
								ToastUtils.DiyToast(TDCardPayActivity.this, msg);
							}
							if (no.equals("4")) {
								ToastUtils.DiyToast(TDCardPayActivity.this, msg);
							}
							if (no.equals("5")) {
								ToastUtils.DiyToast(TDCardPayActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						// An I/O failure, including a timeout, closes the SMS dialog through
						// outTimeHandler.
						outTimeHandler.sendMessage(new Message());
					}
					ToastUtils.loopForToasts();
				}
			}.start();
		}

	}
	/**
	 * 请求失败时关闭验证码对话框并提示
	 */
	Handler outTimeHandler = new Handler(){
		// Runs on the main thread, so a worker's I/O failure can close the SMS dialog here.
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			ToastUtils.DiyToast(TDCardPayActivity.this, "数据加载失败，请重新加载！");
		}
	};
	/**
	 * 初次请求失败时关闭进度框并提示
	 */
	Handler outTimeHandler1 = new Handler(){
		// Runs on the main thread; closes the spinner from the first submission after an I/O
		// failure.
		@Override
		public void handleMessage(Message msg) {
			dialoghand.dismiss();
			ToastUtils.DiyToast(TDCardPayActivity.this, "数据加载失败，请重新加载！");
		}
	};

	/**
	 * Checks the typed SMS code against the server; called from the dialog's confirm button, just
	 * before the spinner is posted.
	 */
	private void initCode() {

			if (!IsConnectInternet.HasConnectInternet(TDCardPayActivity.this)) {
				setContentView(new NoInternet(TDCardPayActivity.this));
			} else {

				new Thread() {
					@Override
					public void run() {
						Looper.prepare();
						// 网络交互
						try {
							HttpClient client = new DefaultHttpClient();
							List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
							params.add(new BasicNameValuePair("phone", etPhone
									.getText().toString()));
							// The code goes under "identifying" alongside the phone; no session id
							// is sent.
							params.add(new BasicNameValuePair("identifying", etcode
									.getText().toString()));
							HttpPost post = new HttpPost(urlcode);
							client.getParams().setParameter(
									CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
							client.getParams().setParameter(
									CoreConnectionPNames.SO_TIMEOUT, 30000);
							post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
							HttpResponse response;

							response = client.execute(post);
							String meg = EntityUtils.toString(response.getEntity(),
									"utf-8");
								
							try {
								JSONObject jsonObject = new JSONObject(meg);
								String no = jsonObject.optString("no");
								String msg = jsonObject.optString("msg");
								
								// Code "0" accepts the code: the server's message is shown, then
								// the payment activity starts.
								if (no.equals("0")) {
									Toast.makeText(TDCardPayActivity.this, msg, 5).show();
									
									//进入支付界面
									Intent intent = new Intent();
									intent.setClass(
											TDCardPayActivity.this,
											TDPhone_line_balanceof_spaymentsActivity.class);
									// The values in "saveData" are committed before startActivity.
									SharedPreferences sharedPreferences = getSharedPreferences(
											"saveData", MODE_PRIVATE);
									SharedPreferences.Editor editor = sharedPreferences
											.edit();
									editor.putString("data", date);
									editor.putString("oldMoney", oldMoney);
									editor.commit();
									startActivity(intent);
									dialoghand.dismiss();
								}
								// Codes 2 to 5 close the spinner and show the server's message;
								// the SMS dialog stays open for another try.
								if (no.equals("2")) {
									dialoghand.dismiss();
									ToastUtils.DiyToast(TDCardPayActivity.this, msg);
								}
								if (no.equals("3")) {
									dialoghand.dismiss();
									ToastUtils.DiyToast(TDCardPayActivity.this, msg);
								}
								if (no.equals("4")) {
									dialoghand.dismiss();
									ToastUtils.DiyToast(TDCardPayActivity.this, msg);
								}
								if (no.equals("5")) {
									dialoghand.dismiss();
									ToastUtils.DiyToast(TDCardPayActivity.this, msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								dialog.dismiss();
								ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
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
	 * 基本组件方法
	 */
	@Override
	public void onDestroy() {
		// Stops the countdown so its TimerTask does not keep posting to handlers after the
		// activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void showMsg(String s) {
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Closes the screen for whichever view invokes it.
	 */
	public void doClick(View v) {
		finish();
	}
	@Override
	protected void onPause() {
		// Ends the analytics page session started in onResume.
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen"); 
		MobclickAgent.onPause(this);
	}
}
