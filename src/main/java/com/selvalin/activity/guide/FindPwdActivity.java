/*
 * Runs the first step of password recovery. The user enters a phone number, asks a server endpoint
 * to send an SMS code, then submits that code for checking. Each request runs on its own worker
 * thread and stores the server's "no" and "msg" values in shared fields. A successful send posts
 * to handlerSms, which starts a one-second Timer that feeds handler to count the send button down
 * from 60 and re-enable it at 0. An SMS content observer is registered in onCreate and removed in
 * onDestroy, which also cancels the timer. A verified code opens FindPwdTwoActivity or
 * FindPayPwdActivity, chosen by a stored status number.
 */
package com.selvalin.activity.guide;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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

public class FindPwdActivity extends BasicActivity {
	
	private Button btok;//确认按钮
	private Button btSend;//发送验证码
	private EditText etMobile;//输入手机号
	private EditText etSmsCode;//输入短信验证码
	private RelativeLayout rlBack;//返回按钮
	private TextView tvJIshi;//计时
	
	private ProgressDialog progressDialog;
	
	/**
	 * The handlers declared as fields are built when the activity object is created on the main
	 * thread, so messages that worker threads send to them are handled on the UI thread.
	 */
	private Handler handlerd=new Handler();
	int jishi=60;
	String findPassResultNo;
	String findPassResultMsg;
	String sendCodeResultNo;
	String sendCodeResultMsg;
	
	String phone;
	String code;
	
