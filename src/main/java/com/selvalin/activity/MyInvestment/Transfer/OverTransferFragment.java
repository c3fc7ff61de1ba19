/*
 * Shows the user's closed debt transfers in an expandable list, fetched by a form POST on a worker
 * thread. onCreate chooses the test or production endpoint from a marker file on external storage
 * and marks the data for loading. Each onResume runs judgeState, which either only closes the
 * shared progress dialog or builds a fresh list view and starts getTouziData. The worker parses
 * OverTransfer items with their OverTransferPeople and signals handler on success or
 * outTimeHandler on an I/O error, and a five-minute timer marks the data stale again. The fields
 * state, list and expandableListView link the worker to the main-thread callbacks.
 */
package com.selvalin.activity.MyInvestment.Transfer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvalin.activity.MyInvestment.MyInvestmentTestActivity;
import com.selvalin.activity.R;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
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

public class OverTransferFragment extends Fragment {

	/**
	 * Chosen in onCreate and read later on the worker thread.
	 */
	private String url;
	private Context context;
	private ProgressDialog dialog;
	/**
	 * Swapped for a fresh list by the worker thread; handler reads it to pick between the empty
	 * toast and binding the adapter.
	 */
	private List<OverTransfer> list = new ArrayList<OverTransfer>();
	private RelativeLayout rl_parent;
	/**
	 * Built in onCreateView and shared by every list view that initView creates.
	 */
	private RelativeLayout.LayoutParams child_Params;
	private ExpandableListView expandableListView;
	private Transfer_Over_Adapter adapter;

	private ImageView no_iv;
	private Button no_bt;
  
	private static final int REFRESH = 1;
	private static final int NO_REFRESH = 0;

