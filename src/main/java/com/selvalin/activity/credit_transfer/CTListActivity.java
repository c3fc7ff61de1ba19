/*
 * Lists credit-transfer items page by page from a server and opens the detail screen for a tapped
 * item. onResume chooses between the no-network view and a fresh load. getBaoJson fetches the page
 * numbered by the static pageNo on a worker thread and parses the JSON array into
 * Credit_TransferPo objects in list. It then posts INITDATA for page 1 or LOADDATA for later pages
 * to loadData_handler, which replaces or extends lists on the UI thread. The list view calls
 * onLoad for further pages, failures go through outTimeHandler to the no-network view, and its
 * refresh button reruns onResume.
 */
package com.selvalin.activity.credit_transfer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selvalin.Adapter.Credit_TransferListAdapter;
import com.selvalin.Application.ConfigConstant;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.customListView.CustomListView;
import com.selvalin.entity.CommonUtils;
import com.selvalin.entity.Credit_TransferPo;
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
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CTListActivity extends BasicActivity implements CustomListView.OnLoadListener {
	private CustomListView listView;
	/**
	 * Static, so it is shared by every instance of this activity; it is reset to 1 before a fresh
	 * load and incremented each time a request is built.
	 */
	private static int pageNo = 1;
	/**
	 * Message codes that tell loadData_handler whether to replace the shown list or append to it.
	 */
	public static final int INITDATA = 0;
	public static final int LOADDATA = 1;
	private ProgressDialog dialog;
	private String url;
	private Handler progress_handler = new Handler();
	private LinearLayout ll_parent;
	/**
	 * list holds only the most recent page, while lists below is what the adapter shows and what
	 * item clicks index into.
	 */
	private List<Credit_TransferPo> list;// 本次加载的数据
	private LinearLayout.LayoutParams child_Params;
	private List<Credit_TransferPo> lists = new ArrayList<Credit_TransferPo>();
	private Button no_set;
	private Button no_bt;// 刷新按钮
	private ImageView no_iv;// 没网络图片
	private String CtId;
	private String CtStatus;
	private boolean isThread;
	private ListView credit_transferList;
	private Credit_TransferListAdapter credit_TransferListAdapter;
	private LinearLayout rl_aggrement;
	private LinearLayout ll_cp_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_creaditlist);
		PushAgent.getInstance(this).onAppStart();
		ll_parent = (LinearLayout) findViewById(R.id.ll_creadit);
		child_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		File myfile = new File(Environment.getExternalStorageDirectory(),
				"selvalin.txt");
		if (myfile.exists()) {
			// The page number is appended straight to this address, so page 3 requests
			// ...debtList.html?page=3.
			url = "https://test.app-server.example/appServer/invest/debtList.html?page=";
		} else if (!myfile.exists()) {
			url = "https://www.lending-platform.example/appServer/invest/debtList.html?page=";
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		// When ConfigConstant.TEST is 1 and data is already shown, a reload from page 1 starts
		// here; the connected check below then returns early, so only this one reload is made.
		if (ConfigConstant.TEST == 1 && lists.size() != 0) {
			showProgress();
			pageNo = 1;
			getBaoJson(url);
		}
		// With data shown and the network up, the current list is kept as is; if the network is
		// gone, lists is emptied so that the no-network view is shown.
		if (lists.size() != 0) {
			if (IsConnectInternet.HasConnectInternet(this)) {
				return;
			} else {
				lists = new ArrayList<Credit_TransferPo>();
			}
		}

		if (!IsConnectInternet.HasConnectInternet(this)) {
			getNoInternetView();
		} else {
			// showProgress must run before getBaoJson, because both handlers dismiss dialog on
			// every message.
			showProgress();
			setListView();
			pageNo = 1;
			getBaoJson(url);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	/**
	 * 加载数据
	 * */
	Handler loadData_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// dialog comes from showProgress; later load-more requests reuse the one that was
			// already dismissed.
			dialog.dismiss();
			switch (msg.what) {
			case INITDATA:// 正常加载
				lists.clear();
				// For page 1, the freshly parsed list becomes lists and a new adapter is built on
				// it.
				lists = list;
				credit_TransferListAdapter = new Credit_TransferListAdapter(
						CTListActivity.this, lists);
				listView.setAdapter(credit_TransferListAdapter);
				break;
			case LOADDATA:// 加载更多
				listView.onLoadComplete();
				// For later pages, each parsed item is appended to lists; if no adapter exists
				// yet, the method returns before setResultSize.
				for (int i = 0; i < list.size(); i++) {
					lists.add(list.get(i));
				}
				if (credit_TransferListAdapter != null)
					credit_TransferListAdapter.notifyDataSetChanged();
				else
					return;
				break;
			default:
				break;
			}
			// The size of the latest page is passed on, so an empty page gives 0.
			listView.setResultSize(list.size());// 设置每次加载数据条数

		}
	};

	/**
	 * 网络请求方法解析数据
	 * */
	private List<Credit_TransferPo> getBaoJson(final String urls) {
		new Thread() {

			public void run() {
				Looper.prepare();
				try {
					Message msg = new Message();
					// msg.what is chosen before pageNo is incremented: page 1 replaces the list
					// and any higher page appends to it.
					if (pageNo == 1) {
						msg.what = INITDATA;
					} else {
						msg.what = LOADDATA;
					}
					HttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(new URI(url + pageNo));

					httpClient.getParams().setParameter(
							"http.connection.timeout", 30000);
					httpClient.getParams().setParameter(
							"http.socket.timeout", 30000);
					// pageNo advances once the request is built, before the response is known.
					pageNo++;
					HttpResponse response = httpClient.execute(httpPost);
					// Any status other than 200 goes to outTimeHandler and the no-network view.
					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = response.getEntity();
						if (entity != null) {
							String jsonString = EntityUtils.toString(entity,
									"UTF-8");
							System.out.println("FFFFF" + jsonString);
							JSONArray jsonArray = new JSONArray(jsonString);
							list = new ArrayList<Credit_TransferPo>();
							// An empty array still sends msg with an empty list, so page 1 shows
							// an empty list and a later page appends nothing.
							if (jsonArray == null || jsonArray.length() == 0) {
								loadData_handler.sendMessage(msg);
								return;
							}
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject cpjson = jsonArray.getJSONObject(i);
								Credit_TransferPo creditTransferPo = new Credit_TransferPo();
								// id is read with getString, so an item without it throws
								// JSONException and drops the whole page; the other fields use
								// optString or optInt and default to an empty string or 0.
								creditTransferPo.setId(cpjson.getString("id")
										.trim());
								creditTransferPo.setBorrowName(cpjson
										.optString("borrowName"));
								creditTransferPo.setPrice_base(cpjson.optString(
										"price_base").trim());
								creditTransferPo.setPrice_money(cpjson
										.optString("price_money").trim());
								creditTransferPo
										.setPracticalDaysInterest(cpjson
												.optString(
														"practicalDaysInterest")
												.trim());
								creditTransferPo.setLostTimeDays(cpjson
										.optString("lostTimeDays").trim());
								creditTransferPo.setDebt_money(cpjson
										.optString("debt_money").trim());
								creditTransferPo.setTender_id(cpjson.optString(
										"tender_id").trim());
								creditTransferPo.setPer(cpjson.optInt("per"));
								creditTransferPo.setPro_apr(cpjson.optString(
										"pro_apr").trim());
								creditTransferPo.setStatus(cpjson.optString(
										"status").trim());
								list.add(creditTransferPo);
							}
							loadData_handler.sendMessage(msg);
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
					// Only IOException leads to the failure view; the other exceptions above are
					// just printed.
					outTimeHandler.sendMessage(new Message());
				} catch (JSONException e) {
					e.printStackTrace();
					// On malformed JSON, the spinner is dismissed and a server-error toast is
					// shown through this thread's looper.
					dialog.dismiss();
					ToastUtils
							.DiyToast(getApplicationContext(), "服务器错误！");
				}

				ToastUtils.loopForToasts();
			}
		}.start();
		return lists;
	}

	/**
	 * 设置ListView
	 * */
	private void setListView() {
		// Clears the container, including any no-network view, so that only the new list is shown.
		ll_parent.removeAllViews();
		listView = new CustomListView(this);
		listView.setClickable(false);
		// A fully transparent divider keeps the gap between rows without drawing a line.
		listView.setDivider(new ColorDrawable(Color.argb(0, 0, 0, 0)));
		listView.setDividerHeight((int) getResources().getDimension(
				R.dimen.listview_divide_height));
		listView.setLayoutParams(child_Params);
		ll_parent.addView(listView);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int row, long id) {
				// isFastDoubleClick stops rapid taps from opening the detail screen twice.
				if (!CommonUtils.isFastDoubleClick()) {
					CtId = lists.get(row).getId();
					CtStatus = lists.get(row).getStatus();
					Intent intent = new Intent();
					intent.setClass(CTListActivity.this,
							CTInformationActivity.class);
					// The id and status reach CTInformationActivity through the CT_Id preferences
					// rather than the intent; commit writes them before startActivity runs.
					SharedPreferences c_info = getSharedPreferences("CT_Id", 0);
					SharedPreferences.Editor editor = c_info.edit();
					editor.putString("c_cid", CtId);
					editor.putString("c_status", CtStatus);
					editor.commit();
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 加载进度条
	 * */
	private void showProgress() {
		// The dialog is attached to the activity returned by getParent() rather than to this one.
		dialog = new ProgressDialog(getParent());
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在玩命加载中...");
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * 网络超时
	 * */
	Handler outTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Reached on non-200 responses and IO errors; it replaces the list with the no-network
			// view.
			dialog.dismiss();
			ToastUtils.DiyToast(CTListActivity.this, "数据加载失败，请重新加载！");
			getNoInternetView();
		}
	};

	/**
	 * 没有网络
	 * */
	private void getNoInternetView() {
		ll_parent.removeAllViews();
		ll_parent.addView(LayoutInflater.from(this).inflate(
				R.layout.no_internet, null));
		// These lookups find views inside the layout just inflated into ll_parent.
		no_iv = (ImageView) findViewById(R.id.iv_nointernet);
		no_iv.setImageDrawable(getResources().getDrawable(
				R.drawable.no_internet));
		no_bt = (Button) findViewById(R.id.Refresh);
		no_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refresh reruns onResume, which checks the connection again and reloads from page
				// 1 when lists is empty.
				onResume();

			}
		});

	}

	@Override
	public void onLoad() {
		// Called by CustomListView for the next page; pageNo already points past the last page
		// fetched.
		getBaoJson(url);
	}

	private long touchTime = 0;
	private long waitTime = 2000;

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// A first press, or one more than 2000 ms after the last, only shows a hint and records
		// the time. A second press within 2000 ms sends the exit broadcast, so presses at 0 and
		// 1500 ms exit but presses at 0 and 2500 ms do not.
		if ((currentTime - touchTime) >= waitTime) {
			ToastUtils.DiyToast(this, "再按一次退出程序");
			touchTime = currentTime;
		} else {
			Intent intent = new Intent();
			intent.setAction("net.loonggg.exitapp");
			sendBroadcast(intent);
		}
	}
}
