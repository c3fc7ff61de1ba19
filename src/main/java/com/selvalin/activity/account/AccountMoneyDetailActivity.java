/*
 * Shows the account's income and expense history as a paged list, along with the total and
 * available balance. On each resume, judgeState checks state; if it is REFRESH and the device is
 * online, it rebuilds the content view, resets pageNo to 1 and calls getAccountJson. That method
 * fetches one page on a worker thread and posts the parsed entries to handlermx. handlermx then
 * replaces or appends the shown list and sets state to NO_REFRESH. A timer thread started on each
 * resume sets state back to REFRESH after five minutes, and CustomListView's onLoad callback
 * requests the following page.
 */
package com.selvalin.activity.account;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalin.Adapter.AccountMoneyDetailAdapter;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.customListView.CustomListView;
import com.selvalin.entity.AccountMoneyDetail;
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
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户金额收支明细界面
 * **/
@SuppressLint("HandlerLeak")
public class AccountMoneyDetailActivity extends BasicActivity implements
		CustomListView.OnLoadListener {

	/**
	 * Base address ending in "page=", to which the current page number is appended for each
	 * request.
	 */
	private String url;
	private String getTotal;
	// 总金额，可用余额
	private TextView tv_total;
	private TextView tv_income;
	private CustomListView listview;
	/**
	 * Entries of the page fetched most recently; written on the worker thread and read in
	 * handlermx on the main thread.
	 */
	List<AccountMoneyDetail> list;
	/**
	 * Backing list held by the adapter; LOADDATA pages are appended to it.
	 */
	List<AccountMoneyDetail> lists = new ArrayList<AccountMoneyDetail>();

	private AccountMoneyDetailAdapter adapter;
	private String sessid;

	private RelativeLayout rl_parent;

	private RelativeLayout.LayoutParams child_Params;

	private Button no_bt;

	private ImageView no_iv;

	private Button no_set;

	private ProgressDialog dialog;

	/**
	 * REFRESH makes the next judgeState reload from page 1, NO_REFRESH (set after a successful
	 * load) makes resumes keep the current data, and LOADDATA serves only as the message code for
	 * appended pages.
	 */
	public static final int REFRESH = 0;
	public static final int LOADDATA = 1;
	private static final int NO_REFRESH = 2;
	/**
	 * Static, so the value is shared by every instance of this screen; it holds the next page to
	 * request.
	 */
	static int pageNo = 1;

	private Thread refresh_thread;
	private int state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_money_detail);
		PushAgent.getInstance(this).onAppStart();
		rl_parent = (RelativeLayout) findViewById(R.id.rl_accounet_money_detail_parent);
		child_Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// If a file named selvalin.txt exists in external storage, requests go to the test host;
		// otherwise they go to the production host.
		File file = new File(Environment.getExternalStorageDirectory(),
				"selvalin.txt");
		if (file.exists()) {
			url = "https://test.app.example/appServer/user/accountLog.html?page=";
		} else if (!file.exists()) {
			url = "https://www.app.example/appServer/user/accountLog.html?page=";
		}

		initDialog();
		// Starting in REFRESH makes the first onResume load page 1.
		state = REFRESH;
	}

	private void initDialog() {
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在玩命加载中...");
		dialog.setCancelable(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		judgeState();
		// Waits 300000 ms (five minutes), then lets the handler mark the data as stale; it does
		// not reload by itself.
		refresh_thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(300000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				refresh_handler.sendEmptyMessage(REFRESH);
			}
		});
		refresh_thread.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	/**
	 * Created on the main thread, so the state change happens there; the reload waits for the next
	 * judgeState call.
	 */
	private Handler refresh_handler = new Handler() {
		public void handleMessage(Message msg) {
			state = REFRESH;
		}
	};

	private void judgeState() {
		if (state != NO_REFRESH) {
			if (state == REFRESH) {
				if (!IsConnectInternet.HasConnectInternet(this)) {
					ToastUtils.DiyToast(this, "无网络，请检查网络设置");
					getNoInternetView();
				} else {
					if (!dialog.isShowing()) {
						dialog.show();
					}
					initView();
					// Reset before fetching so that the request is sent as page 1 and answered
					// with a REFRESH message.
					pageNo = 1;
					getAccountJson();
				}
			}
		}
	}

	/**
	 * 无网络时显示
	 */
	private void getNoInternetView() {
		// Replaces whatever content is shown with the no-network layout.
		rl_parent.removeAllViews();
		rl_parent.addView(LayoutInflater.from(this).inflate(R.layout.no_internet,
				null));	
		no_iv = (ImageView) findViewById(R.id.iv_nointernet);
		no_iv.setImageDrawable(getResources().getDrawable(
				R.drawable.no_internet));
		no_bt = (Button) findViewById(R.id.Refresh);
		no_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Forcing REFRESH and calling onResume again reruns judgeState, and also starts
				// another five-minute timer and another pair of analytics calls.
				state = REFRESH;
				onResume();
			}
		});
	}

	/**
	 * 有网络时初始化View
	 * */

	private void initView() {
		// Inflates a fresh content layout each time, so the list view and text views are looked up
		// again and the balances reset to 0.0元.
		rl_parent.removeAllViews();
		rl_parent.addView(LayoutInflater.from(this).inflate(
				R.layout.account_money_detail_content, null));
		listview = (CustomListView) findViewById(R.id.lv_accounet_money_detail_list);
		tv_total = (TextView) findViewById(R.id.tv_accounet_money_detail_total);
		tv_income = (TextView) findViewById(R.id.tv_account_money_income);
		tv_total.setText("0.0元");
		tv_income.setText("0.0元");
		listview.setOnLoadListener(this);
	}

	/**
	 * 获取sessionid
	 * */
	private void getSessid() {
		SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		sessid = sp.getString("SESSION_ID", "");
	}

	/**
	 * Reads the balances from the "total" preferences; an empty value (also the default when the
	 * key is missing) is shown as 0.0元.
	 */
	private void setText() {

		SharedPreferences sharedPreferences_gettwo = getSharedPreferences(
				"total", 0);
		String total = sharedPreferences_gettwo.getString("total", "");
		String sca = sharedPreferences_gettwo.getString("sca", "");
		if (total.equals("")) {
			tv_total.setText("0.0元");
		} else {
			tv_total.setText(total + "元");
		}
		if (sca.equals("")) {
			tv_income.setText("0.0元");
		} else {
			tv_income.setText(sca + "元");
		}

	}

	/**
	 * Reached only when the request fails with an IOException, for example a 30-second timeout,
	 * and it falls back to the no-network view with its retry button.
	 */
	Handler outTimeHandler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.dismiss();
			ToastUtils.DiyToast(AccountMoneyDetailActivity.this, "数据加载失败，请重新加载！");
			getNoInternetView();
		};
	};
	Handler handlermx = new Handler() {
		public void handleMessage(Message msg) {
			dialog.dismiss();
			setText();
			switch (msg.what) {
			case REFRESH:
				// Clears the list object the old adapter holds, then points lists at the new page,
				// which a new adapter wraps.
				lists.clear();
				lists = list;
				adapter = new AccountMoneyDetailAdapter(
						AccountMoneyDetailActivity.this, lists);
				Log.i("list", lists.size() + "");
				listview.setAdapter(adapter);
				break;
			case LOADDATA:
				// Appends page entries to lists in order, so page 2 follows page 1's rows.
				listview.onLoadComplete();
				for (int i = 0; i < list.size(); i++) {
					lists.add(list.get(i));
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					Log.e("list", lists.size() + "");
				} else {
					// Without an adapter, the method returns before the result size is passed on
					// and before state becomes NO_REFRESH.
					return;
				}
				break;
			}
			// Passes the number of entries in the page just fetched, not the accumulated count.
			listview.setResultSize(list.size());
			state = NO_REFRESH;
		};
	};

	/**
	 * 获得收支明细josn数据
	 * */
	public List<AccountMoneyDetail> getAccountJson() {

		// Looper.prepare gives this worker thread a message loop, which Android requires before a
		// Toast can be created on it.
		new Thread() {
			public void run() {
				Looper.prepare();
				try {
					Message msg = new Message();
					// The code is chosen before pageNo is incremented: pageNo 1 gives REFRESH, and
					// pageNo 2 or more gives LOADDATA.
					if (pageNo == 1) {
						msg.what = REFRESH;
					} else {
						msg.what = LOADDATA;
					}
					getSessid();
					HttpClient client = new DefaultHttpClient();
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("SESSION_ID", sessid));
					// For example, with pageNo 3 the request goes to the base address plus "3",
					// and pageNo becomes 4 before the response arrives.
					HttpPost post = new HttpPost(url + pageNo);
					client.getParams().setParameter("http.connection.timeout", 30000);
					client.getParams().setParameter("http.socket.timeout", 30000);
					pageNo++;
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
							params, HTTP.UTF_8);
					post.setEntity(entity);
					HttpResponse response = client.execute(post);
					String meg = EntityUtils.toString(response.getEntity(),
							HTTP.UTF_8);
					JSONObject jsonObject = new JSONObject(meg);
					// A missing "no" reads as 2; the value 100 means the session is invalid, so
					// the screen closes.
					int no = jsonObject.optInt("no", 2);
					if (no == 100) {
						ToastUtils.DiyToast(
								AccountMoneyDetailActivity.this, "网络连接失效，请重新登陆");
						AccountMoneyDetailActivity.this.finish();
						dialog.dismiss();
						ToastUtils.loopForToasts();
						return;
					}
					AccountMoneyDetail accountMoneyDetail = null;
					JSONObject data = jsonObject.optJSONObject("money_log");
					accountMoneyDetail = new AccountMoneyDetail();

					accountMoneyDetail.setTotalpage(data.optString("total"));

					JSONArray array = data.getJSONArray("arr");
					// A new list is created per fetch, so handlermx always receives only this
					// page's entries.
					list = new ArrayList<AccountMoneyDetail>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject result = array.optJSONObject(i);
						accountMoneyDetail = new AccountMoneyDetail();
						accountMoneyDetail.setMoney(result.optString("money"));
						accountMoneyDetail.setRemark(result
								.optString("remark"));
						accountMoneyDetail.setAddtime(result
								.optLong("addtime"));
						accountMoneyDetail.setUse_money(result
								.optString("use_money"));
						list.add(accountMoneyDetail);
					}
					// Sent only after the whole response has been parsed without an exception.
					handlermx.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					outTimeHandler.sendMessage(new Message());
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
					ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
				}

				ToastUtils.loopForToasts();

			};

		}.start();
		// Returns at once, before the worker thread finishes, so the value returned is whatever
		// list held before this call.
		return list;
	}

	@Override
	public void onLoad() {
		getAccountJson();
	}
}
