/*
 * Shows the salesman's home menu: it fetches the user's name and department, greets the user and
 * offers buttons to other screens. onCreate sizes the two panels from the screen height, then sets
 * the URLs and the stored session id, then posts the id on a worker thread. If the server reports
 * an expired session, the worker re-logs in with the stored u_encode; on success it saves the new
 * id and reruns initData, otherwise it removes the id and opens MenuActivity. A normal reply
 * stores the department in the "Online" preferences for TDMemberActivity and signals the
 * main-thread handler to show the name. The back key needs two presses within two seconds to send
 * the exit broadcast.
 */
package com.selvalin.activity.salesman;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.activity.guide.HostHomeActivity;
import com.selvalin.activity.guide.MenuActivity;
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

public class TDMenuActivity extends BasicActivity {
	private SharedPreferences sharedPreferences;
	private int department;
	private String sesId;
	/**
	 * Read from the "config" preferences in initUrl and sent with the old session id only when a
	 * session is refreshed.
	 */
	private String uEncode;
	private String megSession;
	private String meg;
	private String realName;
	private String url;
	private String sessionurl;
	private HttpClient client;
	private HttpPost post;
	private HttpResponse response;
	private List<BasicNameValuePair> params;
	private ProgressDialog dialog;
    private LinearLayout llUp;
    private LinearLayout llDown;
    private TextView tvName;
    private Handler handler2 = new Handler();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_menu_td);
		// umeng推送
		PushAgent.getInstance(this).onAppStart();
		initViews();
		initUrl();
		initData();
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void initViews() {
		// 动态获取屏幕高宽
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();

		// These Display getters are deprecated, hence the suppression on the method.
		int Xwidth = display.getWidth();
		int Yheight = display.getHeight();
		
		tvName = (TextView) findViewById(R.id.tv_name);
		llUp = (LinearLayout) findViewById(R.id.ll_up);
		llDown = (LinearLayout) findViewById(R.id.ll_down);
		
		llUp.getLayoutParams().width = Xwidth;
		// The top panel gets 1.8/11 and the bottom 2.8/11 of the screen height; for a 1100 px
		// screen that is 180 px and 280 px.
		llUp.getLayoutParams().height = (int)((Yheight / 11.0) * 1.8);
		llDown.getLayoutParams().width = Xwidth;
		llDown.getLayoutParams().height = (int)((Yheight / 11.0) * 2.8);
	}
	
	private void initData() {
		if (!IsConnectInternet.HasConnectInternet(this)) {
			setContentView(new NoInternet(this));
			return;
		}
		// The dialog is only shown if the activity is not already finishing.
		if(!isFinishing()){
			dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("正在玩命加载中...");
			dialog.setCancelable(true);
			dialog.show();
		}
		new Thread() {

			public void run() {
				// Gives the worker thread a Looper so the toasts shown in the refresh and JSON
				// error paths can be created on it.
				Looper.prepare();
				try {
					client = new DefaultHttpClient();
					post = new HttpPost(url);
					client.getParams()
							.setParameter(
									CoreConnectionPNames.CONNECTION_TIMEOUT,
									30000);// 连接超时30s

					client.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 30000);// 等待响应超时30s
					params = new ArrayList<BasicNameValuePair>();
					// 请求参数
					params.add(new BasicNameValuePair("SESSION_ID", sesId));
					post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
					response = client.execute(post);
					meg = EntityUtils.toString(response.getEntity(), "utf-8");
					JSONObject msg = new JSONObject(meg);
					//session过期重新登陆
					int no=msg.optInt("no",-1);
					if(no==100){
						// These locals shadow the fields, so the refresh request leaves the main
						// request's client, post, params and response untouched.
						HttpClient client = new DefaultHttpClient();
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("SESSION_ID", sesId));
						params.add(new BasicNameValuePair("u_encode", uEncode));
						HttpPost post = new HttpPost(sessionurl);
						post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
						HttpResponse response = client.execute(post);
						megSession = EntityUtils.toString(response.getEntity(), "utf-8");
						JSONObject jsonSession = new JSONObject(megSession);
						// Defaults to 2 so a reply without "no" counts as a failed refresh.
						int noSen=jsonSession.optInt("no",2);
						Editor editor = sharedPreferences.edit();
						if(noSen==0){
							JSONObject data = jsonSession.optJSONObject("data");
							// The new id replaces both the in-memory value and the stored one, so
							// later screens reading "config" get it.
							sesId = data.optString("SESSION_ID");
							editor.putString("SESSION_ID", sesId);
							editor.commit();
							
							// Runs on the main thread: it closes the current dialog, then initData
							// shows a new one and repeats the request with the new sesId.
							runOnUiThread(() -> { dialog.dismiss(); initData(); });
						}else{
							ToastUtils.DiyToast(TDMenuActivity.this,"连接失败，请重新登录！");
							// The expired id is removed before MenuActivity opens.
							editor.remove("SESSION_ID");
							editor.commit();
							Intent it =new Intent(TDMenuActivity.this,MenuActivity.class);
							startActivity(it);
						}
						// Either way the user_info parsing below is skipped for this reply.
						return;
					}
					
					JSONObject useInfo = msg.optJSONObject("user_info");
					// A reply without user_info is handled like a network failure.
					if (useInfo == null) {
						outTimeHandler.sendEmptyMessage(0);
						return;
					}
					
					realName = useInfo.optString("realname","");
					department = useInfo.optInt("department",-1);
					// TDMemberActivity reads this department to choose which member list to
					// request.
					SharedPreferences sp = getSharedPreferences("Online", 0);  
					Editor editor = sp.edit();
					editor.putInt("department", department);
					editor.commit();
					
					// realName is set before this message, so the handler can read it on the main
					// thread.
					handle.sendEmptyMessage(1);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				}  catch (IOException e) {
					e.printStackTrace();
					Message msg = new Message(); 
					outTimeHandler.sendMessage(msg);
				}catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
					ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
				}
				
				ToastUtils.loopForToasts();
			}
		}.start();

	}
	
	private String oldreanName;
	Handler outTimeHandler = new Handler(){
		 
        public void handleMessage(Message msg) {  
            //更新UI  
            dialog.dismiss();
            ToastUtils.DiyToast(TDMenuActivity.this,"数据加载失败，请重新加载！");
            }  
        };  
	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:

				// Sets the greeting, for example "Hello,Li" for realname "Li", with no space after
				// the comma.
				tvName.setText("Hello,"+realName);
				dialog.dismiss();
				break;

			}
		}
	};
	
	private void initUrl() {
		File file = new File(Environment.getExternalStorageDirectory(),"selvalin.txt");
		
		// The same selvalin.txt check as in TDMemberActivity picks the host for both the welcome
		// and re-login URLs.
		if(file.exists()){
			url = "https://test.server.example/appServer/O2O/welcome.html";
			sessionurl = "https://test.server.example/appServer/common/syncLogin.html";//session过期地址
		}else if((!file.exists())){
			url = "https://www.server.example/appServer/O2O/welcome.html";
			sessionurl = "https://www.server.example/appServer/common/syncLogin.html";//session过期地址
		}
		sharedPreferences = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		sesId = sharedPreferences.getString("SESSION_ID", "");
		uEncode = sharedPreferences.getString("u_encode", "");
	}

	public void doClick(View v) {
		switch (v.getId()) {

		case R.id.fl_home:// 主页
			Intent itHome = new Intent(TDMenuActivity.this, HostHomeActivity.class);
			startActivity(itHome);
			break;

		case R.id.fl_member:// 玩命团队
			Intent itMb = new Intent(TDMenuActivity.this,TDMemberActivity.class);
			startActivity(itMb);
			break;
		case R.id.fl_money:// 理财
			Intent itMn = new Intent(TDMenuActivity.this, HostHomeActivity.class);
			// Opens HostHomeActivity with page extras 1 and 0; the home button opens it without
			// extras.
			itMn.putExtra("first_page", 1);
			itMn.putExtra("second_page", 0);
			
			
			startActivity(itMn);
			break;
			
		case R.id.fl_manager:// 工作管理
			Intent itMg = new Intent(TDMenuActivity.this,TDWorkManageActivity.class);
			startActivity(itMg);
			break;
		}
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
    /**
     * The window in milliseconds within which a second back press exits; touchTime holds the time
     * of the last press that showed the hint.
     */
    private long waitTime = 2000;
    private long touchTime = 0;
	 
	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// Example: a press at 10000 ms with touchTime 0 shows the hint and sets touchTime to
		// 10000; a press at 11500 ms is 1500 ms later, under 2000, so it exits.
		if ((currentTime - touchTime) >= waitTime) {
			ToastUtils.DiyToast(this, "再按一次退出程序");
			touchTime = currentTime;
		} else {
			Intent intent = new Intent();
			// super.onBackPressed is never called, so the back key never closes just this screen;
			// exiting is left to the broadcast.
			intent.setAction("net.loonggg.exitapp");
			sendBroadcast(intent);
		}
	}
}
