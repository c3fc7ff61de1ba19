/*
 * An activity that shows the debts currently offered for transfer in an expandable list, with each
 * item's buyers as child rows. onCreate picks the server endpoint, builds the progress dialog and
 * marks the page as needing a load. Each onResume calls judgeState, which either keeps the current
 * list or shows the no-network layout, or else rebuilds the list view and starts getTransfer on a
 * worker thread. The worker posts the stored session id, parses the JSON reply into InTransfering
 * items with their InTransferPeople rows, and then signals handler to bind the adapter or
 * outTimeHandler to show the failure layout. The list and state fields are shared by the worker,
 * the handlers and the lifecycle callbacks, and a five-minute timer thread sets state back to
 * REFRESH.
 */
package com.selvalin.activity.Investment.Transfer.InTransfer;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.selvalin.activity.MyInvestment.Transfer.InTransferPeople;
import com.selvalin.activity.MyInvestment.Transfer.InTransfering;
import com.selvalin.activity.MyInvestment.Transfer.Transfer_Transfering_Adapter;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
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

/**转让中模块
 *
 */
public class Transfer_Transfering extends BasicActivity {

	//ExpandableListView的Adapter
	private Transfer_Transfering_Adapter adapter;
	/**
	 * The worker in getTransfer replaces this list with a new one before signalling handler, which
	 * reads its size to choose between a "no data" toast and binding the adapter.
	 */
	private List<InTransfering> list = new ArrayList<InTransfering>();
	private ProgressDialog dialog;
	private ExpandableListView expandableListView;
	private String url;
	//联网时ExpandableListView的属性
	private RelativeLayout rl_parent;
	/**
	 * This is reused by every initView call, which sets its top margin to the divider height each
	 * time.
	 */
	private LayoutParams child_Params;
	//未联网时的布局
	private ImageView no_iv;
	private Button no_set,no_bt;
	/**
	 * A new timer thread starts on every onResume, and earlier ones are not stopped, so each sends
	 * its own message when its sleep ends.
	 */
	private Thread refresh_thread;
	/**
	 * REFRESH makes the next judgeState reload, and handler sets NO_REFRESH after a non-empty list
	 * is bound.
	 */
	private int state;
	private String sessid;
	//判断状态
	private static final int NO_REFRESH = 0 ;
	private static final int REFRESH = 1 ;
	
	//设置300秒后需要重新刷新
	private Handler refresh_handler = new Handler(){
		// This only sets the flag. For example, after a load at 0 s, a resume at 120 s keeps the
		// list, while a resume at 360 s, after the timer fired at 300 s, reloads it.
		public void handleMessage(android.os.Message msg) {
			state = REFRESH;
		};
	};
	
	//加载失败
	Handler outTimeHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Called for protocol, IO and JSON failures; the no-network layout replaces the list
			// and offers its Refresh button.
			dialog.dismiss();
			ToastUtils.DiyToast(Transfer_Transfering.this, "数据加载失败，请重新加载！");
			
