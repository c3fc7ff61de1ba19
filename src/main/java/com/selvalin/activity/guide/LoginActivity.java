/*
 * Signs a user in with a username and password. onCreate builds the screen, picks the login
 * endpoint through initUrl and wires the forget-password and back controls; onResume attaches the
 * login handler. A tap checks both fields and the connection, shows a spinner, then a worker
 * thread posts the username and hashed password as a form and parses the JSON reply. On success it
 * stores the returned profile in three SharedPreferences files and opens the salesman menu or the
 * host home screen, chosen by userType. Because onCreate runs before onResume, url is set before
 * any tap.
 */
package com.selvalin.activity.guide;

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

import com.selvalin.Application.ExitApplication;
import com.selvalin.activity.R;
import com.selvalin.activity.salesman.TDMenuActivity;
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

/**
 * 账户登录
 */
public class LoginActivity extends BasicActivity {
	private  RelativeLayout rlBack;
	private TextView tvForget;
    private EditText etName;//用户名
    private EditText etPwd;//密码
    private Button btok;
	private TextView tvTitle;
	private RelativeLayout relShare;
	/**
	 * Filled by the worker thread from the reply; on a failed login msg is the text shown to the
	 * user.
	 */
	private String no;//标识用户登录情况
	private String msg;//标识用户登录情况
	private String realName;
	/**
	 * Written under "invest" to both the "investMan" and the "config" preference files.
	 */
	String invest;
	
