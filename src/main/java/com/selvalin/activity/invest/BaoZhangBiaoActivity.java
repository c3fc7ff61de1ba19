/*
 * Shows a paged list of investment items fetched as a JSON array from a server, loading more when
 * the list view asks. onResume decides whether to reload page 1 or show a no-connection view, and
 * getBaoJson runs the request on a new thread, appending the static pageNo to url and parsing each
 * object into a BaoZhangBiao. The worker hands the parsed page to loadData_handler through the
 * list field, with INITDATA for page 1 and LOADDATA otherwise; the handler replaces or extends
 * lists, which backs the adapter. Tapping an item stores its id and status in SharedPreferences
 * "baoId" before the detail screen starts.
 */
package com.selvalin.activity.invest;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvalin.Adapter.ListAdapter;
import com.selvalin.Application.ConfigConstant;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.customListView.CustomListView;
import com.selvalin.customListView.CustomListView.OnLoadListener;
import com.selvalin.entity.BaoZhangBiao;
import com.selvalin.entity.CommonUtils;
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
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资列表界面
 * 
 */
@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class BaoZhangBiaoActivity extends BasicActivity implements OnLoadListener{

	/**
	 * Page most recently parsed by the worker thread; the handler reads it after the message
	 * arrives.
	 */
	private List<BaoZhangBiao> list;// 投资列表data
	/**
	 * Backing data of the adapter: INITDATA points it at the new page, LOADDATA appends the page's
	 * items to it.
	 */
	private List<BaoZhangBiao> lists = new ArrayList<BaoZhangBiao>();// 投资列表全局data
	private ListAdapter adapter;// 投资列表adapter
	private CustomListView listView;// 自定义listview

	private Button no_set;//设置网络按钮

	/**
	 * Static, so every instance shares one counter; it is reset to 1 before a fresh load and
	 * incremented as soon as each request URL is built, so after page 1 is requested it holds 2.
	 */
	private static int pageNo = 1;

	private ProgressDialog dialog;// 加载进度条

	private ImageView no_iv;
	private Button no_bt;

	/**
	 * Base address ending in "page=", to which pageNo is appended.
	 */
	private String url;

	private LinearLayout ll_parent;
	private ViewGroup.LayoutParams child_Params;
	private boolean isThread;

	/**
	 * Last value read from "refreshsta" by getRefreshSharePerference, 0 when the key is absent.
	 */
	int test;

	public static final int INITDATA = 0;// 初始化数据
	public static final int LOADDATA = 1;// 加载更多数据

	private Handler progress_handler = new Handler();

	/**
	 * Reached on a non-200 status or an IOException: hides the spinner, shows a failure toast and
	 * swaps the content for the no-connection view.
	 */
	Handler outTimeHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			dialog.dismiss();
			ToastUtils.DiyToast(BaoZhangBiaoActivity.this, "数据加载失败，请重新加载！");
			getNoInternetView();
		};
	};

	// 加载数据
	Handler loadData_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dialog.dismiss();

			switch (msg.what) {

			// The old list is emptied before lists is pointed at the new page, and a new adapter
			// wraps it.
			case INITDATA:
				lists.clear();
				lists = list;

				adapter = new ListAdapter(BaoZhangBiaoActivity.this, lists);
				listView.setAdapter(adapter);

				break;

			case LOADDATA:
				// Ends the list view's load-more state before the new page is appended.
				listView.onLoadComplete();
				for(int i=0;i<list.size();i++){
					lists.add(list.get(i));
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					// Without an adapter no page has been shown yet, so the method returns before
					// setResultSize.
					return;
				}
				break;

			}
			// Reports how many items this page held, e.g. 0 for an empty JSON array.
			listView.setResultSize(list.size());
		}

	};

	/**
	 * Any message sent here requests the next page with the current pageNo.
	 */
	Handler loadData_handler1 = new Handler(){
		public void handleMessage(Message msg) {
			getBaoJson(url);
		}
	};

	/**
	 * Two back presses less than 2000 ms apart exit the app.
	 */
	private long waitTime = 2000;
	private long touchTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_baozhangbiao);
		PushAgent.getInstance(BaoZhangBiaoActivity.this).onAppStart();

		// Clears "refreshsta" at creation, so getRefreshSharePerference reads 0 until something
		// stores it again.
		SharedPreferences set_refresh_share=getSharedPreferences("Message_refresh", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = set_refresh_share.edit();
		editor.remove("refreshsta");
		editor.commit();

		ll_parent = (LinearLayout) findViewById(R.id.ll_baozhangbiao);
		
		child_Params= new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// If selvalin.txt exists in the external storage root the test host is used, otherwise the
		// www host.
		File file=new File(Environment.getExternalStorageDirectory(), "selvalin.txt");

		if(file.exists()){
			url="https://test.server.example/appServer/invest/baoList_n.html?page=";
		}else if(!file.exists()){
			url="https://www.server.example/appServer/invest/baoList_n.html?page=";
		}

		setListView();

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Clicks that CommonUtils.isFastDoubleClick rejects are ignored, so a quick double
				// tap opens the detail screen once.
				if(!CommonUtils.isFastDoubleClick())
				{
					baoZhangBiaoId=lists.get(position).getId();
					baoZhangBiaostatus=lists.get(position).getStatus_sign();

					Intent intent=new Intent();
					intent.setClass(BaoZhangBiaoActivity.this, BaozhangBiaoInformationActivity.class);

					// The id and status travel through SharedPreferences "baoId" under "bid" and
					// "bsta" rather than intent extras; BaoZhangBiaoImage reads "bid" from the
					// same file.
					SharedPreferences sharedPreferences=getSharedPreferences("baoId", 0);
					SharedPreferences.Editor editor=sharedPreferences.edit();
					editor.putString("bid", baoZhangBiaoId);
					editor.putString("bsta", baoZhangBiaostatus);
					editor.commit();

					BaoZhangBiaoActivity.this.startActivityForResult(intent, 5);
				}
			}

		});
	}

	private String baoZhangBiaoId;
	private String baoZhangBiaostatus;

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		// you can use MobclickAgent.onPageEnd(“SplashScreen”) for page
		// statistics 手动统计页面
		MobclickAgent.onPause(BaoZhangBiaoActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 手动统计页面
		// 友盟统计
		MobclickAgent.onResume(BaoZhangBiaoActivity.this);

		// With ConfigConstant.TEST equal to 1 and data already shown, page 1 is reloaded here; the
		// check below then returns when connected.
		if(ConfigConstant.TEST == 1 && lists.size() != 0){
			showProgress();
			pageNo=1;
			getBaoJson(url);
			getRefreshSharePerference();

		}

		// Loaded data is kept while connected, so coming back from the detail screen does not
		// refetch; offline, lists is replaced by an empty list and the no-connection view follows.
		if(lists.size() != 0){
			if(IsConnectInternet.HasConnectInternet(BaoZhangBiaoActivity.this)){
				return;
			}else{
				lists = new ArrayList<BaoZhangBiao>();
			}

		}

		if (IsConnectInternet.HasConnectInternet(BaoZhangBiaoActivity.this)) {
			showProgress();
			// Resetting to 1 makes the worker send INITDATA, so the result replaces rather than
			// extends the list.
			pageNo=1;
			getBaoJson(url);
			getRefreshSharePerference();

		} else {
			getNoInternetView();
		}
	}

	/**
	 * Replaces everything inside ll_parent, list view included, with the no_internet layout; its
	 * Refresh button retries by calling onResume.
	 */
	private void getNoInternetView() {
		ll_parent.removeAllViews();
		View view = LayoutInflater.from(this).inflate(R.layout.no_internet, null);
		ll_parent.addView(view);
		no_iv = (ImageView) findViewById(R.id.iv_nointernet);
		no_iv.setImageDrawable(getResources().getDrawable(R.drawable.no_internet));
		no_bt = (Button) findViewById(R.id.Refresh);
		no_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onResume();
			}
		});
	}

	private int getRefreshSharePerference(){
		SharedPreferences refresh_share=getSharedPreferences("Message_refresh", Context.MODE_PRIVATE);
		test=refresh_share.getInt("refreshsta", 0);

		return test;
	}

	private void showProgress() {
		// The spinner is created against getParent(), the activity hosting this one.
		dialog = new ProgressDialog(this.getParent());
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在玩命加载中...");
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * 初始化listview
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	private void setListView() {
		ll_parent.removeAllViews();
		listView = new CustomListView(BaoZhangBiaoActivity.this);
		listView.setClickable(false);
		// A fully transparent divider leaves only the divider height as spacing between rows.
		listView.setDivider(new ColorDrawable(Color.argb(
				0, 0, 0, 0)));
		listView.setDividerHeight((int) getResources().getDimension(
				R.dimen.listview_divide_height));
		listView.setLayoutParams(child_Params);
		ll_parent.addView(listView);
		// CustomListView calls onLoad on this activity to fetch the next page.
		listView.setOnLoadListener(this);
	}

	/**
	 * Returns lists at once, before the thread finishes, so the result is the data as it stood
	 * before this request.
	 */
	private List<BaoZhangBiao> getBaoJson(final String url) {	

		new Thread(){

			@Override
			public void run() {
				// Gives the worker thread a Looper so ToastUtils can show toasts from it;
				// ToastUtils.loopForToasts runs at the end.
				Looper.prepare();
				try {
					Message msg = new Message();

					// Chosen before the increment below: pageNo 1 gives INITDATA, 2 or more gives
					// LOADDATA.
					if (pageNo == 1) {
						msg.what = INITDATA;
					} else {
						msg.what = LOADDATA;
					}

					HttpClient client = new DefaultHttpClient();
					HttpPost request = new HttpPost(new URI(url+pageNo));
					// Incremented before the response arrives, so a failed request still advances
					// the page number.
					pageNo++;

					// 30-second connect and read timeouts; a timeout arrives as an IOException and
					// goes to outTimeHandler.
					client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
					client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);

					HttpResponse response = client.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity entity = response.getEntity();
						if (entity != null) {
							String jsonString = EntityUtils.toString(entity, "UTF-8");

							JSONArray array = new JSONArray(jsonString);

							// A fresh list per request, so the handler never sees items from an
							// earlier page in list.
							list = new ArrayList<BaoZhangBiao>();
							// An empty page still sends the message so the spinner is dismissed
							// and a size of 0 is reported.
							if(array==null || array.length()==0){
								loadData_handler.sendMessage(msg);
								return;
							}else{
								for (int i = 0; i < array.length(); i++) {
									JSONObject result = array.getJSONObject(i);

									BaoZhangBiao my = new BaoZhangBiao();
									// getString throws JSONException for any missing key, which
									// abandons the whole page and goes to the "server error"
									// branch.
									my.setId(result.getString("id").trim());
									my.setName(result.getString("name").trim());
									my.setAccount_w(result.getString("account_w").trim());
									my.setTime_limit_desc(result.getString("time_limit_desc").trim());
									my.setApr(result.getString("apr").trim());
									my.setScale(result.getString("scale").trim());
									my.setStatus_sign(result.getString("status_sign").trim());
									my.setVerify_time(result.getString("verify_time").trim());

									list.add(my);
								}

								loadData_handler.sendMessage(msg);
							}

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
					outTimeHandler.sendMessage(new Message());
				} catch (JSONException e) {
					// Malformed or incomplete JSON: the spinner is dismissed and a server-error
					// toast is shown from this worker thread.
					e.printStackTrace();
					dialog.dismiss();
					ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
				}
				ToastUtils.loopForToasts();
			}
		}.start();


		return lists;
	}

	@Override
	public void onLoad() {
		getBaoJson(url);
	}

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// Example: presses at 0 ms and 1500 ms send the "net.loonggg.exitapp" broadcast; presses
		// at 0 ms and 2500 ms only show the toast again and record the new time.
		if ((currentTime - touchTime) >= waitTime) {
			ToastUtils.DiyToast(BaoZhangBiaoActivity.this, "再按一次退出程序");
			touchTime = currentTime;
		} else {
			Intent intent = new Intent();
			intent.setAction("net.loonggg.exitapp");
			BaoZhangBiaoActivity.this.sendBroadcast(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both lists are cleared only when a page has been fetched.
		if (list != null) {
			list.clear();
			lists.clear();
		}
	}

}
