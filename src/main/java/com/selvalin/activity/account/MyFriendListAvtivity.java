/*
 * Shows the signed-in user's friends as expandable groups, each friend with a list of dated
 * earnings entries fetched from the server. Each onResume calls judgeState, which either swaps in
 * a retry screen when offline or builds a fresh ExpandableListView, shows the spinner and starts a
 * worker thread that POSTs the saved session id. The worker parses the JSON reply into MyFriend
 * groups with MyFriendItem children, then signals handler on the main thread, which attaches the
 * adapter and sets state to NO_REFRESH so later resumes skip reloading. Each resume also starts a
 * five-minute timer that sets state back to REFRESH for the next resume.
 */
package com.selvalin.activity.account;

import android.app.ProgressDialog;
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvalin.Adapter.MyFriendListAdapter;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.entity.MyFriend;
import com.selvalin.entity.MyFriendItem;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;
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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFriendListAvtivity extends BasicActivity {
	private Thread refresh_thread;
	private String url;
	private String sessid;
	private RelativeLayout rl_parent;
	private RelativeLayout.LayoutParams child_Params;
	private ExpandableListView expandableListView;// 定义全局的ExpandableListView
	private MyFriendListAdapter adapter;// 全局变量的适配器
	/**
	 * The worker thread replaces this reference with a new list instead of clearing it, and
	 * handler reads it after the worker's message arrives.
	 */
	private List<MyFriend> list = new ArrayList<MyFriend>();// 底层的数据源为一个List对象，里面是一些组
	private ProgressDialog dialog;
	private static final int  REFRESH =1;
	private static final int NO_REFRESH =0;
	/**
	 * Holds REFRESH or NO_REFRESH; judgeState only loads when it is REFRESH.
	 */
	private int state;
	private ImageView no_iv;
	private Button no_bt;
	private Button no_set;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfriend_layout);
		PushAgent.getInstance(this).onAppStart();
		Log.i("Tab1",
				"Tab1");
		rl_parent = (RelativeLayout) findViewById(R.id.rl_myfriend);
        child_Params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 外部存储中存在该标记文件时使用测试服务器
        File file = new  File(Environment.getExternalStorageDirectory(),
                "selvalin.txt");       
        // Exactly one of the two branches runs, so url is always set before any load can start.
        if(file.exists()){
        	url="https://www.staging-site.example/appServer/user/popularizeList.html";
        }else if(!file.exists()){
        	url = "https://www.lending-site.example/appServer/user/popularizeList.html";
        }
		initDialog();
		// Starting in REFRESH makes the first onResume load the list.
		state =REFRESH;
	}

    private void initDialog(){
        dialog = new ProgressDialog(MyFriendListAvtivity.this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("正在玩命加载中...");
        dialog.setCancelable(true);
    }

	/**
	 * Created during construction on the main thread, so messages posted from the timer thread are
	 * handled there.
	 */
	private Handler refresh_handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only raises the flag; nothing reloads until the next onResume calls judgeState.
			state=REFRESH;
		}
	};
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
		// The timer thread sleeps 300 * 1000 ms, which is five minutes, before asking for a
		// refresh.
		refresh_thread=new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(300*1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				refresh_handler.sendEmptyMessage(REFRESH);
			}
		});
		refresh_thread.start();
	}

	private void judgeState() {
		switch (state) {
		case NO_REFRESH:
			break;
		case REFRESH:
			// Offline: the list area is replaced by the no-network layout and no request is made.
			if(!IsConnectInternet.HasConnectInternet(this)){
				ToastUtils.DiyToast(this, "无网络，请检查网络设置");
				getNoInternetView();
			}else{
				// The guard keeps a retry from calling show on a dialog that is already visible.
				if(!dialog.isShowing()){
					dialog.show();
				}
					// initView must run before getFriendData so that expandableListView exists
					// when handler sets its adapter.
					initView();
					getFriendData();
			}
			
			break;
		}
	}
	private void getNoInternetView() {
		rl_parent.removeAllViews();
		rl_parent.addView(LayoutInflater.from(this).inflate(R.layout.no_internet,
				null));
		no_iv = (ImageView) findViewById(R.id.iv_nointernet);
		no_iv.setImageDrawable(getResources().getDrawable(R.drawable.no_internet));
		no_bt = (Button) findViewById(R.id.Refresh);
		no_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				state=REFRESH;
				// Retry forces REFRESH and reruns onResume, so judgeState loads again and another
				// timer thread is started.
				onResume();
			}
		});
	}
	private void initView() {
		// Removes whatever was shown before, either the no-network layout or an older list.
		rl_parent.removeAllViews();
		expandableListView = new ExpandableListView(this);
		// A cache colour hint of 0 is transparent, so the background shows through while
		// scrolling.
		expandableListView.setCacheColorHint(0);
		expandableListView.setChildDivider(getResources().getDrawable(
				R.drawable.child_bg));
		expandableListView.setDivider(getResources().getDrawable(
				R.drawable.expandablelistview_divide));
		expandableListView
				.setDividerHeight((int) getResources().getDimension(
						R.dimen.expandablelistview_divider_height));
		expandableListView.setGroupIndicator(null);
		// child_Params is shared and reused on every rebuild; the top margin is set equal to the
		// divider height.
		child_Params.setMargins(0,
				(int) getResources().getDimension(R.dimen.expandablelistview_divider_height),
				0, 0);
		expandableListView.setLayoutParams(child_Params);
		rl_parent.addView(expandableListView);
	}
	/**
	 * 获得SESSID
	 */
	private void getSessid() {
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		// Falls back to an empty string when no session id has been saved.
		sessid = sp.getString("SESSION_ID", "");
	}
    Handler outTimeHandler = new Handler(){
    	@Override
    	public void handleMessage(android.os.Message msg) {
    		dialog.dismiss();
    		ToastUtils.DiyToast(MyFriendListAvtivity.this, "数据加载失败，请重新加载!");
    	}
    	};

	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// With no friends the spinner closes but state stays REFRESH, so the next resume tries
			// again.
			if (list.size() == 0) {
				dialog.dismiss();
				ToastUtils.DiyToast(MyFriendListAvtivity.this, "暂无数据");
			} else {
				dialog.dismiss();
				adapter = new MyFriendListAdapter(MyFriendListAvtivity.this,
						list);
				expandableListView.setAdapter(adapter);
				// NO_REFRESH stops further loads until refresh_handler sets REFRESH again.
				state =NO_REFRESH;
			}
			// Returning false lets the Handler's own handleMessage run as well, which does nothing
			// here.
			return false;
		}
	});
	/**
	 * 获得我的好友信息列表
	 */
	public List<MyFriend> getFriendData() {
		new Thread() {
			@Override
			public void run() {
				// Android needs a Looper on a thread before a Toast can be created there, and this
				// worker shows toasts.
				Looper.prepare();
				try {
					getSessid();
					HttpClient client = new DefaultHttpClient();
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("SESSION_ID", sessid));
					HttpPost post = new HttpPost(url);
					final HttpParams params2 = client.getParams();
					HttpConnectionParams.setConnectionTimeout(params2, 30000);
					HttpConnectionParams.setSoTimeout(params2, 30000);
					
					post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
					HttpResponse response = client.execute(post);
					String meg = EntityUtils.toString(response.getEntity(),
							"utf-8");
					JSONObject result = new JSONObject(meg);
					// Defaults to 2 when "no" is missing; 100 is treated as an expired session,
					// which closes the activity.
					int no = result.optInt("no", 2);
					if (no == 100) {
						ToastUtils.DiyToast(MyFriendListAvtivity.this, "网络连接失效，请重新登陆");
						finish();
						dialog.dismiss();
						ToastUtils.loopForToasts();
						return;
					}
					list = new ArrayList<MyFriend>();
					JSONArray friendArray = result.optJSONArray("returnList");
					// A missing returnList leaves the list empty, which handler reports as no
					// data.
					for (int i = 0; friendArray != null && i < friendArray.length(); i++) {
						JSONObject friendJson = friendArray.optJSONObject(i);
						MyFriend friend = new MyFriend();
						friend.setUsername(friendJson.optString("username"));
						friend.setPhone(friendJson.optString("phone"));
						friend.setRealname(friendJson.optString("realname"));
						friend.setSum_e(friendJson.optString("sum_e"));
						JSONArray itemArray = friendJson.optJSONArray("list");
						List<MyFriendItem> stringlist = new ArrayList<MyFriendItem>();
						// A friend with no "list" array still gets an empty item list, never null.
						for (int j = 0; itemArray != null && j < itemArray.length(); j++) {
							JSONObject itemJson = itemArray.optJSONObject(j);
							MyFriendItem friendItem = new MyFriendItem();
							friendItem.setEarnings(itemJson
									.optString("earnings"));
							// A missing addtime becomes 0.
							friendItem.setAddTime(itemJson.optLong("addtime"));
							stringlist.add(friendItem);
						}
						friend.setMyitem(stringlist);
						list.add(friend);
					}
					// The message carries nothing; handler reads the list field directly.
					handler.sendMessage(new Message());
				}
				catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// IO failures, including the 30-second connect and read timeouts, are reported
					// through outTimeHandler on the main thread.
					outTimeHandler.sendMessage(new Message());
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
					ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
				}
				ToastUtils.loopForToasts();
			}
		}.start();
		// Returns whatever the field holds at call time, because the fetch runs asynchronously;
		// the results reach the screen only through handler.
		return list;
	}
}
