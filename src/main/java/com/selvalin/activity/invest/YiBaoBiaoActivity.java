/*
 * Shows a list of items loaded as a JSON array by an HTTP POST, or a no-network screen with a
 * refresh button. onCreate picks the endpoint from whether a marker file exists on external
 * storage. onResume decides whether to reload: it shows a progress dialog, builds a fresh
 * ListView, and starts a worker thread that fills the shared lists field. The thread then signals
 * handler on success or outTimeHandler on failure, and each handler binds the list or swaps in the
 * no-network view on the main thread. Tapping an item checks a remote config flag before opening
 * the detail screen.
 */
package com.selvalin.activity.invest;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selvalin.Adapter.YiBaoBaoBiaoListAdapter;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.entity.CommonUtils;
import com.selvalin.entity.YiBaoBiao;
import com.selvalin.entity.YiBaoBiaoinformation;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *易系列
 *
 */
@SuppressWarnings("deprecation")
public class YiBaoBiaoActivity extends BasicActivity {

	private String url;
	private Handler handler2 = new Handler();
	private LinearLayout ll_parent;
	private HttpClient httpClient;
	private ProgressDialog dialog;
	private YiBaoBiaoinformation yiBaoBiaoinformation = new YiBaoBiaoinformation();
	/**
	 * Shared by the worker thread, which appends to it, and by the handlers and click listener,
	 * which read it; onResume uses a non-empty list to mean data is already loaded.
	 */
	private List<YiBaoBiao> lists = new ArrayList<YiBaoBiao>();
	private ListView listView;
	private ImageView no_iv;
	private Button no_bt, no_set;
	private YiBaoBaoBiaoListAdapter yiBaoBaoBiaoListAdapter;
	/**
	 * Full width and wrapped height, applied to each ListView that setListView creates.
	 */
	private ViewGroup.LayoutParams child_Params;
	/**
	 * Posts the dialog creation to this thread's message queue instead of running it at once.
	 */
	private Handler progress_handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_yibaobiao);
		PushAgent.getInstance(this).onAppStart();

		ll_parent = (LinearLayout) findViewById(R.id.ll_yibaobiao);
		child_Params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// The else-if branch is always true when reached, so url is set in every case.
		File file = new File(Environment.getExternalStorageDirectory(),
				"selvalin.txt");
		if (file.exists()) {
			url = "https://test.example/appServer/invest/yiList_n.html";
		} else if (!file.exists()) {
			url = "https://www.lending.example/appServer/invest/yiList_n.html";
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);

		// When items are loaded and the network is up, the current list is kept; when offline, the
		// old list is dropped so a later refresh fills an empty list.
		if (lists.size() != 0) {
			if (IsConnectInternet.HasConnectInternet(YiBaoBiaoActivity.this)) {
				return;
			} else {
				lists = new ArrayList<YiBaoBiao>();
			}
		}
		
		
		if (!IsConnectInternet.HasConnectInternet(YiBaoBiaoActivity.this)) {
			// 没网络
			getNoInternetView();

		} else {
			// The ListView must exist before the request starts, because handler sets its adapter
			// when the data arrives.
			showProgress();
			// 设置列表
			setListView();
			// getYiJson returns the same list object before the request finishes; items appear in
			// it later from the worker thread.
			lists = getYiJson(url);
		}
	}

	/**
	 * 显示无网络界面
	 */
	private void getNoInternetView() {
		// Replaces whatever is showing, whether the list or an earlier no-network view.
		ll_parent.removeAllViews();
		ll_parent.addView(LayoutInflater.from(this).inflate(
				R.layout.no_internet, null));
		no_iv = (ImageView) findViewById(R.id.iv_nointernet);
		no_iv.setImageDrawable(getResources().getDrawable(
				R.drawable.no_internet));
		no_bt = (Button) findViewById(R.id.Refresh);
		// Refresh reruns the whole onResume check, including the connectivity test.
		no_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 重新加载
				onResume();

			}
		});

	}

	private void showProgress() {
		progress_handler.post(new Runnable() {
			@Override
			public void run() {
				// Uses the parent activity as the dialog's context.
				dialog = new ProgressDialog(getParent());
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setMessage("正在玩命加载中...");
				dialog.setCancelable(true);
				dialog.show();
			}
		});
	}

	private void setListView() {

		ll_parent.removeAllViews();
		listView = new ListView(YiBaoBiaoActivity.this);
		listView.setClickable(false);
		// A transparent divider leaves only the gap taken from the dimension resource.
		listView.setDivider(new ColorDrawable(Color.argb(0, 0, 0, 0)));
		listView.setDividerHeight((int) getResources().getDimension(
				R.dimen.listview_divide_height));
		listView.setLayoutParams(child_Params);
		ll_parent.addView(listView);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!CommonUtils.isFastDoubleClick()) {
					// The remote parameter gates every item: "NO" opens items, "OFF" shows a
					// not-yet-open toast, and any other value does nothing.
					String value = MobclickAgent.getConfigParams(
							YiBaoBiaoActivity.this, "StartOrStop_Yi");
					if (value.equals("NO")) {
						YiBaoBiao yiBaoBiao = new YiBaoBiao();
						yiBaoBiao = lists.get(position);
						String yiid = yiBaoBiao.getId();
						// Items of this style stay closed even when the flag is "NO".
						if (yiBaoBiao.getStyle().equals("yibaobiao_c")) {
							ToastUtils.DiyToast(YiBaoBiaoActivity.this,
									"此类型尚未开放，敬请期待！");
						} else {
							// The selected id is saved under preference file yiId, key yiid,
							// before the detail screen starts, rather than being passed in the
							// Intent.
							SharedPreferences sharedPreferences1 = getSharedPreferences(
									"yiId", MODE_PRIVATE);
							Editor editor = sharedPreferences1.edit();
							// 存入value
							editor.putString("yiid", yiid);
							editor.commit();
							Intent in = new Intent();
							in.setClass(YiBaoBiaoActivity.this,
									YiBaoBiaoInformationActivity.class);// 跳转到详细界面
							startActivity(in);
						}
					} else if (value.equals("OFF")) {
						ToastUtils.DiyToast(YiBaoBiaoActivity.this, "尚未开放，敬请期待！");
					}
				}
			}
		});

	}

	/**
	 * Runs the request on a new thread and returns at once; results arrive through handler or
	 * outTimeHandler.
	 */
	private List<YiBaoBiao> getYiJson(final String url) {

		new Thread() { // 开启子线程
			public void run() {
				// Lets the JSON error branch build a toast on this worker thread.
				Looper.prepare();
				try {
					httpClient = new DefaultHttpClient();
					URI uriString = new URI(url);
					HttpPost httppost = new HttpPost(uriString);
					// Both the connect and read timeouts are 30000 ms, so a stalled server fails
					// after about 30 seconds and reaches the IOException path.
					httpClient.getParams().setParameter(
							HttpConnectionParams.CONNECTION_TIMEOUT, 30000);
					httpClient.getParams().setParameter(
							HttpConnectionParams.SO_TIMEOUT, 30000);
					HttpResponse response = httpClient.execute(httppost);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity entity = response.getEntity();
						if (entity != null) {
							String responser = EntityUtils.toString(entity,
									"UTF-8");
							// The body must be a JSON array; any other shape throws JSONException.
							JSONArray arr = new JSONArray(responser);
							// An empty array adds nothing but still sends the success message,
							// which leads to the "no information" toast.
							if (arr != null && arr.length() != 0) {
								JSONObject[] result = new JSONObject[arr
										.length()];
								for (int i = 0; i < arr.length(); i++) {
									result[i] = arr.getJSONObject(i);
									YiBaoBiao yiBaoBiao = new YiBaoBiao();
									// Every field is read with getString, so a missing key throws
									// JSONException partway through; items already added stay in
									// lists, but handler is never messaged.
									yiBaoBiao.setId(result[i].getString("id")
											.trim());
									yiBaoBiao.setStyle(result[i]
											.getString("style").trim());
									yiBaoBiao.setTenders_users_num(result[i]
											.getString("tenders_users_num")
											.trim());
									yiBaoBiao.setShouy(result[i]
											.getString("shouyi").trim());
									yiBaoBiao.setZongedu_w(result[i]
											.getString("zongedu_w").trim());
									yiBaoBiao.setTender(result[i].getString(
											"tender").trim());
									yiBaoBiao.setScale(result[i].getString(
											"scale").trim());
									lists.add(yiBaoBiao);
								}
							}
							Message msg = new Message();
							// handler was created on the main thread, so its callback runs there
							// and can touch views.
							handler.sendMessage(msg);

						} else {
							// A non-200 status or a missing entity is shown the same way as a
							// timeout.
							outTimeHandler.sendEmptyMessage(0);
						}
					} else {
						outTimeHandler.sendEmptyMessage(0);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					Message msg = new Message();
					// Network failures, including timeouts, end on the failure screen.
					outTimeHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
					ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
				}
				ToastUtils.loopForToasts();
			}
		}.start();

		return lists;
	}

	/**
	 * Failure path on the main thread: closes the dialog, shows a toast, and switches to the
	 * no-network view, whose button retries.
	 */
	Handler outTimeHandler = new Handler() {

		public void handleMessage(Message msg) {
			dialog.dismiss();
			ToastUtils.DiyToast(YiBaoBiaoActivity.this, "数据加载失败，请重新加载！");
			getNoInternetView();
		}
	};

	/**
	 * Success path on the main thread: closes the dialog and binds lists to the ListView built in
	 * setListView.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message arg0) {
			// 结束进度条
			dialog.dismiss();

			// An empty result still gets an adapter, so the list shows as empty instead of keeping
			// old rows.
			if (lists == null || lists.size() == 0) {
				ToastUtils.DiyToast(YiBaoBiaoActivity.this, "对不起，没有任何相关信息！");
				yiBaoBaoBiaoListAdapter = new YiBaoBaoBiaoListAdapter(
						YiBaoBiaoActivity.this, lists);
				listView.setAdapter(yiBaoBaoBiaoListAdapter);
				yiBaoBaoBiaoListAdapter.notifyDataSetChanged();
			} else {
				yiBaoBaoBiaoListAdapter = new YiBaoBaoBiaoListAdapter(
						YiBaoBiaoActivity.this, lists);
				listView.setAdapter(yiBaoBaoBiaoListAdapter);
			}
			// Returning false lets the Handler's own handleMessage run afterward, and its default
			// does nothing.
			return false;
		}
	});
	
	
	/*
	 * 处理系统返回键
	 */
	private long waitTime = 2000;
	/**
	 * Time of the last back press that showed the exit hint; 0 makes the first press always show
	 * it.
	 */
	private long touchTime = 0;
	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// Example: touchTime 0 and a press at t gives a gap of at least 2000, so the hint shows
		// and touchTime becomes t; a press at t+1500 broadcasts, while a press at t+2500 shows the
		// hint again.
		if ((currentTime - touchTime) >= waitTime) {
			ToastUtils.DiyToast(YiBaoBiaoActivity.this, "再按一次退出程序");
			touchTime = currentTime;
		} else {
			Intent intent = new Intent();
			// Exits by sending this broadcast action instead of calling finish on this screen
			// alone.
			intent.setAction("net.loonggg.exitapp");
			sendBroadcast(intent);
		}

	}
}
