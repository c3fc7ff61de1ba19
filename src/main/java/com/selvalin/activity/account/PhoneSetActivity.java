/*
 * Changes the account's phone number. The user types a new number, asks the server to text a code
 * to it, then submits the number, session id and code. Each request runs on its own worker thread,
 * and handlerSms and handler, created on the UI thread, run a 60-second resend countdown fed by a
 * Timer. When the change request returns "0", the new number is written to preferences, a refresh
 * flag is stored and the screen closes. Without a connection, the layout is replaced by a
 * NoInternet view and nothing is sent.
 */
package com.selvalin.activity.account;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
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
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.activity.guide.SMSContentObserver;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.nointernet.NoInternet;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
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

/**
 * 设置手机页面
 * 
 */
public class PhoneSetActivity extends BasicActivity{
	private static final int REFRESH = 1;
	private TextView tvJishi;
	private EditText etNewPhone;
	private EditText etYan;
	private Button btOk;
	private Button tvyan;
	/**
	 * Seconds left in the resend countdown; handlerSms sets it and the Timer thread decrements it.
	 */
	private int jishi;
	/**
	 * Shared by the send and change threads and replaced on every request.
	 */
	private HttpClient client;
	private HttpPost post;
	private String msg;
	private SharedPreferences preferences;
	private String phone;
	private String sessionId;
	private String yanZheng;
	private String urlold;//checked
	private String urlsend;//checked
	/**
	 * Handles to the Message_refresh preferences file used by setRefreshSharePerfrences.
	 */
	private SharedPreferences set_refresh_share;
	private SharedPreferences.Editor set_refresh_share_editor;
	/**
	 * Reply code of the change request, read as a string; send reads its own reply code as an int.
	 */
	private String no;
	// ****计时器****************
	private Timer timer;
	/*************sms内容观察**************/
	private ContentResolver mContentResolver = null;
	private Uri mUri = null;
	private SMSContentObserver smsContentObserver;
	/*****************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_phone_set);
		
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		
//*************检查文件如果存在则不改，不存在则改回连外网******************//
		File file = new File(Environment.getExternalStorageDirectory(), "selvalin.txt");//checked 测试
		// The endpoint pair depends on whether selvalin.txt exists at the root of external
		// storage.
		if(file.exists()){
			urlsend = "https://staging-host.example/appServer/common/sendSms.html";//checked 测试
			urlold = "https://staging-host.example/appServer/user/certification/upPhone.html"; 
		}else if(!file.exists()){
			urlsend = "https://live-host.example/appServer/common/sendSms.html";//checked 上线
			urlold = "https://staging-host.example/appServer/user/certification/upPhone.html";
		}
		// Must come before initContentObserver, which needs etYan, and before the listener is
		// attached to tvyan.
		initViews();
		initContentObserver();
		getData();
		tvyan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				send();
			}
		});
	}
	
	 /**
	 * 初始化sms内容观察者
	 */
	 private void initContentObserver() {
	    	 mUri = Uri.parse("content://sms");// 指定待监听的数据库路径
	         mContentResolver = getContentResolver();
	         smsContentObserver = new SMSContentObserver(new Handler());//创建数据观察者对象
	         smsContentObserver.setmContentResolver(mContentResolver);//设置内容解析者
	         smsContentObserver.setEtCode(etYan);//设置用户验证码值
	         mContentResolver.registerContentObserver(mUri, true, smsContentObserver);//注册内容观察者
	 }
	/**
	 * 初始化控件
	 */
	private void initViews() {
		tvJishi = (TextView) findViewById(R.id.tv_jishi);
		etNewPhone = (EditText) findViewById(R.id.et_new_phone);
		etYan = (EditText) findViewById(R.id.et_yan);
		btOk = (Button) findViewById(R.id.bt_ok);
		tvyan = (Button) findViewById(R.id.tv_yan);
	}
 	/**
 	 * 发送 获取验证码 请求，并执行处理返回结果
 	 */
 	private void send(){
 		// The number is read at tap time. An empty field shows an error on that field and sends
 		// nothing.
 		phone = etNewPhone.getText().toString();
		if(phone.equals("")){
			etNewPhone.setError("请输入手机号！");
		}else{
			if(!IsConnectInternet.HasConnectInternet(PhoneSetActivity.this)){
				// When offline, the whole content view is replaced with NoInternet, so the views
				// found in initViews are no longer on screen.
				setContentView(new NoInternet(PhoneSetActivity.this));
			}else{
				new Thread(){
					@Override
					public void run() {
						// DiyToast is called from this worker thread, so the thread gets a Looper
						// first.
						Looper.prepare();
						try {
							client = new DefaultHttpClient();
	 						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	 						params.add(new BasicNameValuePair("mobile",phone));
	 						post = new HttpPost(urlsend);//checked
	 						// Connect and read time out after 30 seconds, and a timeout arrives as
	 						// an IOException.
	 						client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 30000);
	 						client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 30000);
	 						post.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
	 						HttpResponse respone = client.execute(post);
	 						String  meg = EntityUtils.toString(respone.getEntity(),"UTF-8");
	 						JSONObject jsonYan = new JSONObject(meg);
	 						// optInt returns 0 when "no" is missing or not numeric, and 0 starts
	 						// the countdown; any other value only shows msg.
	 						int no = jsonYan.optInt("no");
	 						String msg = jsonYan.optString("msg");
	 						if(no == 0){
	 							Message message = new Message();
	 							handlerSms.sendMessage(message);
	 						}else{
	 							ToastUtils.DiyToast(PhoneSetActivity.this, msg);
	 						}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
						} catch (ParseException e) {
							e.printStackTrace();
						} catch (IOException e) {
							// I/O failures, timeouts included, are only logged, and no toast is
							// shown for them.
							e.printStackTrace();
						}
						ToastUtils.loopForToasts();
					}
				}.start();
			}
		}
 	}
 	 @SuppressLint("HandlerLeak")
 	private Handler handlerSms = new Handler(){
 		 public void handleMessage(Message msg){
 			 // Same countdown as on the confirm screen: 60, then one tick per 1000 ms. handler
 			 // receives 60 down to 0, and 0 ends the countdown.
 			 jishi = 60;
 			 tvyan.setEnabled(false);
 			 timer = new Timer();
 			 timer.schedule(new TimerTask(){
 				 @Override
 				public void run() {
 					handler.sendEmptyMessage(jishi--);
 				}
 			 },0,1000);
 		 }
 	 };
	 	
 	    @SuppressLint("HandlerLeak")
		private Handler handler = new Handler(){
 	    	public void handleMessage(Message msg){
 	    		// what 0 re-enables the button, restores its label and cancels the Timer; any
 	    		// other value is shown as seconds left.
 	    		if(msg.what == 0){
 	    			tvyan.setEnabled(true);
 	    			tvyan.setText("发送验证码");
 	    			timer.cancel();
 	    		}else{
 	    			tvyan.setText(msg.what+"秒后重发");
 	    		}
 	    	}
 	    };
	    /**
	     * 从SharedPreferences获取方法获取数据
	     */
	    private void getData() {
	    	// Only the session id comes from config here; the number is taken from the input field
	    	// when a button is tapped.
	    	preferences = getSharedPreferences("config", 0);
		    sessionId = preferences.getString("SESSION_ID", "0");
	    }
	    /**
	     *返回 
	     * @param v
	     */
   	 public void doClick(View v) {
 		switch(v.getId()){
 		case R.id.rl_back:
 			this.finish();
 			break;
 		}
 	}
   	 /**
   	  * 保存消息刷新状态
   	  * @param now_state
   	  */
   	 private void setRefreshSharePerfrences(final int now_state){
   		 // Stores now_state under key refresh in the Message_refresh file. commit writes
   		 // synchronously and returns whether the write succeeded.
   		 set_refresh_share = getSharedPreferences("Message_refresh", 0);
   		 set_refresh_share_editor = set_refresh_share.edit();	
   		 set_refresh_share_editor.putInt("refresh", now_state);
   		 set_refresh_share_editor.commit();
   	 }
     /**
      * 页面跟踪,统计页面
      */
	 @Override
	protected void onResume() {
		 super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); 
		MobclickAgent.onResume(this);
		// setOnClickListener replaces any earlier listener, so setting it again on every resume
		// leaves exactly one.
		btOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both fields are read at tap time. The number is checked first, so when both are
				// empty only the number field shows an error.
				yanZheng = etYan.getText().toString();
				phone = etNewPhone.getText().toString();
				
				if (phone.equals("")) {
					etNewPhone.setError("请输入手机号！");
				}else if(yanZheng.equals("")){
					etYan.setError("请输入验证码！");
				} else {
					if(!IsConnectInternet.HasConnectInternet(PhoneSetActivity.this)){
						setContentView(new NoInternet(PhoneSetActivity.this));
					}else{
						new Thread() {
							public void run() {
								Looper.prepare();
								try {
							 	 client = new DefaultHttpClient();
	                             List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	                             params.add(new BasicNameValuePair("mobile", phone));
	                             params.add(new BasicNameValuePair("SESSION_ID", sessionId));
	                             params.add(new BasicNameValuePair("identifying", yanZheng));
	                             // This post sets no timeouts, so the client's default values
	                             // apply.
	                             post = new HttpPost(urlold);//checked
	                             post.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
	                             HttpResponse response = client.execute(post);
	                             String  meg = EntityUtils.toString(response.getEntity(),"UTF-8");
	                             JSONObject jsonObject = new JSONObject(meg);
		               		 	no  = jsonObject.optString("no");
		               		 	msg  = jsonObject.optString("msg");
		               		 	if(no.equals("0")){
		               		 		// On "0" an analytics event is logged, the refresh flag is set
		               		 		// to 1 and the new number is saved, and only then does the
		               		 		// screen finish.
		               		 		MobclickAgent.onEvent(getApplicationContext(),"Update_PhoneNum");
		               		 		setRefreshSharePerfrences(1);
		               		 		ToastUtils.DiyToast(PhoneSetActivity.this, msg);
		               		 		//***************设置手机号存储在sharedpreferences******************//
		               		 		SharedPreferences sharedPreferences3 = getSharedPreferences("phone",
											0);
									SharedPreferences.Editor editor3 = sharedPreferences3.edit();
									editor3.putString("phone", phone);//存手机
									editor3.commit();
									SharedPreferences sharedPreferences2 = getSharedPreferences("config",
											0);
									SharedPreferences.Editor editor2 = sharedPreferences2.edit();
									editor2.putString("phone", phone);
									editor2.commit();
									//*********************************************************//
									SharedPreferences pref = getSharedPreferences("config",MODE_PRIVATE); 
									SharedPreferences.Editor  edit = pref.edit();
									edit.putString("phone", phone);
									edit.commit();
		               		 		PhoneSetActivity.this.finish();
		               		 	}else{
		               		 	ToastUtils.DiyToast(PhoneSetActivity.this, msg);
		               		 	}
								} catch (JSONException e) {
									// Reached when the reply is not a JSON object; a server-error
									// toast is shown.
									ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
									e.printStackTrace();
								} catch (ParseException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
								// Runs on every path that finishes the try, so the toasts queued
								// on this thread can be shown.
								ToastUtils.loopForToasts();
							}
						}.start();
					}
				}
			}
		});
	}
 
		/**
	     * 页面跟踪,统计页面
	     */
		@Override
		protected void onPause() {
			super.onPause();
			// Ends the page started in onResume with the same name so that Umeng can pair the two
			// calls.
			MobclickAgent.onPageEnd("SplashScreen");
			MobclickAgent.onPause(this);
		}

		@Override
		protected void onDestroy() {
			// Removes the observer registered in onCreate so that changes to the SMS store stop
			// reaching a destroyed activity.
			mContentResolver.unregisterContentObserver(smsContentObserver);
			super.onDestroy();
		}
}
