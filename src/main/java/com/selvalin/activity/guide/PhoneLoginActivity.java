/*
 * Takes a mobile number and posts it to the server as the form field "mobile". onCreate builds the
 * screen, sizes the banner to a 480:223 ratio of the screen width, selects the endpoint and wires
 * the buttons. On Next, with a non-empty number and a connection, the spinner is posted to the
 * main thread while a worker thread sends the request and parses the JSON reply. When "no" is "0"
 * it opens InputyanzhengmaActivity with the number; otherwise it shows the server's msg. Network
 * and protocol failures go to outTimeHandler, which dismisses the spinner on the main thread.
 */
package com.selvalin.activity.guide;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLoginActivity extends BasicActivity {
	
	private LinearLayout Img;
	private Button btNext;
	private RelativeLayout rlBack;
	private EditText etPhoneNum;
	private ProgressDialog progressDialog;
	String msg;
	String no;
	/**
	 * Created on the main thread, so runnables posted to it, such as building the spinner, run
	 * there.
	 */
	private Handler handlerd=new Handler();
	/**
	 * Read on the worker thread and passed to the next screen under the extra "phoneNum".
	 */
	String phoneNum=null;
	String url;
	Handler outTimeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			ToastUtils.DiyToast(PhoneLoginActivity.this, "数据加载失败，请重新加载！");
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phonelogin_activity);
		ExitApplication.getInstance().addActivity(this);
        //sdk开启，才能接收到push消息
        PushAgent.getInstance(this).onAppStart();
		initViews();
		initUrl();
		addClickListener();
		
		rlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {					
				finish();
			}
		});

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
	private void addClickListener(){
		btNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an empty field is rejected here.
				if(etPhoneNum.getText().toString().equals("")){
					ToastUtils.DiyToast(PhoneLoginActivity.this, "手机号码不能为空！");
				}else if (!IsConnectInternet.HasConnectInternet(PhoneLoginActivity.this)) {
					// When offline the content view is replaced by a NoInternet view instead of
					// the form.
					setContentView(new NoInternet(PhoneLoginActivity.this));
                   } else {
                	handlerd.post(new Runnable() {	
					@Override
					public void run() {
						 progressDialog = new ProgressDialog(PhoneLoginActivity.this);
						 progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						 progressDialog.setMessage("正在提交数据...");
						 progressDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
						 progressDialog.setMax(5);
						 progressDialog.show();
					}
                	});
						new Thread() {
							public void run() {
								// Gives the worker thread a message queue so Toast can be shown
								// from it; the thread ends with ToastUtils.loopForToasts.
								Looper.prepare();
								try {

									phoneNum = etPhoneNum.getText()
											.toString();
									HttpClient client = new DefaultHttpClient(); //把手机号发给服务器
									List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
									params.add(new BasicNameValuePair("mobile", phoneNum));
									HttpPost post = new HttpPost(url);
									client.getParams().setParameter(
											"http.connection.timeout", 30 * 1000);
									client.getParams().setParameter(
											"http.socket.timeout", 30 * 1000);
									post.setEntity(new UrlEncodedFormEntity(
											params, "utf-8"));
									HttpResponse response = client.execute(post);
									String meg = EntityUtils.toString(
											response.getEntity(), "utf-8");
									try {
										JSONObject jsonObject = new JSONObject(
												meg);
										// getString throws JSONException when "no" or "msg" is
										// missing, so an incomplete reply shows the server-error
										// toast rather than an empty message.
										no = jsonObject.getString("no");
										msg = jsonObject.getString("msg");
										if (no.equals("0")) {
											progressDialog.dismiss();
											Toast.makeText(PhoneLoginActivity.this, msg,
													3000).show();
											Intent in = new Intent();
											in.setClass(PhoneLoginActivity.this,
													InputyanzhengmaActivity.class);
											in.putExtra("phoneNum", phoneNum);
											startActivity(in);
										} else {
											progressDialog.dismiss();
											Toast.makeText(PhoneLoginActivity.this, msg,
													3000).show();
										}
									} catch (JSONException e) {

										e.printStackTrace();
										progressDialog.dismiss();
										ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
									}
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
									// Each of the four outer failures sends an empty message 0 to
									// outTimeHandler, which does the UI work on the main thread.
									outTimeHandler.sendEmptyMessage(0);
								} catch (ClientProtocolException e) {
									e.printStackTrace();
									outTimeHandler.sendEmptyMessage(0);
								} catch (ParseException e) {
									
									e.printStackTrace();
									outTimeHandler.sendEmptyMessage(0);
								} catch (IOException e) {
									
									e.printStackTrace();
									outTimeHandler.sendEmptyMessage(0);
								}

								ToastUtils.loopForToasts();
							}
						}.start();
				}
			}
			
		});
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews(){
		etPhoneNum = (EditText) findViewById(R.id.phoneLogin_etPhoneNum);
		btNext = (Button) findViewById(R.id.phoneLogin_btNext);
		rlBack = (RelativeLayout) findViewById(R.id.rl_back);
		 
		//动态修改图片中的宽度 
		 Img = (LinearLayout) findViewById(R.id.image_imageView);
		WindowManager windowManager = getWindowManager();			        
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		// 按480:223的比例设置图片区域的宽高
		Img.getLayoutParams().width = screenWidth;
		// For example, a 720 px wide screen gives 720 / 480.0 * 223 = 334.5, truncated to a height
		// of 334.
		Img.getLayoutParams().height = (int) (screenWidth / 480.0 * 223);
	}
	/**
	 * Exactly one branch matches, so url is always set: the test host when selvalin.txt exists in
	 * the external storage root, the www host otherwise.
	 */
	private void initUrl(){
	    File file = new File(Environment.getExternalStorageDirectory(), "selvalin.txt");  
		if(file.exists() == true){
		url = "https://test.app.example/appServer/common/sendFind.html";
		}else if(file.exists() == false){
		url = "https://www.app.example/appServer/common/sendFind.html";
		}
	}

}
