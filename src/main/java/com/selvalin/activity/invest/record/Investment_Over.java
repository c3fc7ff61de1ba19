/*
 * Shows the logged-in user's completed investment repayments as an expandable list, fetched from a
 * server by session id. onCreate picks the server URL and marks the screen as needing a load. Each
 * onResume clears the list, and judgeState then either shows a no-network view, or shows a
 * spinner, rebuilds the list view and starts a background POST. The worker thread parses the JSON
 * reply into MyTouZi groups with MyTouZi_Item children, then posts to handler on success or to
 * outTimeHandler on failure. The shared state field decides whether a resume reloads: a non-empty
 * result sets NO_REFRESH, and a five-minute timer started on each resume sets it back to REFRESH.
 */
package com.selvalin.activity.invest.record;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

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
 * 回款记录
 */
public class Investment_Over extends Activity {

	private List<MyTouZi> list = new ArrayList<MyTouZi>();
	private InvestmentAdapter adapter;
	private String sessid;
	private LayoutParams child_Params;
	private RelativeLayout rl_parent;
	private ExpandableListView expandableListView;
	private ImageView no_iv;
	private Button no_bt, no_set;
	private ProgressDialog dialog;
	private String url;
	private Thread refresh_thread;
	private static final int REFRESH = 1;
	private static final int NO_REFRESH = 0;
	/**
	 * Set to REFRESH in onCreate and read only by judgeState, so it decides whether the next
	 * resume fetches again.
	 */
	private int state;

