/*
 * Shows the bid records of one listing, whose id and status come from the "baoId" preferences, and
 * lets a logged-in user invest in it through two stacked popups. onResume calls judgeState, which,
 * while state is REFRESH, rebuilds the list layout and starts a worker thread (getbaoJson with a
 * session id, getbaoJson1 without) that posts one page of records to handlermx on the main thread;
 * onLoad fetches the next page the same way through the static pageNo. A completed load sets state
 * to NO_REFRESH, and the thread started by each onResume sets it back to REFRESH after five
 * minutes, so a later resume reloads. Investing shows the listing summary held in
 * baoZhangBiaoinformation, then a confirmation popup posts the payment and, on success, reloads
 * page one through handlerRefech.
 */
package com.selvalin.activity.invest;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalin.Adapter.BidrecordsAdapter;
import com.selvalin.Application.ConfigConstant;
import com.selvalin.activity.MyInvestment.MyInvestmentTestActivity;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.activity.guide.LoginActivity;
import com.selvalin.activity.guide.MenuActivity;
import com.selvalin.customListView.CustomListView;
import com.selvalin.entity.BaoZhangBiaoinformation;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.nointernet.NoInternet;
import com.selvalin.util.Code;
import com.selvalin.util.DialogTouzi;
import com.selvalin.util.MD5ByPasswd;
import com.selvalin.util.PhoneDialog;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.controller.UMSocialService;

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

/**
 * 标的的投标记录及投资入口
 */
public class BidrecordsActivity extends BasicActivity implements CustomListView.OnLoadListener {

	
	/**
	 * List view for the records; it is looked up again each time initView re-inflates the layout,
	 * so older references point at views that are no longer shown.
	 */
	private  CustomListView listView;
	
	/**
	 * Adapter over the rows shown; handlermx creates a new one for page one and reuses it when
	 * appending later pages.
	 */
	private BidrecordsAdapter adapter;
	/**
	 * Next page number to request; static, so every instance of this screen shares it. Each fetch
	 * reads it, builds the URL with it and then increments it, and it is reset to 1 before every
	 * full reload.
	 */
	static int pageNo = 1;

	/**
	 * Rows parsed from the latest page only; each fetch replaces it with a new list before
	 * parsing.
	 */
	List<BaoZhangBiaoinformation> list;

	/**
	 * Message code for a page after the first, which handlermx appends to the rows already shown.
	 */
	public static final int LOADDATA = 1;

	/**
	 * Message code for page one, and also the state value under which judgeState reloads; state
	 * starts at this value after onCreate.
	 */
	public static final int REFRESH = 0;
	
	/**
	 * Session id read from the "config" preferences; an empty string means not logged in and
	 * selects the fetch that sends no session.
	 */
	private String sessid;
	
	/**
	 * Spinner shown while a page loads; built once in initDialog and dismissed by the load and
	 * failure handlers.
	 */
	private ProgressDialog dialog;
	
	/**
	 * Result dialog after an investment attempt, either the success dialog or the low-balance
	 * dialog; reassigned on each attempt.
	 */
	Dialog dialoga;
	
	int width; // 屏幕宽度（像素）

	private LinearLayout llLogin;
	
	private Button btAdd;
	/**
	 * Listing id, appended to the payment URL and built into the record URL in onCreate.
	 */
	private String bId;
	
	/**
	 * Listing status code as a string; initView maps "1" to "5" to the button text and colour, and
	 * only "2" lets the user open the invest popup.
	 */
	private String oldstatus;
	/**
	 * Record URL ending in "&page=", to which the page number is appended on each request.
	 */
	private String url;
	/**
	 * Payment URL ending in "id=", completed with bId when an investment is posted.
	 */
	private String urltou;
	private String urlfen;
	private String urlicon;
	private String sessionurl;

	private String ketou;
	private String biaoshengMoney;
	private String nianlixi;

	private Button no_bt;
	private ImageView no_iv;
	private RelativeLayout rl_parent;
	private RelativeLayout.LayoutParams child_Params;
	private EditText etPhoneNum, etkouMoney, etCode, etPayPwd;
	private TextView tvlixi;

	UMSocialService mController;

	/**
	 * First popup, where the amount and coin count are entered; handler and handlerCl both dismiss
	 * it.
	 */
	PopupWindow pw;
	/**
	 * Second popup, where the payment is confirmed with a password and captcha; handlerclose
	 * dismisses it and restores the window alpha.
	 */
	PopupWindow pw_pw;
	private Button no_set;
	int height; // 屏幕高度（像素）
	private Button btOk;
	private TextView tvshengYuMoney;
	private CheckBox isck;

	private Button btCode;

	/**
	 * Spinner shown while an investment is being submitted; created anew on each confirm click.
	 */
	private ProgressDialog progressDialog;

	private int visibleItemCount;

	private SharedPreferences set_refresh_share;
	
	private SharedPreferences.Editor set_refresh_share_editor;
	
	private Thread refresh_thread;
	
	private static final int REFRESHL = 1;   //ListView 刷新
	
	private static final int NO_REFRESH = 2;   //什么都不该点，什么都不做
	
	/**
	 * Holds REFRESH (0) while a reload is due and NO_REFRESH (2) once a page has loaded;
	 * judgeState does nothing in any other state.
	 */
	private int state;   //表示当前的数据刷新状态，0表示可刷新数据，2表示刷新数据结束
	
	private Handler handler2 = new Handler();
	
	private int visibleLastIndex = 0;		//最后的可视项索引
	 boolean isScroll=false;
	 