	private ContentResolver mContentResolver = null;
	private SMSContentObserver smsContentObserver;
	private Uri mUri = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.findpwd_activity);
		PushAgent.getInstance(this).onAppStart();
		
		/*
		 * 账号
		 */
		SharedPreferences preferences=getSharedPreferences("config", Context.MODE_PRIVATE);
		// Reads state from three preference files: the session id and saved phone from "config", a
		// phone from "phone", and a status number from "find_status_No". The status number
		// defaults to 0 when absent, and it later chooses the next screen.
		sessid=preferences.getString("SESSION_ID", "");
		phoneNo=preferences.getString("phone", "");
		System.out.println("phoneNo"+phoneNo);
		preferences=getSharedPreferences("phone", Context.MODE_PRIVATE);
		phoneNum=preferences.getString("phone", "");
		preferences=getSharedPreferences("find_status_No", Context.MODE_PRIVATE);
		status_num=preferences.getInt("find_status_No_num", 0);
		
		// The presence of selvalin.txt in external storage switches both endpoints to the test
		// host; otherwise the www host is used.
		File f = new File(Environment.getExternalStorageDirectory(), "selvalin.txt");
		if (f.exists()) {
			url = "https://test.lending.example/appServer/common/sendFind.html";
			passurl="https://test.lending.example/appServer/common/findPass.html";
		}else if(!f.exists()){
			url = "https://www.lending.example/appServer/common/sendFind.html";
			passurl="https://www.lending.example/appServer/common/findPass.html";
		} 
		// The "page" extra picks the mode in initView: "1" is login-password recovery and anything
		// else is payment-password recovery.
		page=getIntent().getStringExtra("page");
		
		initView();
		initContentObserver();
		btSend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if (etMobile.getText().toString().equals("")) {
					ToastUtils.DiyToast(FindPwdActivity.this,"手机号不能为空");
				}else{
					 if(!IsConnectInternet.HasConnectInternet(FindPwdActivity.this))
				          {
						 	// With no connection the whole layout is replaced by the NoInternet
						 	// view instead of sending the request.
						 	setContentView(new NoInternet(FindPwdActivity.this));
				          }else{
				
							new Thread(){
								public void run() {
									
									// Gives this worker thread a Looper so the toast calls made
									// here can run off the main thread; ToastUtils.loopForToasts
									// is called on every exit path.
									Looper.prepare();
									try {
										HttpClient client=new DefaultHttpClient();
										List<BasicNameValuePair> pairs=new ArrayList<BasicNameValuePair>();
										
										BasicNameValuePair pair1=new BasicNameValuePair("mobile", etMobile.getText().toString());
										pairs.add(pair1);
										HttpPost post=new HttpPost(url);
									
										// Both connect and read time out after 30 000 ms.
										client.getParams().setParameter(
												CoreConnectionPNames.CONNECTION_TIMEOUT,
												30000);
										client.getParams().setParameter(
												CoreConnectionPNames.SO_TIMEOUT,
												30000);
										
										UrlEncodedFormEntity entity=new UrlEncodedFormEntity(pairs,"utf-8");
										post.setEntity(entity);
										HttpResponse response=client.execute(post);
										String meg=EntityUtils.toString(response.getEntity(),"utf-8");
										try {
											JSONObject json=new JSONObject(meg);
											// getString throws when "no" or "msg" is missing, so a
											// body without either key is handled like unparsable
											// JSON.
											sendCodeResultNo=json.getString("no");
											sendCodeResultMsg=json.getString("msg");
											
										} catch (JSONException e1) {
											e1.printStackTrace();
											ToastUtils.DiyToast(getApplicationContext(),"服务器异常！");
											ToastUtils.loopForToasts();
											return;
										}
										// Only code "0" starts the countdown; codes 2 to 5 just
										// show the server message, and any other code shows
										// nothing.
										if(sendCodeResultNo.equals("0")){
											ToastUtils.DiyToast(FindPwdActivity.this,sendCodeResultMsg);
											// The message is empty because handlerSms ignores its
											// contents.
											Message message=new Message();
											handlerSms.sendMessage(message);
										}else if(sendCodeResultNo.equals("2")){
											ToastUtils.DiyToast(FindPwdActivity.this, sendCodeResultMsg);
										}else if(sendCodeResultNo.equals("3")){
											ToastUtils.DiyToast(FindPwdActivity.this, sendCodeResultMsg);
										}else if (sendCodeResultNo.equals("4")) {
											ToastUtils.DiyToast(FindPwdActivity.this, sendCodeResultMsg);
										}else if (sendCodeResultNo.equals("5")) {
											ToastUtils.DiyToast(FindPwdActivity.this, sendCodeResultMsg);
										}
										
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									} catch (ClientProtocolException e) {
										e.printStackTrace();
									} catch (ParseException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
									ToastUtils.loopForToasts();
								};
							}.start();

				          }
				}
			}
		});
		
		btok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (etSmsCode.getText().toString().equals("")) {
					ToastUtils.DiyToast(FindPwdActivity.this,"手机号或验证码不能为空！");
				}else{
		          if(!IsConnectInternet.HasConnectInternet(FindPwdActivity.this))
		          {
		        	  setContentView(new NoInternet(FindPwdActivity.this));
		          }else{
		
		        	 // The dialog is cancelable, so the user can dismiss it while the request is
		        	 // still running.
		        	 progressDialog = new ProgressDialog(FindPwdActivity.this);  
		        	 progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置风格为圆形进度条  
		        	 progressDialog.setMessage("正在提交数据...");//设置显示信息
		        	 progressDialog.setCancelable(true);
		             progressDialog.show(); 
					new Thread(){
						public void run() {
							
							Looper.prepare();
							try {
								// The phone is kept in a field because it is forwarded as the
								// "phoneNum" extra to the next screen.
								phone=etMobile.getText().toString();
								code=etSmsCode.getText().toString();
								HttpClient client=new DefaultHttpClient();
								List<BasicNameValuePair> pairs=new ArrayList<BasicNameValuePair>();
								
								BasicNameValuePair pair1=new BasicNameValuePair("mobile", etMobile.getText().toString());
								BasicNameValuePair pair2=new BasicNameValuePair("identifying", code);
								pairs.add(pair1);
								pairs.add(pair2);
								HttpPost post=new HttpPost(passurl);
							
								client.getParams().setParameter(
										CoreConnectionPNames.CONNECTION_TIMEOUT,
										30000);
								client.getParams().setParameter(
										CoreConnectionPNames.SO_TIMEOUT,
										30000);
								
								UrlEncodedFormEntity entity=new UrlEncodedFormEntity(pairs,"utf-8");
								post.setEntity(entity);
								HttpResponse response=client.execute(post);
								String meg=EntityUtils.toString(response.getEntity(),"utf-8");
								try {
									JSONObject json=new JSONObject(meg);
									findPassResultNo=json.getString("no");
									findPassResultMsg=json.getString("msg");
									
								} catch (JSONException e1) {
									e1.printStackTrace();
									progressDialog.dismiss();
									ToastUtils.DiyToast(getApplicationContext(),"服务器异常！");
									ToastUtils.loopForToasts();
									return;
								}
								if(findPassResultNo.equals("0")){
									progressDialog.dismiss();
									Intent in=new Intent();
									// A nonzero status opens FindPwdTwoActivity and leaves this
									// screen on the back stack; a zero status, which includes a
									// missing preference, finishes this screen and opens
									// FindPayPwdActivity.
									if(status_num!=0){
										in.setClass(FindPwdActivity.this, FindPwdTwoActivity.class);
										in.putExtra("phoneNum", phone);
										startActivity(in);
									}
									if (status_num==0) {
										in.setClass(FindPwdActivity.this, FindPayPwdActivity.class);
										in.putExtra("phoneNum", phone);
										finish();
										startActivity(in);
									}
								}else if(findPassResultNo.equals("2")){
									progressDialog.dismiss();
									ToastUtils.DiyToast(FindPwdActivity.this, findPassResultMsg);
								}else if(findPassResultNo.equals("3")){
									progressDialog.dismiss();
									ToastUtils.DiyToast(FindPwdActivity.this, findPassResultMsg);
								}else if (findPassResultNo.equals("4")) {
									progressDialog.dismiss();
									ToastUtils.DiyToast(FindPwdActivity.this, findPassResultMsg);
								}
								
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (ParseException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
								Message message=new Message();
								outTimeHandler.sendMessage(message);
							}
							ToastUtils.loopForToasts();
						};
					}.start();

		          }	
			}
				
		}});
		
	}
	
    private void initContentObserver() {
		
		mUri = Uri.parse("content://sms");
		mContentResolver = getContentResolver();
		smsContentObserver = new SMSContentObserver(new Handler());
		smsContentObserver.setmContentResolver(mContentResolver);
		smsContentObserver.setEtCode(etSmsCode);
		mContentResolver.registerContentObserver(mUri, true, smsContentObserver);
	}

	/**
	 * Runs on the main thread for request I/O failures, closing the spinner and showing a
	 * load-failure toast.
	 */
	Handler outTimeHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			ToastUtils.DiyToast(FindPwdActivity.this, "数据加载失败，请重新加载！");
		}};
		
    private void initView() {
		btok=(Button) findViewById(R.id.findPwd_btOk);
		btSend=(Button) findViewById(R.id.findPwd_btCode);
		etMobile=(EditText) findViewById(R.id.findPwd_PhoneNum);
		etSmsCode=(EditText) findViewById(R.id.findPwd_etCode);
		rlBack=(RelativeLayout) findViewById(R.id.rl_back);
		tvJIshi=(TextView) findViewById(R.id.tv_jishi);
		toptital=(TextView) findViewById(R.id.top_title);
		
		etMobile.setText("");
		
		// In payment mode the field is filled from the "phone" preference.
		if (!page.equals("1")) {
			toptital.setText("找回支付密码");
			phoneNum.replaceAll("(?<=\\d{3})\\d(?=\\d{3})","*");//星号隐藏
			etMobile.setText(phoneNum);
		}else {
			toptital.setText("找回登录密码");
			phoneNum.replaceAll("(?<=\\d{3})\\d(?=\\d{3})","*");//星号隐藏
			// A non-empty session id means a stored login, so the saved phone is shown and the
			// field made non-focusable so it cannot be edited.
			if (!sessid.equals("")) {
				etMobile.setText(phoneNo);
				etMobile.setFocusable(false);
			}else {
				etMobile.setText("");
			}
		}
		
		rlBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

    
    /**
     * Restarts the countdown at 60 and disables the send button until the timer reaches 0.
     */
    private Handler handlerSms=new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		jishi=60;
    		btSend.setEnabled(false);
    		timer = new Timer();
    		timer.schedule(new TimerTask(){
   			 @Override
   			 public void run() {
   			  // Sends the current count and then decrements it on the Timer thread. The first tick
   			  // at delay 0 sends 60, and the 61st tick, about 60 s later, sends 0.
   			  handler.sendEmptyMessage(jishi--);
   			 }
   			}, 0, 1000);
    	}
    };
    
	private Handler handler = new Handler() {
			 
			@Override
			public void handleMessage(android.os.Message msg) {
				// A count of 0 re-enables the button, restores its label and cancels the timer so
				// no negative counts are sent.
				if(msg.what==0){
					btSend.setEnabled(true);
					btSend.setText("发送验证码");
					timer.cancel();
				}else {
					btSend.setText(msg.what + "秒后重发");
				}
			};
		};
	/**
	 * Stays null until the first successful send, which is why onDestroy checks it.
	 */
	private Timer timer;
	
	
	
	/*
	 * 手机号
	 */
	String phoneNo;
	String sessid;
	String url;
	String passurl;
	String page;
	String phoneNum;
	private TextView toptital;
	int status_num;
	@Override
	public void onDestroy() {
		// Unregisters the observer added in initContentObserver and stops any running countdown so
		// no ticks reach handler after the screen is gone.
		mContentResolver.unregisterContentObserver(smsContentObserver);
		if(timer!=null){
			timer.cancel();
		};
		super.onDestroy();
	}
	
	/*
	 * 综合统计数据
	 */
	@Override
	protected void onResume() {
	super.onResume();
	// Analytics page tracking under a fixed page name, ended by the matching calls in onPause.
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
