/*
 * Shows the signed-in user's account summary: balances, verification icons, bank card tail, avatar
 * and a next repayment date, with taps leading to the related screens. onResume reads a reload
 * flag from the "Message_refresh" preferences. When the flag says REFRESH and the device is
 * online, it inflates the page and posts the saved session id to the server on a worker thread.
 * The worker parses the JSON reply into the shared account object, and the UI-thread handler then
 * copies it into the views. An expired session is exchanged for a new one before retrying. After
 * loading, the flag is set to NO_REFRESH, and a thread started on each resume sets it back to
 * REFRESH five minutes later.
 */
package com.selvalin.activity.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ParseException;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsarel.diary.widget.CircularImage;
import com.selvalin.Service.ImageService;
import com.selvalin.activity.Lottery.MyLottery.CP_MyLotteryActivity;
import com.selvalin.activity.MyInvestment.MyInvestmentTestActivity;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.activity.guide.MenuActivity;
import com.selvalin.entity.Account;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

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
 * Fields are shared between the UI thread and the worker threads: the network thread fills account
 * and cardId, and handlers created on the UI thread read them to update the views.
 */
public class MessageActivity extends BasicActivity {
	private TextView tv_total,tv_MyfriendSum,tv_MyTouzi,tv_Sum,tv_Shouyi;
	private TextView tv_collection,tv_MyBank,tv_keyong,tv_name,tv_date,tv_title;
	private CircularImage cover_user_photo;
	private Context mContext;
	/**
	 * sessid, uEncode, useerId and realName start from the "config" preferences; sessid is
	 * replaced after a successful session sync.
	 */
	private String bankNum = null,uEncode,useerId,sessid,realName;
	private TextView tv_account_yibi,tv_my_lottery;
	private Handler handler2 = new Handler();
	private Bitmap image;
	public int imh_hed;
	private String reanName;
	private ImageView iv_reanName,iv_Phone,iv_Email;
	private Account account = new Account();
	/**
	 * Receives the same account instance once per bank-list entry, so every element refers to one
	 * object.
	 */
	List<Account> accList = new ArrayList<Account>();
	private RelativeLayout rl_Back,rl_Main;
	private SharedPreferences sharedPreferences;
	private ProgressDialog dialog;
	private String url;
	private String sessionurl;
	private String cardId;
	private View ll_parent;
	private LayoutParams child_Params;
	private ImageService service;
	private LinearLayout scrollView;
	private ImageView no_iv;
	private Button no_bt,no_set;
	/**
	 * Mirrors the last value read from the reload flag in preferences.
	 */
	private int state;
	/**
	 * Loaded from preferences, with -1 when absent. The value 1 shows the back button and makes
	 * Back simply finish the screen.
	 */
	private int userType;
	/**
	 * The two values stored under the "refresh" key: 1 reloads on the next resume, 0 skips
	 * reloading.
	 */
	private static final int REFRESH = 1;
	private static final int NO_REFRESH = 0;
	private SharedPreferences set_refresh_share;
	private Editor set_refresh_share_editor;
	private Thread refresh_thread;
	private SharedPreferences set_account_share;
	private SharedPreferences.Editor set_account_share_editor;
	/**
	 * Created on the UI thread, so the delayed refresh thread can write the flag through it.
	 */
	private Handler refresh_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setRefreshSharePerfrences(msg.what);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account);
		mContext = this;
		PushAgent.getInstance(this).onAppStart();
		scrollView = (LinearLayout) findViewById(R.id.acconut_scro);
		child_Params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		// Whether this file exists on external storage selects which of two server URL pairs the
		// page and the session sync use.
		File file = new File(Environment.getExternalStorageDirectory(),"selvalin.txt");
		if(file.exists()){
			url = "https://test.app.example/appServer/user/index_n.html";
			sessionurl = "https://test.app.example/appServer/common/syncLogin.html";
		}else if(!file.exists()){
			url = "https://www.lending.example/appServer/user/index_n.html";
			sessionurl = "https://www.lending.example/appServer/common/syncLogin.html";
		}
		// Forces REFRESH on every creation, so the first onResume loads data even if an earlier
		// instance left the flag at NO_REFRESH.
		setRefreshSharePerfrences(REFRESH);
		// Must run before onResume, because setSessid posts sessid and uEncode and initView reads
		// userType.
		getSessionSharedPreferences();
		initTitle();
	}
	/**
	 * 
	 * @return 刷新加载的标志位-->REFRESH：重新加载
	 */
	private int getRefreshSharePerference(){
		// Falls back to REFRESH when the key has never been written, so a first run always
		// attempts a load.
		SharedPreferences refresh_share = getSharedPreferences("Message_refresh", MODE_PRIVATE);
		return refresh_share.getInt("refresh", MessageActivity.REFRESH);
	}
	/**
	 * 
	 * @param 刷新加载的标志位-->REFRESH：重新加载
	 */
	private void setRefreshSharePerfrences(int now_state) {
		// commit writes synchronously. Callers are onCreate, judgeState and refresh_handler, all
		// on the UI thread.
		set_refresh_share = getSharedPreferences("Message_refresh", MODE_PRIVATE);
		set_refresh_share_editor = set_refresh_share.edit();
		set_refresh_share_editor.putInt("refresh", now_state);
		set_refresh_share_editor.commit();
	}
	/**
	 * 获取session_id
	 */
	private void getSessionSharedPreferences() {
		// Missing keys give empty strings, and -1 for userType.
		sharedPreferences = getSharedPreferences("config",MODE_PRIVATE);
		sessid = sharedPreferences.getString("SESSION_ID", "");
		realName = sharedPreferences.getString("USER_NAME", "");
		useerId = sharedPreferences.getString("USER_ID", "");
		uEncode = sharedPreferences.getString("u_encode", "");
		userType = sharedPreferences.getInt("userType", -1);
	}
	private void initTitle() {
		tv_title = (TextView) findViewById(R.id.top_title);
		tv_title.setText("账户");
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
		// Page and session tracking calls for the analytics agent, paired with those in onPause.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		judgeState();
		// Each resume starts a new thread that sleeps 300000 ms (5 minutes) and then sends
		// REFRESH. Earlier threads are not cancelled here, and an interrupted sleep still falls
		// through to send REFRESH at once.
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
		// Reads the persisted flag; the field value is overwritten on every call.
		state = getRefreshSharePerference();
		if(state == NO_REFRESH) {
			return;
		}else if(state == REFRESH) {
			// When offline, the offline view is shown and the flag stays REFRESH, so a later
			// resume tries again.
			if(!IsConnectInternet.HasConnectInternet(this)) {
				ToastUtils.DiyToast(this, "无网络，请检查网络设置");
				getNoInternetView();
				return;
			} else {
				// Created before setSessid because init() later uses it to download the avatar.
				service = new ImageService(MessageActivity.this);
				// The dialog is shown before the request thread starts; that thread dismisses it
				// in its finally block.
				showProgress();
				initView();
				setSessid();
				// Clearing the flag here makes later resumes skip reloading until REFRESH is
				// written again, for example by the five-minute thread.
				setRefreshSharePerfrences(NO_REFRESH);
				state = getRefreshSharePerference();
			}
		}
	}
	/**
	 * 显示没网时的界面
	 */
	private void getNoInternetView() {
		// Replaces whatever the container holds with the offline layout. outTimeHandler also uses
		// this after a failed request.
		scrollView.removeAllViews();
		scrollView.addView(LayoutInflater.from(this).inflate(R.layout.no_internet, null), child_Params);
		no_iv = (ImageView) findViewById(R.id.iv_nointernet);
		no_iv.setImageDrawable(getResources().getDrawable(R.drawable.no_internet));
		no_bt = (Button) findViewById(R.id.Refresh);
		no_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Calling onResume directly reruns judgeState and starts another delayed refresh
				// thread.
				state = REFRESH;
				onResume();
			}
		});
	}
	private void showProgress() {
		// A new dialog on each call. Being cancelable, it can be closed with Back while loading.
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在玩命加载中...");
		dialog.setCancelable(true);
		dialog.show();
	}
	//初始化页面
	private void initView(){
		// Drops the offline view or the previous page before inflating a fresh one, so the view
		// fields below always point at the current layout.
		scrollView.removeAllViews();
		ll_parent = LayoutInflater.from(this).inflate(R.layout.message_scrollview, null);
		scrollView.addView(ll_parent);
		cover_user_photo = (CircularImage) ll_parent.findViewById(R.id.person_image);//头像
		tv_name = (TextView) ll_parent.findViewById(R.id.person_name);//姓名

		tv_total = (TextView) ll_parent.findViewById(R.id.Account_total);
		tv_collection = (TextView) ll_parent.findViewById(R.id.Account_tvcollection);

		iv_reanName = (ImageView) ll_parent.findViewById(R.id.account_image_real_Name);
		iv_Email = (ImageView) ll_parent.findViewById(R.id.account_image_reanlEmail);
		iv_Phone = (ImageView) ll_parent.findViewById(R.id.account_image_Phone);

		tv_MyfriendSum = (TextView) ll_parent.findViewById(R.id.account_myFriend);
		tv_MyTouzi = (TextView) ll_parent.findViewById(R.id.account_myTouzi);
		tv_Sum = (TextView) ll_parent.findViewById(R.id.Account_tvcollection);
		tv_Shouyi = (TextView) ll_parent.findViewById(R.id.tv_message_income);
		tv_date = (TextView) ll_parent.findViewById(R.id.account_date);
		tv_MyBank = (TextView) ll_parent.findViewById(R.id.account_Mybank);
		tv_keyong = (TextView) ll_parent.findViewById(R.id.Account_keyong);
		rl_Main = (RelativeLayout) ll_parent.findViewById(R.id.accountList);

		tv_account_yibi = (TextView) ll_parent.findViewById(R.id.tv_account_yibi);
		tv_my_lottery = (TextView) ll_parent.findViewById(R.id.tv_my_lottery);

		// Looked up on the whole activity rather than inside ll_parent.
		rl_Back = (RelativeLayout) findViewById(R.id.rl_account_back);
		if(userType == 1){
			rl_Back.setVisibility(View.VISIBLE);
		}else{
			rl_Back.setVisibility(View.GONE);
		}
		rl_Back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}
	/*
	 * 启动子线程访问网络
	 */
	private void setSessid() {
		// Network work runs off the UI thread. Looper.prepare gives this thread a looper for the
		// toasts it creates.
		new Thread() {
			public void run() {
				Looper.prepare();
				try {
					HttpClient client = new DefaultHttpClient();
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					// The session id is sent as a form-encoded field.
					params.add(new BasicNameValuePair("SESSION_ID", sessid));
					HttpPost post = new HttpPost(url);
					// 30*1000 ms gives a 30-second connect timeout and a 30-second read timeout
					// for this client. The session-sync client below sets neither.
					client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30*1000);// 请求超时
					client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30*1000);// 读取超时
					post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
					String meg = EntityUtils.toString(client.execute(post).getEntity(),"utf-8");
					JSONObject jsonObj = new JSONObject(meg);
					// A missing "no" reads as 2, which is not 100, so parsing of the page data
					// continues.
					int no = jsonObj.optInt("no", 2);
					// Code 100 triggers a sync-login request carrying the old session id and
					// u_encode.
					if(no == 100){
						//sessionID过期
						HttpClient clientSession = new DefaultHttpClient();
						List<BasicNameValuePair> paramsSession = new ArrayList<BasicNameValuePair>();
						paramsSession.add(new BasicNameValuePair("SESSION_ID", sessid));
						paramsSession.add(new BasicNameValuePair("u_encode", uEncode));
						HttpPost postSession = new HttpPost(sessionurl);
						postSession.setEntity(new UrlEncodedFormEntity(paramsSession, "utf-8"));
						String megSession = EntityUtils.toString(clientSession.execute(postSession).getEntity(),"utf-8");
						JSONObject jsonSession = new JSONObject(megSession);
						int noSen = jsonSession.optInt("no", 2);
						Editor editor = sharedPreferences.edit();
						// When the sync returns 0, the new SESSION_ID is saved and setSessid
						// starts another thread with it. Any other code removes SESSION_ID and
						// opens MenuActivity.
						if(noSen == 0){
							JSONObject data = jsonSession.optJSONObject("data");
							sessid = data.optString("SESSION_ID");
							editor.putString("SESSION_ID", sessid);
							editor.commit();
							setSessid();
						}else {
							ToastUtils.DiyToast(MessageActivity.this, "连接失败，请重新登录！");
							editor.remove("SESSION_ID");
							editor.commit();
							Intent it = new Intent(MessageActivity.this,MenuActivity.class);
							startActivity(it);
						}
						// Skips parsing of the expired reply; the finally block still dismisses
						// the dialog.
						return ;
					}
					// getJSONObject throws JSONException if user_info is absent, which leads to
					// the server-error toast below. The opt* lookups return null for missing
					// objects instead.
					JSONObject personObj = jsonObj.getJSONObject("user_info");
					JSONObject userJson = personObj.optJSONObject("user");
					realName = userJson.optString("realname");
					cardId = userJson.optString("card_id");
					JSONObject linkage_aa = personObj.optJSONObject("account");//资金信息
					JSONObject yibi = personObj.optJSONObject("yibi");//易币数量
					account.setYibi(yibi.optString("total"));
					account.setUserId(linkage_aa.optString("user_id"));
					JSONObject brow = personObj.optJSONObject("borrow_wait_collection");//到期收益
					JSONArray bank = personObj.optJSONArray("user_bank_list");
					account.setTotal(linkage_aa.getString("total"));
					account.setCollection(linkage_aa.getString("collection"));
					account.setSum_user(personObj.optString("sum_user"));
					account.setSum_tender(personObj.optString("sum_tender"));
					account.setLottery_count(personObj.optString("lottery_count"));
					account.setReal_status(userJson.optString("real_status"));
					account.setRealName(userJson.optString("realname"));
					account.setEmail_status(userJson.optString("email_status"));
					account.setPhone_status(userJson.optString("phone_status"));
					account.setPay_pwd_status(userJson.optInt("pay_pwd_status", -1));
					account.setPayPassword(userJson.optString("paypassword", ""));
					account.setKeyongMoney(linkage_aa.optString("use_money"));
					account.setRepay_account(brow.optString("repay_account"));
					account.setHead_img(userJson.optString("head_img"));
					account.setUserName(userJson.optString("username"));
					account.setRepay_time(brow.optLong("repay_time"));
					// Each bank entry overwrites account_4, so the last one wins. For entries
					// "1234" then "5678", account_4 ends as "5678" and accList gains two
					// references to account.
					for (int i = 0; i < bank.length(); i++) {
						JSONObject result = bank.getJSONObject(i);
						account.setAccount_4(result.getString("account_4").trim());
						accList.add(account);
						useerId=account.getUserId();
					}
					// handler belongs to the UI thread, so this message moves all view updates
					// there.
					handler.sendMessage(new Message());
					imh_hed=Integer.parseInt(account.getHead_img());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}catch (IOException e) {
					e.printStackTrace();
					outTimeHandler.sendMessage(new Message());
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
					ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
				}catch (Exception e) {
					e.printStackTrace();
				}finally {
					dialog.dismiss();
				}
				ToastUtils.loopForToasts();
			}
		}.start();
	}
	/**
	 * Runs on the UI thread when the page request fails with an I/O error.
	 */
	Handler outTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			ToastUtils.DiyToast(MessageActivity.this, "数据加载失败，请重新加载！");
			getNoInternetView();
		}
	};
	/**
	 * A head_img of 0 downloads the avatar through init(); any other value shows the default logo
	 * through handler1. After that, each label is filled from account.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			if (Integer.parseInt(account.getHead_img()) ==0) {
				init();
			}
			else {
				handler1.sendMessage(new Message());
			}
			String reanName = account.getReal_status();
			String reanEmail = account.getEmail_status();
			String reanPhone = account.getPhone_status();
			
			// Stores the real-name status in the "realNameStatus" preferences under "reanName".
			SharedPreferences sharedPreferences = getSharedPreferences("realNameStatus", MODE_PRIVATE);
			Editor editor = sharedPreferences.edit();
			editor.putString("reanName", reanName);
			editor.commit();
			// "1" selects the red icon and "0" or "null" the white one. Any other value leaves the
			// icon unchanged. The same rule applies to email and phone below.
			if (reanName.equals("1")) {
				iv_reanName.setImageResource(R.drawable.rennamered);
			} else if (reanName.equals("0")||(reanName == null)||reanName.equals(null)||reanName.equals("null")){
				iv_reanName.setImageResource(R.drawable.rennamewrite);
			}
			
			if (reanEmail.equals("1")) {
				iv_Email.setImageResource(R.drawable.renemai_redl);
			} else if (reanEmail.equals("0")||(reanEmail == null)||reanEmail.equals(null)||reanEmail.equals("null")){
				iv_Email.setImageResource(R.drawable.renemai_write);
			}
			
			if (reanPhone.equals("1")) {
				iv_Phone.setImageResource(R.drawable.renphonered);
			} else if (reanPhone.equals("0")||(reanPhone == null)||reanPhone.equals(null)||reanPhone.equals("null")){
				iv_Phone.setImageResource(R.drawable.renphonewrite);
			}

			bankNum = account.getAccount_4();

			// With account_4 "5678" the label reads "*** *** *** 5678". Otherwise a red prompt
			// says no card has been added.
			if (account.getAccount_4() != null&&!account.getAccount_4().equals("")&&!account.getAccount_4().equals(null)) {
				tv_MyBank.setText("*** *** *** " + bankNum);
			} else {
				tv_MyBank.setText("您尚未添加银行卡");
				tv_MyBank.setTextColor(Color.parseColor("#bc1717"));
			}
			
			tv_total.setText(account.getTotal());
			tv_my_lottery.setText(account.getLottery_count());
			tv_account_yibi.setText(account.getYibi());
			tv_keyong.setText(account.getKeyongMoney()+"元");
			tv_collection.setText(account.getCollection());
			tv_MyfriendSum.setText(account.getSum_user());
			tv_MyTouzi.setText(account.getSum_tender());
			if(!account.getRealName().equals("")&& !account.getRealName().equals(null)){
				tv_name.setText(account.getRealName());
			}else {
				tv_name.setText(account.getUserName());
			}
			
			// repay_time is in seconds and is multiplied by 1000 to get the milliseconds
			// SimpleDateFormat expects.
			long date = account.getRepay_time();
			boolean isDay = false;
			// With no repayment time, only the date label changes; the income and sum labels keep
			// their previous text.
			if (account.getRepay_time() == 0) {
				tv_date.setText("无");
				isDay = true;
			} else {
				tv_date.setText(new SimpleDateFormat("yyyy-MM-dd").format(date * 1000));
				tv_Shouyi.setText(account.getRepay_account());
				tv_Sum.setText(account.getCollection());
			}
			// Returning true marks the message as handled whenever repay_time was zero.
			return isDay;
		}
	});

	/**
	 * Shows the bundled default avatar; also used when the download in init() throws.
	 */
	Handler handler1 = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			cover_user_photo.setImageResource(R.drawable.personlogo);
			return false;
		}
	});

	/**
	 * Builds the avatar address from the user id and fetches it off the UI thread. handler2 was
	 * created on the UI thread, so the bitmap is set there.
	 */
	private void init() {
		new Thread() {
			public void run() {
				try {
					String address = "http://avatars.lending.example/"+account.getUserId()+"_avatar_middle.jpg";
					final Bitmap image = service.getImage(address);
					handler2.post(new Runnable() {
						@Override
						public void run() {
							cover_user_photo.setImageBitmap(image);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					handler1.sendMessage(new Message());
				}
			}
		}.start();
	}

	/**
	 * 初始化控件数据
	 */
	private void initViewDate() {
		tv_total.setText(account.getTotal());
		tv_collection.setText(account.getCollection());
		tv_total.getText().toString();
		tv_collection.getText().toString();

	}

	/**
	 * 点击事件监听
	 */
	public void doClick(View v) {
		// Dispatches by the clicked view's id. Ids not listed do nothing.
		switch (v.getId()) {
		// 个人中心
		case R.id.person_image:
			Intent intent = new Intent();
			intent.setClass(MessageActivity.this,AccountPersonalDetailsActivity.class);
			startActivity(intent);
			break;
		case R.id.account_image_real_Name:
			// A verified user sees the name and card id from the last load in a toast; otherwise
			// the real-name screen opens.
			if (account.getReal_status().equals("1")) {
				ToastUtils.DiyToast(this, "姓名："+realName+"  "+"身份证号："+cardId);
			} else {
				Intent itReal = new Intent(mContext, RealNameActivity.class);
				startActivity(itReal);
			}
			break;
		case R.id.account_image_reanlEmail:
			Intent itEmail = new Intent(mContext, EmailSetActivity.class);
			startActivity(itEmail);
			break;
		case R.id.account_image_Phone:
			Intent itPhone = new Intent(mContext, PhoneConfigActivity.class);
			startActivity(itPhone);
			break;
		// 我的总资产界面
		case R.id.account_money:
			Intent intentMoney = new Intent(mContext,AccountMoneyActivity.class);
			// Before opening the money screen, resets "recharge_status_num" to 0 and saves the
			// total and the income label's current text to the "total" preferences.
			SharedPreferences sharedPreferences2 = getSharedPreferences(
					"recharge_offline", Context.MODE_PRIVATE);
			Editor editor1 = sharedPreferences2.edit();
			editor1.putInt("recharge_status_num", 0);
			editor1.commit();
			String sca=tv_Shouyi.getText().toString();
			SharedPreferences sharedPreferences1 = getSharedPreferences("total", Context.MODE_PRIVATE);
			Editor editor4 = sharedPreferences1.edit();
			editor4.putString("total", account.getTotal());
			editor4.putString("sca", sca);
			editor4.commit();
			startActivity(intentMoney);
			break;
		// 支付密码
		case R.id.setPayPwd:
			// Status 0 opens password setup, and 1 opens the reset screen after saving the phone
			// status. Any other value, including -1 when the field was missing, does nothing.
			switch (account.getPay_pwd_status()) {
			case 0:
				Intent intsetpay = new Intent(mContext,SetPayPwdActivity.class);
				startActivity(intsetpay);
				break;
			case 1:
				Intent intResetpay = new Intent(mContext,ResetPwdActivity.class);
				SharedPreferences sharedPreferences3 = getSharedPreferences(
						"find_PayPwd", Context.MODE_PRIVATE);
				Editor editor3 = sharedPreferences3.edit();
				editor3.putString("find_status_num", account.getPhone_status());
				editor3.commit();
				startActivity(intResetpay);
				break;
			}
			break;
		// 我的投资
		case R.id.myTouzi:
			Intent intTouzi = new Intent(mContext,MyInvestmentTestActivity.class);
			startActivity(intTouzi);
			break;
		// 申请提现
		case R.id.shenqingtixian:
			Intent intentTixian = new Intent(mContext,
					RechargeAndTixianActivity.class);
			// Passes the last four card digits, or null if no page data has loaded a card.
			intentTixian.putExtra("bankNum", bankNum);
			startActivity(intentTixian);
			break;
		// 我的好友
		case R.id.myFriend:
			Intent intsafefri = new Intent(mContext,FriendAndTuiguangActivity.class);
			startActivity(intsafefri);
			break;
		// 安全中心
		case R.id.safeCenter:
			Intent intsafe = new Intent(mContext, SafeCenterActivity.class);
			startActivity(intsafe);
			break;
		// 绑定银行卡
		case R.id.account_mybnakCrad:
			Intent intBank = new Intent(mContext, MyBankCardActivity.class);
			// Resets "status_num" to 0 in the "add" preferences before opening the card screen.
			SharedPreferences sharedPreferences = getSharedPreferences("add",
					Context.MODE_PRIVATE);
			Editor editor = sharedPreferences.edit();
			editor.putInt("status_num", 0);
			editor.commit();
			startActivity(intBank);
			break;
		// 个人信息
		case R.id.account_personalDetails:
			Intent intentPersonalDetails = new Intent(mContext,AccountPersonalDetailsActivity.class);
			startActivity(intentPersonalDetails);
			break;
		case R.id.yigold:
			Intent intsetpay1 = new Intent(mContext,AccountYiGoldActivity.class);
			startActivity(intsetpay1);
			break;
		case R.id.rl_lottery:
			Intent itLot = new Intent(mContext,CP_MyLotteryActivity.class);
			startActivity(itLot);
			break;
		}
	}
	/**
	 * Window in milliseconds within which a second Back press exits.
	 */
	private long waitTime = 2000;
	private long touchTime = 0;
	@Override
	public void onBackPressed() {
		// With userType 1 the screen just finishes. Otherwise a press at t=10000 shows the hint
		// and records the time; a press at 11500 (1500 < 2000) broadcasts the exit action, while
		// one at 12500 shows the hint again.
		long currentTime = System.currentTimeMillis();
		switch (userType) {
		case 1://从子页面进入
			this.finish();
			break;

		default://从主页面进入
			if (currentTime - touchTime >= waitTime) {
				ToastUtils.DiyToast(this, "再按一次退出");
				touchTime = currentTime;
			} else {
				Intent intent = new Intent();
				intent.setAction("net.loonggg.exitapp");
				sendBroadcast(intent);
			}
			break;
		}
	}

}
