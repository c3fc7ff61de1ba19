/*
 * Collects a real name, an ID type chosen in a spinner and a card number, checks them on the main
 * thread, then posts them with the stored session id to a certification endpoint on a worker
 * thread. onCreate picks the server URL from whether a marker file exists on external storage.
 * onResume installs the submit listener, so the button does nothing before the first resume. A
 * reply whose "no" is 0 stores a refresh flag in preferences and closes the screen, while
 * connection failures go through error_net_handler, which dismisses the dialog and also closes the
 * screen.
 */
package com.selvalin.activity.account;

import android.app.ProgressDialog;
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
import android.widget.Spinner;
import android.widget.Toast;

import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.entity.CommonUtils;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;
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

/**
 * 实名认证
 */
public class RealNameActivity extends BasicActivity{
	private SharedPreferences set_refresh_share;
	private SharedPreferences.Editor set_refresh_share_editor;
	private static final int REFRESH=1;
	private Button bt_config2;
	private EditText etRealName,etCardId;
	private Spinner spinner;
	private String realName,idType,cardId,url,sessid;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_real_name);
		
		PushAgent.getInstance(this).onAppStart();
		
		etRealName = (EditText) findViewById(R.id.et_real_name);
		etCardId = (EditText) findViewById(R.id.et_card_id);
		spinner = (Spinner) findViewById(R.id.spinner);
		bt_config2 = (Button) findViewById(R.id.bt_config2);
		
		/* 根据SD卡中是否存在leichi.txt选择服务器地址 */
		File sdCardFile = new File(Environment.getExternalStorageDirectory(),
		"selvalin.txt");
		// When the marker file is present the staging host is used; otherwise the production host
		// is used.
		if (sdCardFile.exists()) {
		url = "https://staging.loanapp.example/appServer/user/certification/nameCer.html";
		} else if (!sdCardFile.exists()) {
		url = "https://www.loanapp.example/appServer/user/certification/nameCer.html";
		}
	}
	
	/**
	 * Reads the session id saved in the "config" preferences and falls back to an empty string. It
	 * is called on the worker thread just before the request is built.
	 */
	private void getSessid() {
        SharedPreferences sessidPreferences = getSharedPreferences("config",
                MODE_PRIVATE);
        sessid = sessidPreferences.getString("SESSION_ID", "");
    }
	
	/**
	 * commit writes the preference synchronously; after a successful submit this stores REFRESH
	 * (1) under "refresh".
	 */
	private void setRefreshSharePerfrences(int now_state) {
		set_refresh_share = getSharedPreferences("Message_refresh", MODE_PRIVATE);
		set_refresh_share_editor = set_refresh_share.edit();
		set_refresh_share_editor.putInt("refresh", now_state);
		set_refresh_share_editor.commit();
	}

	// 按钮单击事件
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.safecenter_return1:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * The handler is created while the activity is constructed on the main thread, so the dialog
	 * dismissal, toast and finish run there even when the worker thread sends the message.
	 */
	Handler error_net_handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			ToastUtils.DiyToast(RealNameActivity.this, "网络连接失败，请稍后再试！");
            finish();
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);
		
		// The listener is set again on every resume, replacing the previous one.
		bt_config2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				realName = etRealName.getText().toString();
				idType = spinner.getSelectedItem().toString();
				cardId = etCardId.getText().toString();
				 if(!realName.matches("^[\u4e00-\u9fa5]*$")){
					 ToastUtils.DiyToast(getApplicationContext(), "请输入正确的中文姓名");
				 }else if(realName.length()>4){
					 ToastUtils.DiyToast(getApplicationContext(), "名字过长！");
				 }else if (realName == null || realName.equals("")) {
					 etRealName.setError("真实姓名不能为空！");
				}else if (cardId == null || cardId.equals("")) {
					 etCardId.setError("证件号码不能为空！");
				}else if(CommonUtils.isfastClick(2000)){
					ToastUtils.DiyToast(RealNameActivity.this, "数据已发送！");
				}else if(!IsConnectInternet.HasConnectInternet(RealNameActivity.this)){
					error_net_handler.sendMessage(new Message());
				}
				else{
					progressDialog = new ProgressDialog(RealNameActivity.this);
	 				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	 				progressDialog.setMessage("正在提交数据...");
	 				progressDialog.setCancelable(true);
	 				progressDialog.show();
				
				new Thread() {
					public void run() {
						// Gives the worker thread a looper so toasts can be created on it;
						// ToastUtils.loopForToasts is called after every branch below.
						Looper.prepare();
						try {
							/* 获得sessid */
							getSessid();
							HttpClient httpClient = new DefaultHttpClient();
							List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
							BasicNameValuePair paramSessid = new BasicNameValuePair(
									"SESSION_ID", sessid);
							BasicNameValuePair paramsRealName = new BasicNameValuePair(
									"realName", realName);
							BasicNameValuePair paramsIdType = new BasicNameValuePair(
									"idType", idType);
							BasicNameValuePair paramsCardId = new BasicNameValuePair(
									"cardId", cardId);
							params.add(paramSessid);
							params.add(paramsRealName);
							params.add(paramsIdType);
							params.add(paramsCardId);
							HttpPost httpPost = new HttpPost(url);
							// Connect and read timeouts are both 30000 ms, so a stalled server
							// ends in the IOException branch.
							httpClient.getParams().setParameter(
									CoreConnectionPNames.CONNECTION_TIMEOUT,
									30000);
							httpClient.getParams().setParameter(
									CoreConnectionPNames.SO_TIMEOUT, 30000);
							httpPost.setEntity(new UrlEncodedFormEntity(params,
									"utf-8"));
							HttpResponse httpResponse = httpClient
									.execute(httpPost);
							String meg = EntityUtils.toString(
									httpResponse.getEntity(), "utf-8");
							JSONObject jsonObject = new JSONObject(meg);
							// getInt and getString throw JSONException when a key is missing,
							// which leads to the server-error toast. The server's msg is shown
							// whatever the code.
							int value = jsonObject.getInt("no");
							String message = jsonObject.getString("msg");
							Toast.makeText(RealNameActivity.this, message,
									Toast.LENGTH_SHORT).show();
							if (value == 0) {
								MobclickAgent.onEvent(RealNameActivity.this.getApplicationContext(), "Real_Name_Authentication"); // 实名认证
								progressDialog.dismiss();
								setRefreshSharePerfrences(REFRESH);
								finish();
							} else {
								progressDialog.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							progressDialog.dismiss();
							ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
				            error_net_handler.sendMessage(new Message());
						}
						ToastUtils.loopForToasts();
					}
				}.start();
			}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	
	/* 判断是否为中文 */
	public boolean gbk(String s) {
		boolean flag = false;
		if (s.equals("") || s.equals(null)) {
			return false;
		}
		char[] c = s.toCharArray();
		int i;
		for (i = 0; i < c.length; i++) {
			String b = c[i] + "";
			byte[] bb = b.getBytes();
			if (bb.length != 2) {
				continue;
			}
			int high = bb[0] & 0xFF;
			int low = bb[1] & 0xFF;
			if (high >= 0x81 && high <= 0xFE && low >= 0x40 && low <= 0xFE) {
				flag = true;
				break;
			}
		}
		return flag;
	}
}
