/*
 * Shows the current lottery term's countdown and a list of past draw results. On each resume it
 * reads the cached JSON response from the "BetList" preferences. If that response's term has not
 * yet stopped, it renders from the cache; otherwise it fetches fresh JSON on a worker thread,
 * sending the stored session id. analyzeData parses the JSON into Awarded entries and signals
 * three handlers: deadline_handler draws the countdown, list_Handler binds the list and closes the
 * spinner, and outTimeHandler shows the no-network view after a network failure.
 */
package com.selvalin.activity.Lottery.JackpotNumber;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CP_JackpotNumberActivity extends BasicActivity {
	
	private static final int REFRESH = 1;
	private static final int NO_REFRESH = 0;
	private LinearLayout ll_parent;
	private LinearLayout.LayoutParams child_Params;
	private String sessionid;
	private String url;//请求网址
	private LinearLayout rl_aggrement;
	private TextView tv_periodicals;
	private TextView tv_deadline;
	/**
	 * Stop time of the current term in epoch seconds, read from "stopTime"; the countdown compares
	 * it with System.currentTimeMillis()/1000.
	 */
	private Long deadline;
	private ListView listview;
	/**
	 * Rebuilt from scratch on every parse, then handed to a new adapter by list_Handler.
	 */
	private List<Awarded> list;
	private Awarded award;
	private JackpotNumberAdapter adapter;
	private int state;
	private String now_periodical;
	private String rewarded;
	private TextView tv_award_pool;
	private TextView tv_award_count;
	private SharedPreferences setetLotteryPreferences;
	private Editor setetLotteryPreferences_editor;
	private SharedPreferences getLotteryPreferences;
	private SharedPreferences sharedPreferences;
	private ImageView no_iv;
	private Button no_bt;
	private Button no_set;
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cp_main_layout);
		
		PushAgent.getInstance(this).onAppStart();//umeng PushSDK
		
		setTitle();
		
		ll_parent = (LinearLayout) findViewById(R.id.cp_main);
		child_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);//子View布局参数
		//存在标记文件时使用测试服务器
		File f=new File(Environment.getExternalStorageDirectory(),"selvalin.txt");
		// If a file named selvalin.txt exists in the external storage root, requests go to the
		// test host; otherwise they go to the production host. url must be set here, before
		// onResume can call getData.
		if (f.exists()) {
			url = "https://test.lottery.example/appServer/lottery/draw.html";
		}else if (!f.exists()) {
			url = "https://www.lottery.example/appServer/lottery/draw.html";
		}
		
		// The dialog must exist before onResume, which may show or dismiss it.
		initProgress();
	}
	
	/**
	 * 初始化等待对话框
	 */
	private void initProgress() {
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在玩命加载中...");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);//友盟统计
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);//友盟统计
		// Views are rebuilt on every resume, including when the refresh button calls onResume
		// directly.
		initView();
		
		String meg = getListPerfrences();
		// If the cached term is still open, the page renders offline. If the cache is stale or
		// unparseable, it is refetched silently with no spinner. With no cache, a fetch needs a
		// connection and shows the spinner first.
		if(!meg.equals("")) {
			if(isLotteryOpen(meg)) {
				getData();
			} else {
				analyzeData(meg);
			}
		} else {
			if(!(IsConnectInternet.HasConnectInternet(this))) {
				Toast.makeText(this, "无网络，请检查网络设置", Toast.LENGTH_SHORT).show();
				getNoInternetView();
			} else {
				if(!dialog.isShowing()) {
					dialog.setCancelable(true);
					dialog.show();
				}
				getData();
			}
		}
		
	}
	
	private void initView() {
		// Clearing first stops repeated resumes from stacking layouts. The findViewById calls
		// after addView find the children of the layout just attached.
		ll_parent.removeAllViews();
		
		rl_aggrement = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.activity_cp__jackpot_number,null);
		ll_parent.addView(rl_aggrement,child_Params);
		//期号
		tv_periodicals = (TextView)findViewById(R.id.tv_cp_jackpot_number_periodicals);
		//发布倒计时、中奖日期
		tv_deadline = (TextView)findViewById(R.id.tv_cp_jackpot_number_deadline);
		listview = (ListView)findViewById(R.id.lv_cp_jackpot_number_listview);
	}
	
	/**
	 * 获取上次保存的数据
	 * @return JSON字符串
	 */
	private String getListPerfrences() {
		SharedPreferences get_list_share = getSharedPreferences("BetList",
				MODE_PRIVATE);
		String meg = get_list_share.getString("BetList", "");
		return meg;
	}
	
	/**
	 * 判断彩期是否开奖
	 */
	private boolean isLotteryOpen(String meg) {
		// Defaults to true, so a cache that fails to parse counts as stale and is refetched.
		// Example: stopTime 1000 and now 999 gives false, so the cache is used.
		boolean open = true;
		JSONObject json_share;
		try {
			json_share = new JSONObject(meg);
			JSONObject json_share_data = json_share.getJSONObject("data");
			JSONObject json_share_now = json_share_data.getJSONObject("nowTermInfo");
			Long share_deadline = json_share_now.optLong("stopTime");
			Long now = System.currentTimeMillis()/1000;
			if(share_deadline > now) {
				open = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return open;
	}
	
	/**
	 * 解析数据
	 */
	private void analyzeData(String meg) {
		JSONObject json;
		try {
			json = new JSONObject(meg);
			// Defaults to 2 when "no" is absent; the value 100 closes the activity without parsing
			// anything.
			int no = json.optInt("no", 2);
			if(no == 100) {
				finish();
			} else {
				JSONObject json_data = json.getJSONObject("data");
				
				JSONObject json_now = json_data.getJSONObject("nowTermInfo");
				now_periodical = json_now.optString("periodCode");
				deadline = json_now.optLong("stopTime");
				// One message paints the countdown for the deadline just stored.
				deadline_handler.sendMessage(new Message());
				
				JSONArray json_list = json_data.getJSONArray("drawList");//历次期中奖号码
				list = new ArrayList<Awarded>();
				for(int i = 0; i < json_list.length(); i++) {
					award = new Awarded();
					JSONObject json_lottery = json_list.getJSONObject(i);
					String periodCode = json_lottery.getString("periodCode");
					award.setPeriodCode(periodCode);
					String blue = json_lottery.getString("blue");
					award.setBlue(blue);
					String lucky = json_lottery.getString("luck");
					// A luck value of "0" is shown as "无".
					if(lucky.equals("0")) {
						award.setLucky("无");
					} else {
						award.setLucky(lucky);
					}
					String red = json_lottery.getString("red");
					// Example: "01, 05,12" splits into "01", " 05" and "12", and trimming gives
					// "01", "05" and "12".
					String [] reds = red.split(",");
					List<String> red_list = new ArrayList<String>();
					for(int j = 0; j < reds.length; j++) {
						red_list.add(j, reds[j].trim());
					}
					award.setRed(red_list);
					list.add(award);
				}
				
				// list_Handler binds the new list to the ListView.
				list_Handler.sendMessage(new Message());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any missing key or malformed JSON lands here, so the spinner closes and the previous
			// list stays on screen.
			dialog.dismiss();
			ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
		}
	}
	
	private void getNoInternetView() {
		ll_parent.removeAllViews();
		ll_parent.addView(LayoutInflater.from(this).inflate(R.layout.no_internet,null));
		no_iv = (ImageView)findViewById(R.id.iv_nointernet);
		no_iv.setImageDrawable(getResources().getDrawable(R.drawable.no_internet));
		no_bt = (Button)findViewById(R.id.Refresh);
		no_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reruns the whole load decision, cache check included, and rebuilds the views.
				CP_JackpotNumberActivity.this.onResume();
			}
		});
	}
	/**
	 * 发布倒计时
	 */
	Handler deadline_handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Splits the seconds left into days, hours, minutes and seconds. Example: 90061 left
			// gives 1 day, then 3661 gives 1 hour, then 61 gives 1 minute, leaving 1 second.
			Long now = System.currentTimeMillis()/1000;
			Long rest_time = deadline - now;
			int day = (int) Math.floor(rest_time/86400);
			int hour = (int) Math.floor((rest_time - day * 86400)/3600);
			// Past the deadline, for example -30 left, the day is 0 and the hour and minute clamp
			// to 0, while the seconds stay at -30.
			if(hour < 0) {
				hour = 0;
			}
			int minute = (int) Math.floor((rest_time - day * 86400 - hour * 3600)/60);
			if(minute < 0) {
				minute = 0;
			}
			int second = (int) Math.floor(rest_time - day * 86400 - hour * 3600 - minute * 60);
			tv_deadline.setText(day + "天" + hour + "小时" + minute + "分" + second + "秒");
			deadline_handler.postDelayed(null, 1000);
		}
	};
	
	Handler list_Handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The handler was created with the activity, so this runs on its thread. The spinner
			// is dismissed before the list is bound.
			dialog.dismiss();
			adapter = new JackpotNumberAdapter(CP_JackpotNumberActivity.this, list);
			listview.setAdapter(adapter);
		};
	};
	
	Handler outTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Reached only through an IOException in getData: a timeout, a connection failure or
			// an unreadable body.
			dialog.dismiss();
			Toast.makeText(CP_JackpotNumberActivity.this, "数据加载失败，请重新加载！", 5).show();
			getNoInternetView();
		}
	};
	
	private void getData() {
		new Thread(new Runnable() {
			public void run() {
				// Gives the worker thread its own looper, which Android needs before Handlers or
				// Toasts are created on it.
				Looper.prepare();
				try {
					getSessionSharedPreferences();
					HttpClient httpClient = new DefaultHttpClient();
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("SESSION_ID", sessionid));
					HttpPost httpPost = new HttpPost(url);
					
					// Both the connect timeout and the read timeout are 30 seconds.
					httpClient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
					httpClient.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 30000);
					httpPost.setEntity(new UrlEncodedFormEntity(params,
							HTTP.UTF_8));
					HttpResponse response = httpClient.execute(httpPost);
					
					String meg = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
					
					// The response is cached before it is parsed, so even one that fails to parse
					// is stored. The next resume then treats it as stale and fetches again.
					setListPerfrences(meg);
					analyzeData(meg);
					setRefreshSharePerfrences(meg);
				} catch (IOException e) {
					e.printStackTrace();
					// Hands the failure to outTimeHandler, which shows the no-network view.
					outTimeHandler.sendMessage(new Message());
				}
				ToastUtils.loopForToasts();
			}
		}).start();
	}
	
	/**
	 * 获取SessionID
	 */
	private void getSessionSharedPreferences() {
		sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);// 创建一个存储对象
		// Yields an empty string when no session is stored, and that value is still sent as the
		// SESSION_ID form field.
		sessionid = sharedPreferences.getString("SESSION_ID", "");
	}
	
	private void setListPerfrences(String meg) {
		SharedPreferences set_list_share = getSharedPreferences("BetList", MODE_PRIVATE);
		Editor set_list_share_editor = set_list_share.edit();
		
		set_list_share_editor.putString("BetList", meg);
		// commit writes synchronously, so the cache is on disk before analyzeData runs.
		set_list_share_editor.commit();
	}
	
	private void setRefreshSharePerfrences(String meg) {
		setetLotteryPreferences = getSharedPreferences("Award",
				MODE_PRIVATE);
		setetLotteryPreferences_editor = setetLotteryPreferences.edit();

		// Stores the same raw response in the "Award" preferences under the key "data", alongside
		// the "BetList" copy.
		setetLotteryPreferences_editor.putString("data", meg);
		setetLotteryPreferences_editor.commit();
	}
	
	private void setTitle() {
		
		// These title views belong to cp_main_layout, so this must run after setContentView.
		TextView tv_title = (TextView)findViewById(R.id.tv_cp_title);
		tv_title.setText("中奖号码");
		//添加
		ImageButton ibtn_add = (ImageButton)findViewById(R.id.ibtn_cp_add);
		ibtn_add.setVisibility(View.GONE);
		//返回
		LinearLayout ll_back = (LinearLayout)findViewById(R.id.ll_cp_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Back closes the activity.
				finish();
			}
		});
		
	}
	
}
