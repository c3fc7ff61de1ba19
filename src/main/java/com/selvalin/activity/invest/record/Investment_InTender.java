/*
 * Shows the user's current investments from the "now" array of a server response in an expandable
 * list, one group per entry with its "collection" rows as children. onCreate sets the endpoint by
 * checking for a marker file and arms state as REFRESH. onResume runs judgeState and starts a
 * five-minute timer thread; judgeState either swaps in a no-network view or shows the dialog,
 * rebuilds the list view and starts getTouziData. The worker thread replaces list and posts to
 * handler, which attaches the adapter and sets NO_REFRESH for non-empty data, or to
 * outTimeHandler, which falls back to the no-network view.
 */
package com.selvalin.activity.invest.record;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvalin.Application.ExitApplication;
import com.selvalin.activity.R;
import com.selvalin.bean.MyTouZi_Item;
import com.selvalin.entity.MyTouZi;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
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

/**
 * 投资记事： 正在投标
 * 
 */

public class Investment_InTender extends Activity {

	// List数据集
	private List<MyTouZi> list = new ArrayList<MyTouZi>();
	// 适配器
	private InvestmentAdapter adapter;
	// 投资列表控件
	private ExpandableListView expandableListView;
	// 数据加载对话框
	private ProgressDialog dialog;
	/**
	 * Filled by getSessid on the worker thread and sent as the SESSION_ID form field.
	 */
	private String sessid;
	// 父布局
	private RelativeLayout rl_parent;
	/**
	 * One params object reused by every list view built in initView.
	 */
	private RelativeLayout.LayoutParams child_Params;
	// 无网络设置
	private ImageView no_iv;
	private Button no_bt, no_set;
	// 判断无网络是否刷新数据
	private int state;
	/**
	 * NO_REFRESH makes judgeState skip loading; REFRESH lets it load.
	 */
	private static final int NO_REFRESH = 0;
	private static final int REFRESH = 1;
	private String url;
	/**
	 * Replaced by a new thread on each onResume; earlier timers keep running and also fire.
	 */
	private Thread refresh_thread;
	// 计时刷新判断 handler
	private Handler refresh_handler = new Handler() {
		// Runs on the main thread and only sets state; nothing reloads until the next onResume.
		public void handleMessage(android.os.Message msg) {
			state = REFRESH;
		};
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytoubiao);
		ExitApplication.getInstance().addActivity(this);
		PushAgent.getInstance(this).onAppStart();
		rl_parent = (RelativeLayout) findViewById(R.id.rl_my_touzi_toubiao);
		child_Params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The file's existence in the external storage root decides which of the two endpoints url
		// gets.
		File file = new File(Environment.getExternalStorageDirectory(),
				"selvalin.txt");
		if (file.exists()) {
			url = "https://test-server.example/appServer/user/invest/nowList.html";
		} else if (!file.exists()) {
			url = "https://app-server.example/appServer/user/invest/nowList.html";
		}
		initDialog();
		// Ensures the first onResume performs a load.
		state = REFRESH;
	}

	/**
	 * Built once and reused for every load; its context is the parent activity, and it cannot be
	 * cancelled, so only handler or outTimeHandler closes it.
	 */
	private void initDialog() {
		// 初始化dialog
		dialog = new ProgressDialog(this.getParent());
		// 设置dialog的样式为旋转进度条
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置dialog的标题
		dialog.setMessage("正在玩命加载数据...");
		// 设置能否取消
		dialog.setCancelable(false);
	};

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		judgeState();
		refresh_thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Five minutes: 5 * 60 * 1000 = 300000 ms.
					Thread.sleep(5 * 60 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				refresh_handler.sendEmptyMessage(REFRESH);
			}
		});
		refresh_thread.start();// 开始计时
	};

	private void judgeState() {
		// Any state other than REFRESH leaves the current view untouched.
		if (state != NO_REFRESH) {
			if (state == REFRESH) {
				// 判断有无网络
				if (!IsConnectInternet.HasConnectInternet(this)) {
					ToastUtils.DiyToast(this, "无网络，请检查网络设置");
					// 初始话无网络的视图
					getNoInternetView();
				} else {
					// The guard avoids calling show on an already visible dialog, which can happen
					// when the retry button calls onResume.
					if (!dialog.isShowing()) {
						dialog.show();
					}
					// The list view is rebuilt first because handler sets its adapter when the
					// data arrives.
					initView();
					getTouziData();
				}
			}
		}
	}

	/**
	 * 获取sessionid
	 */
	private void getSessid() {
		// 获取SharedPreferences对象
		SharedPreferences preferences = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// An empty string is used when no session id is stored.
		sessid = preferences.getString("SESSION_ID", "");
	}

	private void getNoInternetView() {
		// 移除所有的子View
		rl_parent.removeAllViews();
		// 充气无网络的View,并添加
		rl_parent.addView(LayoutInflater.from(this).inflate(
				R.layout.no_internet, null));
		// 新建找到空间
		no_iv = (ImageView) findViewById(R.id.iv_nointernet);
		// 空间赋值
		no_iv.setImageDrawable(getResources().getDrawable(
				R.drawable.no_internet));
		no_bt = (Button) findViewById(R.id.Refresh);
		no_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 点击刷新，重新提交数据
				state = REFRESH;
				// Re-enters onResume directly, so the check and load repeat and one more timer
				// thread starts.
				onResume();
			}
		});
	}

	/**
	 * Clears rl_parent, then adds a fresh ExpandableListView styled with the two divider drawables
	 * and no group indicator.
	 */
	private void initView() {
		rl_parent.removeAllViews();
		// 新建expandableListView对象
		expandableListView = new ExpandableListView(this);
		// 定义缓存颜色
		expandableListView.setCacheColorHint(0);
		// 设置子组的分割线
		expandableListView.setChildDivider(getResources().getDrawable(
				R.drawable.child_bg));
		// 设置组与组之间的分割线
		expandableListView.setDivider(getResources().getDrawable(
				R.drawable.expandablelistview_divide));
		expandableListView.setDividerHeight((int) getResources().getDimension(
				R.dimen.expandablelistview_divider_height));
		// 不显示ExpandableListView自带的展开指示器
		expandableListView.setGroupIndicator(null);
		// The top margin matches the divider height in pixels, truncated to int.
		child_Params.setMargins(0, (int) getResources().getDimension(
				R.dimen.expandablelistview_divider_height), 0, 0);
		expandableListView.setLayoutParams(child_Params);
		rl_parent.addView(expandableListView);
	}

	/**
	 * 获取投资数据
	 */
	public List<MyTouZi> getTouziData() {

		new Thread() {
			public void run() {
				// The worker needs its own looper because ToastUtils.DiyToast may be called on it
				// below.
				Looper.prepare(); // 让当前线程具有处理消息的能力
				try {
					// 获取sessionid
					getSessid();

					// 提交数据到服务器
					HttpClient httpclient = new DefaultHttpClient();
					// 构造一个请求
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
					parameters.add(new BasicNameValuePair("SESSION_ID",
							sessid));

					HttpPost request = new HttpPost(url);

					// 设置网络连接超时时间
					httpclient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
					// 设置socket超时时间
					httpclient.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 30000);
					
					// 参数1 参数字符串
					// 参数2 提交字符集和编码格式
					request.setEntity(new UrlEncodedFormEntity(parameters,
							"utf-8"));
					// 用户向服务器请求，并等待服务器端响应
					HttpResponse response = httpclient.execute(request);
					// 当前请求获取的数据
					String meg = EntityUtils.toString(response.getEntity(),
							"utf-8");
					
					// 将其封装成josn对象
					JSONObject json = new JSONObject(meg);

					// 获取no值，判断是否登陆
					int no = json.optInt("no", 2);
					// On "no" equal to 100 the activity finishes after a toast; a missing "no"
					// defaults to 2, and parsing goes on in every case.
					if (no == 100) {
						ToastUtils.DiyToast(Investment_InTender.this,
								"网络连接失效，请重新登陆");
						finish();
					}

					// A new list is assigned instead of clearing the old one.
					list = new ArrayList<MyTouZi>();
					// 获取toubiao集合所以的数据
					JSONArray ja = json.optJSONArray("now");
					// The null check on ja turns a missing "now" array into an empty list, which
					// handler reports as no data.
					for (int i = 0; ja != null && i < ja.length(); i++) {
						JSONObject jsonob = ja.optJSONObject(i);
						MyTouZi mytz = new MyTouZi();
						// 标名称
						mytz.setInvest_name(jsonob.optString("borrowname"));

						// 投资金额
						mytz.setRepayment_account(jsonob
								.optString("repayment_account"));
						// 投标状态
						mytz.setStatus_des(jsonob.optString("status_des"));

						JSONArray ja1 = jsonob.optJSONArray("collection");
						List<MyTouZi_Item> touris = new ArrayList<MyTouZi_Item>();
						// Each collection entry maps time, order and repay_account to setTiem,
						// setMoney and setType in that order.
						for (int j = 0; ja1 != null && j < ja1.length(); j++) {
							JSONObject jsonob1 = ja1.optJSONObject(j);
							MyTouZi_Item tour_item = new MyTouZi_Item();
							// 时间
							tour_item.setTiem(jsonob1.optString("time"));
							// 账期
							tour_item.setMoney(jsonob1.optString("order"));
							// 金额
							tour_item.setType(jsonob1
									.optString("repay_account"));
							touris.add(tour_item);
						}
						mytz.setItems(touris);
						list.add(mytz);
					}

					// 使用消息机制
					Message message = new Message();
					handler.sendMessage(message);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					outTimeHandler.sendEmptyMessage(0);
				} catch (ParseException e1) {
					e1.printStackTrace();
					outTimeHandler.sendEmptyMessage(0);
				} catch (IOException ee) {
					ee.printStackTrace();
					Message message = new Message();
					outTimeHandler.sendMessage(message);
				} catch (JSONException e2) {
					e2.printStackTrace();
					outTimeHandler.sendEmptyMessage(0);
				}
				ToastUtils.loopForToasts();
			}

		}.start();
		return list;
	}

	// 超时消息机制，提示超时，提交超时
	Handler outTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Handles every failure the worker catches, not only timeouts, and leaves state at
			// REFRESH for the next resume.
			dialog.dismiss();
			ToastUtils.DiyToast(Investment_InTender.this, "数据加载失败，请重新加载！");
			getNoInternetView();
		}
	};

	// 创建handler对象
	// 参数1：Callback 是一个接口
	Handler handler = new Handler(new Callback() {

		@Override
		// 判断服务器端响应数据过程
		public boolean handleMessage(Message arg0) {

			// An empty result only closes the dialog and shows a toast, leaving the empty list
			// view and state REFRESH in place.
			if (list.size() == 0) {
				dialog.dismiss();
				ToastUtils.DiyToast(Investment_InTender.this, "暂无数据");
			} else {
				dialog.dismiss();
				// 创建适配器
				adapter = new InvestmentAdapter(Investment_InTender.this, list);
				expandableListView.setAdapter(adapter);
				state = NO_REFRESH;
			}
			// Returning false lets Handler also run its own handleMessage, which is not overridden
			// here.
			return false;
		}
	});

}
