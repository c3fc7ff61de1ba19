/*
 * Fetches the user's subscribed transfers from the server and shows each as an expandable group
 * whose children are its collection entries (repayment amount, date and status). Each onResume
 * runs judgeState, which in the REFRESH state either shows a no-network view or shows a progress
 * dialog, builds a fresh list view and starts getTransfer on a worker thread. That thread parses
 * the reply into list and hands off to handler on success or outTimeHandler on failure, both of
 * which run on the main thread. After a non-empty load the state becomes NO_REFRESH, and a timer
 * thread started on every resume returns it to REFRESH after five minutes so the next resume
 * reloads.
 */
package com.selvalin.activity.Investment.Transfer.Subscribed;

import android.app.ProgressDialog;
import android.content.Context;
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

import com.selvalin.activity.MyInvestment.Transfer.Subscribed;
import com.selvalin.activity.MyInvestment.Transfer.Subscribed_Item;
import com.selvalin.activity.MyInvestment.Transfer.Transfer_Subscribed_Adapter;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.nointernet.IsConnectInternet;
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

/**
 * 网络正常时转让列表页面
 */
public class Transfer_Subscribed extends BasicActivity {
	private Button no_set;
	private Button no_bt;
	private ImageView no_iv;

	private ExpandableListView expandableListView;

	private Transfer_Subscribed_Adapter adapter;

	/**
	 * Reassigned wholesale by the worker thread on each load; handler reads it only after the
	 * success message, so the adapter sees the fully parsed list.
	 */
	private List<Subscribed> list = new ArrayList<Subscribed>();

	private static final int NO_REFRESH = 0;
	private static final int REFRESH = 1;

	private String url;
	private String sessid;

	private ProgressDialog dialog;

	// 标记当前页面的状态
	private int state;

	// 刷新界面的器件
	private Thread refresh_thread;
	/**
	 * Its messages arrive on the main thread, where setting state to REFRESH defers the reload to
	 * the next onResume.
	 */
	private Handler refresh_handler;// 刷新

	// 子viewparams
	private RelativeLayout.LayoutParams child_Params;

