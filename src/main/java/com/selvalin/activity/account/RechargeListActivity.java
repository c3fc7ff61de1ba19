/*
 * Shows a paged list of recharge records fetched from a server by HTTP POST. onResume calls
 * judgeState, which, when state is 0, either swaps in a no-network view or inflates the list
 * layout, resets pageNo to 1 and calls getRechargeJson. That worker thread posts the stored
 * session id to url plus the page number, parses the JSON reply into lsre and messages handlerre,
 * which on the UI thread replaces or extends the adapter's list. After a successful load state
 * becomes 1, so later resumes skip reloading until a five-minute timer started in onResume sets it
 * back to 0; onLoad fetches further pages.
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
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalin.Adapter.RechareAdapter;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.customListView.CustomListView;
import com.selvalin.entity.RechargePo;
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
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeListActivity extends BasicActivity implements CustomListView.OnLoadListener {
	private ImageView no_iv;
	private Button no_bt,no_set;
	/**
	 * 0 means the next judgeState call loads page 1; NO_REFRESH (1) is set by handlerre once data
	 * arrives and suppresses reloading.
	 */
	private int state;
	private static final int NO_REFRESH=1;
    private Thread refresh_thread;
	private RelativeLayout rl_parent;
	private RelativeLayout.LayoutParams child_Params;
	private CustomListView listview;
	private RechareAdapter adapter;
	/**
	 * Holds the page most recently parsed by the worker thread; lsres below is the list bound to
	 * the adapter.
	 */
	private List<RechargePo> lsre;
	private RechargePo rechargePo = new RechargePo();
	private TextView tv_total;
	private String total;
	private List<RechargePo> lsres = new ArrayList<RechargePo>();
	private String meg,url;
	private String sessid;
	public static final int REFRESH = 0;
	public static final int LOADDATA = 1;
	/**
	 * Static, so shared by every instance of this activity; getRechargeJson increments it, so
	 * after page 1 loads it is 2 and the next onLoad requests page 2.
	 */
	static int pageNo = 1;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_echargelist);
		
		PushAgent.getInstance(this).onAppStart();
	
		rl_parent = (RelativeLayout) findViewById(R.id.rl_echarge_parent);
		child_Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		/*根据SD卡中是否存在leichi.txt选择服务器地址*/
        File sdCardFile = new File(Environment.getExternalStorageDirectory(), "selvalin.txt");
        // Picks the server base URL by whether selvalin.txt exists in the external storage root;
        // the page number is appended per request.
        if (sdCardFile.exists()) {
        	url = "https://staging.loanapp.example/appServer/user/rechargeList.html?page=";
        } else if (!sdCardFile.exists()) {
        	url = "https://www.loanapp.example/appServer/user/rechargeList.html?page=";
        }
        
        initDialog();
        // Starting at 0 makes the first onResume load data.
        state = 0;
	}
	
	private void initDialog() {
		// Built with the context returned by getParent() rather than this activity.
		dialog = new ProgressDialog(getParent());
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
		// Every resume starts another timer; when it fires, refresh_handler sets state to 0, so a
		// resume after five minutes reloads page 1.
		refresh_thread = new Thread(new Runnable() {//5分钟后将刷新状态重置为0
            public void run() {
                try {
                    Thread.sleep(300000);//5分钟
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                refresh_handler.sendEmptyMessage(0);
            }
        });
        refresh_thread.start();
	}
	
	/**
	 * Created on the activity's thread, so state is reset there rather than on the timer thread.
	 */
	private Handler refresh_handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            //刷新状态改为0
            state = 0;
        }
    };
	
	private void judgeState() {
		// Only state 0 leads to a load; state 1 leaves the current list untouched.
		if(state!=NO_REFRESH){
			if(state==0){
				if(!IsConnectInternet.HasConnectInternet(RechargeListActivity.this)){
					//设置没网络刷新页面
					ToastUtils.DiyToast(RechargeListActivity.this, "\u65e0\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e\uff01");
					getNoInternetView();
				}else {
					if(!dialog.isShowing()){
						dialog.show();
					}
					initView();
					// Reset before fetching so the worker tags its result as REFRESH.
					pageNo = 1;
					getRechargeJson();
				}
			}
		}
	}
	
	private void getNoInternetView() {
		rl_parent.removeAllViews();
		rl_parent.addView(LayoutInflater.from(this).inflate(R.layout.no_internet, null));
		no_iv = (ImageView) findViewById(R.id.iv_nointernet);
		no_iv.setImageDrawable(getResources().getDrawable(
				R.drawable.no_internet));
		no_bt = (Button) findViewById(R.id.Refresh);
		no_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//重置状态并重新加载页面
				state = 0;
				// Calling onResume directly re-runs judgeState with state 0 and also starts
				// another reset timer.
				RechargeListActivity.this.onResume();
			}
		});
	}

	private void initView() {
		rl_parent.removeAllViews();
		rl_parent.addView(LayoutInflater.from(this).inflate(R.layout.echarge_detail, null));
		listview = (CustomListView) findViewById(R.id.lv_echarge);
		tv_total = (TextView) findViewById(R.id.tv_tixian_echarge);
		tv_total.setText("0.0元");
		listview.setOnLoadListener(this);
	}

	private void setTotal() {
		// The total shown comes from the "total" preferences file, not from the parsed reply; an
		// empty value displays 0.0元.
		SharedPreferences sp = getSharedPreferences("total", MODE_PRIVATE);
		total = sp.getString("total", "");
		if (total.equals("")) {
			tv_total.setText("0.0元");
		} else {
			tv_total.setText(total+"元");
		}
	}

	private void getSessid() {
		SharedPreferences sessidPreferences = getSharedPreferences("config",
				MODE_PRIVATE);
		sessid = sessidPreferences.getString("SESSION_ID", "");
	}

	/**
	 * Returns lsre at once, before the thread has filled it, so callers get the previous page
	 * (null on the first call); the real result is delivered through handlerre.
	 */
	List<RechargePo> getRechargeJson() {
		new Thread() {
			@Override
			public void run() {
				// Gives this worker thread a message queue, which the toasts raised here rely on;
				// ToastUtils.loopForToasts is called before the thread ends.
				Looper.prepare();
				try {
					Message msg = new Message();
					// Decided before pageNo is incremented: page 1 replaces the list, any later
					// page is appended.
					if (pageNo == 1) {
						msg.what = REFRESH;
					} else {
						msg.what = LOADDATA;
					}
					getSessid();
					HttpClient httpClient = new DefaultHttpClient();

					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					BasicNameValuePair idParam = new BasicNameValuePair(
							"SESSION_ID", sessid);
					params.add(idParam);

					HttpPost httpPost = new HttpPost(
							url
									+ pageNo);
					// 设置连接超时时间
					httpClient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
					// 设置socket超时时间
					httpClient.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 30000);
					// The URL was already built with the old value; the increment happens even if
					// the request then fails.
					pageNo++;
					httpPost.setEntity(new UrlEncodedFormEntity(params,
							"utf-8"));
					HttpResponse httpResponse = httpClient.execute(httpPost);
					meg = EntityUtils.toString(httpResponse.getEntity(),
							"utf-8");
					JSONObject jsonObject = new JSONObject(meg);
					// A missing "no" reads as 2; 100 means the session is no longer valid, so the
					// activity finishes without touching the list.
					int no = jsonObject.optInt("no", 2);

					if(no==100){
						ToastUtils.DiyToast(RechargeListActivity.this, "网络连接失效，请重新登陆！");
						finish();
						dialog.dismiss();
						ToastUtils.loopForToasts();
						return;
					}
					
					lsre = new ArrayList<RechargePo>();
					JSONArray ja = jsonObject.optJSONArray("list");
					// The reply's total is stored on rechargePo but the displayed total is read
					// from preferences in setTotal.
					rechargePo.setTotal(jsonObject.optString("total"));
					for (int i = 0; i < ja.length(); i++) {
						RechargePo rechargePo1 = new RechargePo();
						JSONObject jo1 = ja.optJSONObject(i);
						rechargePo1.setTrade_no(jo1.optString("trade_no"));
						rechargePo1.setAdd_time(jo1.optString("add_time"));
						rechargePo1.setMoney(jo1.optString("money"));
						rechargePo1.setBank(jo1.optString("bank"));
						rechargePo1.setStatus(jo1.optString("status"));
						lsre.add(rechargePo1);
					}
					handlerre.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// Only this branch reports failure to the UI, by swapping in the no-network
					// view; ClientProtocolException, a subclass of IOException, is caught above
					// and ends with no message.
					outTimeHandler.sendMessage(new Message());
				} catch (JSONException e) {
					// A reply that is not valid JSON dismisses the dialog and shows a server-error
					// toast, leaving the view as it was.
					e.printStackTrace();
					dialog.dismiss();
					ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
				}
				ToastUtils.loopForToasts();
			}

		}.start();
		return lsre;
	}

	Handler outTimeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ToastUtils.DiyToast(RechargeListActivity.this, "数据加载失败，请重新加载！");
			dialog.dismiss();
			getNoInternetView();
		}
	};
	
	// 获取数据之后的处理
	Handler handlerre = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Runs on the UI thread, so the list and adapter are only touched here, never by the
			// worker.
			dialog.dismiss();
			setTotal();
			switch (msg.what) {
			case REFRESH:
				// A refresh rebinds the adapter to the freshly parsed page.
				lsres.clear();
				lsres = lsre;
				adapter = new RechareAdapter(RechargeListActivity.this, lsres);
				listview.setAdapter(adapter);
				break;
			case LOADDATA:
				// Clears the list's loading footer before the appended rows are shown.
				listview.onLoadComplete();
				for (int i = 0; i < lsre.size(); i++) {
					lsres.add(lsre.get(i));
				}

				// If no refresh has built an adapter yet, the method returns before state is set
				// to 1.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					return;
				}
				break;
			default:
				break;
			}
			// Tells the list how many rows the last page held.
			listview.setResultSize(+lsre.size());
			state=1;
		}
	};

	@Override
	public void onLoad() {
		getRechargeJson();
	}

}
