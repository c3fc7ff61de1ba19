/*
 * Runs the second step of password recovery: the user types a new password twice and submits it
 * for the phone number passed in from the first step. Both entries must be non-empty and at least
 * six characters long; they are not compared with each other here. Each is hashed with MD5ByPasswd
 * and posted on a worker thread with the phone number. On code "0", handler shows a progress
 * dialog and the tip layout, and after SPLASH_DISPLAY_LENGHT ms LoginActivity is started and this
 * screen finishes. Other codes show the server message, and I/O failures go to outTimeHandler.
 */
package com.selvalin.activity.guide;

import android.app.ProgressDialog;
import android.content.Intent;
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

import com.selvalin.Application.ExitApplication;
import com.selvalin.activity.R;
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
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdTwoActivity extends BasicActivity {
	private String url;
	private EditText etNewPwd;
	private EditText etAgainPass;
	private Button btok;
	private RelativeLayout rlBack;
	private RelativeLayout rlTip;
    private	ProgressDialog dialog;
	String  msg,no;
	private  final  int   SPLASH_DISPLAY_LENGHT = 3000;  
    private String oldPhone;
	/**
	 * Built on the main thread, so the success UI runs there even though the request thread sends
	 * the message. Returning false lets the Handler's own handleMessage run after the callback.
	 */
	Handler handler= new Handler(new Handler.Callback() {


		@Override
		public boolean handleMessage(Message msg) {
			// The dialog is created only here, so it stays null unless a success message has been
			// handled.
			dialog = new ProgressDialog(FindPwdTwoActivity.this);
			       dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置风格为圆形进度条  
			       dialog.setMessage("找回成功，等待跳转...");//设置显示信息
			       dialog.setCancelable(true);
			       dialog.show(); 
			       rlTip.setVisibility(View.VISIBLE);
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.findpwd_activitytwo);
		ExitApplication.getInstance().addActivity(this);//添加Activity到堆栈  
		PushAgent.getInstance(this).onAppStart();
		initView();
		// The presence of selvalin.txt in external storage selects the test host for the endpoint.
		File f = new File(Environment.getExternalStorageDirectory(), "selvalin.txt");
		if (f.exists()) {
			url = "https://test.lending.example/appServer/common/newPass.html";
		}else if(!f.exists()){
			url = "https://www.lending.example/appServer/common/newPass.html";
		} 
		// Phone number forwarded by FindPwdActivity as the "phoneNum" extra; it is sent as the
		// "mobile" field.
		oldPhone=getIntent().getStringExtra("phoneNum");
		rlBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		

	}
	private void initView() {
		etNewPwd=(EditText) findViewById(R.id.findPwdTwo_etPwd);
		etAgainPass=(EditText) findViewById(R.id.findPwdTwo_etPwdtwo);
		btok=(Button) findViewById(R.id.findPwdTwo_btOk);
		rlBack=(RelativeLayout) findViewById(R.id.rl_back);
		rlTip=(RelativeLayout) findViewById(R.id.rl_tip);
		// The tip stays hidden until a successful reset.
		rlTip.setVisibility(View.GONE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		
		// The click listener is set on every resume, and each call replaces the previous one.
		btok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(etNewPwd.getText().toString().equals("")||etAgainPass.getText().toString().equals("")){
					ToastUtils.DiyToast(FindPwdTwoActivity.this, "两次密码不能为空！");
				}else if(etNewPwd.getText().toString().length()<6||etAgainPass.getText().toString().length()<6){
					ToastUtils.DiyToast(FindPwdTwoActivity.this, "密码不能小于六位！");
				}else {
					
					 if(!IsConnectInternet.HasConnectInternet(FindPwdTwoActivity.this))
				          {
				        	  setContentView(new NoInternet(FindPwdTwoActivity.this));
				          }else{
				
							new Thread(){
								public void run() {
									
									Looper.prepare();
									try {
										String newsPwd=etNewPwd.getText().toString();
										String againNewPwd=etAgainPass.getText().toString();
										HttpClient client=new DefaultHttpClient();
										List<BasicNameValuePair> pairs=new ArrayList<BasicNameValuePair>();
										
										// Only MD5 hashes of the two entries are sent, never the
										// plain text.
										BasicNameValuePair pair1=new BasicNameValuePair("newPass", MD5ByPasswd.md5(newsPwd));
										BasicNameValuePair pair2=new BasicNameValuePair("againPass", MD5ByPasswd.md5(againNewPwd));
										BasicNameValuePair pair3=new BasicNameValuePair("mobile", oldPhone);
										pairs.add(pair1);
										pairs.add(pair2);
										pairs.add(pair3);
										HttpPost post=new HttpPost(url);
									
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
											// optString returns an empty string for a missing key,
											// so here a JSONException comes only from an
											// unparsable body.
											no=json.optString("no");
											msg=json.optString("msg");
											if(no.equals("0")){
												handler.sendMessage(new Message());
												MobclickAgent.onEvent(getApplicationContext(),"Find_the_Password");//找回密码
												// This Handler is bound to the worker thread's
												// Looper prepared above, not the main one, and
												// schedules the switch to the login screen 3000 ms
												// later.
												new Handler().postDelayed(new  Runnable() {
													
													@Override
													public void run() {
														Intent in=new Intent();
														in.setClass(FindPwdTwoActivity.this, LoginActivity.class);
														startActivity(in);
														finish();
														
													}
												}, SPLASH_DISPLAY_LENGHT);  
											}
											// Codes 1 to 4 only show the server message; the user
											// stays on this screen and can retry.
											if(no.equals("1")){
												ToastUtils.DiyToast(FindPwdTwoActivity.this, msg);
											}
											if(no.equals("2")){
												ToastUtils.DiyToast(FindPwdTwoActivity.this, msg);
											}
											if(no.equals("3")){
												ToastUtils.DiyToast(FindPwdTwoActivity.this, msg);
											}
											if(no.equals("4")){
												ToastUtils.DiyToast(FindPwdTwoActivity.this, msg);
											}
										} catch (JSONException e1) {
											e1.printStackTrace();
											// the dialog only exists once a success message was shown
											if (dialog != null) {
												dialog.dismiss();
											}
											ToastUtils.DiyToast(getApplicationContext(),"服务器异常！");
										}
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
										
									} catch (ClientProtocolException e) {
										e.printStackTrace();
									} catch (ParseException e) {
										e.printStackTrace();
									} catch (IOException e) {
										// I/O failures, timeouts included, are passed to
										// outTimeHandler; ClientProtocolException is caught
										// earlier and only logged.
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
	Handler outTimeHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Null when no success message has been handled yet, because only handler creates the
			// dialog.
			if (dialog != null) {
				dialog.dismiss();
			}
			ToastUtils.DiyToast(FindPwdTwoActivity.this, "数据加载失败，请重新加载！");
		}};

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page and session opened in onResume.
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

}
