/*
 * Shows the signed-in user's lottery tickets and winnings total in a paged list. onCreate shows a
 * spinner and sets state to REFRESH. When state is REFRESH and the device is online, each onResume
 * builds the list layout, resets pageNo to 1 and starts a background POST. The worker parses the
 * JSON into list and lottery_po1, then messages handler. On the UI thread, handler either replaces
 * the adapter data (first page) or appends it (later pages), then sets NO_REFRESH so later resumes
 * keep the list. A five-minute timer thread sets REFRESH again, and request failures go to
 * outTimeHandler, which shows a retry view.
 */
package com.selvalin.activity.Lottery.MyLottery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalin.Adapter.MyLotteryListAdapter;
import com.selvalin.activity.Lottery.Information.CP_LotteryInformationActivity;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.customListView.CustomListView;
import com.selvalin.entity.MyLottery_po;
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
 * onLoad from CustomListView fetches the next page, using the shared pageNo.
 */
public class CP_MyLotteryActivity extends BasicActivity  implements CustomListView.OnLoadListener{
	private ProgressDialog dialog;
	private TextView tvWinning_amount;
	private String sessid;
	
	/**
	 * Carries only the winnings total for the header; the worker thread writes it and handler
	 * reads it.
	 */
	private MyLottery_po lottery_po1;
	private MyLotteryListAdapter lotteryListAdapter;
	
	private LinearLayout.LayoutParams child_Params;
	
	/**
	 * lspo backs the adapter: a refresh replaces it with list, load-more appends to it, and item
	 * clicks index into it.
	 */
	private List<MyLottery_po> lspo1;
	List<MyLottery_po> lspo = new ArrayList<MyLottery_po>();
	
	/**
	 * The page most recently parsed by the worker; each successful request assigns a new list.
	 */
	List<MyLottery_po> list;
	private CustomListView listView;
	private LinearLayout l_back,rl_aggrement,rl_parent ;
	private SharedPreferences set_refresh_share;
	private SharedPreferences.Editor set_refresh_share_editor;
	
	private Button no_bt,no_set;
	private String url;
	
	private ImageView no_iv;
	
	/**
	 * REFRESH (0) makes the next judgeState reload; NO_REFRESH (1) keeps the current list. REFRESH
	 * and LOADDATA are also reused as handler message codes.
	 */
	private int state;
	private Thread refresh_thread;
	
	/**
	 * Static, so every instance of this screen shares it. It is incremented before the response
	 * arrives: requesting page 1 leaves it at 2, so the next onLoad asks for page 2.
	 */
	static int pageNo=1;
	private static final int NO_REFRESH = 1;
	
	public static final int REFRESH = 0;//刷新
	public static final int LOADDATA = 1;//加载更多
	
	
	/**
	 * Created on the main thread, so the worker's failure messages are handled there. It hides the
	 * spinner and swaps in the no-connection view.
	 */
	Handler outTimeHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			
			dialog.dismiss();
			
			Toast.makeText(CP_MyLotteryActivity.this,
					"数据加载失败，请重新加载！", 5).show();
			
