/*
 * Shows the bid records of one transferred-debt listing and lets a logged-in user buy shares in it
 * through two popups. onCreate reads the listing id and status from preferences and picks the
 * server URLs; onResume runs judgeState, which, while state is REFRESH, rebuilds the list layout
 * and starts a worker thread that fetches a page. The worker fills the shared list field and posts
 * to handlermx or handlerm, which bind or extend the adapter on the UI thread and set state to
 * NO_REFRESH. The buy button opens showPopWindow, which prices the chosen share count and saves
 * it; a second popup then checks the agreement, pay password and captcha before posting the
 * purchase.
 */
package com.selvalin.activity.credit_transfer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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

import com.selvalin.Adapter.CreatedAdapter;
import com.selvalin.Application.ConfigConstant;
import com.selvalin.activity.MyInvestment.MyInvestmentTestActivity;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.activity.guide.LoginActivity;
import com.selvalin.activity.guide.MenuActivity;
import com.selvalin.customListView.CustomListView;
import com.selvalin.customListView.CustomListView.OnLoadListener;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.nointernet.NoInternet;
import com.selvalin.util.Code;
import com.selvalin.util.DialogTouzi;
import com.selvalin.util.PhoneDialog;
import com.selvalin.util.PhoneDialog.LeaveMyDialogListener;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 债权转让的投标记录
 */
public class CTMoreRecordBidrecordsActivity extends BasicActivity implements OnLoadListener{
	/**
	 * Looked up again on every initView, because that method inflates a new layout each time.
	 */
	private CustomListView lv;
    /**
     * Ends with "&page=", so the fetch methods append pageNo to it to pick the page.
     */
    String url;//接口地址
    private String urltou;
    private String urlfen;
    private String urlicon;
    /**
     * REFRESH and LOADDATA are also used as Message.what values for handlermx; NO_REFRESH is only
     * ever a value of state.
     */
    public static final int REFRESH = 0;// 下载刷新数据
	public static final int LOADDATA = 1;// 下拉到底部加载数据
	private static final int NO_REFRESH = 2;//不进行刷新
    private String bId;
    /**
     * judgeState loads data only while this is REFRESH; the load handlers set NO_REFRESH so that a
     * later resume does not reload, and the five-minute timer sets it back to REFRESH.
     */
    private int state;
    private LinearLayout llLogin;
    private Button btOk;
    private String sessionurl;
    String sessid;
    private String ketou;
    private String nianlixi;
    private TextView tvlixi;
    private String biaoshengMoney;
    private TextView tvshengYuMoney;
    /**
     * "0" means the listing is still open; initView uses it to choose the button's label and
     * colour.
     */
    private String oldstatus;// 用来判断标的状态
	/**
	 * Spinner for list loading, built once in initDialog; progressDialog below is created anew for
	 * each purchase submit.
	 */
	private ProgressDialog dialog;	//初始化dialog
	private ProgressDialog progressDialog;
	private Button btAdd;
	private EditText etkouMoney;
	private EditText etPhoneNum;
	private EditText etCode;
	UMSocialService mController;
	private Button btCode;
	private EditText etPayPwd;
	private CreatedAdapter adapter;
	private RelativeLayout rl_parent;
	private CheckBox isck;
	/**定义断网显示控件*/
	private ImageView no_iv;
	private Button no_bt,no_set;
	private RelativeLayout.LayoutParams child_Params;
	/***刷新时间线程*/
	private Thread refresh_thread;
	private Handler handler2 = new Handler();
	/**定义刷新时间SharePerfrences**/
	private SharedPreferences set_refresh_share;
	private Editor set_refresh_share_editor;
	/**
	 * Stays 0 until handlermx has run once; the buy button requires 1, which means ctInformation
	 * has been filled.
	 */
	int status=0;
	/**认购份数*/
	int acount=1;
	private String msg = "圆您财富梦想 贷动企业未来,快来点击注册吧";
	
	private int visibleLastIndex = 0;
	boolean  isScroll=false;
	private boolean statusFlag=false;
	/**
	 * Listing details filled by getbaoJson from the "one" and "account" objects and read by both
	 * popups.
	 */
	CTInformation ctInformation=new CTInformation();
	/**
	 * First purchase popup (share count); pw_pw is the second one (password and captcha).
	 */
	PopupWindow pw ;
	PopupWindow pw_pw;
	Dialog dialoga;
	/**
	 * Screen size in pixels from onCreate; width is used as the width of both popups.
	 */
	int width;
	int height;
	private int visibleItemCount;
	boolean isClick=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No data is requested here; loading is left to onResume by setting state to REFRESH at
		// the end.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		setContentView(R.layout.bidrecords_activity_content);
		PushAgent.getInstance(this).onAppStart();
	
