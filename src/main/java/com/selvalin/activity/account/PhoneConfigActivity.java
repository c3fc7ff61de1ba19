/*
 * Confirms the user's current phone number before it can be changed. The stored number is shown
 * masked, one button asks the server to text a code to it, and a second button posts the number,
 * session id and typed code for checking. Each request runs on a new worker thread and reports
 * back through handlers created on the UI thread: handlerSms starts a 60-second resend countdown
 * that a Timer feeds into handler, and error_net_handler shows a network error and closes the
 * screen. A reply of "0" to the check opens PhoneSetActivity.
 */
package com.selvalin.activity.account;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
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
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.activity.guide.SMSContentObserver;
import com.selvalin.nointernet.IsConnectInternet;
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
 * 设置手机确认屏幕
 * 
 */
public class PhoneConfigActivity extends BasicActivity{
	private TextView tvJishi;
	private TextView tvOldPhone;
	private Button btYan;
	private EditText etYan;
	private Button btNext;
	/**
	 * Seconds left before a new code can be requested; handlerSms sets it to 60, and the Timer
	 * thread decrements it once per tick.
	 */
	private int jishi;
	/**
	 * Shared by the two request threads and replaced on every request.
	 */
	private HttpClient client;
	private HttpPost post;
	/**
	 * Reply fields of the code check in doClick; the send request uses locals with the same names
	 * instead.
	 */
	private String msg;
	private String no;
	private SharedPreferences preferences;
	private String phone;
	private String sessionId;
	private String phoneStart;
	private String yanZheng;
	private String phoneEnd;
	private String phoneNew;

	
    //***********sms内容观察**************//
    private ContentResolver mContentResolver = null;
    private Uri mUri = null;
    private SMSContentObserver smsContentObserver;
    // *********************************//
    private String urlold;//checked 需改的接口，联网
    private String urlsend;//checked  需改的接口，联网
    // ****计时器****************
 	private Timer timer;
 	@Override
 	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		// Android requires window features to be requested before setContentView.
 		requestWindowFeature(Window.FEATURE_NO_TITLE);
 		setContentView(R.layout.activity_phone_config);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		
		// Must run before initContentObserver, which hands etYan to the observer, and before
		// getData, which writes into tvOldPhone.
		initViews();
		initContentObserver();
//*************检查文件如果存在则不改，不存在则改回连外网******************//
		File file = new File(Environment.getExternalStorageDirectory(), "selvalin.txt");//checked 测试
		if(file.exists()){
			urlsend = "https://staging-host.example/appServer/common/sendFind.html";//checked 测试
			urlold = "https://staging-host.example/appServer/user/certification/oldPhone.html"; 
		}else if(!file.exists()){
			urlsend = "https://live-host.example/appServer/common/sendFind.html";//checked 上线
			urlold = "https://live-host.example/appServer/user/certification/oldPhone.html";
		}
//***********************************************************************//
		getData();
		btYan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The network call must stay off the UI thread; each tap starts one thread for one
				// request.
				new Thread(){
					@Override
					public void run() {
						// This thread calls DiyToast, so it is given a Looper before anything
						// else.
						Looper.prepare();
						try{
							// When there is no connection, the error handler shows a message and
							// finishes the activity, and return skips the request.
							if(!IsConnectInternet.HasConnectInternet(PhoneConfigActivity.this)){
								error_net_handler.sendMessage(new Message());
								return;
							}else{
								client = new DefaultHttpClient();
								List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
								params.add(new BasicNameValuePair("mobile", phone));
								post = new HttpPost(urlsend); //checked
								// Both connect and read give up after 30000 ms, and a timeout
								// arrives as an IOException below.
								client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 30000);
								client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 30000);
								post.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
								 HttpResponse response = client.execute(post);
								String  meg = EntityUtils.toString(response.getEntity(),"UTF-8");
								JSONObject jsonObject = new JSONObject(meg);
								String no = jsonObject.optString("no");
								String msg = jsonObject.optString("msg");
								// "0" means the code was sent. optString returns an empty string
								// when the key is missing, so that case takes the else branch and
								// only shows msg.
								if(no.equals("0")){
									ToastUtils.DiyToast(PhoneConfigActivity.this, msg);
									Message message = new Message();
						 			// The countdown is started through handlerSms so that the
						 			// button and Timer are handled on the UI thread.
						 			handlerSms.sendMessage(message);
								}else{
									ToastUtils.DiyToast(PhoneConfigActivity.this, msg);
								}
							}
						}catch(ParseException e){
							e.printStackTrace();
						}catch(IOException e){
							e.printStackTrace();
							// Any I/O failure, including a timeout, is handled like a lost
							// connection: a toast, then finish.
							error_net_handler.sendMessage(new Message());
						}catch (JSONException e) {
							e.printStackTrace();
							// Reached when the reply body is not a JSON object.
							ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
						}
						ToastUtils.loopForToasts();
					}
				}.start();
			}
		});
	}
	private void getData() {
		// Reads the stored number and session id from config and shows the number masked:
		// characters 0–2, five asterisks, then characters 8–10, so 12345678901 becomes
		// 123*****901. Both substring calls need a stored value at least 11 characters long.
		preferences = getSharedPreferences("config", 0);
		phone = preferences.getString("phone", "0");
		sessionId = preferences.getString("SESSION_ID", "0");
		 phoneStart = phone.substring(0, 3);    
		 phoneEnd = phone.substring(8,11);
		 phoneNew = phoneStart+"*****"+phoneEnd;
		tvOldPhone.setText(phoneNew);
	}
	/**
	 * 初始化短信观察者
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
		tvOldPhone = (TextView) findViewById(R.id.tv_old_phone_2);
		btYan = (Button) findViewById(R.id.bt_yan);
		etYan = (EditText) findViewById(R.id.et_yan);
		btNext = (Button) findViewById(R.id.bt_next);
	}
	/**
	 * 点击事件
	 * @param v
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			this.finish();
			break;
		case R.id.bt_next:
			// Only an empty string is rejected here; any other input, even whitespace, is sent as
			// is.
			yanZheng = etYan.getText().toString();
			if (yanZheng.equals("")) {
				ToastUtils.DiyToast(PhoneConfigActivity.this, "验证码不能为空！");
			} else {
				new Thread() {
				 	 public void run() {
            			 Looper.prepare();
            			 try{
            				if(!IsConnectInternet.HasConnectInternet(PhoneConfigActivity.this)){
            					error_net_handler.sendMessage(new Message());
            					return;
				            }else{
    				 	 client = new DefaultHttpClient();
                         List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                         params.add(new BasicNameValuePair("mobile", phone));
                         // The session id loaded in getData is sent with the number and the typed
                         // code as UTF-8 form fields.
                         params.add(new BasicNameValuePair("SESSION_ID", sessionId));
                         params.add(new BasicNameValuePair("identifying", yanZheng));
                         post = new HttpPost(urlold); //checked
                         client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 30000);
                         client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 30000);
                         post.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
                         HttpResponse response = client.execute(post);
                         String  meg = EntityUtils.toString(response.getEntity(),"UTF-8");
                         System.out.println("验证等于2"+meg);
                         JSONObject jsonObject = new JSONObject(meg);
				   		 no  = jsonObject.optString("no");
				   		 msg  = jsonObject.optString("msg");
				   		 // On "0" the next screen opens and this one finishes, so going back from
				   		 // PhoneSetActivity doesn't return here.
				   		 if(no.equals("0")){
				   			ToastUtils.DiyToast(PhoneConfigActivity.this, msg);
				   			Intent itNext = new Intent(PhoneConfigActivity.this, PhoneSetActivity.class);
				   			startActivity(itNext);
				   			PhoneConfigActivity.this.finish();
				   		 }else{
				   			ToastUtils.DiyToast(PhoneConfigActivity.this, msg);
				   		 }
            				}
            			 }catch(JSONException e){
            				 e.printStackTrace();
            			 }catch(ParseException e){
            				 e.printStackTrace();
            			 }catch(IOException e){
            				 e.printStackTrace();
            				 error_net_handler.sendMessage(new Message());
            			 }
            			 ToastUtils.loopForToasts();
				 	 }
               }.start();
			}
			break;
		}
	}
 	 @SuppressLint("HandlerLeak")
 	private Handler handlerSms = new Handler(){
 		 // Resets the count to 60, disables the button and schedules a tick now and every 1000 ms
 		 // after that. Each tick posts jishi-- as the message's what, so handler receives 60, 59,
 		 // … 0 over about 60 seconds.
 		 public void handleMessage(Message msg){
 			 jishi = 60;
 			 btYan.setEnabled(false);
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
 	    		// what 0 is the final tick: the button is re-enabled with its first label and the
 	    		// Timer cancelled, so no negative counts follow. Any other value is shown as
 	    		// seconds remaining.
 	    		if(msg.what == 0){
 	    			btYan.setEnabled(true);
 	    			btYan.setText("发送验证码");
 	    			timer.cancel();
 	    		}else{
 	    			btYan.setText(msg.what+"秒后重发");
 	    		}
 	    	}
 	    };
	    @SuppressLint("HandlerLeak")
		Handler error_net_handler = new Handler(){
	    	// Shared by both requests for no connection and for I/O errors.
	    	public void handleMessage(Message msg){
	    		ToastUtils.DiyToast(PhoneConfigActivity.this, "网络连接失败，请稍后再试");
				PhoneConfigActivity.this.finish();
	    	}
	    };
	    /**
	     * 页面跟踪,统计页面
	     */
	    @Override
		protected void onResume() {
			super.onResume();
			// The page name given to onPageStart must match the one given to onPageEnd in onPause
			// so that Umeng can pair the two calls.
			MobclickAgent.onPageStart("SplashScreen"); 
			MobclickAgent.onResume(this);
		}
		/**
		 * 页面跟踪,统计页面
		 */
		@Override
		protected void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("SplashScreen");
			MobclickAgent.onPause(this);
		}

		@Override
		protected void onDestroy() {
			// Removes the observer registered in onCreate so that changes to the SMS store stop
			// calling into a destroyed activity.
			mContentResolver.unregisterContentObserver(smsContentObserver);
			super.onDestroy();
		}
	
}
