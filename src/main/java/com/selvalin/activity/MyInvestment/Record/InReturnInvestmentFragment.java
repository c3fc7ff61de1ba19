/*
 * Lists investments that are being paid back, fetched from the server and shown in an
 * ExpandableListView built at run time. A state field decides on each resume whether to fetch
 * again: fetching happens on a worker thread that parses the JSON "back" array into MyTouZi
 * objects. It then signals a main-thread handler to attach an InvestmentAdapter. A five-minute
 * timer thread marks the data stale, and network failures swap the list for a no-internet view
 * with a retry button. The progress dialog is the static one owned by MyInvestmentTestActivity.
 */
package com.selvalin.activity.MyInvestment.Record;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvalin.activity.MyInvestment.MyInvestmentTestActivity;
import com.selvalin.activity.R;
import com.selvalin.activity.invest.record.InvestmentAdapter;
import com.selvalin.bean.MyTouZi_Item;
import com.selvalin.entity.MyTouZi;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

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
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InReturnInvestmentFragment extends Fragment {
	/**
	 * NO_REFRESH means the current list is kept on resume, and REFRESH means the next resume
	 * reloads; state starts as REFRESH in onCreate.
	 */
	private static final int NO_REFRESH = 0;
	private static final int REFRESH = 1;
	private int state;
	private ExpandableListView expandableListView;
	private InvestmentAdapter adapter;
	private RelativeLayout rl_parent;
	/**
	 * Reused by initView for each new list view: full width, wrap height.
	 */
	private RelativeLayout.LayoutParams child_Params;
	private List<MyTouZi> list =new ArrayList<MyTouZi>();
	private Context context;
	private Thread refresh_thread;
	private Button no_bt,no_set;
	private ImageView no_iv;
	private String url;
	private ProgressDialog dialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 根据外部存储中是否存在标记文件选择服务器（测试还是正式）
		File file = new File(Environment.getExternalStorageDirectory(),
				"selvalin.txt");
		if (file.exists()) {
			url = "https://test-server.example/appServer/user/invest/backList.html";
		} else if (!file.exists()) {
			url = "https://app-server.example/appServer/user/invest/backList.html";
		}
		state=REFRESH;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.transfer_parent, container, false);
		rl_parent=(RelativeLayout) view.findViewById(R.id.transfer_parent);
		child_Params=new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		return view;
	}
	@Override
	public void onStart() {
		super.onStart();
		// The application context is stored here; getSessid, the handlers and the views built
		// later all use it, so they run only after onStart.
		context=this.getActivity().getApplicationContext();
		// Fetches the activity's static dialog, which must already exist; it is shown now and
		// dismissed by judgeState or a handler.
		dialog=MyInvestmentTestActivity.getDialog();
		dialog.show();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
		// Runs before the timer starts, so a resume either reuses the list or starts a fetch
		// straight away.
		judgeState();
		// Sleeps 300000 ms (5 minutes) and then marks the data stale. A new timer thread is
		// started on every resume, including ones triggered by the retry button.
		refresh_thread =new Thread(new Runnable() {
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
	/**
	 * With NO_REFRESH it only dismisses the dialog shown in onStart. With REFRESH and no
	 * connection it shows the no-internet view; otherwise it rebuilds the list view before
	 * fetching, because the result handler needs expandableListView.
	 */
	private void judgeState() {
		if(state==NO_REFRESH){
			
			dialog.dismiss();
		}else if(state==REFRESH){
			if (!IsConnectInternet.HasConnectInternet(context)) {
				dialog.dismiss();
				ToastUtils.DiyToast(context, "无网络，请检查网络设置");
				getNoInternetView();
			} else {
				if(!dialog.isShowing())
				{
					dialog.show();
				}
				initView();
				getTouziData();
			}
		}
	}
	/**
	 * Only flips state; the reload itself waits for the next judgeState call.
	 */
	private Handler refresh_handler=new Handler(){
		public void handleMessage(Message msg) {
			state=REFRESH;
		};
	};
	/**
	 * Posts the session id, rebuilds list from the reply, then signals handler; IOException goes
	 * to outTimeHandler instead.
	 */
	public void getTouziData()
	{
		new Thread()
		{
			
			public void run() {
				Looper.prepare();
				try {
					HttpClient client=new DefaultHttpClient();
					List<BasicNameValuePair> params =new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("SESSION_ID", getSessid()));
					HttpPost post=new HttpPost(url);
					// The connect and read timeouts are 30 seconds each.
					client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
					client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
					post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
					HttpResponse response = client.execute(post);
					String meg=EntityUtils.toString(response.getEntity(),"utf-8");
				    JSONObject object=new JSONObject(meg);
				    if(object.optInt("no",2)==100){
						ToastUtils.DiyToast(context, "网络连接失效，请重新登陆");
						Activity activity=getActivity();
						if(activity!=null){
							activity.finish();
						}
					}
					// Replaces the field with a fresh list on the worker thread; the main-thread
					// handler reads it after the message below arrives.
					list=new ArrayList<MyTouZi>();
					JSONArray array=object.optJSONArray("back");
					// A missing "back" or "collection" array yields an empty list rather than an
					// exception.
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject object2=array.optJSONObject(i);
						MyTouZi my_touzi=new MyTouZi();
						my_touzi.setInvest_name(object2.optString("borrowname"));
						my_touzi.setRepayment_account(object2.optString("repayment_account"));
						my_touzi.setStatus_des(object2.optString("status_des"));
						my_touzi.setBorrow_id(object2.optString("borrow_id"));
						JSONArray array2=object2.optJSONArray("collection");
						List<MyTouZi_Item> items=new ArrayList<MyTouZi_Item>() ;
						for (int j = 0; array2 != null && j < array2.length(); j++) {
							JSONObject object3=array2.optJSONObject(j);
							MyTouZi_Item item=new MyTouZi_Item();
							// Maps "time" to setTiem, "order" to setMoney and "repay_account" to
							// setType.
							item.setTiem(object3.optString("time"));
							item.setMoney(object3.optString("order"));
							item.setType(object3.optString("repay_account"));
							items.add(item);
						}
						my_touzi.setItems(items);
						list.add(my_touzi);
					}
					handler.sendMessage(new Message());
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// I/O failures, including timeouts, are passed to the main thread, since the
					// fallback view must be built there.
					outTimeHandler.sendMessage(new Message());
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.DiyToast(context, "服务器异常！");
				}
				ToastUtils.loopForToasts();
			};
		}.start();
	}
	Handler outTimeHandler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			dialog.dismiss();
			ToastUtils.DiyToast(context, "数据加载失败，请重新加载！");
			getNoInternetView();
		};
	};
	/**
	 * An empty list shows a "no data" toast and leaves state as REFRESH, so the next resume
	 * fetches again. Otherwise it attaches the adapter and switches to NO_REFRESH.
	 */
	Handler handler =new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message arg0) {
			if (list.size() == 0) {
				dialog.dismiss();
				ToastUtils.DiyToast(context, "暂无数据");
			}else
			{
				dialog.dismiss();
				adapter=new InvestmentAdapter(context, list);
				expandableListView.setAdapter(adapter);
				state=NO_REFRESH;
			}
			return false;
		}
	});
	/**
	 * Replaces whatever rl_parent holds with the no-internet layout.
	 */
	private void getNoInternetView() {
		rl_parent.removeAllViews();
		View view = LayoutInflater.from(context).inflate(
				R.layout.no_internet, null);
		rl_parent.addView(view);
		no_iv = (ImageView) view
				.findViewById(R.id.iv_nointernet);
		no_iv.setImageDrawable(context.getResources().getDrawable(
				R.drawable.no_internet));
		no_bt = (Button) view.findViewById(R.id.Refresh);
		no_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forces a reload and reruns the resume path directly, which calls judgeState and
				// starts another timer.
				state=REFRESH;
				onResume();
			}
		});
		
	}
	/**
	 * Builds a fresh list view each time, which drops any earlier adapter.
	 */
	private void initView() {
		rl_parent.removeAllViews();
		expandableListView=new ExpandableListView(context);
		expandableListView.setCacheColorHint(0);
		expandableListView.setChildDivider(context.getResources().getDrawable(R.drawable.child_bg));
		expandableListView.setDivider(context.getResources().getDrawable(R.drawable.expandablelistview_divide));
		expandableListView.setDividerHeight((int)context.getResources().getDimension(R.dimen.expandablelistview_divider_height));
		expandableListView.setGroupIndicator(null);
		// The top margin equals the divider height set above.
		child_Params.setMargins(0,(int) context.getResources().getDimension(R.dimen.expandablelistview_divider_height), 0,0);
		expandableListView.setLayoutParams(child_Params);
		rl_parent.addView(expandableListView);
	}
	/**
	 * Returns "" when no session id has been stored.
	 */
	private String getSessid() {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE)
				.getString("SESSION_ID", "");
	}
}
