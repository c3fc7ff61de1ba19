/*
 * A form screen where a user picks a region and a bank and types a card number, holder name and
 * branch, then submits them to a server as a new bank account for a tender. onCreate clears the
 * saved region keys and builds the handler that shows the bank list popup. onResume binds the
 * views, picks the server URLs, wires the click listeners and reads the region back from
 * preferences. The bank list comes from the local database, or from the network through initData
 * on a worker thread. Submitting checks the fields and then posts them from another worker thread
 * in insertData.
 */
package com.selvalin.activity.salesman;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalin.Adapter.BankListAdapter;
import com.selvalin.Service.DbService;
import com.selvalin.activity.R;
import com.selvalin.activity.account.SelectProvinceActivity;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.entity.BankListPo;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.nointernet.NoInternet;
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

public class TDBankDetailActivity extends BasicActivity{
	
	
	private BankListAdapter adapter;
	private ProgressDialog progressDialog;
	private ProgressDialog dialog;
	private String sessid;
	private TextView td_detail_address;
	private EditText td_detail_id;
	private TextView td_detail_bank;
	private EditText td_detail_bank_name;
	private EditText td_detail_name;
	private int width;
	private int height;
	private RelativeLayout rl_title;
	private TextView tv;
	private RelativeLayout rlback;
	private TextView tvok;
	private String url;
	private String addurl;
	private String tender_id;
	private String cityTetx;
	private String quTetx;
	private ListView lv;
	private PopupWindow pop;
	private String provinceName;
	private String cityName;
	private String quName;
	private String provinceTetx;
	private Handler handlerd =new Handler();
	DbService dbService = new DbService(this);
	List<BankListPo> lspo =new ArrayList<BankListPo>();
	/**
	 * Built when the activity is constructed on the main thread, so it runs there; worker threads
	 * send it a message after an IOException to close the submit dialog and show a load-failure
	 * toast.
	 */
	Handler outTimeHandler = new Handler(){
		   @Override
		   public void handleMessage(android.os.Message msg) {
		    if (progressDialog != null) {
		     progressDialog.dismiss();
		    }
		    ToastUtils.DiyToast(TDBankDetailActivity.this,"数据加载失败，请重新加载！");
		   }
		  };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.td_detail_information);
		PushAgent.getInstance(this).onAppStart();
		// Clears the region keys once per launch, so the address field starts empty until a region
		// is chosen; onResume reads the same keys again after returning from the region screen.
		SharedPreferences sp = getSharedPreferences("ProvinceList",
				 MODE_PRIVATE);
		 Editor et = sp.edit();
		 et.remove("provinceName"); 
		 et.remove("provinceText");
		 et.remove("cityText");
		 et.remove("cityName");
		 et.remove("quText");
		 et.remove("quName");
		 et.commit();
		// Created on the main thread, so messages sent from initData's worker thread run here on
		// the UI thread. Each message builds a fresh popup and list over the current lspo.
		hand = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
					pop = new PopupWindow(TDBankDetailActivity.this);
					pop.setAnimationStyle(R.style.popwin_anim_style);
					pop.setOutsideTouchable(true);
					lv = new ListView(TDBankDetailActivity.this);
					lv.setBackgroundColor(R.color.white);
					adapter = new BankListAdapter(TDBankDetailActivity.this, lspo);
					// Hands the bank and branch fields and the popup to the adapter, which can
					// write into those fields and close the popup from its rows.
					adapter.setAddress(td_detail_bank);
					adapter.setBank_name(td_detail_bank_name);
					adapter.setPop(pop);
					lv.setAdapter(adapter);
					pop.setContentView(lv);
					pop.setWidth(LayoutParams.FILL_PARENT);
					// The popup fills the width and takes 80% of the screen height measured in
					// onResume; for example, 1920 pixels gives a height of 1536.
					pop.setHeight((int)(height*0.8));
					View view=findViewById(R.id.rl_detial_information);
					pop.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		};
		
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);
		super.onResume();
		// Screen size is read on every resume, because the bank popup needs the height.
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels; 
		height = dm.heightPixels;
		initView();
		// With no connection the whole layout is replaced by a NoInternet view. initView has
		// already run, but none of the listeners below are attached.
		if (!IsConnectInternet.HasConnectInternet(this)) {
			   setContentView(new NoInternet(this));
			  }else{
		SharedPreferences sp = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// The session id defaults to an empty string when none has been stored; it is sent with
		// both requests.
		sessid = sp.getString("SESSION_ID", "");
		tender_id = this.getIntent().getStringExtra("tender_id");
		// 外部存储中存在标记文件时使用测试服务器
		File file = new File(Environment.getExternalStorageDirectory(),
				"selvalin.txt");
		if(file.exists()){
			url="https://staging.example/appServer/O2O/bank.html";
			addurl="https://staging.example/appServer/O2O/addBank.html";
		}else if(!file.exists()){
			url="https://www.service.example/appServer/O2O/bank.html";
			addurl="https://www.service.example/appServer/O2O/addBank.html";
		}
		td_detail_address.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TDBankDetailActivity.this, SelectProvinceActivity.class);
				startActivity(intent);
			}
		});
		tvok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// All five fields must be non-empty. The card number must then have 16 to 19
				// characters, inclusive: 15 is rejected and 19 is accepted.
				if(!td_detail_address.getText().toString().equals("")&&!td_detail_id.getText().toString().equals("")&&
						!td_detail_name.getText().toString().equals("")&&!td_detail_bank.getText().toString().equals("")
						&&!td_detail_bank_name.getText().toString().equals("")){
					if(td_detail_id.getText().toString().length()>=16&&td_detail_id.getText().toString().length()<=19){
					insertData();
					}else{
						ToastUtils.DiyToast(TDBankDetailActivity.this, "银行卡卡号位数不标准！");
					}
				}else{
					ToastUtils.DiyToast(TDBankDetailActivity.this, "信息填写不完整");
				}
			}
		});
		td_detail_bank.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Replaces lspo with the banks cached in the database. An empty cache triggers a
				// network fetch, which fills the database; later taps then show the cached list at
				// once.
				lspo=dbService.Search_ALLBank();
				if (lspo.size()==0) {
					initData();
				}else {
					hand.sendMessage(new Message());
				}
				
			}
		});
		// Attached to the popup that initView creates on each resume; popups built later by the
		// hand handler are separate objects.
		pop.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				pop.dismiss();
				pop = null;
			}
		});
		
		SharedPreferences spo = getSharedPreferences("ProvinceList",
				MODE_PRIVATE);
		provinceName = spo.getString("provinceName", "");
		provinceTetx = spo.getString("provinceText", "");
		cityName = spo.getString("cityText", "");
		cityTetx = spo.getString("cityName", "");
		quName = spo.getString("quText", "");
		quTetx = spo.getString("quName", "");
		if (provinceTetx.equals("")||cityTetx.equals("")||quTetx.equals("")) {
			td_detail_address.setHint("请选择所在地");
		}else{
			// Shown as three tabs followed by the names joined with dashes, for example
			// "\t\t\tA-B-C". This happens only when all three display names are present.
			td_detail_address.setText("\t\t\t"+provinceTetx+"-"+cityTetx+"-"+quTetx);
		}
	}
	}
	

	/**
	 * Ends the activity, returning to the previous screen on the back stack.
	 */
	public  void doClick(View view) {
		this.finish();
	}
	/**
	 * Looks the views up again on each resume and hides the title bar parts. It also creates a new
	 * PopupWindow, so pop is never null when onResume attaches its dismiss listener.
	 */
	private void initView() {

		td_detail_address = (TextView) findViewById(R.id.td_detail_address);
		
		td_detail_id = (EditText) findViewById(R.id.td_detail_id);
		td_detail_name = (EditText) findViewById(R.id.td_detail_name);
		td_detail_bank = (TextView) findViewById(R.id.td_detail_bank);
		td_detail_bank_name = (EditText) findViewById(R.id.td_detail_bank_name);
		tvok = (TextView) findViewById(R.id.tv_detail_ok);
		rl_title = (RelativeLayout) findViewById(R.id.touzi_fenxiang);
		rl_title.setVisibility(View.GONE);
		tv = (TextView) findViewById(R.id.top_title);
		tv.setVisibility(tv.GONE);
		rlback=(RelativeLayout) findViewById(R.id.rl_back);
		pop = new PopupWindow(this);
	}

	/**
	 * Returns lspo at once, while the worker thread is still filling it; callers see the entries
	 * only after the hand message arrives.
	 */
	private List<BankListPo> initData() {
		new Thread() {
			public void run() {
				// Looper.prepare gives this worker thread a message queue, which Android requires
				// before a Toast can be made on it.
				Looper.prepare();
				HttpClient client = new DefaultHttpClient();
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				 params.add(new BasicNameValuePair("SESSION_ID", sessid));
				HttpPost post = new HttpPost(url);
				try {
					post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
					HttpResponse response = client.execute(post);
					String meg = EntityUtils
							.toString(response.getEntity(), "utf-8");
					try {
						JSONObject obj = new JSONObject(meg);
						// Expects an object with a "list" array. Entries with no "id" or
						// "bank_name" get empty strings from optString, and a missing "list"
						// raises JSONException.
						JSONArray list = obj.getJSONArray("list");
						for (int i = 0; i < list.length(); i++) {
							BankListPo lp = new BankListPo();
							JSONObject objo = list.optJSONObject(i);
							lp.setId(objo.optString("id"));
							lp.setName(objo.optString("bank_name"));
							// Each bank is added to the in-memory list and also stored in the
							// database, so later taps read from the database.
							lspo.add(lp);
							dbService.insert_Bank(lp);
						}
						// Sent only after every entry is parsed, so the popup is built over the
						// complete list.
						hand.sendMessage(new Message());
					} catch (JSONException e) {
						e.printStackTrace();
						if (dialog != null) {
							dialog.dismiss();
						}
						ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// Only I/O failures, such as a timeout, report through outTimeHandler; the
					// other exceptions are just printed.
					outTimeHandler.sendMessage(new Message());
				}
				ToastUtils.loopForToasts();
			}
		}.start();
		return lspo;
	}

	/**
	 * Assigned in onCreate. Every sender runs later, from a click or from a thread started by a
	 * click, so it is set before use.
	 */
	Handler hand;

	private void insertData() {
		if (!IsConnectInternet.HasConnectInternet(this)) {
			   setContentView(new NoInternet(this));
			  }else{
		// Cancelable, so the user can dismiss the spinner with back while the request is still
		// running.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在提交数据...");
		progressDialog.setCancelable(true);
		progressDialog.setMax(5);
		progressDialog.show();
		new Thread() {
			public void run() {
				Looper.prepare();
				try {
					// The field values are read on the worker thread, at the moment it runs.
					String idd = td_detail_id.getText().toString();
					String namee = td_detail_name.getText().toString();
					String bank_namee = td_detail_bank_name.getText().toString();
					HttpClient client = new DefaultHttpClient();
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("SESSION_ID", sessid));
					params.add(new BasicNameValuePair("tender_id", tender_id));
					// Sends the tag of the branch field as bank_name, not its text; the tag must
					// already be set, or toString throws.
					params.add(new BasicNameValuePair("bank_name", td_detail_bank_name.getTag().toString()));
					// provinceName and cityName are the values read from the region preferences in
					// onResume.
					params.add(new BasicNameValuePair("province", provinceName));
					params.add(new BasicNameValuePair("city", cityName));
					params.add(new BasicNameValuePair("account", idd));
					params.add(new BasicNameValuePair("realname", namee));
					params.add(new BasicNameValuePair("branch", bank_namee));
					HttpPost post = new HttpPost(addurl);
					post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
					HttpResponse response = client.execute(post);
					String meg = EntityUtils
							.toString(response.getEntity(), "utf-8");
					try {
						JSONObject objo = new JSONObject(meg);
						String no = objo.optString("no");
						String msg = objo.optString("msg");
						// A "no" of "0" means success: the dialog closes, an analytics event is
						// logged, the server message is shown and the tender menu opens. A "no" of
						// "1" only closes the dialog and shows the message.
						if (no.equals("0")) {
							progressDialog.dismiss();
							MobclickAgent.onEvent(TDBankDetailActivity.this
									.getApplicationContext(),
									"Add_the_Collection_Bank");
							ToastUtils.DiyToast(TDBankDetailActivity.this, msg);
							Intent intent = new Intent();
							intent.setClass(TDBankDetailActivity.this,
									TDMenuActivity.class);
							startActivity(intent);
						}
						if(no.equals("1")){
							progressDialog.dismiss();
							ToastUtils.DiyToast(TDBankDetailActivity.this, msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					outTimeHandler.sendMessage(new Message());
				}
				ToastUtils.loopForToasts();
			}
		}.start();
			  }
	}
	@Override
	protected void onPause() {
		super.onPause();
		//统计时长  
		MobclickAgent.onPageEnd("SplashScreen");
	    MobclickAgent.onPause(this);
	}
}