	// 总布局
	private RelativeLayout rl_parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_parent);
		PushAgent.getInstance(this).onAppStart();

		rl_parent = (RelativeLayout) findViewById(R.id.transfer_parent);

		child_Params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// 判断是测试版本还是正式版本
		File file = new File(Environment.getExternalStorageDirectory(),
				"selvalin.txt");
		// The test server is chosen only when the marker file exists on external storage;
		// otherwise the production host is used.
		if (file.exists()) {
			url = "https://test.app.example/appServer/user/debt/subscribed.html";
		} else if (!file.exists()) {
			url = "https://www.app.example/appServer/user/debt/subscribed.html";
		}

		refresh_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				state = REFRESH;
			}
		};
		initDialog();
		// Initial REFRESH makes the first onResume fetch data.
		state = REFRESH;
	}

	private void initDialog() {
		// getParent() supplies the context, so the dialog belongs to the hosting parent activity.
		dialog = new ProgressDialog(getParent());
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在提交数据...");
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

		// State decides here whether to reload; the timer started below only affects later
		// resumes.
		judgeState();
		// 刷新器
		refresh_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits 300000 ms, five minutes; if interrupted it still posts REFRESH right
					// away.
					Thread.sleep(1000 * 60 * 5);// 300000
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				refresh_handler.sendEmptyMessage(REFRESH);
			}
		});
		refresh_thread.start();

	}

	private void judgeState() {
		// NO_REFRESH keeps the already-loaded list untouched.
		if (state == NO_REFRESH) {
		} else if (state == REFRESH) {
			if (!IsConnectInternet.HasConnectInternet(this)) {
				ToastUtils.DiyToast(this, "无网络，请检查网络设置");
				getNoInternetView();
			} else {
				// 从网络获取数据时显示进度条
				if (!dialog.isShowing()) {
					dialog.show();
				}
				// handler later attaches the adapter to the view created here, so it must be built
				// before the fetch starts.
				initView();
				getTransfer();
			}
		}
	}

	private void getNoInternetView() {
		// Clears the container before inflating the no-network layout into it.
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
				// The retry button sets REFRESH and calls onResume itself, which reruns judgeState
				// and starts another timer thread.
				state = REFRESH;
				onResume();
			}
		});
	}

	private void getTransfer() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The worker thread needs its own looper because toasts are shown from it;
				// ToastUtils.loopForToasts is its last call.
				Looper.prepare();
				try {
					HttpClient client = new DefaultHttpClient();
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

					// The saved session id, or an empty string if none was stored, is the only
					// form field.
					params.add(new BasicNameValuePair("SESSION_ID", getSessid()));

					HttpPost post = new HttpPost(url);

					// 超时提示
					client.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 100000);
					// Connect and socket timeouts are each 100000 ms, 100 seconds.
					client.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 100000);

					post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
					// 获得服务器响应信息
					HttpResponse response = client.execute(post);

					String meg = EntityUtils.toString(response.getEntity(),
							"utf-8");
					// 将服务器返回的信息转换成json

					JSONObject object = new JSONObject(meg);
					// An absent no defaults to 2; 100 means the session has lapsed, so the user is
					// told to log in again and the activity finishes.
					int no = object.optInt("no", 2);
					if (no == 100) {
						ToastUtils.DiyToast(Transfer_Subscribed.this, "网络连接失效，请重新登陆");
						finish();
					}

					list = new ArrayList<Subscribed>();

					// A missing list array, or a missing collection array in a row, throws
					// JSONException and the load fails as a whole.
					JSONArray array = object.getJSONArray("list");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object2 = array.optJSONObject(i);
						Subscribed bean = new Subscribed();

						// Unlike the other group fields, tender_id is not trimmed.
						bean.setId(object2.optString("tender_id"));
						bean.setBorrowName(object2.optString("borrowName")
								.trim());
						bean.setInterest_sum(object2.optString("interest_sum")
								.trim());
						bean.setMoney(object2.optString("money").trim());
						bean.setAddtime(object2.optString("addtime").trim());

						JSONArray array2 = object2.getJSONArray("collection");
						List<Subscribed_Item> list2 = new ArrayList<Subscribed_Item>();
						for (int j = 0; j < array2.length(); j++) {
							JSONObject object3 = array2.optJSONObject(j);
							Subscribed_Item people = new Subscribed_Item();

							people.setRepay_account(object3
									.optString("repay_account").trim());
							// repay_time is in seconds and multiplied by 1000 into milliseconds; a
							// missing value reads as 0 and formats as the epoch date in the
							// device's time zone.
							people.setRepay_time(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(object3.optLong("repay_time") * 1000))
									.trim());
							people.setStatus(object3.optString("status").trim());

							list2.add(people);
						}
						bean.setCollection(list2);
						list.add(bean);
					}
					// Reached only after every row has been parsed, so handler sees the complete
					// list.
					handler.sendEmptyMessage(1);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					// All four checked exceptions share one outcome through outTimeHandler.
					outTimeHandler.sendMessage(new Message());
				} catch (ClientProtocolException e) {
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
		}).start();
	}

	/**
	 * Created with the activity on the main thread, so dismissing the dialog and swapping views
	 * here happen on the UI thread.
	 */
	Handler outTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			ToastUtils.DiyToast(Transfer_Subscribed.this, "数据加载失败，请重新加载！");
			getNoInternetView();
		}
	};

	// 从手机中获得sessid
	private String getSessid() {
		return this.getSharedPreferences("config", Context.MODE_PRIVATE)
				.getString("SESSION_ID", "");
	}

	// 获取数据后更新ui
	Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message arg0) {
			// With no rows, the dialog closes and a no-data toast shows, but state stays REFRESH
			// so the next resume fetches again.
			if (list.size() == 0) {
				dialog.dismiss();
				ToastUtils.DiyToast(Transfer_Subscribed.this, "暂无数据");
			} else {
				dialog.dismiss();
				adapter = new Transfer_Subscribed_Adapter(
						Transfer_Subscribed.this, list);
				expandableListView.setAdapter(adapter);

				// Stops reloading on resume until the five-minute timer flips state back.
				state = NO_REFRESH;
			}
			return false;
		}
	});

	private void initView() {
		// Each load replaces the container's content with a newly created ExpandableListView.
		rl_parent.removeAllViews();

		expandableListView = new ExpandableListView(this);
		expandableListView.setCacheColorHint(0);
		expandableListView.setChildDivider(getResources().getDrawable(
				R.drawable.child_bg));
		expandableListView.setDivider(getResources().getDrawable(R.drawable.expandablelistview_divide));
		expandableListView.setDividerHeight((int) getResources().getDimension(R.dimen.expandablelistview_divider_height));
		expandableListView.setGroupIndicator(null);
		
		// child_Params is reused across loads; its top margin is set to the divider height every
		// time.
		child_Params.setMargins(
						0,
						(int) getResources().getDimension(R.dimen.expandablelistview_divider_height),
						0, 0);
		expandableListView.setLayoutParams(child_Params);
		rl_parent.addView(expandableListView);
	}
}