		rl_parent = (RelativeLayout) findViewById(R.id.ll_baozhangbiao);
		child_Params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		SharedPreferences sp = getSharedPreferences("CT_Id",
				Context.MODE_APPEND);
		// The listing id that is appended to url; an empty default still yields a request, just
		// with an empty id.
		bId = sp.getString("c_cid", "");
		oldstatus = sp.getString("c_status", "");
		// An empty session id is treated as logged out throughout this class.
		sessid = getSharedPreferences("config", MODE_PRIVATE).getString(
				"SESSION_ID", "");
		//初始化屏幕大小
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;  // 屏幕宽度（像素）
		height = metric.heightPixels;
        // When this marker file exists on external storage, all five URLs point at the staging
        // host; otherwise every one points at the production host.
        File file = new File(Environment.getExternalStorageDirectory(), "selvalin.txt");
		if (file.exists()) {
			url = "https://staging.example/appServer/invest/debtInfo.html?id="+bId+"&page=";
			urltou = "https://staging.example/appServer/invest/debtPayment.html";
			urlfen = "http://staging.example/v3/app_share/app_sharel.html";
			urlicon= "http://staging.example/v3/media/img/app_ico.png";
			sessionurl="https://staging.example/appServer/common/syncLogin.html";
    	}else 
			if(!file.exists()){
		    	url = "https://www.production.example/appServer/invest/debtInfo.html?id="+bId+"&page=";
		    	urltou ="https://www.production.example/appServer/invest/debtPayment.html";
				urlfen = "http://www.production.example/v3/app_share/app_sharel.html";
				urlicon= "http://www.production.example/v3/media/img/app_ico.png";
				sessionurl="https://www.production.example/appServer/common/syncLogin.html";
		}
		// The spinner is built on the context returned by getParent(), so it appears over the
		// hosting parent activity.
		initDialog();   
		state = REFRESH;
	}
	private void judgeState ()
	{
		// NO_REFRESH does nothing, so returning to the screen keeps the list already shown.
		if (state == NO_REFRESH)
		{
	
		}else
		if (state == REFRESH)
		{
			// Offline: a toast is shown and the content is swapped for the no-internet view with
			// its retry button.
			if (!IsConnectInternet.HasConnectInternet(CTMoreRecordBidrecordsActivity.this))
			{
				ToastUtils.DiyToast(CTMoreRecordBidrecordsActivity.this, "无网络，请检查网络设置");
				getNoInternetView();
			}
			else
			{
				// Guarded because judgeState can run again, for example from the retry button,
				// while the spinner is still up.
				if(!dialog.isShowing()){
					dialog.show();
				}
				// initView inflates a fresh list, so the page counter is reset to 1 and the first
				// message of the new load is REFRESH.
				initView();
				pageNo = 1;
				// With a session, getbaoJson also loads listing details and the user's balance;
				// without one, getbaoJson1 fetches only the tender rows.
				if(!sessid.equals("")){
					getbaoJson(sessid);
				}else{
					getbaoJson1();
				}
			}
		}
	}
	protected void onDestroy() {
		super.onDestroy();
		// The spinner is dismissed so it does not outlive the activity's window.
		dialog.dismiss();
	}

	private void getNoInternetView ()
	{
		// Replaces the whole content area, so the list views are dropped until initView inflates
		// them again.
		rl_parent.removeAllViews();
		rl_parent.addView(LayoutInflater.from(CTMoreRecordBidrecordsActivity.this).inflate(R.layout.no_internet, null));
		no_iv = (ImageView) findViewById(R.id.iv_nointernet);
		no_iv.setImageDrawable(getResources().getDrawable(R.drawable.no_internet));
		no_bt = (Button) findViewById(R.id.Refresh);
		no_bt.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				state = REFRESH;
				// Calling onResume directly runs judgeState again and also starts one more
				// five-minute timer thread.
				onResume();
			}
		});
	}

	  /**初始Dialog*/
	private void initDialog() {
		dialog = new ProgressDialog(getParent());
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在玩命加载中...");
		// Cancelable, so the user can close the spinner while the fetch thread keeps running.
		dialog.setCancelable(true);
	}
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		// judgeState runs first, then a new timer thread is started; each resume adds another
		// timer.
		judgeState ();
		   // The thread sleeps five minutes and then posts to refresh_handler, which only sets
		   // state to REFRESH; the reload itself happens on the next onResume. An interrupt also
		   // ends the sleep and posts.
		   refresh_thread = new Thread(new Runnable(){
				public void run()
				{
					try
					{
						Thread.sleep(1000*60*5);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					refresh_handler.sendEmptyMessage (0);
				}});
			refresh_thread.start();
	}
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	private void initView() {
		// Discards the previous content, including any no-internet view, before inflating the list
		// layout.
		rl_parent.removeAllViews();
		rl_parent.addView(LayoutInflater.from(CTMoreRecordBidrecordsActivity.this).inflate(R.layout.credit, null));
		lv = (CustomListView) findViewById(R.id.cre_bidrecords_lv);
		llLogin = (LinearLayout) findViewById(R.id.cre_ll_login);
		btOk = (Button) findViewById(R.id.cre_apply_addCard);
		// Re-read here so a login completed on another screen is picked up when the list is
		// rebuilt.
		sessid = getSharedPreferences("config", MODE_PRIVATE).getString(
				"SESSION_ID", "");
		if(!sessid.equals("")&&sessid!=null){
			llLogin.setVisibility(llLogin.GONE);
		}else{
			llLogin.setVisibility(llLogin.VISIBLE);
		}
		//设置监听滑动事件
		lv.setOnLoadListener(this);
		llLogin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CTMoreRecordBidrecordsActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
		if(oldstatus.equals("0")){
			btOk.setText("立即认购");
		} else {
			btOk.setBackgroundColor(Color.parseColor("#b2bcd0"));
			btOk.setText("认购结束");
		}
		// Hidden until handlermx or handlerm makes it visible after a load.
		btOk.setVisibility(btOk.GONE);
		btOk.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Not logged in: a toast is shown, the menu screen is opened and this screen is
				// closed.
				if(sessid.equals("")||sessid==null){
					Toast.makeText(CTMoreRecordBidrecordsActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
					Intent itBack = new Intent(CTMoreRecordBidrecordsActivity.this, MenuActivity.class);
					startActivity(itBack);
					CTMoreRecordBidrecordsActivity.this.finish();
				}else{
					// Both conditions must hold: listing details loaded (status 1) and listing
					// status "0"; otherwise a toast explains which one failed.
					if(status==1){ 
						if(ctInformation.getStatus().equals("0")){
						showPopWindow(CTMoreRecordBidrecordsActivity.this,btOk);
						}else{
							ToastUtils.DiyToast(getApplicationContext(), "此标已认购结束，请选择其他可认购的标！");
						}
					}else{
						ToastUtils.DiyToast(getApplicationContext(), "数据未加载完毕，请稍后再试！");
					}
				}
			}
		});

	}
	/**
	 * 从配置中读取会话ID
	 * */
	private void getSessid() {
		sessid = getSharedPreferences("config", MODE_PRIVATE).getString(
				"SESSION_ID", "");
	}
	/**
	 * The page most recently parsed by a worker thread; each request assigns a new ArrayList,
	 * which the UI handlers then read.
	 */
	List<CTInformation> list;
	/**
	 * Static, so one counter is shared by every instance of this activity; judgeState resets it to
	 * 1 and each request increments it before executing.
	 */
	static int pageNo=1;

	/**
	 * Does its work on a new thread and returns the list field at once, before that thread has
	 * filled it; the callers here ignore the return value.
	 */
	List<CTInformation> getbaoJson(String sessid){
		new Thread(){
			public void run() {
				// Gives the worker thread a Looper, which ToastUtils.loopForToasts then uses at
				// the end of run.
				Looper.prepare();
				try {
					Message msg=new Message();
					// Chosen from the page number before it is incremented: after judgeState sets
					// page 1 the message is REFRESH and pageNo becomes 2, so the next onLoad
					// fetches page 2 as LOADDATA.
					if(pageNo==1){
						msg.what=REFRESH;
					}else{
						msg.what=LOADDATA;
					}
					HttpClient client = new DefaultHttpClient();
					List<NameValuePair> params = new ArrayList<NameValuePair>();			
					params.add(new BasicNameValuePair("SESSION_ID", sessid));
					HttpPost post = new HttpPost(url+pageNo);	
					// Connect and read timeouts are both 30 seconds; a timeout surfaces as an
					// IOException below.
					client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT,30*1000);  //30*1000代表30秒
					client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT,30*1000);
					// Incremented before execute, so a request that fails still moves the counter
					// to the next page.
					pageNo++;
					post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
					HttpResponse response = client.execute(post);
					String meg = EntityUtils.toString(response.getEntity(),"utf-8");
					Log.i("FFF",meg);
					list=new ArrayList<CTInformation>();
					JSONObject jsonObj = new JSONObject(meg);
					// "one" carries the listing's fields and "account" carries the user's
					// available balance, use_money.
					JSONObject objOne=jsonObj.optJSONObject("one");
					JSONObject objectAccount=jsonObj.optJSONObject("account");
					ctInformation.setId(objOne.optString("id", ""));
					ctInformation.setTender_id(objOne.optString("tender_id", ""));
					ctInformation.setUse_money(objectAccount.optString("use_money"));
					ctInformation.setPro_apr(objOne.optString("pro_apr", ""));
					ctInformation.setDebt_money(objOne.optString("debt_money", ""));
					ctInformation.setPrice_base(objOne.optString("price_base", ""));
					ctInformation.setNeedMoneyPer(objOne.optString("needMoneyPer", ""));
					ctInformation.setPrice_money(objOne.optString("price_money", ""));
					ctInformation.setStatus(objOne.optString("status", ""));
					ctInformation.setAdd_time(objOne.optString("add_time", ""));
					ctInformation.setLast_col_time(objOne.optString("last_col_time", ""));
					ctInformation.setPer(objOne.optString("per", ""));
					ctInformation.setBorrowName(objOne.optString("borrowName", ""));
					ctInformation.setBorrowStyle(objOne.optString("borrowStyle", ""));
					ctInformation.setRepayTimeNoNext(objOne.optString("repayTimeNoNext", ""));
					ctInformation.setLostTimeDays(objOne.optString("lostTimeDays", ""));
					ctInformation.setPracticalDaysInterest(objOne.optString("practicalDaysInterest", ""));
					// keys, values and report are stored as raw JSON text for other screens to
					// parse.
					ctInformation.setKeys(jsonObj.optJSONArray("keys").toString());
					ctInformation.setValues(jsonObj.optJSONArray("values").toString());
					ctInformation.setReport(jsonObj.optJSONObject("report").toString());
					// no_debt_money, the amount still available, is read only while status is "0";
					// because getString is used, a missing key throws JSONException and no message
					// is sent.
					statusFlag = ctInformation.getStatus().equals("0");
					if (statusFlag) {
						ctInformation.setNo_debt_money(objOne.getString("no_debt_money"));
					}
					// Each tenderList entry must have username, money and addtime; any missing
					// field aborts the whole page.
					JSONArray jsonArray=jsonObj.getJSONArray("tenderList");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject result= jsonArray.getJSONObject(i);
						CTInformation information=new CTInformation();
						information.setUsername(result.getString("username"));
						information.setMoney(result.getString("money"));
						information.setAddtime(result.getString("addtime"));
						list.add(information);
					}
					// Sent only after the whole response has been parsed, so the handler never
					// sees a half-filled list.
					handlermx.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (org.apache.http.ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					// Only this branch tells the user; ClientProtocolException is caught above,
					// and the other caught failures are just logged.
					e.printStackTrace();
					Message msg =new Message();
					outTimeHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ToastUtils.loopForToasts();
			};
		}.start();
		return list;
	}
	/**
	 * Logged-out variant: no session, no timeouts and no request body. It reads only tenderList,
	 * also taking each row's id, posts to handlerm, and routes every caught failure to
	 * outTimeHandler.
	 */
	List<CTInformation> getbaoJson1(){
		new Thread(){
			public void run() {
				Looper.prepare();
				try {
					Message msg=new Message();
					HttpClient client = new DefaultHttpClient();
					// Uses the same shared page counter as getbaoJson.
					HttpPost post = new HttpPost(url+pageNo);
					pageNo++;
					HttpResponse response = client.execute(post);
					String meg = EntityUtils.toString(response.getEntity(),"utf-8");
					list=new ArrayList<CTInformation>();
					JSONObject obj = new JSONObject(meg);
					JSONArray jobb=obj.getJSONArray("tenderList");
					for (int i = 0; i < jobb.length(); i++) {
						JSONObject result= jobb.getJSONObject(i);
						CTInformation baoZhangBiaoinformation=new CTInformation();
						baoZhangBiaoinformation.setId(result.optString("id"));
						baoZhangBiaoinformation.setUsername(result.getString("username"));
						baoZhangBiaoinformation.setMoney(result.getString("money"));
						baoZhangBiaoinformation.setAddtime(result.getString("addtime"));
						list.add(baoZhangBiaoinformation);
					}
					handlerm.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					outTimeHandler.sendMessage(new Message());
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					outTimeHandler.sendMessage(new Message());
				} catch (org.apache.http.ParseException e) {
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
			};
		}.start();
		return list;
	}
	/**
	 * Created while the activity is constructed on the UI thread, so messages sent from the worker
	 * threads are handled there.
	 */
	Handler outTimeHandler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.dismiss();
			ToastUtils.DiyToast(CTMoreRecordBidrecordsActivity.this, "数据加载失败，请重新加载！");
		}
	};

	/**
	 * Failure path of the purchase thread; it closes progressDialog instead of the list spinner.
	 */
	Handler outTimeHandler1 = new Handler() {
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			ToastUtils.DiyToast(CTMoreRecordBidrecordsActivity.this, "数据加载失败，请重新加载！");
		}
	};

	/**
	 * Only sets the flag; nothing reloads until judgeState runs again.
	 */
	private Handler refresh_handler = new Handler() {
		public void handleMessage(Message msg) {
				state = REFRESH;
		};
	};
	/**
	 * Backing list of the adapter that handlermx builds: REFRESH replaces it and LOADDATA appends
	 * to it.
	 */
	List<CTInformation> lists=new ArrayList<CTInformation>();
	
	Handler handlerm=new Handler(new Callback() {
		@Override
		public boolean handleMessage(Message message) {
			// Handles logged-out loads; status is not set here, so the buy button still reports
			// that data is not ready.
			dialog.dismiss();
			btOk.setVisibility(btOk.VISIBLE);
			if(list==null||list.size()==0){
				// On an empty page state stays REFRESH, so the next resume tries again; an empty
				// adapter is still set.
				Toast.makeText(CTMoreRecordBidrecordsActivity.this, "对不起，没有任何相关信息!", 0).show();
					adapter=new CreatedAdapter(CTMoreRecordBidrecordsActivity.this, list);
					lv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
			}else{
					adapter=new CreatedAdapter(CTMoreRecordBidrecordsActivity.this, list);
					lv.setAdapter(adapter);	
					// Only a non-empty page marks the data as loaded.
					state = NO_REFRESH;
			}
			return false;
		}
	});
	/**
	 * 下拉加载数据事件
	 */
	public void  onLoad(){
		getbaoJson(sessid);
	}

	Handler handlermx = new Handler() {
	 public void handleMessage(android.os.Message msg) {
		dialog.dismiss();
		// Marks listing details as loaded, which enables the buy popup.
		status=1;
		btOk.setVisibility(btOk.VISIBLE);
			switch (msg.what) {
			case REFRESH:	
				// clear empties the old list object, which the previous adapter held, and then
				// lists points to the new page.
				lists.clear();
				lists =list;
				adapter=new CreatedAdapter(CTMoreRecordBidrecordsActivity.this, lists);
				Log.i("list", ""+lists.size());		
				lv.setAdapter(adapter);
				break;
			case LOADDATA:
				// Appends the new page to lists and refreshes the existing adapter; with no
				// adapter yet it returns early, skipping setResultSize and the state change.
				lv.onLoadComplete();
				for (int i = 0; i < list.size(); i++) {
					 lists.add(list.get(i));
				}
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}else{
					return;
				}
				break;
			}
			// Passes this page's row count to the list view.
			lv.setResultSize(list.size());
		state = NO_REFRESH;
	};
};
	/**关闭第一个认购弹出框*/
	Handler handler =new Handler(new Callback() {

		@Override
		public boolean handleMessage(Message arg0) {
			
			pw.dismiss();
			return false;
		}
	});
	/**关闭第二个认购弹出框并恢复背景透明度*/
	Handler handlerclose =new Handler(new Callback() {

		@Override
		public boolean handleMessage(Message arg0) {
			
			pw_pw.dismiss();
			WindowManager.LayoutParams lp1 = getWindow().getAttributes();
			lp1.alpha = 1f;
			getWindow().setAttributes(lp1);
			return false;
		}
	});

	/**认购弹出框*/
	private void showPopWindow(Context context, View parent) {
		// 设置背景颜色变暗  
	    final WindowManager.LayoutParams lp = getWindow().getAttributes();  
	    // 0.0~1.0  
	    
		// 利用layoutInflater获得View
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);



		final View myView = inflater.inflate(R.layout.credit_transfer_ubscription_one, null);
		Button pop_OK = (Button) myView.findViewById(R.id.credit_tranlist_btn_ok);
		ImageView  pop_Cancel=null;
		pop_Cancel = (ImageView) myView.findViewById(R.id.credit_tranlist_one_close);
		TextView credit_tranlist_one_ketouMoney=(TextView)myView.findViewById(R.id.credit_tranlist_one_ketouMoney);
		TextView credit_tranlist_one_apr=(TextView)myView.findViewById(R.id.credit_tranlist_one_apr);
		TextView credit_tranlist_one_month=(TextView)myView.findViewById(R.id.credit_tranlist_one_month);
		TextView credit_tranlist_one_useMoney=(TextView)myView.findViewById(R.id.credit_tranlist_one_useMoney);
		final EditText credit_tranlist_et_fen=(EditText)myView.findViewById(R.id.credit_tranlist_et_fen);
		final TextView credit_tranlist_tv_meifen=(TextView)myView.findViewById(R.id.credit_tranlist_tv_meifen);
		final TextView credit_tranlist_tv_price_money=(TextView)myView.findViewById(R.id.credit_tranlist_tv_price_money);
		final RelativeLayout credit_tranlist_rel_gone=(RelativeLayout)myView.findViewById(R.id.credit_tranlist_rel_gone);
		final DecimalFormat  df = new DecimalFormat("#.00");
		// price_money must be an integer string; otherwise NumberFormatException is thrown here
		// and the popup never opens.
		final int fenMoney=Integer.parseInt(ctInformation.getPrice_money());
		final String needMoney=df.format(Float.parseFloat(ctInformation.getNeedMoneyPer()));
		final float needmoney=Float.parseFloat(needMoney);
		Integer.parseInt(ctInformation.getPrice_base());
		//textchange事件
		credit_tranlist_et_fen.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
					// Parsed only when non-empty and at most five characters; otherwise acount
					// keeps its previous value.
					if(!credit_tranlist_et_fen.getText().toString().equals("") && credit_tranlist_et_fen.getText().toString().length() <= 5)
					acount =Integer.parseInt(credit_tranlist_et_fen.getText().toString());
				if(s.equals("")){
					credit_tranlist_rel_gone.setVisibility(credit_tranlist_rel_gone.GONE);
				}
				if(!s.equals("")||s!=null||!s.equals(null)||!s.equals("null")){
					// 几份钱
					credit_tranlist_rel_gone.setVisibility(credit_tranlist_rel_gone.VISIBLE);
					credit_tranlist_tv_price_money.setText(fenMoney*acount + "元+"+ (df.format(needmoney*acount))+"元");
					// The cap is no_debt_money divided by price_base: with 100 per share and 1000
					// left, 12 shares (1200) triggers a toast of 10. It only warns; the total is
					// still saved.
					int pp = Integer.parseInt(ctInformation.getPrice_base());
					int kk	= Integer.parseInt(ctInformation.getNo_debt_money());
					if(acount * pp > kk ){
						ToastUtils.DiyToast(getApplicationContext(), "最多可购买" + kk / pp + "份");
					}
					int a1 = fenMoney*acount;
					String b1 = df.format(needmoney*acount);
					double b2 = Double.parseDouble(b1);
					// The second popup reads this total back to show the amount to pay.
					SharedPreferences  sharedPreferences = getSharedPreferences("CT_transerMoney",
							Context.MODE_PRIVATE);
					Editor editor = sharedPreferences.edit();
					editor.putString("tou_account",(a1 + b2) + "");
					editor.commit();

				}
			}
		});
		// Fills the popup from ctInformation as loaded by getbaoJson.
		credit_tranlist_one_apr.setText( ctInformation.getPro_apr()+"%");
		credit_tranlist_one_ketouMoney.setText( ctInformation.getNo_debt_money()+"");
		credit_tranlist_one_month.setText(ctInformation.getLostTimeDays() + "天");
		credit_tranlist_one_useMoney.setText( ctInformation.getUse_money()+"元");
		credit_tranlist_et_fen.setHint(ctInformation.getPrice_money()+ "/份," + "份的整数认购");
		credit_tranlist_tv_meifen.setText( ctInformation.getPrice_money()+"/份");

		// 需要指定宽度和高度
		pw = new PopupWindow(myView,width ,LayoutParams.WRAP_CONTENT,
				true);
		// 设置弹入弹出动画
				
		pw.setAnimationStyle(R.style.popwin_anim_style);		 
		pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		// The later call sets the mode that stays in effect.
		pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 

		pw.showAtLocation(  
				   parent, Gravity.BOTTOM , 0, 0);  
		// Dims the activity window while a popup is open; the close icons and handlerclose set the
		// alpha back to 1.
		lp.alpha = 0.3f;
        getWindow().setAttributes(lp);
		pop_OK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The raw share text is saved before validation; the second popup reads it back
				// and sends it as the count.
				SharedPreferences sharedPreferences = getSharedPreferences("CT_transer",
						Context.MODE_PRIVATE);
				Editor editor = sharedPreferences.edit();
				editor.putString("credit_tranlist_et_fen",credit_tranlist_et_fen.getText().toString());
				editor.commit();
				if(credit_tranlist_et_fen.getText().toString().equals("") || credit_tranlist_et_fen.getText().toString() == null ){
					Toast.makeText(CTMoreRecordBidrecordsActivity.this, "要认购的份数不能为空！" , 3).show();
				}else {
					int pp = Integer.parseInt(ctInformation.getPrice_base());
					int kk = Integer.parseInt(ctInformation.getNo_debt_money());
					// The same cap check as in the TextWatcher, but here it blocks: only a count
					// within the cap opens the second popup.
					if(acount * pp > kk ){
						ToastUtils.DiyToast(getApplicationContext(), "最多可购买" + kk / pp + "份");
					} else{
						showPop_PopWindow();
						handler.sendMessage(new Message());
					}
				}
			}


			// Builds the confirmation popup; the window stays dimmed from the first popup until
			// this one is closed.
			private void showPop_PopWindow() {
				final View myView1 = getLayoutInflater().inflate(R.layout.credit_transfer_ubscription_two, null);
				pw_pw = new PopupWindow(myView1, width, LayoutParams.WRAP_CONTENT,
						true);
				// 设置弹入弹出动画
				pw_pw.setAnimationStyle(R.style.popwin_anim_style);
				SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
				// Re-read into a local that shadows the field, so the request uses the current
				// stored session.
				final String sessid = sp.getString("SESSION_ID", "");
				Button  pop_pop_OK = (Button) myView1.findViewById(R.id.credit_tranlist_btn_two_ok);
				ImageView  pop_pop_Cancel = (ImageView) myView1.findViewById(R.id.credit_tranlist_two_close);
				TextView credit_tranlist_two_tvrengou=(TextView)myView1.findViewById(R.id.credit_tranlist_two_tvrengou);
				TextView credit_tranlist_two_tvkerengou=(TextView)myView1.findViewById(R.id.credit_tranlist_two_tvkerengou);
				TextView credit_tranlist_two_tvzhifu=(TextView)myView1.findViewById(R.id.credit_tranlist_two_tvzhifu);
				final EditText credit_tranlist_et_two_paypwd=(EditText)myView1.findViewById(R.id.credit_tranlist_et_two_paypwd);
				final EditText credit_tranlist_et_two_yan=(EditText)myView1.findViewById(R.id.credit_tranlist_et_two_yan);
				final CheckBox xieyiisOk=(CheckBox)myView1.findViewById(R.id.xieyiisOk);
				final TextView xieyi_tran = (TextView) myView1.findViewById(R.id.xieyi_tran);
				final ImageView iv=(ImageView) myView1.findViewById(R.id.credit_tranlist_two_yan);
				credit_tranlist_two_tvrengou.setText(ctInformation.getUse_money()+"元");
                credit_tranlist_two_tvkerengou.setText(ctInformation.getNo_debt_money()+"元");
				// The total computed by the TextWatcher in the first popup.
				SharedPreferences  sharedPreferences12 = getSharedPreferences("CT_transerMoney",MODE_APPEND);
				String  money=sharedPreferences12.getString("tou_account", "");
				credit_tranlist_two_tvzhifu.setText(money+"元");
				// The agreement box starts checked; unchecking it blocks the submit.
				xieyiisOk.setChecked(true);
				xieyi_tran.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it  = new Intent(CTMoreRecordBidrecordsActivity.this,AgreementCtActivity.class);
						startActivity(it);
					}
				});

		        // The captcha image comes from the Code singleton; tapping it draws a new one, and
		        // the submit compares against Code's current code.
		        iv.setImageBitmap(Code.getInstance().createBitmap());
		        iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						iv.setImageBitmap(Code.getInstance().createBitmap());
					}
				});
				SharedPreferences  sharedPreferences1 = getSharedPreferences("CT_transer", MODE_APPEND);
				final String moneyTouzi=sharedPreferences1.getString("credit_tranlist_et_fen", "");
				// Overwrites the balance text set a few lines above: this view ends up showing the
				// share count.
				credit_tranlist_two_tvrengou.setText(moneyTouzi+"份");

				pop_pop_Cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						pw_pw.dismiss();
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
					}
				});

				pop_pop_OK.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Checks run in order: agreement, non-empty pay password, then the
						// lower-cased captcha; the first failure shows its toast.
						String s=credit_tranlist_et_two_yan.getText().toString().toLowerCase();
						if(!xieyiisOk.isChecked()){
							ToastUtils.DiyToast(CTMoreRecordBidrecordsActivity.this,"请阅读协议！");
						}else if(credit_tranlist_et_two_paypwd.getText().toString().equals("")){
							ToastUtils.DiyToast(CTMoreRecordBidrecordsActivity.this,"支付密码不能为空！");
						}else if(!s.equals(Code.getInstance().getCode())){
							ToastUtils.DiyToast(CTMoreRecordBidrecordsActivity.this,"验证码输入有误！");
						}else{
							if (!IsConnectInternet.HasConnectInternet(CTMoreRecordBidrecordsActivity.this))
							{
								// Offline at submit time, the whole content view is replaced with
								// NoInternet.
								setContentView(new NoInternet(CTMoreRecordBidrecordsActivity.this));
							}else {
									progressDialog = new ProgressDialog(CTMoreRecordBidrecordsActivity.this);
									progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
									progressDialog.setMessage("正在提交数据...");
									progressDialog.setCancelable(true);
									progressDialog.show();
									new Thread(){
										public void run() {
											Looper.prepare();
											try {
												credit_tranlist_et_two_paypwd.getText().toString();
												HttpClient client = new DefaultHttpClient();
											    List<NameValuePair> params = new ArrayList<NameValuePair>();
												params.add(new BasicNameValuePair("SESSION_ID", sessid));
												params.add(new BasicNameValuePair("id", bId));
												// count is the share text saved by the first popup,
												// not the computed money total.
												params.add(new BasicNameValuePair("count", ""+moneyTouzi+""));
												params.add(new BasicNameValuePair("yibi_money", ""));
												params.add(new BasicNameValuePair("paypassword", credit_tranlist_et_two_paypwd.getText().toString()));
												HttpPost post = new HttpPost(urltou);
												client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT,30*1000);  //30*1000代表30秒
												client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT,30*1000);

												post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
												HttpResponse response = client.execute(post);
												String meg = EntityUtils.toString(response.getEntity(),"utf-8");
												try {
													JSONObject object = new JSONObject(meg);
													String aa = object.optString("no");
													String nn1=object.optString("error");
													String bb = object.optString("msg");

													// "no" or "error" carries the result code: "0" is
													// success, "1" a failure whose msg is shown, "100"
													// another failure shown as msg. optString returns ""
													// for a missing key, so neither branch fires.
													if(aa.equals("0")||nn1.equals("0")){
														progressDialog.dismiss();
														// On success, ConfigConstant.TEST and the "refresh"
														// preference are both set to 1 before the success
														// dialog opens.
														ConfigConstant.TEST=1;
														MobclickAgent.onEvent(getApplicationContext(), "Investment_Debt");
														handlerclose.sendMessage(new Message());
														setRefreshSharePerfrences(1);
														dialoga = new DialogTouzi(
																CTMoreRecordBidrecordsActivity.this,
																R.style.TouziDialog,
																new DialogTouzi.LeaveMyDialogListener() {
																	@Override
																	public void onClick(View view) {
																		switch (view.getId()) {
																			case R.id.dia_touzi_btcanl:
																				dialoga.dismiss();
																				break;
																			// The confirm button opens the investment screen and
																			// closes this one.
																			case R.id.dia_touzi_btok:
																				dialoga.dismiss();
																				Intent intent = new Intent();
																				intent.setClass(CTMoreRecordBidrecordsActivity.this,MyInvestmentTestActivity.class);
																				startActivity(intent);
																				CTMoreRecordBidrecordsActivity.this.finish();
																				break;
																		}
																	}
																});
														dialoga.show();
														TextView te1= (TextView) dialoga.findViewById(R.id.dia_touzi_tvMoney);
														te1.setText("认购成功");
													}
													if(aa.equals("1")||nn1.equals("1")){
														progressDialog.dismiss();
														Toast.makeText(CTMoreRecordBidrecordsActivity.this, bb, 3000).show();
														// Only this exact message adds a dialog suggesting a
														// top-up; other failures just show the toast.
														if(bb.equals("余额不足")){
															dialoga = new PhoneDialog(CTMoreRecordBidrecordsActivity.this, R.style.MyDialog,
																	new LeaveMyDialogListener(){
																		@Override
																		public void onClick(View view)
																		{
																			switch (view.getId()){
																				case R.id.dialog_btcanl:
																					dialoga.dismiss();
																					break;
																				case R.id.dialog_btok:
																					dialoga.dismiss();
																					Toast.makeText(CTMoreRecordBidrecordsActivity.this,"快去网站上充值吧", 5).show();
																					break;
																			}
																		}
																	});
															dialoga.show();
															ImageView iv=(ImageView) dialoga.findViewById(R.id.dialog_img);
															iv.setBackgroundResource(R.drawable.rmb);
															TextView te=(TextView) dialoga.findViewById(R.id.dialog_etname);
															te.setText("余额不足!");
														}
													}
													else if(aa.equals("100")||nn1.equals("100")){
														progressDialog.dismiss();
														Toast.makeText(CTMoreRecordBidrecordsActivity.this, bb, 3000).show();
													}
												} catch (JSONException e1) {
													e1.printStackTrace();
													progressDialog.dismiss();
													ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
												}
											} catch (IOException e) {
												e.printStackTrace();
												Message msg = new Message();
												outTimeHandler1.sendMessage(msg);
											}
											// Runs this thread's Looper so the toasts and dialogs
											// created here are shown; dialoga is passed in as
											// well.
											ToastUtils.loopForToasts(dialoga);
										};
									}.start();
							}
						}
					}
				});
				pw_pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
				pw_pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

				pw_pw.showAtLocation(btOk, Gravity.BOTTOM , 0, 0);
			}
		});
		pop_Cancel.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				pw.dismiss();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		pw.showAsDropDown(btOk);
		lp.alpha = 0.3f;
		getWindow().setAttributes(lp);
	}
	/**更新刷新状态SharePerfrences**/
	private void setRefreshSharePerfrences(int now_state)
	{
		set_refresh_share  = getSharedPreferences("Message_refresh", Context.MODE_PRIVATE);
		set_refresh_share_editor = set_refresh_share.edit();
		set_refresh_share_editor.putInt("refresh", now_state);
		set_refresh_share_editor.commit();
	}
}