	/**
	 * Stays REFRESH until a non-empty list has been bound. Until then, every resume fetches again.
	 */
	private int state;
	private Thread refresh_thread;
	/**
	 * Flipping state is all this does; the actual reload waits for the next onResume.
	 */
	private Handler refresh_handler = new Handler() {
		public void handleMessage(Message msg) {
			state = REFRESH;
		}
	};
	private Button no_set;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presence of the marker file selects the test endpoint, and its absence selects
		// production.
		File file = new File(Environment.getExternalStorageDirectory(),
				"selvalin.txt");
		if (file.exists()) {
			url = "https://test.lending-app.example/appServer/user/debt/closed.html";
		} else if (!file.exists()) {
			url = "https://www.lending-app.example/appServer/user/debt/closed.html";
		}
		state = REFRESH;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.transfer_parent, container, false);
		rl_parent = (RelativeLayout) view.findViewById(R.id.transfer_parent);
		child_Params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// judgeState and the worker thread use this context, and it must be set before onResume
		// runs.
		context = this.getActivity().getApplicationContext();
		// The dialog belongs to MyInvestmentTestActivity and is fetched through its static getter,
		// so closing it here affects the same dialog the other tab uses.
		dialog = MyInvestmentTestActivity.getDialog();
		dialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
		judgeState();
		// Sleeps 300000 ms (five minutes) and then tells refresh_handler to mark the data stale;
		// an interrupted sleep still sends the message.
		refresh_thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(5 * 60 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				refresh_handler.sendEmptyMessage(REFRESH);
			}
		});
		refresh_thread.start();
	}

	/*
	 * 描述: { 进行状态判断 }
	 */
	private void judgeState() {
		// A list from an earlier successful load is still shown, so nothing is fetched.
		if (state == NO_REFRESH) {
			dialog.dismiss();
		} else if (state == REFRESH) {
			// Offline, the no-network view is shown and no request starts.
			if (!IsConnectInternet.HasConnectInternet(context)) {
				ToastUtils.DiyToast(context, "无网络，请检查网络设置");
				dialog.dismiss();
				getNoInternetView();
			} else {
				// Covers the retry path, where onResume is called without onStart showing the
				// dialog.
				if (!dialog.isShowing()) {
					dialog.show();
				}

				// The list view must exist before the request finishes, because handler calls
				// setAdapter on it.
				initView();
				getTouziData();
			}
		}
	}

	/*
	 * 描述: { 动态显示没有网络的时候 }
	 */
	private void getNoInternetView() {
		// Removes the current content first so that the parent holds a single child.
		rl_parent.removeAllViews();
		View no_view = LayoutInflater.from(context).inflate(
				R.layout.no_internet, null);
		rl_parent.addView(no_view);
		no_iv = (ImageView) no_view.findViewById(R.id.iv_nointernet);
		no_iv.setImageDrawable(context.getResources().getDrawable(
				R.drawable.no_internet));
		no_bt = (Button) no_view.findViewById(R.id.Refresh);
		no_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The retry path calls onResume itself, so it also starts a new timer thread each
				// time it is pressed.
				state = REFRESH;
				onResume();
			}
		});

	}

	/*
	 * 描述: { 初始化控件 }
	 */
	private void initView() {
		rl_parent.removeAllViews();
		// A new list view replaces the previous one on every load.
		expandableListView = new ExpandableListView(context);
		expandableListView.setCacheColorHint(0);// 去掉拖动背景为黑色
		expandableListView.setChildDivider(context.getResources().getDrawable(
				R.drawable.child_bg));
		expandableListView.setDivider(context.getResources().getDrawable(
				R.drawable.expandablelistview_divide));
		expandableListView
				.setDividerHeight((int) context
						.getResources()
						.getDimension(R.dimen.expandablelistview_divider_height));
		expandableListView.setGroupIndicator(null);// 去掉自带的箭头
		// Uses the divider height as the top margin, so the gap above the first group matches the
		// gaps between groups.
		child_Params.setMargins(0, (int) context.getResources().getDimension(
				R.dimen.expandablelistview_divider_height), 0, 0);
		expandableListView.setLayoutParams(child_Params);
		rl_parent.addView(expandableListView);
	}

	/*
	 * 描述: { 获取sessid }
	 */
	private String getSessid() {
		// An unset session gives an empty string, which is posted as is.
		String SESSION_ID = context.getSharedPreferences("config",
				Context.MODE_PRIVATE).getString("SESSION_ID", "");
		return SESSION_ID;
	}

	public void getTouziData() {
		new Thread() {
			public void run() {
				// Prepares a looper on this thread so that toasts can be created on it.
				Looper.prepare();
				try {
					// 创建网络连接对象
					HttpClient client = new DefaultHttpClient();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("SESSION_ID", getSessid()));
					HttpPost post = new HttpPost(url);
					// Both timeouts are 100 s; expiry throws an IOException, which is handled
					// below.
					client.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 100000); // 连接超时的设置
					client.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 100000); // 超时的设置
					post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
					HttpResponse response;
					response = client.execute(post);
					String Str_Response = EntityUtils.toString(
							response.getEntity(), "utf-8");
					JSONObject jsonobj = new JSONObject(Str_Response);
					// "no" defaults to 2 when absent. A value of 100 shows the re-login toast and
					// finishes the host activity if there is one.
					int no = jsonobj.optInt("no", 2);
					if (no == 100) {
						ToastUtils.DiyToast(context, "网络连接失效，请重新登陆");
						Activity activity = getActivity();
						if (activity != null) {
							activity.finish();
						}
					}

					list = new ArrayList<OverTransfer>();
					OverTransfer bean;

					JSONArray jsonarray = jsonobj.getJSONArray("list");

					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsonobj_item = jsonarray.optJSONObject(i);
						bean = new OverTransfer();
						// The id is "tender_id-id"; for example 3 and 41 give "3-41".
						bean.setId(jsonobj_item.optString("tender_id") + "-"
								+ jsonobj_item.optString("id"));
						// Unlike the for-sale list, these group fields are stored without
						// trimming, and a missing one becomes an empty string.
						bean.setBorrowName(jsonobj_item.optString("borrowName"));
						bean.setDebt_money(jsonobj_item.optString("debt_money"));
						bean.setBuy_money(jsonobj_item.optString("buy_money"));

						// getJSONArray makes _tender required, so an item without it ends the
						// parse with JSONException.
						JSONArray tender = jsonobj_item.getJSONArray("_tender");
						List<OverTransferPeople> list_p = new ArrayList<OverTransferPeople>();
						for (int j = 0; j < tender.length(); j++) {
							JSONObject tender_item = tender.optJSONObject(j);
							OverTransferPeople overtransferpeople = new OverTransferPeople();
							overtransferpeople.setUsername(tender_item.optString(
									"username").trim());
							overtransferpeople.setMoney(tender_item.optString(
									"money").trim());
							overtransferpeople.setD_buy_money(tender_item
									.optString("d_buy_money").trim());
							// Turns the seconds timestamp into a yyyy-MM-dd string in the device
							// time zone.
							overtransferpeople.setAddtime(getDateToString(tender_item.optLong("addtime")));
							list_p.add(overtransferpeople);
						}
						bean.setList(list_p);
						list.add(bean);
					}
					// Posted only after all items are parsed.
					handler.sendMessage(new Message());

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (org.apache.http.ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// Only I/O failures, including timeouts, switch to the retry view.
					outTimeHandler.sendMessage(new Message());
				} catch (JSONException e) {
					e.printStackTrace();
					// On a JSON error the dialog is closed and a toast shown from this thread, and
					// the empty list view from initView stays in place.
					dialog.dismiss();
					ToastUtils.DiyToast(context, "服务器异常！");
				}
				ToastUtils.loopForToasts();
			}
		}.start();
	}

	/*
	 * 描述: { 系统时间格式转换 }
	 */
	private String getDateToString(long str_timestamp) {
		String str_date = null;
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		// Seconds times 1000 gives milliseconds; 0 (a missing addtime) formats as the epoch day.
		Date d = new Date(str_timestamp * 1000);
		str_date = sf.format(d);
		return str_date;
	}

	/*
	 * 请求网络超时
	 */
	Handler outTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			ToastUtils.DiyToast(context, "数据加载失败，请重新加载！");
			// Replaces the list with the retry view, and state stays REFRESH.
			getNoInternetView();
		}
	};

	/*
	 * 请求成功
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(android.os.Message msg) {
			// With no items, state is left at REFRESH so that the next resume refetches.
			if (list.size() == 0) {
				dialog.dismiss();
				ToastUtils.DiyToast(context, "暂无数据");
			} else {
				dialog.dismiss();
				adapter = new Transfer_Over_Adapter(context, list);
				expandableListView.setAdapter(adapter);
				state = NO_REFRESH;
			}
			// Returning false lets the default Handler handling run as well, which does nothing
			// here.
			return false;
		}
	});

}