	/**
	 * Created anew on each tap; dismissed on success, on a non-zero reply, on a JSON failure, or
	 * through outTimeHandler on an IOException.
	 */
	private ProgressDialog progressDialog;
	private SharedPreferences preferences;
	private String url;
	/**
	 * Read with a default of -1, so a reply without "userType" routes like any value other than 1.
	 */
	private int userType;//用户类型
	@Override
	protected void onResume() {
		 super.onResume();
		 	MobclickAgent.onPageStart("SplashScreen"); 	
			MobclickAgent.onResume(this);
			// Set in onResume, so each resume installs a new listener that replaces the previous
			// one.
			btok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					final String loginName = etName.getText().toString();
					final String loginPwd = etPwd.getText().toString();
					if (loginName.equals("") | loginName.equals(null)) {
						ToastUtils.DiyToast(LoginActivity.this, "用户名不能为空！");
					}else if(loginPwd.equals("") | loginPwd.equals(null)){
						ToastUtils.DiyToast(LoginActivity.this, "密码不能为空！");
					}else{
					   // When offline the whole content view is replaced by a NoInternet view, so
					   // the login form is no longer shown.
					   if (!IsConnectInternet.HasConnectInternet(LoginActivity.this)) {
						   setContentView(new NoInternet(LoginActivity.this));
					    }else{
					         progressDialog = new ProgressDialog(LoginActivity.this);
							 progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							 progressDialog.setMessage("正在提交数据...");
							 progressDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
							 progressDialog.show();
					         // Network I/O runs off the main thread. Looper.prepare gives this
					         // thread a message queue, which Toast needs when it is shown from a
					         // non-main thread, and the thread ends by calling
					         // ToastUtils.loopForToasts after every branch.
					         new Thread(){
					        	public void run() {
					        		Looper.prepare();
					        		try{
					        			Users users = new Users();
					        			users.setUsername(loginName);
					        			users.setPassword(loginPwd);

		        			           	
		        			            HttpClient client = new DefaultHttpClient();
		        			            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		        			            params.add(new BasicNameValuePair("username", loginName));
		        			            // The password is sent as the result of MD5ByPasswd.md5,
		        			            // not as the typed text.
		        			            params.add(new BasicNameValuePair("password", MD5ByPasswd.md5(loginPwd)));

		        			            HttpPost post = new HttpPost(url);

		        			            // Both connect and read timeouts are 60 000 ms; a timeout
		        			            // surfaces as an IOException and reaches outTimeHandler.
		        			            client.getParams().setParameter("http.connection.timeout",60 * 1000);
		        			            client.getParams().setParameter("http.socket.timeout", 60 * 1000);
		        			            post.setEntity(new UrlEncodedFormEntity(params,"utf-8"));
		        			            HttpResponse response = client.execute(post);
		        			            String meg = EntityUtils.toString(response.getEntity(), "utf-8");
		        			                // optString returns "" for a missing key, so a reply
		        			                // without "no" takes the else branch. A JSONException
		        			                // arises only when the body is not a JSON object.
		        			                JSONObject jsonObject = new JSONObject(meg);
		        			                no = jsonObject.optString("no");
		        			                msg = jsonObject.optString("msg");
		        			                // "0" in "no" marks success; any other value shows the
		        			                // server's msg.
		        			                if (no.equals("0")) {									
		        			                    JSONObject personObj = jsonObject.optJSONObject("data");
			        								
			        							no = jsonObject.optString("error");
			        							msg = jsonObject.optString("msg");

		        			                    String id = personObj.optString("user_id");
		        			                    String AUTH_TOKEN = personObj.optString("u_encode");
		        			                    String name = personObj.optString("username");
			        							String phone=personObj.optString("phone");	
			        							String SESSION_ID=personObj.optString("SESSION_ID");
			        							realName=personObj.optString("realname");
			        							invest = personObj.optString("invest");
			        							userType=personObj.optInt("userType",-1);	
			        							
			        							// Mode 0 is MODE_PRIVATE. commit writes
			        							// synchronously, which blocks only this worker
			        							// thread.
			        							SharedPreferences sharedPreference_invest=getSharedPreferences("investMan", 0);
				        						SharedPreferences.Editor sharedPrefrences_editor_invest=sharedPreference_invest.edit();
				        						sharedPrefrences_editor_invest.putString("invest", invest);
				        						sharedPrefrences_editor_invest.commit();//提交数据
			        							
				        						
			        		                    SharedPreferences sharedPreference=getSharedPreferences("Phone", 0);
				                                SharedPreferences.Editor sharedPrefrences_editor=sharedPreference.edit();
				                                sharedPrefrences_editor.putString("phone", phone);
				                                sharedPrefrences_editor.commit();//提交数据	                                
				                                
				                                
			    		                        // "config" holds the whole session: user_id,
			    		                        // username, realname, the u_encode token, phone,
			    		                        // SESSION_ID, invest and userType.
			    		                        preferences = getSharedPreferences("config", 0);
			    		                        SharedPreferences.Editor editor = preferences.edit();
			    		                        
			    		                        editor.putString("invest", invest);
			    		                        editor.putString("user_id", id);
			    		                        editor.putString("username", name);
			    		                        editor.putString("realname",realName);
			    		                        editor.putString("u_encode",AUTH_TOKEN);
			    		                        editor.putString("phone", phone);
			    		                        editor.putString("SESSION_ID", SESSION_ID);
			    		                        editor.putString("invest", invest);
			    		                        editor.putInt("userType", userType);
			    		                        editor.commit();
			    		                        
			    		                        progressDialog.dismiss();
			    		                        // For example, userType 1 opens TDMenuActivity with
			    		                        // the real name, while 0 or the default -1 opens
			    		                        // HostHomeActivity with login_state 1.
			    		                        if(userType == 1){
			    		                        	Intent intent=new Intent();
				    		        			    intent.setClass(LoginActivity.this, TDMenuActivity.class);
				    		        			    intent.putExtra("realName", realName);
				    		        			    startActivity(intent);			    		        	
			    		                        }else{
			    		                        	Intent intent=new Intent();
			    		        			    	intent.setClass(LoginActivity.this, HostHomeActivity.class);
			    		        			    	intent.putExtra("login_state", 1);
			    		        		    		startActivity(intent);	
			    		                        }
		        			                }else {
		        			                	progressDialog.dismiss();
		        			                    ToastUtils.DiyToast(LoginActivity.this,msg);
		        			                }
		        			            } catch (UnsupportedEncodingException e) {
		        			                e.printStackTrace();
		        			            } catch (ClientProtocolException e) {
		        			                e.printStackTrace();
		        			            } catch (ParseException e) {
		        			                e.printStackTrace();
		        			            } catch (IOException e) {
		        			                e.printStackTrace();
		        			                // The empty message only triggers outTimeHandler,
		        			                // which dismisses the spinner and shows the failure
		        			                // toast on the main thread.
		        			                outTimeHandler.sendMessage(new Message());
		        			            } catch (JSONException e) {
		        			            	e.printStackTrace();
		        			            	progressDialog.dismiss();
		        			            	ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
		        			            }
		        			            ToastUtils.loopForToasts();
		        			        }
		        			        }.start();
					    
						
					}
				}
			}
			});
			
	}
	/**
	 * Built with the no-argument Handler constructor during field initialisation, so it is tied to
	 * the looper of the thread creating the activity, the main thread.
	 */
	Handler outTimeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			ToastUtils.DiyToast(LoginActivity.this, "数据加载失败，请重新加载！");
		}
	};
	@Override
	protected void onPause() {
		super.onPause();
			MobclickAgent.onPageEnd("SplashScreen");
		    MobclickAgent.onPause(this);
	}
	private PushAgent mPushAgent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        // Registers the activity with ExitApplication so it can be closed together with the others
        // it tracks.
        ExitApplication.getInstance().addActivity(this);
        //sdk开启，才能接收到push消息
        PushAgent.getInstance(this).onAppStart();

        initViews();
        initUrl();
        // Before opening FindPwdActivity, writes find_status_No_num = 1 to "find_status_No" and
        // passes page "3" as an extra.
        tvForget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent inte = new Intent();
				inte.setClass(LoginActivity.this, FindPwdActivity.class);
				SharedPreferences sharedPreferences2 = getSharedPreferences(
						"find_status_No", MODE_PRIVATE);
				SharedPreferences.Editor editor1 = sharedPreferences2.edit();
				editor1.putInt("find_status_No_num", 1);
				editor1.commit();//提交修改
				inte.putExtra("page", "3");
				startActivity(inte);
			}
		});
        
        rlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {					
				finish();
			}
		});

    }
    /**
     * Uses the test host when a file named selvalin.txt exists in the external storage root;
     * otherwise it uses the www host.
     */
    private void initUrl(){
    	File file = new File(Environment.getExternalStorageDirectory(), "selvalin.txt");  
		if(file.exists() == true){
		url = "https://test.app.example/appServer/common/login.html";
		}else {
		url = "https://www.app.example/appServer/common/login.html";
		}
    }
    private void initViews() {
        btok = (Button) findViewById(R.id.login_btOk);
        tvForget = (TextView) findViewById(R.id.login_wangji);
		rlBack = (RelativeLayout) findViewById(R.id.rl_back);
		
        etName = (EditText) findViewById(R.id.login_etName);
        etPwd = (EditText) findViewById(R.id.login_etPwd);
        tvTitle = (TextView) findViewById(R.id.top_title);
        tvTitle.setText("账号登录");
        relShare = (RelativeLayout) findViewById(R.id.touzi_fenxiang);
        // The shared header's share area is hidden on this screen.
        relShare.setVisibility(View.GONE);

    }
    
}
