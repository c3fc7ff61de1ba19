/*
 * Loads the team member list for the signed-in salesman and shows it in a grid. onCreate reads the
 * stored department and the session id, then builds the request URL, then posts the session id on
 * a worker thread. The worker parses the JSON reply into TDMember entries in listMem, then signals
 * the main-thread handler, which dismisses the progress dialog and binds the list to the grid.
 * Network failures go to a second handler that shows a reload message. The department choice
 * depends on a value that TDMenuActivity writes into the "Online" preferences.
 */
package com.selvalin.activity.salesman;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.GridView;

import com.selvalin.Adapter.TDGridAdapter;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.entity.TDMember;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TDMemberActivity extends BasicActivity {
	/**
	 * Holds the activity itself so the main-thread handler can pass it to the adapter.
	 */
	private Context mcontext = this;
	private GridView gv;
	private TDGridAdapter adapter;
	/**
	 * Filled on the worker thread in JSON array order, then given to the adapter after message 1
	 * arrives; a member with no name or id gets an empty string.
	 */
	private List<TDMember> listMem = new ArrayList<TDMember>();
	/**
	 * Stays -1 when nothing is stored; initUrl switches on it to pick the endpoint.
	 */
	private int department;
	private SharedPreferences sharedPreferences;
	
	private String urlMem;
	private String listName;
	private String sesId;
	private String meg;
	private String url;
	private HttpClient client;
	private HttpPost post;
	private HttpResponse response;
	private List<BasicNameValuePair> params;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_member);
		// umeng推送
		PushAgent.getInstance(this).onAppStart();
		
		// Must be read before initUrl, which depends on it; TDMenuActivity stores this key from
		// the user_info department in its welcome reply.
		department = getSharedPreferences("Online", 0).getInt("department",-1);
		initViews();
		// Must run before initData, because the worker thread reads url and sesId set here.
		initUrl();
		initData();
		
	}
	
	private void initViews() {
		gv = (GridView) findViewById(R.id.gridview);
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:// 返回
			finish();
			break;
		}
	}
	
	private void initData() {
		// When offline, the layout is replaced by the NoInternet view and no request is started.
		if (!IsConnectInternet.HasConnectInternet(this)) {
			setContentView(new NoInternet(this));
			return;
		}
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在玩命加载中...");
		dialog.setCancelable(true);
		dialog.show();
		new Thread() {

			public void run() {
				// The worker thread gets its own Looper because Android needs one on any thread
				// that shows a toast, as the JSON catch block does.
				Looper.prepare();
				try {
					client = new DefaultHttpClient();
					post = new HttpPost(url);
					// Both timeouts are 30000 ms: one for opening the connection, one for waiting
					// on data.
					client.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);// 连接超时30s

					client.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 30000);// 等待响应超时30s
					params = new ArrayList<BasicNameValuePair>();
					// 请求参数
					params.add(new BasicNameValuePair("SESSION_ID", sesId));
					post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
					response = client.execute(post);
					meg = EntityUtils.toString(response.getEntity(), "utf-8");
					JSONObject msg = new JSONObject(meg);

					// The array key depends on the department, so department 2 reads "zhiList".
					JSONArray listAry = msg.optJSONArray(listName);
					for (int i = 0; i < listAry.length(); i++) {
						TDMember mem = new TDMember();
						JSONObject obj = listAry.optJSONObject(i);
						mem.setName(obj.optString("name",""));
						mem.setId(obj.optString("id",""));
						listMem.add(mem);
					}
					// The grid is only touched through the handler, so the adapter is set on the
					// main thread.
					handle.sendEmptyMessage(1);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				}  catch (IOException e) {
					e.printStackTrace();
					// Timeouts arrive here as IOException subclasses, so they also show the reload
					// message.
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
	
	/**
	 * Created while the activity is constructed on the main thread, so its handleMessage runs
	 * there; it treats any message as a load failure.
	 */
	Handler outTimeHandler = new Handler(){
		 
        public void handleMessage(Message msg) {  
            //更新UI  
            dialog.dismiss();
            ToastUtils.DiyToast(TDMemberActivity.this,"数据加载失败，请重新加载！");
            }  
        };  
	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:

				dialog.dismiss();

				// A new adapter wraps the same listMem each time message 1 arrives.
				adapter = new TDGridAdapter(listMem, mcontext);
				gv.setAdapter(adapter);

				break;
			}
		}
	};
	
	/**
	 * Department 1 selects the area list and department 2 the specialist list; each sets both the
	 * path and the JSON key to read.
	 */
	private void initUrl() {
		switch(department){
		case 1:
			urlMem = "appServer/O2O/quList.html";//区域列表
			listName = "quLsit";
			break;
		case 2:
			urlMem = "appServer/O2O/zhiList.html";//融资专员列表
			listName = "zhiList";
			break;
		}
		// Whether selvalin.txt exists in the external storage root decides which of two hosts the
		// path is appended to.
		File file = new File(Environment.getExternalStorageDirectory(),"selvalin.txt");
		if(file.exists()){
			url = "https://test.server.example/" + urlMem;
		}else if((!file.exists())){
			url = "https://www.server.example/" + urlMem;
		}
		sharedPreferences = getSharedPreferences("config",Context.MODE_PRIVATE);
		sesId = sharedPreferences.getString("SESSION_ID", "");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page name given here matches the one ended in onPause.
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