	 /**
	  * Summary of the listing (amounts, rate, term, coin balance), filled by getbaoJson and read
	  * by both invest popups; getbaoJson1 leaves it unchanged.
	  */
	 BaoZhangBiaoinformation baoZhangBiaoinformation=new BaoZhangBiaoinformation();
	 boolean isClick=true;
	 
	 
	/**
	 * Reads the listing id, status and session id from preferences, records the screen size for
	 * the popup widths, picks the host set and builds the loading dialog. No data is requested
	 * here; the first load happens in onResume, because state is set to REFRESH at the end.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bidrecords_activity_content);
		
		// Registers app start with the push service.
		PushAgent.getInstance(this).onAppStart();
		
		rl_parent = (RelativeLayout) findViewById(R.id.ll_baozhangbiao);
		
		child_Params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		
		// Listing id and status saved under "baoId"; an absent key gives "", which leaves the
		// button text unchanged in initView.
		SharedPreferences sharedPreferences_gettwo1 = getSharedPreferences(
				"baoId", MODE_PRIVATE);
		bId = sharedPreferences_gettwo1.getString("bid", "");
		oldstatus = sharedPreferences_gettwo1.getString("bsta", "");
		
		SharedPreferences sp = getSharedPreferences("config",Context.MODE_PRIVATE);
		sessid=sp.getString("SESSION_ID", "");
		
		// Screen width in pixels is used as the width of both popups.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		height = metric.heightPixels; // 屏幕高度（像素）


			
		// A file named selvalin.txt in external storage switches every URL to the test host set;
		// without it the live host set is used. Each host set is fixed for the life of this
		// activity.
		File file = new File(Environment.getExternalStorageDirectory(),
				"selvalin.txt");
		if (file.exists()) {
			url = "https://test.lending.example/appServer/invest/baoInfo_n.html?id="+bId+"&page=";
			urltou = "https://test.lending.example/appServer/invest/baoPayment.html?id=";
			urlfen = "http://test.lending.example/v3/app_share/app_sharel.html";
			urlicon = "http://test.lending.example/v3/media/img/app_ico.png";
			sessionurl="https://test.lending.example/appServer/common/syncLogin.html";
		
		} else if (!file.exists()) {
			url = "https://www.lending.example/appServer/invest/baoInfo_n.html?id="+bId+"&page=";
			urltou = "https://www.lending.example/appServer/invest/baoPayment.html?id=";
			urlfen = "http://www.lending.example/v3/app_share/app_sharel.html";
			urlicon = "http://www.lending.example/v3/media/img/app_ico.png";
			sessionurl="https://www.lending.example/appServer/common/syncLogin.html";
		}
		// The dialog must exist before onResume, because judgeState shows it on the first resume.
		initDialog();
		// Starting in REFRESH makes the first onResume load page one.
		state = 0;
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen"); // 保证 onPageEnd 在onPause 之前调用,因为
													// onPause 中会保存信息
		MobclickAgent.onPause(this);
	}
	
	 /*
	 * FunctionName:judge state Description:判断状态
	 */

	private void judgeState() {
		// Reloads only while state is REFRESH. With no network it swaps in the no-network view;
		// otherwise it shows the spinner, rebuilds the list layout, resets pageNo to 1 and starts
		// the fetch that fits the login state. The spinner is shown only if hidden, so repeated
		// resumes do not stack it.
		if (state != NO_REFRESH) { // 判断当前的数据状态是不是在进行数据刷新
			if (state == REFRESH) {
				if (!IsConnectInternet.HasConnectInternet(this)) {
					ToastUtils.DiyToast(this, "无网络，请检查网络设置");
					getNoInternetView();
				}else {
				
					if(!dialog.isShowing()){
						dialog.show();	
					}	
					initView();	
					// Reset after initView so that the fetch below requests page one and tags its
					// message REFRESH.
					pageNo = 1;		
					if (!sessid.equals("")) {
							
							getbaoJson(sessid);
					} else {
								
							getbaoJson1();
					}
				}
			}
		}
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Hides the loading dialog in case a fetch is still running when the activity goes away.
		dialog.dismiss();
	}

