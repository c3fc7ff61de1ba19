/*
 * Fetches a list of banks from the server and lets the user pick one, saving the choice for later
 * reads. onCreate reads the session id from the "config" preferences and checks connectivity; if
 * there is none, it swaps the whole layout for a NoInternet view. Otherwise it picks an endpoint,
 * wires the back area and row taps, and calls getAllBankListJson. That method posts the session id
 * on a worker thread, parses the rows into the shared allBankList and signals handler, which binds
 * the adapter on the main thread. An IO failure goes to outTimeHandler instead.
 */
package com.selvalin.activity.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalin.Adapter.AllBankListAdapter;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.entity.AllBankList;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowAllBankListActivity extends BasicActivity {
	private String url;
	private ListView lv;
	/**
	 * Holds the row tapped last; it is replaced on each item click.
	 */
	private AllBankList allBankList2 = new AllBankList();
	private String meg;
	private RelativeLayout relativeLayout;// 返回键

	private int resultCode = 0;
	private String bankName;
	private String bankText;
	private Handler handler2 = new Handler();
	/**
	 * Shared between the worker thread, which appends parsed rows, and the main-thread handler,
	 * which builds the adapter over it. Nothing in this class clears it.
	 */
	final List<AllBankList> allBankList = new ArrayList<AllBankList>();// 用来
																		// 储存银行列表相关信息
	private AllBankListAdapter allBankListAdapter;

	private String cityName;
	private String provinceName;
	private String quName;
	private String cityTetx;
	private String provinceTetx;
	private String quTetx;
	private String sessid;
	private ProgressDialog dialog;// 进度条
	private Button btReturn;// 返回键
	private RelativeLayout reltouzi_fenxiang;
	private TextView tv;
	private ImageButton imb;
	private static final String TAG = "DemoUser";
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.allbanklist_activity);
		PushAgent.getInstance(this).onAppStart();

		SharedPreferences config = this.getSharedPreferences("config", MODE_PRIVATE);
		sessid = config.getString("SESSION_ID", "");

		lv = (ListView) findViewById(R.id.allBank_listView1);
		tv = (TextView) findViewById(R.id.top_title);
		reltouzi_fenxiang = (RelativeLayout) findViewById(R.id.touzi_fenxiang);
		reltouzi_fenxiang.setVisibility(View.GONE);

		tv.setText("选择开户银行");

		// 判断网络连接状态
		if (!IsConnectInternet.HasConnectInternet(ShowAllBankListActivity.this)) {
			// With no connection none of the listeners below are set and no request is made.
			setContentView(new NoInternet(ShowAllBankListActivity.this));
		} else {
			// 判断是否为测试环境
			File sdc = Environment.getExternalStorageDirectory();// 获取SD卡路径
			// The endpoint depends only on whether devflag.txt exists in the external storage
			// root: present selects the staging address, absent the production one.
			File file = new File(sdc, "devflag.txt");
			if (file.exists()) {
				// 测试环境
				url = "https://staging.example/appServer/common/bankList.html";
			} else if (!file.exists()) {
				// 接口
				url = "https://prod.example/appServer/common/bankList.html";
			}
			// =================返回上一个activity==================

			relativeLayout = (RelativeLayout) findViewById(R.id.rl_back);
			relativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent data = new Intent();
					data.putExtra("address", "请选择银行卡所属银行名");
					// Going back returns result code 2 with fixed prompt text under "address",
					// while picking a bank finishes without setting any result.
					setResult(2, data);
					finish();
				}
			});

			// Called after url is assigned above, because the worker thread reads the url field
			// when it builds its POST.
			getAllBankListJson(sessid);
			// ==========================选择开户银行=======================
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// The position indexes allBankList directly, which matches the rows because
					// the adapter is built over this same list.
					allBankList2 = allBankList.get(position);
					// 把当前选中的银行名称和银行编号传入缓存
					bankName = allBankList2.getNameBank();
					bankText = allBankList2.getTextBank();
					// 储存数据
					SharedPreferences share = getSharedPreferences("BankList", Context.MODE_PRIVATE);
					// 向SharedPreferences中写入数据
					SharedPreferences.Editor editor = share.edit();
					editor.putString("bankName", bankName);
					editor.putString("bankText", bankText);
					// commit writes both keys synchronously, so they are stored before finish
					// closes the screen.
					editor.commit();
					finish();
				}
			});

		}

	}

	// ====================POST方式获取银行列表的json键值对================================
	public List<AllBankList> getAllBankListJson(final String seeionid) {

		// 创建一个新的ProgressDialog 设置进度条的样式
		dialog = new ProgressDialog(ShowAllBankListActivity.this);
		// The spinner is dismissed by the success handler, by outTimeHandler or by the JSON error
		// branch.
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在玩命加载中...");
		dialog.setCancelable(true);
		// 启动进度条
		dialog.show();

		new Thread() {
			@Override
			public void run() {
				// Gives this worker thread its own Looper, so toast calls made from it (the JSON
				// error branch) have a message queue, serviced by loopForToasts at the end.
				Looper.prepare();

				HttpClient httpClient = new DefaultHttpClient();
				List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("SESSION_ID", seeionid));
				HttpPost httpPost = new HttpPost(url);
				try {
					// Connect and read both time out after 30000 ms. A timeout surfaces as an
					// IOException and is routed to outTimeHandler.
					httpClient.getParams().setParameter("http.connection.timeout", 30000);
					httpClient.getParams().setParameter("http.socket.timeout", 30000);
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
					HttpResponse response = httpClient.execute(httpPost);
					meg = EntityUtils.toString(response.getEntity(), "utf-8");
					JSONObject jsonObject = new JSONObject(meg);
					// Expects {"data":{"data":[{"text":…,"name":…}, …]}}; a missing outer "data"
					// object throws JSONException, which is caught below.
					JSONObject js = jsonObject.getJSONObject("data");
					JSONArray array = js.optJSONArray("data");
					for (int j = 0; j < array.length(); j++) {
						JSONObject object = array.getJSONObject(j);
						AllBankList all = new AllBankList();
						// optString yields an empty string for a missing key, so incomplete rows
						// are still added.
						all.setTextBank(object.optString("text"));
						all.setNameBank(object.optString("name"));
						allBankList.add(all);
					}

					Message msg = new Message();
					// The message carries nothing; it only tells the main thread that the rows are
					// ready.
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					Message msg = new Message();
					outTimeHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
					ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
				}
				ToastUtils.loopForToasts();
			}

		}.start();
		// Returns the shared list at once, before the thread has filled it. Rows become visible
		// only when handler runs, and onCreate ignores this value.
		return allBankList;
	}

	// ===========================请求超时handler===================================
	Handler outTimeHandler = new Handler() {
		// Created during field initialisation on the main thread, so this runs there and may touch
		// the dialog and toasts.
		public void handleMessage(Message msg) {
			dialog.dismiss();
			ToastUtils.DiyToast(ShowAllBankListActivity.this, "数据加载失败，请重新加载！");
		}
	};

	// ===========================银行列表加载完成后显示===================================
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			dialog.dismiss();
			allBankListAdapter = new AllBankListAdapter(ShowAllBankListActivity.this, allBankList);
			lv.setAdapter(allBankListAdapter);
			// Returning false lets the Handler's own default handleMessage run too.
			return false;
		}
	});

	@Override
	protected void onResume() {
		super.onResume();
		/** 友盟页面统计 */
		MobclickAgent.onPageStart("SplashScreen"); // 手动统计页面("SplashScreen"为页面名称，可自定义)
		// Analytics page start and resume, paired with the end and pause calls in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		/** 友盟页面统计 */
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
}