			getNoInternetView();
		}
	};
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message arg0) {
			// An empty result leaves state at REFRESH, so the next resume tries again, and the
			// blank list view from initView stays on screen.
			if(list.size() == 0){
				dialog.dismiss();
				ToastUtils.DiyToast(Transfer_Transfering.this, "暂无数据");
			}else{
				dialog.dismiss();
				adapter = new Transfer_Transfering_Adapter(Transfer_Transfering.this, list);
				expandableListView.setAdapter(adapter);
				state = NO_REFRESH;
			}
			// Returning false also lets the Handler's own handleMessage run, which this anonymous
			// Handler does not override.
			return false;
		}
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_parent);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		
		rl_parent = (RelativeLayout) findViewById(R.id.transfer_parent);
		child_Params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		// Whether this marker file on external storage exists selects the test or the production
		// endpoint, and it is checked only here.
		File file = new File(Environment.getExternalStorageDirectory(), "selvalin.txt");
		if(file.exists()){
			 //测试服务器
			url = "https://test.lending-app.example/appServer/user/debt/for_sale.html";		
		}else if(!file.exists()){
			//正式网络服务器
			url = "https://www.lending-app.example/appServer/user/debt/for_sale.html";
		}
		initDialog();
		// This forces the first onResume to load data.
		state = REFRESH;
	}
	//加载dialog
	private void initDialog() {
		// The dialog uses the embedding activity returned by getParent() as its context.
		dialog = new ProgressDialog(getParent());
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在提交数据...");
	}
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd("SplashScreen");		
		MobclickAgent.onPause(this);
	}
	protected void onResume() {
		super.onResume();
		
		// The page name must match the one ended in onPause so that the analytics start and end
		// calls pair up.
		MobclickAgent.onPageStart("SplashScreen");		
		MobclickAgent.onResume(this);
		
		judgeState();
		
		refresh_thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// 300000 ms is 300 s, so REFRESH is sent five minutes after each resume, or
					// sooner if the sleep is interrupted.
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
		// NO_REFRESH keeps the list that is already shown, with no request.
		if(state == NO_REFRESH){
			
		}else if(state ==REFRESH){
			if(!IsConnectInternet.HasConnectInternet(this)){
				ToastUtils.DiyToast(this, "无网络，请检查网络设置");
				getNoInternetView();
			}else{
				// This avoids showing the dialog twice when the Refresh button calls onResume
				// while it is still up.
				if(!dialog.isShowing()){
					dialog.show();
				}
				// initView must run first so that expandableListView exists when handler sets the
				// adapter.
				initView();
				getTransfer();
			}
		}
	}
	/* 获取无网络布局 */
	private void getNoInternetView() {
		rl_parent.removeAllViews();
		rl_parent.addView(LayoutInflater.from(this).inflate(R.layout.no_internet, null));
		no_iv = (ImageView)findViewById(R.id.iv_nointernet);
		/*设置图片*/
		no_iv.setImageDrawable(getResources().getDrawable(R.drawable.no_internet));
		
		no_bt = (Button) findViewById(R.id.Refresh);
		no_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calling onResume directly also re-runs the analytics calls and starts another
				// 300 s timer thread.
				state = REFRESH;
				onResume();
			}
		});
	}
	/**
	 * 获取转让中列表
	 */
	private void getTransfer() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A toast created on a non-UI thread needs a Looper on that thread, and
				// ToastUtils.loopForToasts is called after the try/catch.
				Looper.prepare();
				try {
					// 1.实例化一个DefaultHttpClient
					HttpClient client = new DefaultHttpClient();
					// 设置参数
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					// With no stored session this sends an empty SESSION_ID.
					params.add(new BasicNameValuePair("SESSION_ID", getSessid()));
					// 创建一个HttpPost的对象
					HttpPost post = new HttpPost(url);
					//设置超时
					client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 100000);
					// 100000 ms gives 100 s each for connecting and for reading.
					client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 100000);
					
					// 给post对象设置参数
					post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
					// 发送Post,返回一个HttpResponse对象
					HttpResponse httpResponse = client.execute(post);
					// 读取服务器返回的字符串
					String meg = EntityUtils.toString(httpResponse.getEntity(),"utf-8");
					// 把上面返回的json格式字符串转换为jsonObject
					JSONObject object = new JSONObject(meg);
					
					// A missing "no" defaults to 2. Code 100 toasts and calls finish(), but
					// finish() does not leave run, so the list below is still parsed.
					int no = object.optInt("no", 2);
					if(no == 100){
						ToastUtils.DiyToast(Transfer_Transfering.this, "网络连接失效，请重新登陆");
						finish();
					}
					list = new ArrayList<InTransfering>();
					// A missing or non-array "list" throws JSONException, which reaches
					// outTimeHandler. The same holds for a missing "debt_money" or "_tender",
					// while the optString fields become "".
					JSONArray array = object.getJSONArray("list");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object2 = array.optJSONObject(i);
						InTransfering intransfering = new InTransfering();
						// The id joins both ids with a hyphen, so tender_id "12" and id "7" give
						// "12-7".
						intransfering.setId(object2.optString("tender_id")+"-"+object2.optString("id"));
						intransfering.setBorrow_name(object2.optString("borrowName").trim());
						intransfering.setDebt_money(object2.getString("debt_money").trim());
						intransfering.setHas_debt_money(object2.optString("has_debt_money").trim());
						intransfering.setPrice_money(object2.optString("price_money").trim());
						
						JSONArray array2 = object2.getJSONArray("_tender");
						List<InTransferPeople> items = new ArrayList<InTransferPeople>();
						for (int j = 0; j < array2.length(); j++) {
							JSONObject object3 = array2.optJSONObject(j);
							InTransferPeople people = new InTransferPeople();
							people.setUsername(object3.optString("username").trim());
							people.setMoney(object3.optString("money").trim());
							people.setD_buy_money(object3.optString("d_buy_money").trim());
							// addtime is in seconds, and a missing value reads as 0.
							people.setAddtime(getDateToString(object3.optLong("addtime")));
			
							items.add(people);
						}
						intransfering.set_tender(items);
						list.add(intransfering);
					}
					// handler ignores the message's value and reads only the list field.
					handler.sendEmptyMessage(1);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					outTimeHandler.sendMessage(new Message());
				} catch (IOException e) {
					e.printStackTrace();
					outTimeHandler.sendMessage(new Message());
				} catch (JSONException e) {
					e.printStackTrace();
					outTimeHandler.sendMessage(new Message());
				}
				// This runs after success and after any caught exception.
				ToastUtils.loopForToasts();
			}
		}).start();
	}
	/**
	 * 将时间戳转换为日期
	 * @param lo 时间戳（秒）
	 * @return 日期string
	 */
	@SuppressLint("SimpleDateFormat") 
	private String getDateToString(long lo) {
		// The value is in seconds, so 1500 becomes 1500000 ms, formatted in the device's default
		// time zone.
		Date d = new Date(lo * 1000);// 秒转换为毫秒
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		return sf.format(d);
	}
	/**
	 * 获取SESSID
	 * @return 返回SESSID
	 */
	private String getSessid() {
		// The "config" preferences are private to the app, and "" is returned when no session is
		// stored.
		return getSharedPreferences("config", MODE_PRIVATE).getString("SESSION_ID", "");
	}
	/** 初始化ExpandableListView且设置间隔线等属性*/
	private void initView() {
		rl_parent.removeAllViews();
		
		expandableListView = new ExpandableListView(this);
		expandableListView.setCacheColorHint(0);
		expandableListView.setChildDivider(getResources().getDrawable(R.drawable.child_bg));
		expandableListView.setDivider(getResources().getDrawable(R.drawable.expandablelistview_divide));
		// One dimension value sets both the divider height and the list's top margin.
		int width = (int) getResources().getDimension(R.dimen.expandablelistview_divider_height);
		expandableListView.setDividerHeight(width);
		// A null group indicator hides the expand arrow on group rows.
		expandableListView.setGroupIndicator(null);
		child_Params.setMargins(0,width, 0, 0);
		expandableListView.setLayoutParams(child_Params);
		rl_parent.addView(expandableListView);
	}

}
