/*
 * Shows a paged list of frozen-money entries, along with the frozen sum and an account total.
 * onResume calls judgeState, which, while state is REFRESH, swaps the list layout into the parent,
 * resets pageNo to 1 and fetches page one on a worker thread. Each later onLoad from the list
 * fetches the next page. The worker parses the JSON into lsamy and the frozen sum, then posts to
 * handler: what 0 replaces the list, what 1 appends to it, and handler then sets state to 1 so
 * later resumes skip the fetch. A five-minute timer started in onResume sets state back to 0, and
 * IO failures swap in a no-network layout with a retry button.
 */
package com.selvalin.activity.account;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalin.Adapter.DongjieAdapter;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.customListView.CustomListView;
import com.selvalin.entity.DongjiePo;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountMoneyDongjieDetailActivity extends BasicActivity implements CustomListView.OnLoadListener {
	/**
	 * LOADDATA and REFRESH double as the message what values read by handler, while REFRESH and
	 * NO_REFRESH are also the values of state.
	 */
	public final static int LOADDATA = 1;
	public final static int REFRESH = 0;		//0可以刷新
	private final static int NO_REFRESH = 1;	//1不再刷新
	private CustomListView listview;
	private DongjiePo dongjiePo = new DongjiePo();
	private ProgressDialog dialog ;
	private String meg;
	private TextView tv_dongjieSum;
	private TextView tv_SumMoney;
	private String total;
	private List<DongjiePo> lsamy;
	private List<DongjiePo> lsamys = new ArrayList<DongjiePo>();
	/**
	 * Static, so the value is shared by every instance of this activity; it holds the page to
	 * request next and is incremented before the request is sent, so after page 1 is requested it
	 * holds 2.
	 */
	static int pageNo = 1;
	private String getTotal;
	private DongjieAdapter adapter;
	private String sessid;
	private Thread refresh_thread;
	private int state;// state== 0 可以刷新
	/**
	 * Runs on the main thread when the timer thread fires and clears state, so the next onResume
	 * reloads from page one.
	 */
	private Handler refresh_handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			state=0;
		}
	};
	private String url;
	/**
	 * Written by the worker just before it posts to handler, and read there to choose between the
	 * placeholder and the fetched sum.
	 */
	private static String frozen_money ;
	private ImageView no_iv;
	private Button no_bt;
	private Button no_set;
	private RelativeLayout rl_parent;
	private RelativeLayout.LayoutParams child_Params;
	/**
	 * Posted only when the worker catches an IOException, which includes the 30-second connection
	 * and socket timeouts.
	 */
	Handler outTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			ToastUtils.DiyToast(AccountMoneyDongjieDetailActivity.this, "数据加载失败，请重新加载！");
			getNoInternetView();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dongjiemoney);
		PushAgent.getInstance(this).onAppStart();
		rl_parent = (RelativeLayout)findViewById(R.id.dongjie_acconutMoney);
		child_Params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The presence of this file on external storage picks the first base URL, otherwise the
		// second; the page number is appended per request.
		File file = new File(Environment.getExternalStorageDirectory(), "selvalin.txt");
		if (file.exists()) {
			url = "https://staging.example/appServer/user/freeze.html?page=";
		} else if (!file.exists()) {
			url = "https://api.example/appServer/user/freeze.html?page=";
		}
		initDialog();
		// Starting at 0 makes the first onResume load page one.
		state = 0;
	}
	private void initDialog() {
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在玩命加载中...");
		dialog.setCancelable(true);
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
		judgeState();
		refresh_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Sleeps 300000 ms (five minutes); an interruption is only logged, and the
					// signal below is still sent.
					Thread.sleep(5 * 60 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				refresh_handler.sendEmptyMessage(0);
			}
		});
		refresh_thread.start();
	}
	private void judgeState() {
		// REFRESH is 0 and NO_REFRESH is 1, so only state 0 triggers a load; any other value does
		// nothing.
		if (state != NO_REFRESH) {
			if(state==REFRESH){
				if(!IsConnectInternet.HasConnectInternet(AccountMoneyDongjieDetailActivity.this)){
					ToastUtils.DiyToast(AccountMoneyDongjieDetailActivity.this, "无网络，请检查网络设置！");
					getNoInternetView();
				} else {
					if(!dialog.isShowing()){
						dialog.show();
					}
					// Must run before the fetch, because handler writes into the views that
					// initView looks up.
					initView();
					// Resetting here makes the worker send what 0, so handler replaces the list
					// instead of appending.
					pageNo = 1;
					getDongjieJson();
				}
			}
		}
	}
	private void getNoInternetView() {
		rl_parent.removeAllViews();
		rl_parent.addView(LayoutInflater.from(AccountMoneyDongjieDetailActivity.this).inflate(R.layout.no_internet, null));
		no_iv = (ImageView)findViewById(R.id.iv_nointernet);
		no_iv.setImageDrawable(getResources().getDrawable(R.drawable.no_internet));
		no_bt = (Button)findViewById(R.id.Refresh);
		no_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The retry button sets state to REFRESH and calls onResume directly, which
				// reloads and also starts another timer thread.
				state = REFRESH;
				onResume();
			}
		});
	}
	private void initView() {
		rl_parent.removeAllViews();
		rl_parent.addView(LayoutInflater.from(AccountMoneyDongjieDetailActivity.this).inflate(R.layout.dongjie_detail, null));
		listview = (CustomListView) findViewById(R.id.dongjie_listMoney);
		tv_dongjieSum = (TextView) findViewById(R.id.dongjie_sumMoney);
		tv_SumMoney = (TextView) findViewById(R.id.totalMoney);
		// Placeholders shown until handler fills in real values.
		tv_dongjieSum.setText("0.0元");
		tv_SumMoney.setText("0.0元");
		listview.setOnLoadListener(AccountMoneyDongjieDetailActivity.this);
	}
	
	/**
	 * The total shown comes from the "total" preference, not from the fetched freeze total; an
	 * empty value shows "0.0元", otherwise "元" is appended.
	 */
	private void setTotal() {
		SharedPreferences sp = getSharedPreferences("total", MODE_PRIVATE);
		total = sp.getString("total", "");
		tv_SumMoney.setText(total);
		if (total.equals("")) {
			tv_SumMoney.setText("0.0元");
		} else {
			tv_SumMoney.setText(total + "元");
		}
	}

	private void getSessid() {
		SharedPreferences sp = getSharedPreferences("config",MODE_PRIVATE);
		// Falls back to an empty string when no session is stored; the value is sent as the
		// SESSION_ID form field.
		sessid = sp.getString("SESSION_ID", "");
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if(frozen_money.equals("")){
				tv_dongjieSum.setText("0.0元");
			}else{
				tv_dongjieSum.setText(dongjiePo.getDongjieSumMoney() + "元");
			}
			dialog.dismiss();
			switch (what) {
			case REFRESH:
				// The old list is cleared and then replaced by the new page's list, and a fresh
				// adapter is bound to it.
				lsamys.clear();
				lsamys = lsamy;
				adapter = new DongjieAdapter(AccountMoneyDongjieDetailActivity.this, lsamys);
				listview.setAdapter(adapter);
				break;
			case LOADDATA:
				listview.onLoadComplete();
				for (int i = 0; i < lsamy.size(); i++) {
					lsamys.add(lsamy.get(i));
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					// With no adapter yet, the method returns early and skips setResultSize, the
					// state update and setTotal.
					return;
				}
				break;
			default:
				break;
			}
			listview.setResultSize(lsamy.size());
			// Equal to NO_REFRESH, so resumes stop refetching until refresh_handler resets it.
			state = 1;
			setTotal();
		}
	};

	/**
	 * Returns lsamy at once, before the thread fills it in, so the value is whatever the previous
	 * fetch left (or null); both callers ignore it, and results arrive through handler.
	 */
	private List<DongjiePo> getDongjieJson() {
		new Thread() {
			@Override
			public void run() {
				// Gives this worker thread a Looper for the toast helpers called below.
				Looper.prepare();
				getSessid();
				try {
					Message msg = new Message();
					// Chosen before the increment: page 1 yields what 0 (replace), and any later
					// page yields 1 (append).
					if (pageNo == 1) {
						msg.what = 0;
					} else {
						msg.what = 1;
					}
					HttpClient client = new DefaultHttpClient();
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					BasicNameValuePair param1 = new BasicNameValuePair("SESSION_ID", sessid);
					params.add(param1);
					HttpPost post = new HttpPost(url + pageNo);
					client.getParams().setParameter("http.connection.timeout", 30000);
					client.getParams().setParameter("http.socket.timeout", 30000);
					// Incremented before the request runs, so the next onLoad asks for the
					// following page even if this request fails.
					++pageNo;
					post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
					HttpResponse httpResponse = client.execute(post);
					meg = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
					JSONObject jsonObject = new JSONObject(meg);
					// A missing "no" defaults to 2; the value 100 shows a re-login toast and
					// finishes the activity.
					int ig_no = jsonObject.optInt("no", 2);
					if(ig_no == 100){
						ToastUtils.DiyToast(AccountMoneyDongjieDetailActivity.this, "网络连接失效，请重新登陆！");
						finish();
						dialog.dismiss();
						ToastUtils.loopForToasts();
						return;
					}
					// The "freeze" object carries the total and the entry array, while
					// no_use_money sits at the top level.
					JSONObject jsonObject2 = jsonObject.optJSONObject("freeze");
					dongjiePo.setTotal(jsonObject2.getString("total"));
					String dongjie_money = jsonObject.optString("no_use_money");
					dongjiePo.setDongjieSumMoney(dongjie_money);
					lsamy = new ArrayList<DongjiePo>();
					JSONArray jsonArray = jsonObject2.optJSONArray("arr");
					for(int i=0;i<jsonArray.length();i++){
						DongjiePo gongJiePos = new DongjiePo();
						JSONObject jsonObject3 = jsonArray.optJSONObject(i);
						// A missing addtime becomes 0.
						long longtime = jsonObject3.optLong("addtime");
						gongJiePos.setDate(longtime);
						String remark = jsonObject3.optString("remark");
						gongJiePos.setName(remark);
						String dongjiemoney = jsonObject3.optString("money");
						gongJiePos.setDongjieMoney(dongjiemoney);
						lsamy.add(gongJiePos);
					}
					frozen_money = dongjiePo.getDongjieSumMoney();
					handler.sendMessage(msg);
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
					// A response that is not valid JSON only dismisses the dialog and toasts a
					// server error; other exceptions apart from IOException are only logged.
					dialog.dismiss();
					ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
				}
				ToastUtils.loopForToasts();
			}
		}.start();
		return lsamy;
	}
	@Override
	public void onLoad() {
		getDongjieJson();
	}
}
