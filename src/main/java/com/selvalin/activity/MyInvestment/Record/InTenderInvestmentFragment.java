/*
 * Shows the user's in-tender investments as an expandable list fetched from the server. onCreate
 * picks the endpoint and sets state to REFRESH, and onStart takes the progress dialog from
 * MyInvestmentTestActivity and shows it. onResume calls judgeState, which either starts a fetch or
 * just dismisses the dialog, and then starts a five-minute timer that sets state back to REFRESH.
 * getTouziData posts the stored session id on a worker thread, parses the "now" array into list
 * and signals handler, which binds an InvestmentAdapter. A missing connection or an IOException
 * swaps in the retry view from getNoInternetView.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class InTenderInvestmentFragment extends Fragment {
	/**
	 * Replaced with a new list by the worker thread in getTouziData and read by handler
	 * afterwards, so the adapter always gets the list built by the latest completed fetch.
	 */
	private List<MyTouZi> list = new ArrayList<MyTouZi>();
	private ExpandableListView expandableListView;
	private Context context;
	private String url;

	/*鲜白布局类*/
	private ImageView no_iv;
	private Button no_bt;
	private Button no_set;
	private RelativeLayout rl_parent;
	private RelativeLayout.LayoutParams child_Params;

	/**
	 * REFRESH (1) makes the next judgeState fetch again, and NO_REFRESH (0) makes it only dismiss
	 * the dialog. Only a non-empty result sets NO_REFRESH, so an empty or failed fetch is retried
	 * on every resume.
	 */
	private int state;
	private Thread refresh_thread;
	private static final int REFRESH = 1;
	private static final int NO_REFRESH = 0;
	/**
	 * Only sets state to REFRESH and does not fetch. The reload happens on the next onResume after
	 * the five-minute timer fires.
	 */
	private Handler refresh_handler  = new Handler(){
		public void handleMessage(Message msg) {
			state = 1;
		};
	};
	private ProgressDialog dialog ;
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that created
	 * the fragment, not on the worker thread that posts to it.
	 */
	Handler outTimeHandler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.dismiss();
			ToastUtils.DiyToast(context, "数据加载失败，请重新加载！");
			getNoInternetView();
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String name = "selvalin.txt";
		File file = new File(Environment.getExternalStorageDirectory(),name);
		// The test.lending.example host is used only while selvalin.txt exists in the external
		// storage root. Otherwise the www host is used. The choice is made once per onCreate.
		if(file.exists()){
			url = "https://test.lending.example/appServer/user/invest/nowList.html";
		}else if(!file.exists()){
			url = "https://www.lending.example/appServer/user/invest/nowList.html";
		}
		state = 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.transfer_parent, container, false);
		rl_parent = (RelativeLayout) view.findViewById(R.id.transfer_parent);
		child_Params = new RelativeLayout.LayoutParams(-1,-2);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Set here rather than in onCreateView, and it must run before onResume, because
		// judgeState, getSessid and the views built later all read context.
		context = getActivity().getApplicationContext();
		dialog = MyInvestmentTestActivity.getDialog();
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
		MobclickAgent.onPageStart("MainScreen"); //统计页面
		judgeState();
		// Sleeps 300000 ms (five minutes). An interrupt still falls through to the message, so
		// state becomes REFRESH either way. Each onResume, including each retry click, starts
		// another such thread.
		refresh_thread = new Thread(new Runnable() {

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

	private void judgeState() {
		switch (state) {
		case REFRESH:
			// Toast text: no network, check the network settings. Without a connection, no request
			// is made and the retry view replaces the content.
			if(!IsConnectInternet.HasConnectInternet(context)){
				ToastUtils.DiyToast(context,"无网络，请检查网络设置");
				dialog.dismiss();
				getNoInternetView();
		}else{
				if (!dialog.isShowing()) {
					dialog.show();
				}
			// initView must come first, because handler later calls setAdapter on the
			// expandableListView that initView creates.
			initView();			
			getTouziData();	
		}
			break;

		case NO_REFRESH:
			dialog.dismiss();
			break;
		}

	}


	private void getNoInternetView() {
		rl_parent.removeAllViews();
		View view = LayoutInflater.from(context).inflate(R.layout.no_internet, null);
		rl_parent.addView(view);
		no_iv = (ImageView) view.findViewById(R.id.iv_nointernet);
		no_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.no_internet));
		no_bt = (Button) view.findViewById(R.id.Refresh);

		no_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Calls onResume directly instead of waiting for the lifecycle, so judgeState runs
				// again with REFRESH and a new timer thread also starts.
				state = REFRESH;
				onResume();
			}
		});

	}

	/**
	 * Removes whatever rl_parent holds (the retry view or an earlier list) and builds a new list.
	 * Its top margin equals the divider height, and it is width match_parent (-1), height
	 * wrap_content (-2).
	 */
	private void initView() {		
		rl_parent.removeAllViews();
		expandableListView = new ExpandableListView(context);
		expandableListView.setCacheColorHint(0);		
		expandableListView.setChildDivider(context.getResources().getDrawable(R.drawable.child_bg));	
		expandableListView.setDivider(context.getResources().getDrawable(R.drawable.expandablelistview_divide));
		expandableListView.setDividerHeight((int) context.getResources().getDimension(R.dimen.expandablelistview_divider_height));
		expandableListView.setGroupIndicator(null);
		child_Params.setMargins(0,(int)context.getResources().getDimension(R.dimen.expandablelistview_divider_height),0,0);
		expandableListView.setLayoutParams(child_Params);
		rl_parent.addView(expandableListView);
	}

	/**
	 * 得到sessid
	 */
	private String getSessid(){
		// Reads the "config" preferences in private mode (0). If no session was saved, it returns
		// "", which is still posted as SESSION_ID.
		String sessionId = context.getSharedPreferences("config", 0).getString("SESSION_ID", "");
		return sessionId;

	}

	@SuppressWarnings("deprecation")
	public void getTouziData() {
		new Thread() {

			public void run() {

				// Gives this worker thread a Looper, which Android requires before a thread can
				// create a Handler. The thread ends by calling ToastUtils.loopForToasts.
				Looper.prepare();

				HttpClient httpClient;
				HttpPost httpPost;
				try {
					httpClient = new DefaultHttpClient();
					List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("SESSION_ID",getSessid()));
					httpPost = new HttpPost(url);
					// Both the connect timeout and the read timeout are 30000 ms, so a stalled
					// server ends in an IOException after at most about 30 s per phase.
					httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
					httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,30000);
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"utf-8"));
					HttpResponse httpResponse =httpClient.execute(httpPost);
					String msg = EntityUtils.toString(httpResponse.getEntity(), "utf-8");

					JSONObject object = new JSONObject(msg);
					Log.i("meg", msg);
					// A missing or non-numeric "no" yields 2. Only 100 triggers the re-login toast
					// and finishes the host activity, if one is still attached.
					int no = object.optInt("no", 2);
					if (no == 100) {
						ToastUtils.DiyToast(context, "网络连接失效，请重新登陆");
						// context holds the application context, so finish the hosting activity instead
						Activity activity = getActivity();
						if (activity != null) {
							activity.finish();
						}
					}
					list = new ArrayList<MyTouZi>();

					// A missing "now" array leaves list empty, which handler reports as no data.
					// For example, 2 entries with 3 "collection" items each give 2 MyTouZi, each
					// holding 3 MyTouZi_Item.
					JSONArray array = object.optJSONArray("now");
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject object2 = array.optJSONObject(i);
						MyTouZi my_touzi = new MyTouZi();
						my_touzi.setInvest_name(object2.optString("borrowname"));
						// For this tab the repayment account shown is taken from the "interest"
						// field.
						my_touzi.setRepayment_account(object2.optString("interest"));
						my_touzi.setStatus_des(object2.optString("status_des"));
						my_touzi.setBorrow_id(object2.optString("borrow_id"));

						JSONArray array2 = object2.optJSONArray("collection");
						ArrayList<MyTouZi_Item> items = new ArrayList<MyTouZi_Item>();
						for (int j = 0; array2 != null && j < array2.length(); j++) {
							JSONObject object3 = array2.optJSONObject(j);
							MyTouZi_Item item = new MyTouZi_Item();
							// "order" fills the money slot and "repay_account" fills the type
							// slot. Missing keys become "" through optString.
							item.setTiem(object3.optString("time"));
							item.setMoney(object3.optString("order"));
							item.setType(object3.optString("repay_account"));

							items.add(item);
						}
						my_touzi.setItems(items);

						list.add(my_touzi);
					}					
					// Hands control to handler on its own thread, where the dialog and list view
					// may be touched.
					handler.sendMessage(new Message());
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {				
					e.printStackTrace();
					// An IOException, which includes the 30 s timeouts, shows the load-failed
					// toast and the retry view through outTimeHandler.
					outTimeHandler.sendMessage(new Message());
				} catch (JSONException e) {				
					e.printStackTrace();
					ToastUtils.DiyToast(context, "服务器异常！");
				}	
				ToastUtils.loopForToasts();

			}

		}.start();

	}

	Handler handler = new Handler(new Handler.Callback() {
		private InvestmentAdapter adapter;
		@Override
		public boolean handleMessage(Message arg0) {
			// An empty result only dismisses the dialog and shows the no-data toast. state stays
			// REFRESH, so the next resume fetches again.
			if (list.size()==0) {
				dialog.dismiss();
				ToastUtils.DiyToast(context, "暂无数据");
			}else {				
				dialog.dismiss();
				adapter = new InvestmentAdapter(context, list);
				expandableListView.setAdapter(adapter);	
				// A shown non-empty list stops later resumes from refetching until the five-minute
				// timer or the retry button sets REFRESH.
				state = NO_REFRESH;		
			}
			return false;
		}
	});

}