	/**
	 * Replaces the content with the no-network layout. Its retry button sets state to REFRESH and
	 * calls onResume directly, which reruns judgeState and also starts another five-minute timer
	 * thread.
	 */
	private void getNoInternetView() {
		rl_parent.removeAllViews();
		rl_parent.addView(
				LayoutInflater.from(BidrecordsActivity.this).inflate(
						R.layout.no_internet, null));
		no_iv = (ImageView) findViewById(R.id.iv_nointernet);
		no_iv.setImageDrawable(getResources().getDrawable(R.drawable.no_internet));
		no_bt = (Button) findViewById(R.id.Refresh);
		no_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				state = REFRESH;
				onResume();
			}
		});
	}
	
	private void initDialog(){
		// Built on the context of getParent(), the activity this one is embedded in, not on this
		// activity itself.
		dialog = new ProgressDialog(this.getParent());
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在玩命加载中...");
		dialog.setCancelable(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);
		
		// Runs on every resume, but only reloads while state is REFRESH; after a completed load
		// the list is kept as it is.
		judgeState();
		
		// Timer thread: after 300000 ms (five minutes) it posts to refresh_handler, which marks
		// the data as due again. A new thread is started on every resume, and none is stopped.
		refresh_thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(300000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				refresh_handler.sendEmptyMessage(0);
			}
		});
		
		refresh_thread.start();
	}
	
	/**
	 * Sets state to REFRESH only; the reload itself waits for the next judgeState call, made by
	 * onResume.
	 */
	private Handler refresh_handler = new Handler(){
		public void handleMessage(Message msg) {
			state = REFRESH;
		};
	};

	/**
	 * Inflates the record layout into rl_parent, dropping whatever was shown (including the
	 * no-network view), and wires the login bar and the invest button. The session id is read
	 * again here into a local, and it is this local that the button listener checks.
	 */
	private void initView() {
		
			rl_parent.removeAllViews();
			rl_parent.addView(
					LayoutInflater.from(BidrecordsActivity.this).inflate(
							R.layout.bidrecords_activity, null));  
			listView = (CustomListView) findViewById(R.id.bidrecords_lv);
			llLogin = (LinearLayout) findViewById(R.id.ll_login);
			btOk = (Button) findViewById(R.id.apply_addCard);
			
			String sessid=getSharedPreferences("config", MODE_PRIVATE).getString("SESSION_ID", "");
			if (!sessid.equals("") && sessid != null) {
			     llLogin.setVisibility(llLogin.GONE);
			}else{
			     llLogin.setVisibility(llLogin.VISIBLE);
			}
			
			listView.setOnLoadListener(this);
			
			llLogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(BidrecordsActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			});
			
				// Button text and colour follow the listing status: "1" not yet open, "2" invest
				// now, "3" repaying, "4" finished, "5" fully subscribed. Any other value keeps the
				// layout's text.
				if (oldstatus.equals("1")) {
						btOk.setText("即将开放");
						btOk.setBackgroundColor(Color.parseColor("#5c92f5"));
				}
				if(oldstatus.equals("2")){
					btOk.setText("立即投资");
				}
				if (oldstatus.equals("3")) {
						btOk.setBackgroundColor(Color.parseColor("#b2bcd0"));
						btOk.setText("还款中");
				}
				if (oldstatus.equals("4")) {
						btOk.setText("已完成");
						btOk.setBackgroundColor(Color.parseColor("#b2bcd0"));
				}
				if (oldstatus.equals("5")) {
						btOk.setText("已满标");
						btOk.setBackgroundColor(Color.parseColor("#b2bcd0"));
				}
				// Logged in with status "2" opens the invest popup, but only once status is 1,
				// meaning a page has arrived since the activity was created. Other statuses show a
				// toast only. Without a session the user is sent to MenuActivity and this activity
				// finishes.
				btOk.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!sessid.equals("") && sessid != null){
							if (oldstatus.equals("2")) {
								if(status==1){
									showPopWindow(BidrecordsActivity.this,btOk);
								}else{
									ToastUtils.DiyToast(getApplicationContext(), "数据未加载完毕，请稍后再试！");
								}
							}else if (oldstatus.equals("1")) {
								ToastUtils.DiyToast(BidrecordsActivity.this, "尚未开放，敬请期待！");
							}else if(oldstatus.equals("3")){
								ToastUtils.DiyToast(BidrecordsActivity.this, "已在还款中，请重新选择！");
							}else if(oldstatus.equals("4")){
								ToastUtils.DiyToast(BidrecordsActivity.this, "已完成，请重新选择！");
							}else if(oldstatus.equals("5")){
								ToastUtils.DiyToast(BidrecordsActivity.this, "已满标，请重新选择！");
							}
						}else{
							ToastUtils.DiyToast(BidrecordsActivity.this, "请先登录！");
							Intent itBack = new Intent(BidrecordsActivity.this,
									MenuActivity.class);
							startActivity(itBack);
							finish();
						}
					}
				});
		

	}

	/**
	 * Reloads the session id field from the "config" preferences.
	 */
	private void getSessid(){
		sessid=getSharedPreferences("config", MODE_PRIVATE).getString("SESSION_ID", "");
	}
	
	/**
	 * Rows shown in the list across all loaded pages; handlermx replaces it with page one and
	 * appends each later page to it.
	 */
	List<BaoZhangBiaoinformation> lists=new ArrayList<BaoZhangBiaoinformation>();
	
	
	/**
	 * Shows the latest page as a new adapter, or a "no information" toast when it is null or
	 * empty; only a non-empty page moves state to NO_REFRESH.
	 */
	Handler handlerm=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message arg0) {
			dialog.dismiss();
			if (list != null && list.size() != 0) {
				adapter = new BidrecordsAdapter(BidrecordsActivity.this, list);
				listView.setAdapter(adapter);
			    state = NO_REFRESH;
			}else{
				Toast.makeText(BidrecordsActivity.this, "对不起，没有任何相关信息!", 0x000).show();
				adapter = new BidrecordsAdapter(BidrecordsActivity.this, list);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				
			}
			return false;
		}
	});
	/*
	 *刷新数据
	 */
	
	Handler handlermx=new Handler(){

		// Runs on the main thread for each page a fetch thread delivers. It sets status to 1
		// (which enables the invest popup) and hides the spinner, then shows page one or appends a
		// later page. Finally it passes the size of the page just fetched to the list view and
		// marks state NO_REFRESH.
		@Override
		public void handleMessage(Message msg) {
			status=1;
			dialog.dismiss();
			switch (msg.what) {
			case REFRESH:
				// Clears the old accumulated rows, then points lists at the new page, so later
				// pages are appended to that same list object.
				lists.clear();
				lists = list;
				adapter = new BidrecordsAdapter(BidrecordsActivity.this, lists);// 加载第一页的数据;
				Log.i("list", lists.size()+"");
				listView.setAdapter(adapter);
				break;
			case LOADDATA:
				// Ends the list's loading footer before the new rows are appended.
				listView.onLoadComplete();
				for (int i = 0; i < list.size(); i++) {
					lists.add(list.get(i));
				}
				// With no adapter yet, the appended rows are not shown and the method returns
				// before setResultSize and the state change; this can only occur if a later page
				// arrives before page one was ever displayed.
				if(adapter!=null){
					adapter.notifyDataSetChanged();
					break;
				}
				return;
			default:
				break;
			}
			listView.setResultSize(list.size());
			
			state = NO_REFRESH;
		}
		
	};
	
	/**
	 * Closes the first invest popup once the confirmation popup has been shown over it.
	 */
	Handler handler=new Handler(new Handler.Callback() {	
		@Override
		public boolean handleMessage(Message msg) {
			pw.dismiss();
			return false;
		}
	});
	/*
	 * 
	 *投资页面关闭之后的前面信息的刷新
	 */
	Handler handlerRefech = new Handler(new Handler.Callback() {
		// After a successful investment: re-enables the invest button path and reloads page one,
		// with or without the session, so the records include the new bid. It does not rebuild the
		// layout, so handlermx replaces the adapter on the existing list view.
		@Override
		public boolean handleMessage(Message arg0) {
			status=1;
			pageNo = 1;
			if(sessid.equals("")){
				getbaoJson1();
			}else{
				getbaoJson(sessid);
			}	
			return false;
		}
	});
	
	/*
	 * 关闭投资弹窗并恢复背景透明度
	 */
	Handler handlerclose = new Handler(new Handler.Callback() {

		// Closes the confirmation popup and sets the window alpha back to 1 after the 0.3 dimming
		// used while the popups are open.
		@Override
		public boolean handleMessage(Message msg) {
			pw_pw.dismiss();
			WindowManager.LayoutParams lp1 = getWindow().getAttributes();
			lp1.alpha = 1f;
			getWindow().setAttributes(lp1);
			return false;
		}
	});
	/*
	 * 超时操作
	 */
	Handler outTimeHandler1 = new Handler() {
		// Failure path for the investment request: hides the submit spinner and asks the user to
		// retry.
		public void handleMessage(android.os.Message msg) {		
			progressDialog.dismiss();
			ToastUtils.DiyToast(BidrecordsActivity.this, "数据加载失败，请重新加载！");
		};
	};

	/*
	 * 关闭弹窗
	 */
	Handler handlerCl = new Handler(new Handler.Callback() {

		// Dismisses the first invest popup.
		@Override
		public boolean handleMessage(Message msg) {
			pw.dismiss();
			return false;
		}
	});

	
	/**
	 * Starts a thread that posts the page at pageNo together with the session id, fills the shared
	 * listing summary from the "one" and "yibiInfo" objects and parses the tender rows into a new
	 * list, then posts the message to handlermx. The return value is the list field as it stands
	 * when the thread starts, before this page is parsed; callers get the rows through handlermx.
	 */
	List<BaoZhangBiaoinformation> getbaoJson(final String sessid) {
		new Thread() {
			public void run() {
				// Gives the worker thread a looper, which the Toast shown from it needs.
				Looper.prepare();
				try {
					Message msg = new Message();
					// The code is chosen before pageNo is incremented: a first call with pageNo 1
					// sends REFRESH and requests page 1, leaving pageNo at 2, so the next onLoad
					// sends LOADDATA and requests page 2.
					if(pageNo == 1){
						msg.what = REFRESH;
					}else {
						msg.what = LOADDATA;
					}
					HttpClient httpClient = new DefaultHttpClient();
					List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("SESSION_ID",sessid));

					HttpPost httppost = new HttpPost(url+pageNo);
					// 30000 ms connect and read timeouts; reaching either raises an IOException,
					// which is routed to outTimeHandler.
					httpClient.getParams().setParameter("http.connection.timeout", 30000);
					httpClient.getParams().setParameter("http.socket.timeout", 30000);
					// Incremented before the request runs, so a failed request still moves pageNo
					// on by one.
					pageNo++;
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"utf-8"));
					HttpResponse httpResponse = httpClient.execute(httppost);
					String meg = EntityUtils.toString(httpResponse.getEntity(),"utf-8");
					// A new list is built for every page, so handlermx receives only this page's
					// rows.
					list = new ArrayList<BaoZhangBiaoinformation>();
					JSONObject jsonObj = new JSONObject(meg);
					
					// getJSONObject throws when "one" is missing, sending control to the
					// JSONException branch without posting any page.
					JSONObject personObj = jsonObj.getJSONObject("one");
					JSONObject objectyibi=jsonObj.optJSONObject("yibiInfo");
					baoZhangBiaoinformation.setUsermoney(jsonObj.optString("rest_use_money"));
					baoZhangBiaoinformation.setYibi(objectyibi.optString("use_money"));
					baoZhangBiaoinformation.setName(personObj.optString("name"));
					baoZhangBiaoinformation.setAccount_w(personObj.optString("account_w"));
					baoZhangBiaoinformation.setApr(personObj.optString("apr"));
					baoZhangBiaoinformation.setTime_limit_desc(personObj.optString("time_limit_desc"));
					baoZhangBiaoinformation.setScale(personObj.optString("scale"));
					baoZhangBiaoinformation.setAccount_ketou(personObj.optString("account_ketou"));
					baoZhangBiaoinformation.setOpen_lave_time(personObj.optString("account_ketou"));
					baoZhangBiaoinformation.setVerify_time(personObj.optString("verify_time"));
					baoZhangBiaoinformation.setEnd_time(personObj.optString("end_time"));
					baoZhangBiaoinformation.setOpen_lave_time(personObj.optString("open_lave_time"));
					baoZhangBiaoinformation.setRest_use_money(personObj.optString("rest_use_money"));
					baoZhangBiaoinformation.setYibiInfo(personObj.optString("(yibiInfo.)‘use_money"));
					// The records are nested as one._tender_aList.list; each entry needs
					// "username", "money" and a numeric "add_time", or parsing stops with a
					// JSONException.
					JSONObject jobb = personObj.getJSONObject("_tender_aList");
					JSONArray jsonArray = jobb.getJSONArray("list");
					
					baoZhangBiaoinformation.setYibi(objectyibi.optString("use_money"));
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject result = jsonArray.getJSONObject(i);
						BaoZhangBiaoinformation baoZhangBiaoinformation = new BaoZhangBiaoinformation();
						baoZhangBiaoinformation.setId(result.optString("id"));
						baoZhangBiaoinformation.setUsername(result.getString("username"));
						baoZhangBiaoinformation.setMoney(result.getString("money"));
						baoZhangBiaoinformation.setAdd_time(result.getLong("add_time"));
						list.add(baoZhangBiaoinformation);
					}
					// Posted only after every row parsed, so the list view never sees a partial
					// page.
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
					// Called from the worker thread, unlike the IOException path, which goes
					// through a handler on the main thread.
					dialog.dismiss();
					ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
				}
				ToastUtils.loopForToasts();
			}
		}.start();
		// Returns at once, without waiting for the thread.
		return list;
	}

	/**
	 * Same paging and row parsing as getbaoJson, but for a visitor: the request carries no
	 * session, no timeouts are set and the listing summary is not filled. Both IO and JSON
	 * failures go to outTimeHandler.
	 */
	List<BaoZhangBiaoinformation> getbaoJson1() {
		new Thread() {
			public void run() {
				Looper.prepare();
				try {
					Message msg = new Message();
					if(pageNo == 1){
						msg.what = REFRESH;
					}else {
						msg.what = LOADDATA;
					}
					HttpClient httpClient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(url+pageNo);
					pageNo++;
					// No form body is set, so the request goes out as a POST with only the page
					// number in the URL.
					HttpResponse httpResponse = httpClient.execute(httppost);
					String meg = EntityUtils.toString(httpResponse.getEntity(),"utf-8");
					list = new ArrayList<BaoZhangBiaoinformation>();
					JSONObject jsonObj = new JSONObject(meg);
					JSONObject personObj = jsonObj.getJSONObject("one");
					JSONObject jobb = personObj.getJSONObject("_tender_aList");
					JSONArray jsonArray = jobb.getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject result = jsonArray.getJSONObject(i);
						BaoZhangBiaoinformation baoZhangBiaoinformation = new BaoZhangBiaoinformation();
						baoZhangBiaoinformation.setId(result.optString("id"));
						baoZhangBiaoinformation.setUsername(result.getString("username"));
						baoZhangBiaoinformation.setMoney(result.getString("money"));
						baoZhangBiaoinformation.setAdd_time(result.getLong("add_time"));
						list.add(baoZhangBiaoinformation);
					}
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
					outTimeHandler.sendMessage(new Message());
				}
				ToastUtils.loopForToasts();
			}
		}.start();
		return list;
	}

	/**
	 * 0 until a page or a post-investment reload arrives, then 1; the invest button opens its
	 * popup only at 1.
	 */
	private int status = 0;

	private WindowManager.LayoutParams windowParams;

	private Window window;

	private String msg="圆您财富梦想 贷动企业未来,快来点击注册吧";
	
	/**
	 * Failure path for page loads: hides the loading spinner and asks the user to reload.
	 */
	Handler outTimeHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			dialog.dismiss();
			ToastUtils.DiyToast(BidrecordsActivity.this, "数据加载失败，请重新加载！");
		};
	};
	/**
	 * Opens the first invest popup over a dimmed window, showing the available amount, rate, term,
	 * coin balance and usable money from baoZhangBiaoinformation. It shows a live pay-in amount
	 * and, on confirm, stores the inputs in the "touzimoney" preferences and opens the
	 * confirmation popup, which posts the payment.
	 */
	private void showPopWindow(Context context, View parent) {

			WindowManager.LayoutParams lp = getWindow().getAttributes();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
			View myView = inflater.inflate(R.layout.baozhangbiao_ubscription_one,null);	
			
			Button pop_OK = (Button) myView.findViewById(R.id.baozhangbiao_btn_one_ok);
			ImageView pop_Cancel123 = (ImageView) myView.findViewById(R.id.baoizhangbiao_one_close);
			
			TextView baozhangbiao_one_ketouMoney=(TextView) myView.findViewById(R.id.baozhangbiao_one_ketouMoney);
			TextView baozhangbiao_one_apr=(TextView) myView.findViewById(R.id.baozhangbiao_one_apr);
			TextView baozhangbiao_one_month=(TextView) myView.findViewById(R.id.baozhangbiao_one_month);
			TextView baozhangbiao_one_useyi=(TextView) myView.findViewById(R.id.baozhangbiao_one_useyi);
			TextView baozhangbiao_one_useMoney=(TextView) myView.findViewById(R.id.baozhangbiao_one_useMoney);
			TextView baozhangbiao_tv_one_shiji_money=(TextView) myView.findViewById(R.id.baozhangbiao_tv_one_shiji_money);
			RelativeLayout layout =(RelativeLayout) myView.findViewById(R.id.baozhangbiao_rel_gone);
			EditText baozhangbiao_et_one_yi=(EditText) myView.findViewById(R.id.baozhangbiao_et_one_yi);
			EditText baozhangbiao_et_one_touMoney=(EditText) myView.findViewById(R.id.baozhangbiao_et_one_touMoney);
			// The hint sets the expected entry rule, but the amount typed is not checked against
			// it here.
			baozhangbiao_et_one_touMoney.setHint("2000元起投，千元累计");
			
			baozhangbiao_one_ketouMoney.setText(baoZhangBiaoinformation.getAccount_ketou()+"元");
			baozhangbiao_one_apr.setText(baoZhangBiaoinformation.getApr()+"%");
			baozhangbiao_one_month.setText(baoZhangBiaoinformation.getTime_limit_desc());
			baozhangbiao_one_useyi.setText(baoZhangBiaoinformation.getYibi()+"个");
			baozhangbiao_one_useMoney.setText(baoZhangBiaoinformation.getUsermoney()+"元");
			// Pay-in preview: when both fields hold text they are parsed as ints and the shown
			// amount is amount minus coins, floored at "0.0元". For example, 5000 and 300 show
			// "4700元", while 500 and 800 show "0.0元". With the coin field empty, the raw amount
			// text is shown; with the amount empty but coins entered, the preview is left
			// unchanged.
			baozhangbiao_et_one_touMoney.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					int count1 = 0;
					int yib = 0;
					if (!baozhangbiao_et_one_touMoney.getText().toString().equals("") &&
							!baozhangbiao_et_one_yi.getText().toString().equals("")) {
						count1 = Integer.parseInt(baozhangbiao_et_one_touMoney.getText().toString());
						yib = Integer.parseInt(baozhangbiao_et_one_yi.getText().toString());
					}
					if (!baozhangbiao_et_one_touMoney.getText().toString().equals("") &&
							!baozhangbiao_et_one_yi.getText().toString().equals("")) {						
						if (count1 <= yib) {
							baozhangbiao_tv_one_shiji_money.setText("0.0元");
						}else{
							baozhangbiao_tv_one_shiji_money.setText((count1-yib)+"元");
						}
					}else if (baozhangbiao_et_one_yi.getText().toString().equals("")) {
						baozhangbiao_tv_one_shiji_money.setText(baozhangbiao_et_one_touMoney.getText().toString()+"元");
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {			
				}
		    });
			
		
			// Same preview as the amount watcher, run after the coin field changes, so editing
			// either field updates the shown pay-in.
			baozhangbiao_et_one_yi.addTextChangedListener(new TextWatcher() {		
				@Override
				public void afterTextChanged(Editable arg0) {
					int count1 = 0;
					int yib = 0;
					if (!baozhangbiao_et_one_touMoney.getText().toString().equals("") &&
							!baozhangbiao_et_one_yi.getText().toString().equals("")) {
						count1 = Integer.parseInt(baozhangbiao_et_one_touMoney.getText().toString());
						yib = Integer.parseInt(baozhangbiao_et_one_yi.getText().toString());
					}
					if (!baozhangbiao_et_one_touMoney.getText().toString().equals("") &&
							!baozhangbiao_et_one_yi.getText().toString().equals("")) {						
						if (count1 <= yib) {
							baozhangbiao_tv_one_shiji_money.setText("0.0元");
						}else{
							baozhangbiao_tv_one_shiji_money.setText((count1-yib)+"元");
						}
					}else if (baozhangbiao_et_one_yi.getText().toString().equals("")) {
						baozhangbiao_tv_one_shiji_money.setText(baozhangbiao_et_one_touMoney.getText().toString()+"元");
					}
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
					
				}

				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2,
						int arg3) {
			
				}					
			});

			// Focusable popup as wide as the screen, anchored to the bottom.
			pw = new PopupWindow(myView, width, LinearLayout.LayoutParams.WRAP_CONTENT,true); // 创建一个PopuWidow对象
			pw.setAnimationStyle(R.style.popwin_anim_style);
			
			pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
			pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			pw.showAtLocation(parent,Gravity.BOTTOM, 0, 0);			
			// Dims the activity window behind the popup; each close path sets alpha back to 1.
			lp.alpha = 0.3f;
			getWindow().setAttributes(lp);
	
			pop_OK.setText("立即投资");
			pop_OK.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {				
						// The inputs go through preferences, so the confirmation popup reads the
						// same values back instead of from these fields.
						SharedPreferences sharedPreferences = getSharedPreferences("touzimoney", MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("touzimoneyNum", baozhangbiao_et_one_touMoney.getText().toString());
						editor.putString("touziyibi",baozhangbiao_et_one_yi.getText().toString());	
						editor.commit();
						// Only a non-empty amount continues; the confirmation popup is shown
						// first, and then the message to handler closes this popup.
						if (!baozhangbiao_et_one_touMoney.getText().toString().equals("") && baozhangbiao_et_one_touMoney.getText().toString() != null) {
							showPop_PopWindow();
							handler.sendMessage(new Message());
						} else {
							Toast.makeText(BidrecordsActivity.this, "请选择或者输入您要投资的金额", 0x0003).show();
						}
				}

				private void showPop_PopWindow() {
					// Builds the confirmation popup. It draws a new captcha image, shows the rate
					// and available amount, reads back the stored amount and coin count, and
					// checks the agreement, password and captcha before a worker thread posts the
					// payment.
					final View myView1 = getLayoutInflater().inflate(
							R.layout.baozhangbiaotouzi,null);
				
					pw_pw = new PopupWindow(myView1, width,
							LinearLayout.LayoutParams.WRAP_CONTENT, true); // 创建一个PopuWidow对象
					pw_pw.setAnimationStyle(R.style.popwin_anim_style);
					SharedPreferences sp1 = getSharedPreferences("config",
							Context.MODE_PRIVATE);
					// This popup uses the session id freshly read from preferences, not the field.
					String sessid = sp1.getString("SESSION_ID", "");
					sp1.getString("PHONE", "");

					Button pop_pop_OK = (Button) myView1.findViewById(R.id.baotouzi_btOk);
					pop_pop_OK.setText("确认投资");
					ImageView pop_pop_Cancel =(ImageView) myView1.findViewById(R.id.baotouzi_close);

					TextView tvKetou = (TextView) myView1
							.findViewById(R.id.baotouzi_ketouMoney);
					TextView tvlixi = (TextView) myView1.findViewById(R.id.baotouzi_lixi);
					TextView ettouMoney = (TextView) myView1.findViewById(R.id.baotouzi_touMoney);
					final EditText etPaypwd = (EditText) myView1.findViewById(R.id.baozhangbiao_et_two_paypwd);
					
					final CheckBox ckis = (CheckBox) myView1.findViewById(R.id.baotouzi_ischeck);
					TextView tvXieyi =	(TextView) myView1.findViewById(R.id.tv_xieyi);
					final EditText etCodeSms =	(EditText) myView1.findViewById(R.id.baozhangbiao_et_two_yan);
					
					final ImageView iv =(ImageView) myView1.findViewById(R.id.baozhangbiao_two_yan);
					
					// The captcha image comes from the shared Code instance; tapping it draws a
					// new one, and the check compares the typed text with that instance's current
					// code.
					iv.setImageBitmap(Code.getInstance().createBitmap());
					iv.setOnClickListener(new View.OnClickListener()
					{
										
						@Override
						public void onClick(View v) {
							
							iv.setImageBitmap(Code.getInstance().createBitmap());
						}
					});
					
					// The agreement box starts ticked; unticking it blocks submission.
					ckis.setChecked(true);
					
					etCodeSms.setSelection(etPaypwd.getText().length());				
					etPaypwd.setSelection(etPaypwd.getText().length());

					tvlixi.setText(baoZhangBiaoinformation.getApr() + "%");
					tvKetou.setText(baoZhangBiaoinformation.getAccount_ketou() + "元");
					
					tvXieyi.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent itXieyi = new Intent(BidrecordsActivity.this, AgreementBaoZBActivity.class);
							startActivity(itXieyi);
						}
					});
					// Reads back the amount and coin count saved by the first popup's confirm
					// click; an empty coin entry is sent as "".
					SharedPreferences sharedPreferences1 = getSharedPreferences("touzimoney", MODE_APPEND);
					final String moneyTouzi = sharedPreferences1.getString("touzimoneyNum", "");
					final String yibi = sharedPreferences1.getString("touziyibi", "");
					ettouMoney.setText(moneyTouzi + "元");

					// Closing by the cross hides the popup and restores full window alpha.
					pop_pop_Cancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							pw_pw.dismiss();
							lp.alpha = 1f;
							getWindow().setAttributes(lp);
						}
					});
					
		
		
					pop_pop_OK.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							
							// Checks run in order: the agreement must be ticked, the pay password
							// non-empty, and the lowercased captcha entry equal to the current
							// code. Only then is the network checked and the payment posted.
							String s = etCodeSms.getText().toString().toLowerCase();
							
							if (ckis.isChecked() == false) {
								Toast.makeText(BidrecordsActivity.this,
										"请阅读协议！", 3000).show();
							} else if (etPaypwd.getText().toString().equals("")) {
								Toast.makeText(BidrecordsActivity.this,
										"支付密码不能为空！", 3000).show();
							} 
							else if (!s.equals(Code.getInstance().getCode())) {
								ToastUtils.DiyToast(BidrecordsActivity.this, "验证码输入有误！");
							} else if (!IsConnectInternet.HasConnectInternet(BidrecordsActivity.this)) {
								// With no network the whole content is replaced by a NoInternet
								// view instead of submitting.
								setContentView(new NoInternet(BidrecordsActivity.this));
							} else {
									progressDialog = new ProgressDialog(
									
													BidrecordsActivity.this);
											progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
											progressDialog.setMessage("正在提交数据...");
											progressDialog.setCancelable(true);
											progressDialog.show();
									// Worker thread: posts the amount, MD5 of the pay password,
									// captcha text, coin amount, rate and session id to the
									// payment URL for bId, and then acts on the "no" or "error"
									// code in the JSON reply.
									new Thread() {
										public void run() {
											// Needed because the branches below create dialogs and
											// toasts from this thread.
											Looper.prepare();
											try {
											
												String payPwd = etPaypwd.getText().toString();
												String codeSms = etCodeSms.getText().toString();
										
												HttpClient httpClient = new DefaultHttpClient();							
												List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
												nameValuePairs.add(new BasicNameValuePair("money", moneyTouzi));
												// The pay password is sent as its MD5 digest, not as
												// typed text.
												nameValuePairs.add(new BasicNameValuePair("paypassword",MD5ByPasswd.md5(payPwd)));
												nameValuePairs.add(new BasicNameValuePair("identifying",codeSms));									
												nameValuePairs.add(new BasicNameValuePair("yibi_money",yibi));
										

												nameValuePairs.add(new BasicNameValuePair("apr",baoZhangBiaoinformation.getApr()));
											
												nameValuePairs.add(new BasicNameValuePair("SESSION_ID",sessid));

												HttpPost httppost = new HttpPost(urltou + bId);
												
												// 30000 ms connect and read timeouts; a timeout or
												// other IO failure lands in the outer catch and
												// reaches outTimeHandler1.
												httpClient.getParams().setParameter("http.connection.timeout", 30000);
												httpClient.getParams().setParameter("http.socket.timeout", 30000);
												httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
												HttpResponse httpResponse = httpClient.execute(httppost);

												String meg = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
												
												JSONObject object = null;
												
												// Only a reply that does not parse as JSON reaches
												// this inner catch; IO errors go to the outer one.
												try {
													object = new JSONObject(meg);
													// The result code is taken from "no" or, when that
													// is absent, from "error", which optString turns
													// into ""; each branch matches if either field holds
													// its code. "msg" is the text shown to the user.
													String no = object.optString("no");
													String nn1 = object.optString("error");
													String bb = object.optString("msg");																									
													// Code "0" is success: the spinner is hidden, the
													// global TEST flag set, an analytics event sent, the
													// confirmation popup closed, the refresh flag
													// stored, and a result dialog shown whose buttons
													// return here or open MyInvestmentTestActivity and
													// finish. Page one is then reloaded through
													// handlerRefech.
													if (no.equals("0") || nn1.equals("0")) {
														progressDialog.dismiss();
														ConfigConstant.TEST = 1;
														MobclickAgent.onEvent(getApplicationContext(), "Investment_Bao");
														handlerclose.sendMessage(new Message());
														setRefreshSharePerfrences(REFRESHL);
													    dialoga = new DialogTouzi(BidrecordsActivity.this, R.style.TouziDialog,new DialogTouzi.LeaveMyDialogListener() {
															@Override
															public void onClick(View view) {
														
																switch (view.getId()) {
																//返回
																case R.id.dia_touzi_btcanl:
																	dialoga.dismiss();
																	break;
																//跳转我的投资页面	
																case R.id.dia_touzi_btok:
																
																	dialoga.dismiss();
																	Intent intent = new Intent();
																    intent.setClass(BidrecordsActivity.this, MyInvestmentTestActivity.class);
																    startActivity(intent);
																    finish();
																	break;
																default:
																	break;
																}
																
															}
														});
										
														dialoga.show();
														TextView text =(TextView) dialoga.findViewById(R.id.dia_touzi_tvMoney);
														text.setText("￥"+moneyTouzi);
														handlerRefech.sendMessage(new Message());
													}
													// Code "1" toasts the server message; when that
													// message is exactly the low-balance text, a dialog
													// with a money icon is also shown. This is a
													// separate if, so a reply with code "1" in one field
													// and "0" in the other runs both blocks.
													if (no.equals("1") || nn1.equals("1")) {
														progressDialog.dismiss();

														ToastUtils.DiyToast(BidrecordsActivity.this, bb);

														if (bb.equals("余额不足")) {
															dialoga = new PhoneDialog(
																	BidrecordsActivity.this,
																	R.style.MyDialog,
																	new PhoneDialog.LeaveMyDialogListener() {
																		public void onClick(
																				View view) {
																			switch (view.getId()) {
																			case R.id.dialog_btcanl:
																				dialoga.dismiss();
																				break;
																			case R.id.dialog_btok:
																				dialoga.dismiss();
																				Toast.makeText(
																						BidrecordsActivity.this,
																						"快去网站上充值吧",
																						5)
																						.show();

																				break;
																			}
																		}
																	});
															dialoga.show();
															((ImageView) dialoga
																	.findViewById(R.id.dialog_img))
																	.setBackgroundResource(R.drawable.rmb);
															TextView text = (TextView) dialoga
																	.findViewById(R.id.dialog_etname);
															text.setText("余额不足!");
														}
													}
													else if (no.equals("2") || nn1.equals("2")) {
														// Codes "2" to "11" and "100" only hide the spinner
														// and toast the server message; a code that matches
														// none of the branches leaves the spinner showing.
														progressDialog.dismiss();
														ToastUtils.DiyToast(BidrecordsActivity.this, bb);
													}
													else if (no.equals("3") || nn1.equals("3")) {
														progressDialog.dismiss();
														ToastUtils.DiyToast(BidrecordsActivity.this, bb);
													}
													else if (no.equals("4") || nn1.equals("4")) {
														progressDialog.dismiss();
														ToastUtils.DiyToast(BidrecordsActivity.this, bb);
													}
													else if (no.equals("5") || nn1.equals("5")) {
														progressDialog.dismiss();
														ToastUtils.DiyToast(BidrecordsActivity.this, bb);
													}
													else if (no.equals("6") || nn1.equals("6")) {
														progressDialog.dismiss();
														ToastUtils.DiyToast(BidrecordsActivity.this, bb);
													}
													else if (no.equals("7") || nn1.equals("7")) {
														progressDialog.dismiss();
														ToastUtils.DiyToast(BidrecordsActivity.this, bb);
													}
													else if (no.equals("8") || nn1.equals("8")) {
														progressDialog.dismiss();
														ToastUtils.DiyToast(BidrecordsActivity.this, bb);
													}
													else if (no.equals("9") || nn1.equals("9")) {
														progressDialog.dismiss();
														ToastUtils.DiyToast(BidrecordsActivity.this, bb);
													}
													else if (no.equals("10") || nn1.equals("10")) {
														progressDialog.dismiss();
														ToastUtils.DiyToast(BidrecordsActivity.this, bb);
													}
													else if (no.equals("11") || nn1.equals("11")) {
														progressDialog.dismiss();
														ToastUtils.DiyToast(BidrecordsActivity.this, bb);
													}
													else if (no.equals("100") || nn1.equals("100")) {
														progressDialog.dismiss();
														Toast.makeText(BidrecordsActivity.this,bb, 3000).show();
													}
												} catch (JSONException e) {
													// A reply that is not JSON hides the spinner and
													// reports a server error.
													e.printStackTrace();

													progressDialog.dismiss();
													ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
												}
											} catch (IOException e) {
												e.printStackTrace();
												outTimeHandler1.sendMessage(new Message());
											}
											// Called last on the worker thread, after the toasts
											// and dialogs it created, with the latest result
											// dialog passed in.
											ToastUtils.loopForToasts(dialoga);
										};
									}.start();
								}	
						}
						});
					// The second call replaces the first input mode, so the popup ends with
					// adjust-resize for the keyboard.
					pw_pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
					pw_pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);	
					// The confirmation popup is anchored to the bottom of the window through the
					// activity's invest button.
					pw_pw.showAtLocation(btOk,Gravity.BOTTOM, 0, 0);
				}
			});
			
			// Closing the first popup by its cross restores full window alpha.
			pop_Cancel123.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pw.dismiss();
					lp.alpha = 1f;
					getWindow().setAttributes(lp);
				}
			});
			// The popup is shown again below the invest button, and the window is dimmed once
			// more.
			pw.showAsDropDown(btOk);
			lp.alpha = 0.3f;
			getWindow().setAttributes(lp);
	


	}

	/**
	 * Callback from CustomListView for the next page; picks the fetch by session id, and the
	 * current pageNo, already advanced by the last fetch, decides which page is requested.
	 */
	@Override
	public void onLoad() {
		if (sessid.equals("")) {
			getbaoJson1();
		} else {
			getbaoJson(sessid);
		}
	}
	
	/*
	 * 设置SharedPreferences,标记需要刷新*/
	private void setRefreshSharePerfrences(int now_state){
		// Stores the given state under "refresh" and 1 under "refreshsta" in the "Message_refresh"
		// preferences; after a successful investment the value stored is REFRESHL, 1.
		set_refresh_share = getSharedPreferences("Message_refresh", 0);
		set_refresh_share_editor = set_refresh_share.edit();
		set_refresh_share_editor.putInt("refresh", now_state);
		set_refresh_share_editor.putInt("refreshsta", 1) ;
		set_refresh_share_editor.commit();
	}
}