	/**
	 * Created on the main thread, so the timer's message runs there. It only re-arms loading; the
	 * fetch itself waits for the next onResume.
	 */
	private Handler refresh_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			state = REFRESH;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myover);
		ExitApplication.getInstance().addActivity(this);
		PushAgent.getInstance(this).onAppStart();
		rl_parent = (RelativeLayout) findViewById(R.id.rl_touzi_over);
		child_Params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		/**
		 * 存在leichi.txt时使用测试环境，否则使用正式环境
		 */
		File SDpath = new File(Environment.getExternalStorageDirectory(),
				"selvalin.txt");
		// A selvalin.txt file at the external storage root selects the test server, otherwise
		// production is used. The else-if test is the exact opposite, so url is always set.
		if (SDpath.exists()) {
			url = "https://test.lending.example/appServer/user/invest/okList.html";

		} else if (!SDpath.exists()) {
			url = "https://www.lending.example/appServer"
					+ "/user/invest/okList.html";
		}
		initDialog();
		state = REFRESH;
	}

	private void initDialog() {

		// Built on getParent(), the activity that embeds this one, rather than on this activity.
		dialog = new ProgressDialog(getParent());
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在玩命加载数据...");
		dialog.setCancelable(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Because the list is cleared before judgeState runs, a reload starts from an empty list.
		list.clear();
		judgeState();
		refresh_thread = new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					// 300000 ms is five minutes. After that the handler sets state to REFRESH, so
					// a resume more than five minutes after a successful load fetches again.
					Thread.sleep(300000);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
				refresh_handler.sendEmptyMessage(REFRESH);
			}
		});
		refresh_thread.start();
	}

	private void judgeState() {

		// NO_REFRESH leaves the current list view and adapter untouched.
		if (state == NO_REFRESH) {

		} else if (state == REFRESH) {

			if (!IsConnectInternet.HasConnectInternet(this)) {

				ToastUtils.DiyToast(this, "无网络，请检查网络设置");
				getNoInternetView();

			} else {
				if (!dialog.isShowing()) {
					dialog.show();
				}
				initView();
				getTouziData();
			}
		}
	}

	/**
	 * 无网络时显示的界面
	 */
	@SuppressLint("NewApi")
	private void getNoInternetView() {

		rl_parent.removeAllViews();
		rl_parent.addView(LayoutInflater.from(this).inflate(
				R.layout.no_internet, null));
		no_iv = (ImageView) findViewById(R.id.iv_nointernet);
		no_iv.setImageDrawable(getResources().getDrawable(
				R.drawable.no_internet));
		no_bt = (Button) findViewById(R.id.Refresh);
		no_bt.setOnClickListener(new View.OnClickListener() {

			@Override

			public void onClick(View v) {

				// Forces a reload even after an earlier success. Calling onResume directly also
				// clears the list and starts another five-minute timer.
				state = REFRESH;
				onResume();
			}
		});
	}

	private void initView() {
		rl_parent.removeAllViews();
		expandableListView = new ExpandableListView(this);
		// A cache color hint of 0 is transparent, and the null group indicator hides the default
		// expand arrow.
		expandableListView.setCacheColorHint(0);
		expandableListView
				.setChildDivider(getResources().getDrawable(R.drawable.child_bg));
		expandableListView.setDivider(getResources().getDrawable(
				R.drawable.expandablelistview_divide));
		expandableListView.setDividerHeight((int) getResources().getDimension(
				R.dimen.expandablelistview_divider_height));
		expandableListView.setGroupIndicator(null);
		// The top margin equals the divider height, so a gap the size of one divider sits above
		// the first group.
		child_Params.setMargins(
				0,
				(int) getResources().getDimension(
						R.dimen.expandablelistview_divider_height), 0, 0);
		expandableListView.setLayoutParams(child_Params);
		rl_parent.addView(expandableListView);
	}

	private void getSessid() {
		// Falls back to an empty string when no session is stored; that value is still sent.
		sessid = getSharedPreferences("config", MODE_PRIVATE).getString(
				"SESSION_ID", "");

	}

	public List<MyTouZi> getTouziData() {
		new Thread() {
			@Override
			public void run() {
				// Gives this worker thread a looper, which Android needs before a handler or toast
				// can be created on it.
				Looper.prepare();
				try {
					getSessid();
					// 1.生成HTTPClient 对象并设置参数
					HttpClient httpClient = new DefaultHttpClient();
					// 2.生成POST请求，添加URL
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("SESSION_ID", sessid));
					HttpPost httpPost = new HttpPost(url);
					// Connection time out 链接超时

					httpClient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
					// Socket time out Socket延时

					httpClient.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 30000);
					httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
					HttpResponse httpResponse = httpClient.execute(httpPost);
					String meg = EntityUtils.toString(httpResponse.getEntity(),
							"utf-8");
					JSONObject jsonObject = new JSONObject(meg);
					// A missing no field defaults to 2. Only 100 triggers the re-login toast and
					// finish().
					int no = jsonObject.optInt("no", 2);
					if (no == 100) {

						ToastUtils.DiyToast(Investment_Over.this, "网络连接失效，请重新登陆");
						finish();
					}
					// A new list replaces the field instead of filling the cleared one, so handler
					// sees only this response's groups.
					list = new ArrayList<MyTouZi>();
					JSONArray jsonArray = jsonObject.optJSONArray("over");
					// The null check in the loop condition turns a missing over array into zero
					// groups, which handler reports as no data.
					for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.optJSONObject(i);
						MyTouZi my_touzi = new MyTouZi();
						my_touzi.setInvest_name(jsonObject2
								.optString("borrowname"));
						my_touzi.setRepayment_account(jsonObject2
								.optString("repayment_account"));
						my_touzi.setStatus_des(jsonObject2
								.optString("status_des"));
						JSONArray jsonArray2 = jsonObject2
								.optJSONArray("collection");
						List<MyTouZi_Item> items = new ArrayList<MyTouZi_Item>();
						for (int j = 0; jsonArray2 != null && j < jsonArray2.length(); j++) {
							JSONObject jsonObject3 = jsonArray2.optJSONObject(j);
							MyTouZi_Item item = new MyTouZi_Item();
							// Each collection entry maps time to the date, order to the amount and
							// repay_account to the type. Missing keys give empty strings.
							item.setTiem(jsonObject3.optString("time"));
							item.setMoney(jsonObject3.optString("order"));
							item.setType(jsonObject3.optString("repay_account"));
							items.add(item);
						}
						my_touzi.setItems(items);
						list.add(my_touzi);
					}
					// Delivered on the main thread, where the result is shown.
					handler.sendMessage(new Message());
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					// Every failure, from network error to malformed JSON, ends in the same
					// failure view with a refresh button.
					outTimeHandler.sendMessage(new Message());
				} catch (ParseException e) {
					e.printStackTrace();
					outTimeHandler.sendMessage(new Message());
				} catch (IOException e) {
					e.printStackTrace();
					outTimeHandler.sendMessage(new Message());
				} catch (JSONException e) {
					e.printStackTrace();
					outTimeHandler.sendMessage(new Message());
				}
				ToastUtils.loopForToasts();
			}
		}.start();
		// Returns at once with the list field as it stands, before the worker thread has run.
		// Results reach the screen through handler.
		return list;
	}

	Handler outTimeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			dialog.dismiss();
			ToastUtils.DiyToast(Investment_Over.this, "数据加载失败，请重新加载！");
			getNoInternetView();
		}
	};

	/**
	 * Built on the main thread, so its callback can safely touch the views.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message arg0) {

			// An empty result leaves state at REFRESH, so the next resume tries again. Only a
			// non-empty result attaches the adapter to the list view from initView and stops
			// further reloads.
			if (list.size() == 0) {

				dialog.dismiss();
				ToastUtils.DiyToast(Investment_Over.this, "暂无数据");
			} else {

				dialog.dismiss();
				adapter = new InvestmentAdapter(Investment_Over.this, list);
				expandableListView.setAdapter(adapter);
				state = NO_REFRESH;
			}
			return false;
		}
	});
}