			getNoInternetView();
			
		}
		
	};
	
	/**
	 * Only flips state; the reload itself happens at the next onResume through judgeState.
	 */
	private Handler refresh_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			state = REFRESH;
			
		};
		
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.cp_main_layout);
		PushAgent.getInstance(this).onAppStart();
		
		
		rl_parent=(LinearLayout)findViewById(R.id.cp_main);
		child_Params=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// Whether this file exists on external storage decides which of the two base URLs is used;
		// the page number is appended to it per request.
		File file_apn = new File(Environment.getExternalStorageDirectory(),
				"selvalin.txt");
		if (file_apn.exists()) {
			url="https://staging.lottery.example/appServer/user/lottery.html?page=";
		}else if(!file_apn.exists()){
			url="https://app.lottery.example/appServer/user/lottery.html?page=";
		}
		
		initDialog();
		// Ensures the first onResume performs a load.
		state = REFRESH;
	}
	
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
		
	}
	
	protected void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		
        judgeState();
		
		// Every onResume starts another timer thread, which sleeps 300000 ms (5 × 60 × 1000) and
		// then requests REFRESH.
		refresh_thread=new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					Thread.sleep(5*60*1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				refresh_handler.sendEmptyMessage(REFRESH);
			}});
		refresh_thread.start();
		
		// the list only exists once a load has been started with a connection
		if (listView != null) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is used directly as an index into lspo.
				MyLottery_po lottery_po = lspo.get(position);
				
				String LotteryId = lspo.get(position).getId();
				
				Intent intent = new Intent();
				intent.setClass(CP_MyLotteryActivity.this, CP_LotteryInformationActivity.class);
				
		    	// The chosen id is passed through the "LotteryId" preferences under key "id"
		    	// rather than as an intent extra, so the detail screen has to read it from there.
		    	SharedPreferences sharedPreferences = getSharedPreferences("LotteryId", Activity.MODE_PRIVATE);
		    	SharedPreferences.Editor editor = sharedPreferences.edit();
		    	editor.putString("id", LotteryId);
		    	editor.commit();
		    	
		    	
				startActivity(intent);
			}
			
		});
		}

	}
	
	private void getSessid() {
		SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		sessid = sp.getString("SESSION_ID", "");
	}
	
	private void initView() {
		// Replaces whatever the container holds (spinner area or no-connection view). The
		// findViewById calls below only resolve because the inflated layout is attached first.
		rl_parent.removeAllViews();
		
		rl_aggrement = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.cp_activity_my_ottery_list, null);
		
		rl_parent.addView(rl_aggrement, child_Params);
		
		
		tvWinning_amount = (TextView) findViewById(R.id.tv_cp_Winning_amount);
		listView = (CustomListView)findViewById(R.id.lv_MyLotteryList);
		
		l_back=(LinearLayout)findViewById(R.id.ll_cp_back);
		l_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				
			}});
		
		listView.setOnLoadListener(this);
	}
	
	private void initDialog(){
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在玩命加载中...");
		dialog.setCancelable(false);
		// Shown immediately; it is dismissed by handler, outTimeHandler or the worker's error
		// branches.
		dialog.show();
	}
	
	private void getNoInternetView(){
		rl_parent.removeAllViews();
	
		rl_parent.addView(LayoutInflater.from(this).inflate(R.layout.no_internet,
				null));
		no_iv=(ImageView)findViewById(R.id.iv_nointernet);
		no_iv.setImageDrawable(getResources().getDrawable(R.drawable.no_internet));
	
		no_bt=(Button)findViewById(R.id.Refresh);
		no_bt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// 0 is REFRESH. Calling onResume directly reruns judgeState, but it also starts
				// another timer thread and resends the analytics resume calls.
				state=0;
				onResume();
			}
	
		});
	}
	
	private void judgeState(){
	
		// A loaded list is kept as is until the timer sets REFRESH again.
		if(state==NO_REFRESH){
	
	    }else if(state==REFRESH){
			if(!IsConnectInternet.HasConnectInternet(this)){
				
				Toast.makeText(this, "无网络，请检查网络设置", Toast.LENGTH_SHORT).show();
				getNoInternetView();
			
			}else{
			
				if(!dialog.isShowing()){
					dialog.show();
				}
				initView();
				
				// Page 1 has to be requested so the worker tags its message as REFRESH and the
				// adapter is rebuilt.
				pageNo=1;
				mYLotteryList();
			}
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		dialog.dismiss();
	}
	
	/**
	 * 加载我的彩票列表
	 */
	private List<MyLottery_po> mYLotteryList() {
		new Thread() {
			public void run() { 
				
				// Gives this worker thread a message queue, which showing a Toast off the main
				// thread requires.
				Looper.prepare();
				getSessid();
				
			try {
				Message msg = new Message();
				// Decided before pageNo is incremented: page 1 replaces the list, and any later
				// page is appended.
				if(pageNo==1){
				  msg.what = REFRESH;
				}else{
				  msg.what = LOADDATA;
				}
				HttpClient httpClient = new DefaultHttpClient();
				List<BasicNameValuePair> parms = new ArrayList<BasicNameValuePair>();
				parms.add(new BasicNameValuePair("SESSION_ID", sessid));
				HttpPost httpPost = new HttpPost(new URI(url+pageNo));
				
				//设求Http链接时间
				httpClient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
				//设求Socket链接时间
				httpClient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 30000);
				
				    pageNo++;
					httpPost.setEntity(new UrlEncodedFormEntity(parms,"utf-8"));
					HttpResponse httpResponse = httpClient.execute(httpPost);
					String meg = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
					JSONObject jsonObject = new JSONObject(meg);
					String message = jsonObject.optString("msg");
					String no = jsonObject.optString("no");
					
					// The "no" field is a status code. 0 delivers data, 1 to 4 hide the spinner
					// and show the server's msg, and 100 closes the screen.
					if (no.equals("0")) {
						JSONObject jsonObject2 = jsonObject.optJSONObject("data");
						
						lottery_po1 = new MyLottery_po();
						lottery_po1.setWinning_amount(jsonObject2.optString("winMoney"));
						
						MyLottery_po lottery_po = null;
						list = new ArrayList<MyLottery_po>();
						// An exception while reading the array keeps the rows parsed so far, and
						// handler is still messaged with that partial page.
						try{
							JSONArray arrays = jsonObject2.optJSONArray("lotteryList");
							for (int i = 0; i < arrays.length(); i++) {
								JSONObject obj = arrays.optJSONObject(i);
								lottery_po = new MyLottery_po();
								lottery_po.setId(obj.optString("id").trim());
								lottery_po.setNumber_of_periods(obj.optString("periodCode").trim());
								lottery_po.setLottery_status(obj.optString("prizeStatusDesc").trim());
								lottery_po.setAmount_of_money(obj.optString("prizeMoney").trim());
								lottery_po.setBuyType(obj.optString("buy_type").trim());
	
								list.add(lottery_po);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						handler.sendMessage(msg);
					}
					if (no.equals("1")) {
						dialog.dismiss();
						Toast.makeText(CP_MyLotteryActivity.this, message, 5).show();
					}
					if (no.equals("2")) {
						dialog.dismiss();
						Toast.makeText(CP_MyLotteryActivity.this, message, 5).show();
					}
					if (no.equals("3")) {
						dialog.dismiss();
						Toast.makeText(CP_MyLotteryActivity.this, message, 5).show();
					}
					if (no.equals("4")) {
						dialog.dismiss();
						Toast.makeText(CP_MyLotteryActivity.this, message, 5).show();
					}
					if (no.equals("100")) {
						finish();
						Toast.makeText(CP_MyLotteryActivity.this, message, 5).show();
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					outTimeHandler.sendMessage(new Message());
				} catch (ParseException e) {
					e.printStackTrace();
					outTimeHandler.sendMessage(new Message());
				} catch (URISyntaxException e) {
					e.printStackTrace();
					outTimeHandler.sendMessage(new Message());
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
		// The request runs asynchronously, so this returns whatever list held before the thread
		// ran; neither caller uses the result.
		return list;
	}
	
	/**
	 * Runs on the main thread; msg.what says whether the fresh page replaces or extends lspo.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
				dialog.dismiss();
				tvWinning_amount.setText(lottery_po1.getWinning_amount()+"元");
			switch (msg.what) {
			    case REFRESH:
				   lspo.clear();
				   // After this, lspo and list are the same object, so the next load-more appends
				   // into the adapter's own data.
				   lspo=list;
				   lotteryListAdapter = new MyLotteryListAdapter(CP_MyLotteryActivity.this, lspo);
				   listView.setAdapter(lotteryListAdapter);
				   break;
			    case LOADDATA:
				   // Ends the list view's loading state before the appended rows are shown.
				   listView.onLoadComplete();
				   for (int i = 0; i < list.size(); i++) {
					   lspo.add(list.get(i));
			           }	
					// With no adapter yet, this returns early, so setResultSize and the state
					// change below are skipped.
					if(lotteryListAdapter!=null){
						lotteryListAdapter.notifyDataSetChanged();
					}else{
						return;
					}
					break;
			}
			// Reports how many rows the latest page returned to the list view.
			listView.setResultSize(list.size());
		// Keeps later resumes from reloading until the timer thread sets REFRESH.
		state=NO_REFRESH;
	  }
   };
  /**
   * Sets the header title to "My lotteries" and hides the add button.
   */
  private void setTitle(){
	   ((TextView)findViewById(R.id.tv_cp_title)).setText("我的彩票");
	   ((ImageButton)findViewById(R.id.ibtn_cp_add)).setVisibility(View.GONE);
   }
  /**
   * Requests the page held in pageNo without resetting it or showing the spinner; the result is
   * appended through handler as LOADDATA.
   */
  @Override
  public void onLoad() {
	  mYLotteryList();
  }
}
