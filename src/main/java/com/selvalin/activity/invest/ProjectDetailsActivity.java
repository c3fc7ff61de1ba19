/*
 * Shows the details of one guaranteed item whose id and status come from the "baoId" preferences,
 * and lets a logged-in user invest in it. onCreate chooses staging or production hosts by whether
 * a marker file exists on external storage. It then loads data on a worker thread, either without
 * a session (getproject) or with one (getProjectSession). Each loader fills the shared
 * baoZhangBiaoinformation object and posts to handler, which renders the four report sections on
 * the main thread and sets status to 1. Only after that does the invest button open the amount
 * popup, then a confirmation popup that validates input and posts the investment on another worker
 * thread. Every worker thread registers its Looper in loopers so onDestroy can quit it.
 */
package com.selvalin.activity.invest;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalin.Application.ConfigConstant;
import com.selvalin.Application.ExitApplication;
import com.selvalin.activity.MyInvestment.MyInvestmentTestActivity;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.activity.guide.MenuActivity;
import com.selvalin.entity.BaoZhangBiaoinformation;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.nointernet.NoInternet;
import com.selvalin.util.Code;
import com.selvalin.util.DialogTouzi;
import com.selvalin.util.MD5ByPasswd;
import com.selvalin.util.PhoneDialog;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectDetailsActivity extends BasicActivity {

	private static final int REFRESH = 1;
	private TextView tvSummary;// 简介
	private TextView tvBackGround;// 背景
	private TextView tvScope;// 范围
	private TextView tvCompetitiveness;// 竞争力
	private TextView tvMoney;// 金额
	private TextView tvDate;
	private Button btok;
	/**
	 * Single data holder shared across threads: the loader threads write it, and handler and both
	 * popups read it on the main thread. A reload overwrites fields in place rather than replacing
	 * the object.
	 */
	private BaoZhangBiaoinformation baoZhangBiaoinformation = new BaoZhangBiaoinformation();
	/**
	 * Loading spinner. getProjectSession creates it on the main thread, getproject creates it on
	 * its worker thread, and handler, outTimeHandler and onDestroy dismiss it.
	 */
	private ProgressDialog dialog;
	/**
	 * urltou and url end in "?id=", so bId is appended to them to address one item; urlfen and
	 * urlicon are not read by the code here.
	 */
	private String urltou;
	private String urlfen;
	private String url;
	private String sessionurl;
	private WindowManager.LayoutParams lp;
	private Window window;
	/**
	 * pw is the first popup, for amount entry; pw_pw is the confirmation popup built after the
	 * amount is accepted.
	 */
	PopupWindow pw;
	PopupWindow pw_pw;
	/**
	 * Session id read once in onCreate; an empty string means logged out. It decides the load path
	 * and the button behaviour, and is not updated when getProjectSession stores a refreshed id.
	 */
	private String sessid;
	private SharedPreferences set_refresh_share;
	private Editor set_refresh_share_editor;
	/**
	 * Screen size in pixels; width is used as the width of both popups.
	 */
	int width;
	int height;
	/**
	 * bId and oldstatus come from the "baoId" preferences (keys "bid" and "bsta") and default to
	 * empty. Status codes "1" to "5" drive the button label in initView and the click behaviour in
	 * onCreate.
	 */
	private String bId;// 保障标id
	private String oldstatus;// 保障标原状态
	private String urlicon;
	private Handler handler2 = new Handler();
	/**
	 * Loopers of the worker threads. The list is synchronized because several threads add to it
	 * while onDestroy iterates it.
	 */
	private final List<Looper> loopers = Collections
			.synchronizedList(new ArrayList<Looper>());
	UMSocialService mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.projectoverview_activity);
		ExitApplication.getInstance().addActivity(this);
		PushAgent.getInstance(this).onAppStart();
		// Takes the window attributes of ConfigConstant.ACTIVITY rather than of this activity; the
		// popups use their own getWindow() attributes.
		window = ConfigConstant.ACTIVITY.getWindow();
		lp = window.getAttributes();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		height = metric.heightPixels; // 屏幕高度（像素）

		// 得到用户sessionid
		SharedPreferences sharedPreferences_get_encode = getSharedPreferences(
				"config", MODE_PRIVATE);
		sessid = sharedPreferences_get_encode
				.getString("SESSION_ID", "");
		// 得到保障标id
		SharedPreferences sharedPreferences_gettwo1 = getSharedPreferences(
				"baoId", MODE_PRIVATE);
		bId = sharedPreferences_gettwo1.getString("bid", "");
		oldstatus= sharedPreferences_gettwo1.getString("bsta", "");
		// initView must run before the click listener below is set, because it is initView that
		// assigns btok.
		initView();

		// The presence of this file on external storage switches every URL to the staging hosts;
		// when it is absent, the production hosts are used. The else-if simply tests the
		// complement.
		File file = new File(Environment.getExternalStorageDirectory(),
				"selvalin.txt");
		if (file.exists()) {
			url = "https://staging.p2p-platform.example/appServer/invest/baoInfo_n.html?id=";
			urltou = "https://staging.p2p-platform.example/appServer/invest/baoPayment.html?id=";
			urlfen = "http://staging.p2p-platform.example/v3/app_share/app_sharel.html";
			urlicon = "http://staging.p2p-platform.example/v3/media/img/app_ico.png";
			sessionurl = "https://staging.p2p-platform.example/appServer/common/syncLogin.html";
		} else if (!file.exists()) {

			url = "https://www.p2p-platform.example/appServer/invest/baoInfo_n.html?id=";
			urltou = "https://www.p2p-platform.example/appServer/invest/baoPayment.html?id=";
			urlfen = "http://www.p2p-platform.example/v3/app_share/app_sharel.html";
			urlicon = "http://www.p2p-platform.example/v3/media/img/app_ico.png";
			sessionurl = "https://www.p2p-platform.example/appServer/common/syncLogin.html";
		}

		// A logged-out user gets the full URL with bId already appended. getProjectSession is
		// passed only the prefix because it appends bId itself.
		if (sessid.equals("")) {
			getproject(url + bId);

		} else {
			getProjectSession(url);
		}

		// 点击立即投资
		btok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-out users are sent to MenuActivity. Only status "2" opens the popup, and
				// only once handler has set status to 1 after a load. Statuses "1", "3", "4" and
				// "5" just show a toast, and any other value does nothing.
				if (sessid.equals("")) {
					ToastUtils.DiyToast(
							getApplicationContext(),
							"请先去登录！");
					startActivity(new Intent(ProjectDetailsActivity.this, MenuActivity.class));
				} else {
					if(oldstatus.equals("2")){
						if (status == 1) {
							showPopWindow(ProjectDetailsActivity.this, btok);
						} else {
							ToastUtils.DiyToast(
									getApplicationContext(),
									"数据未加载完毕，请稍后再试！");

						}
					}else if(oldstatus.equals("3")){
						ToastUtils.DiyToast(
								ProjectDetailsActivity.this,
								"已在还款中，请重新选择！");
					}else if(oldstatus.equals("1")){
						ToastUtils.DiyToast(
								ProjectDetailsActivity.this,
								"尚未开放，敬请期待！");
					}else if(oldstatus.equals("4")){
						ToastUtils.DiyToast(
								ProjectDetailsActivity.this,
								"已完成，请重新选择！");
					}else if(oldstatus.equals("5")){
						ToastUtils.DiyToast(
								ProjectDetailsActivity.this,
								"已满标，请重新选择！");
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page tracking; the page name must match the one ended in onPause so the start
		// and end calls pair up.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}


	/**
	 * Loads item details with the stored session. If the server reports an expired session, it
	 * re-syncs the login once and re-runs itself on the main thread.
	 */
	private void getProjectSession(final String url) {
		// Without a connection the whole content view is replaced by the NoInternet view, and
		// nothing is loaded or retried here.
		if (!IsConnectInternet.HasConnectInternet(this))

		{
			setContentView(new NoInternet(this));
		} else

		{
			dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("正在玩命加载中...");
			dialog.setCancelable(true);
			dialog.show();
			new Thread() {
				public void run() {
					// Gives this worker thread a message queue, which Android requires before a
					// Toast or Handler is created on the thread.
					Looper.prepare();

					try {
						// Reads the session id and u_encode fresh from preferences. This local
						// sessid shadows the field, so a value stored by an earlier re-sync is
						// picked up.
						SharedPreferences sharedPreferences_session  = getSharedPreferences("config", MODE_PRIVATE);
						String sessid = sharedPreferences_session.getString("SESSION_ID","");
						String uEncode = sharedPreferences_session.getString("u_encode","");
						HttpClient client = new DefaultHttpClient();

						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

						params.add(new BasicNameValuePair("SESSION_ID", sessid));

						HttpPost request = new HttpPost(new URI(url + bId));
						// Connect and read timeouts are both 30000 ms; a timeout surfaces as an
						// IOException and is routed to outTimeHandler.
						client.getParams().setParameter(
								CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
						client.getParams().setParameter(
								CoreConnectionPNames.SO_TIMEOUT, 30000);
						request.setEntity(new UrlEncodedFormEntity(params,
								"utf-8"));
						HttpResponse response = client.execute(request);
						String meg = EntityUtils.toString(response.getEntity(),
								"utf-8");
						System.out.println("拉取返回" + meg);
						if (meg != null) {

							JSONObject jsonObj = new JSONObject(meg);
							String no = jsonObj.optString("no");
							String msg = jsonObj.optString("msg");
							// "no" equal to "100" is treated as an expired session. The code posts
							// SESSION_ID and u_encode to sessionurl; a missing "no" in that reply
							// defaults to 2 and so counts as failure. On 0 the new id is stored
							// and the load restarts; on any other value the id is removed and the
							// user goes to MenuActivity.
							if(no.equals("100")){
								dialog.dismiss();
								ToastUtils.DiyToast(
										getApplicationContext(),
										msg);

								HttpClient clientSession = new DefaultHttpClient();
								List<BasicNameValuePair> paramsSession = new ArrayList<BasicNameValuePair>();
								paramsSession.add(new BasicNameValuePair(
										"SESSION_ID", sessid));
								paramsSession.add(new BasicNameValuePair(
										"u_encode", uEncode));
								HttpPost  postSession = new HttpPost(
										sessionurl);
								postSession
								.setEntity(new UrlEncodedFormEntity(
										paramsSession, "utf-8"));
								HttpResponse responseSession = clientSession.execute(postSession);
								String megSession = EntityUtils.toString(responseSession.getEntity(),
										"utf-8");
								JSONObject jsonSession = new JSONObject(megSession);
								int noSen = jsonSession.optInt("no",2);
								Editor editor = sharedPreferences_session
										.edit();
								if(noSen == 0){
									JSONObject data = jsonSession.optJSONObject("data");
									sessid = data.optString("SESSION_ID");
									editor.putString("SESSION_ID", sessid);
									editor.commit();
									runOnUiThread(() -> getProjectSession(url));
								}else{
									ToastUtils.DiyToast(ProjectDetailsActivity.this,"连接失败，请重新登录！");
									editor.remove("SESSION_ID");
									editor.commit();
									Intent it = new Intent(ProjectDetailsActivity.this,MenuActivity.class);
									startActivity(it);
								}
								// Returning here ends run() before the Looper is registered or
								// looped, so this thread simply finishes.
								return;
							}

							// "report" and its four report_ keys are read with getJSONObject and
							// getString, so a missing one throws JSONException and leads to the
							// server-error toast. The opt* reads yield an empty string or null
							// instead.
							JSONObject personObj = jsonObj
									.optJSONObject("one");
							JSONObject objectyibi = jsonObj
									.optJSONObject("yibiInfo");
							JSONObject repoJson = jsonObj
									.getJSONObject("report");
							JSONObject linkage_aa = personObj
									.optJSONObject("linkage_aa");
							baoZhangBiaoinformation.setId(personObj
									.optString("id"));
							baoZhangBiaoinformation
							.setUsermoney(jsonObj
									.optString("rest_use_money"));
							baoZhangBiaoinformation.setYibi(objectyibi
									.optString("use_money"));

							baoZhangBiaoinformation.setName(personObj
									.optString("name"));
							baoZhangBiaoinformation
							.setAccount_w(personObj
									.optString("account_w"));
							baoZhangBiaoinformation.setApr(personObj
									.optString("apr"));
							baoZhangBiaoinformation
							.setTime_limit_desc(personObj
									.optString("time_limit_desc"));
							baoZhangBiaoinformation.setLinkage_aa(linkage_aa
									.optString("name"));
							baoZhangBiaoinformation.setScale(personObj
									.optString("scale"));
							baoZhangBiaoinformation
							.setAccount_ketou(personObj
									.optString("account_ketou"));
							baoZhangBiaoinformation
							.setOpen_lave_time(personObj
									.optString("account_ketou"));
							baoZhangBiaoinformation
							.setVerify_time(personObj
									.optString("verify_time"));
							baoZhangBiaoinformation.setEnd_time(personObj
									.optString("end_time"));
							baoZhangBiaoinformation
							.setOpen_lave_time(personObj
									.optString("open_lave_time"));
							baoZhangBiaoinformation
							.setRest_use_money(personObj
									.optString("rest_use_money"));
							// The optString keys with brackets and the quote character are used
							// exactly as written; for keys absent from the JSON, optString returns
							// "".
							baoZhangBiaoinformation
							.setYibiInfo(personObj
									.optString("(yibiInfo.)‘use_money"));
							baoZhangBiaoinformation.setReport_49(repoJson
									.getString("report_49"));
							baoZhangBiaoinformation.setReport_50(repoJson
									.getString("report_50"));
							baoZhangBiaoinformation.setReport_51(repoJson
									.getString("report_51"));
							baoZhangBiaoinformation.setReport_52(repoJson
									.getString("report_52"));

							baoZhangBiaoinformation
							.setAccount_yes_w(personObj
									.optString("account_yes_w"));
							baoZhangBiaoinformation
							.setUsername(personObj
									.optString("username"));
							baoZhangBiaoinformation.setMoney(personObj
									.optString("money"));
							baoZhangBiaoinformation.setAdd_time(personObj
									.optLong("add_time"));
							baoZhangBiaoinformation.set_tender_aList_page(personObj
									.optString("(_tender_aList.)‘page"));
							baoZhangBiaoinformation
							.setStatus_sign(personObj
									.optString("status_sign"));

						}
						// The empty Message only wakes handler, which was created on the main
						// thread as a field initializer, so rendering happens there.
						dialog.dismiss();
						Message message = new Message();
						handler.sendMessage(message);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (URISyntaxException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						outTimeHandler.sendMessage(new Message());
					} catch (JSONException e) {
						e.printStackTrace();
						dialog.dismiss();
						ToastUtils.DiyToast(
								getApplicationContext(),
								"服务器异常！");
					}
					// Looper.loop blocks this thread until onDestroy quits the registered Looper.
					loopers.add(Looper.myLooper());
					Looper.loop();
				};
			}.start();

		}
	}

	/**
	 * Field-initialized on the main thread; it dismisses the spinner and shows a load-failure
	 * toast for network errors from getproject and getProjectSession.
	 */
	Handler outTimeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dialog.dismiss();
			ToastUtils.DiyToast(ProjectDetailsActivity.this,
					"数据加载失败，请重新加载！");
		};
	};

	/**
	 * 拉取数据
	 */
	private void getproject(final String url) {
		// Loads item details without a session; the url argument must already contain the item id.
		new Thread() {
			public void run() {
				Looper.prepare();

				try {

					// The spinner is built on the worker thread after Looper.prepare, with the
					// parent activity as its context.
					dialog = new ProgressDialog(getParent());
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.setMessage("正在玩命加载中...");
					dialog.setCancelable(true);
					dialog.show();
					HttpClient client = new DefaultHttpClient();

					HttpPost request = new HttpPost(new URI(url));

					client.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
					client.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 30000);
					HttpResponse response = client.execute(request);

					// Only HTTP 200 is parsed and reported to handler. With any other status
					// nothing is sent, so the spinner stays until dismissed by other means.
					if (response.getStatusLine().getStatusCode() == 200) {

						HttpEntity entity = response.getEntity();
						if (entity != null) {
							String jsonString = EntityUtils.toString(entity,
									"UTF-8");
							JSONObject jsonObj = new JSONObject(jsonString);
							// Here "one" is required and most fields use getString, so any missing
							// key aborts the whole parse into the JSONException branch. The
							// optString fields fall back to "".
							JSONObject personObj = jsonObj
									.getJSONObject("one");
							JSONObject repoJson = jsonObj
									.getJSONObject("report");
							JSONObject linkage_aa = personObj
									.optJSONObject("linkage_aa");
							baoZhangBiaoinformation.setId(personObj
									.getString("id"));
							baoZhangBiaoinformation.setName(personObj
									.getString("name"));
							baoZhangBiaoinformation.setAccount_w(personObj
									.getString("account_w"));
							baoZhangBiaoinformation.setApr(personObj
									.getString("apr"));
							baoZhangBiaoinformation.setTime_limit_desc(personObj
									.getString("time_limit_desc"));
							baoZhangBiaoinformation.setLinkage_aa(linkage_aa
									.getString("name"));
							baoZhangBiaoinformation.setScale(personObj
									.getString("scale"));
							baoZhangBiaoinformation.setAccount_ketou(personObj
									.getString("account_ketou"));
							baoZhangBiaoinformation.setOpen_lave_time(personObj
									.getString("account_ketou"));
							baoZhangBiaoinformation.setVerify_time(personObj
									.getString("verify_time"));
							baoZhangBiaoinformation.setOpen_lave_time(personObj
									.getString("open_lave_time"));
							baoZhangBiaoinformation.setEv_img_icon(personObj
									.getString("ev_img_icon"));
							baoZhangBiaoinformation.setRest_use_money(personObj
									.optString("rest_use_money"));
							baoZhangBiaoinformation.setYibiInfo(personObj
									.optString("(yibiInfo.)‘use_money"));
							baoZhangBiaoinformation.setReport_49(repoJson
									.getString("report_49"));
							baoZhangBiaoinformation.setReport_50(repoJson
									.getString("report_50"));
							baoZhangBiaoinformation.setReport_51(repoJson
									.getString("report_51"));
							baoZhangBiaoinformation.setReport_52(repoJson
									.getString("report_52"));
							baoZhangBiaoinformation
							.setKeys(personObj.optString("keys"));
							baoZhangBiaoinformation
							.set_tender_aList_list(personObj
									.optString("(_tender_aList.)‘list"));
							baoZhangBiaoinformation
							.setAccount_yes_w(personObj
									.optString("account_yes_w"));
							baoZhangBiaoinformation
							.setUsername(personObj
									.optString("username"));
							baoZhangBiaoinformation.setMoney(personObj
									.optString("money"));
							baoZhangBiaoinformation.setAdd_time(personObj
									.optLong("add_time"));
							baoZhangBiaoinformation
							.set_tender_aList_page(personObj
									.optString("(_tender_aList.)‘page"));
							baoZhangBiaoinformation
							.setStatus_sign(personObj
									.optString("status_sign"));
							baoZhangBiaoinformation.setPaypwd(personObj
									.optString("paypwd"));
							// values is set only when present, so an earlier value in the shared
							// holder survives a response that lacks it.
							if (personObj.has("values"))
								baoZhangBiaoinformation.setValues(personObj
										.optString("values"));

						}

						// handler is notified even when the entity is null, which re-renders
						// whatever the holder already contains.
						android.os.Message message = new android.os.Message();
						handler.sendMessage(message);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					outTimeHandler.sendMessage(new android.os.Message());
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
					ToastUtils.DiyToast(
							getApplicationContext(), "服务器异常！");
				}
				loopers.add(Looper.myLooper());
				Looper.loop();
			};
		}.start();
	}

	/**
	 * Runs on the main thread after a successful load. It dismisses the spinner, renders report_49
	 * to report_52 as HTML into the four sections, and sets status to 1, which unlocks the invest
	 * popup. Returning false lets Handler fall through to its own handleMessage, which is empty by
	 * default.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message arg0) {
			dialog.dismiss();
			tvSummary.setText(Html.fromHtml(baoZhangBiaoinformation
					.getReport_49()));
			tvBackGround.setText(Html.fromHtml(baoZhangBiaoinformation
					.getReport_50()));
			tvScope.setText(Html.fromHtml(baoZhangBiaoinformation
					.getReport_51()));
			tvCompetitiveness.setText(Html.fromHtml(baoZhangBiaoinformation
					.getReport_52()));
			status = 1;
			return false;
		}
	});

	/**
	 * Closes the confirmation popup from the main thread after a successful submission, and
	 * restores window alpha from the 0.3 dim to 1.
	 */
	Handler handlerclose = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			pw_pw.dismiss();
			final WindowManager.LayoutParams lp = getWindow()
			.getAttributes();
			lp.alpha = 1f;
			getWindow().setAttributes(lp);
			return false;
		}
	});

	/**
	 * Reloads after a successful investment. It picks the path from the sessid field as read in
	 * onCreate, and sets status to 1 before the reload starts.
	 */
	Handler handlerRefech = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message arg0) {
			status = 1;
			if(sessid.equals("")){
				getproject(url);
			}else{
				getProjectSession(url);
			}
			return false;
		}
	});

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
		// Iterating a synchronized list needs the explicit lock; otherwise a thread adding its
		// Looper at the same moment could break the loop.
		synchronized (loopers) {
			for (Looper l : loopers) {
				l.quit();
			}
			loopers.clear();
		}
	}



	/**
	 * progressDialog tracks the submission request; dialoga holds whichever result dialog is
	 * showing, either the success dialog or the low-balance dialog.
	 */
	ProgressDialog progressDialog;
	Dialog dialoga;


	/**
	 * Binds views and sets the button label and colour from oldstatus. "1" gives a blue "coming
	 * soon" label, "2" keeps the layout colour with "invest now", and "3", "4" and "5" are grey.
	 * Any other value leaves the layout defaults.
	 */
	private void initView() {
		// 提交
		btok = (Button) findViewById(R.id.projectoverview_Button);
		if(oldstatus.equals("1")){
			btok.setText("即将开放");
			btok.setBackgroundColor(Color.parseColor("#5c92f5"));
		}
		if(oldstatus.equals("2")){
			btok.setText("立即投资");
		}
		if(oldstatus.equals("3")){
			btok.setBackgroundColor(Color.parseColor("#b2bcd0"));
			btok.setText("还款中");
		}
		if(oldstatus.equals("4")){
			btok.setText("已完成");
			btok.setBackgroundColor(Color.parseColor("#b2bcd0"));
		}
		if(oldstatus.equals("5")){
			btok.setText("已满标");
			btok.setBackgroundColor(Color.parseColor("#b2bcd0"));
		}

		// 简介
		tvSummary = (TextView) findViewById(R.id.projectoverview_Summary);
		// 背景
		tvBackGround = (TextView) findViewById(R.id.projectoverview_Background);
		// 范围
		tvScope = (TextView) findViewById(R.id.projectoverview_Scope);
		// 竞争力
		tvCompetitiveness = (TextView) findViewById(R.id.projectoverview_Competitiveness);

	}

	/**
	 * Stays 0 until handler runs after a load; the button checks only for 1.
	 */
	private int status = 0;
	private String msg = "圆您财富梦想 贷动企业未来,快来点击注册吧";

	/**
	 * 投资
	 */
	private void showPopWindow(Context context, View parent) {
		final WindowManager.LayoutParams lp = getWindow()
		.getAttributes();
		LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 引入窗口配置文件
		View myView = inflater.inflate(R.layout.baozhangbiao_ubscription_one,
				null);

		final Button pop_OK = (Button) myView
		.findViewById(R.id.baozhangbiao_btn_one_ok);
		final ImageView pop_Cancel123 = (ImageView) myView
		.findViewById(R.id.baoizhangbiao_one_close);
		TextView baozhangbiao_one_ketouMoney = (TextView) myView
		.findViewById(R.id.baozhangbiao_one_ketouMoney);
		TextView baozhangbiao_one_apr = (TextView) myView
		.findViewById(R.id.baozhangbiao_one_apr);
		TextView baozhangbiao_one_month = (TextView) myView
		.findViewById(R.id.baozhangbiao_one_month);
		TextView baozhangbiao_one_useyi = (TextView) myView
		.findViewById(R.id.baozhangbiao_one_useyi);
		TextView baozhangbiao_one_useMoney = (TextView) myView
		.findViewById(R.id.baozhangbiao_one_useMoney);
		final TextView baozhangbiao_tv_one_shiji_money = (TextView) myView
		.findViewById(R.id.baozhangbiao_tv_one_shiji_money);
		RelativeLayout layout = (RelativeLayout) myView
		.findViewById(R.id.baozhangbiao_rel_gone);
		final EditText baozhangbiao_et_one_yi = (EditText) myView
		.findViewById(R.id.baozhangbiao_et_one_yi);
		final EditText baozhangbiao_et_one_touMoney = (EditText) myView
		.findViewById(R.id.baozhangbiao_et_one_touMoney);
		// The hint states the minimum and the step. The popup itself only checks that the amount
		// is not empty.
		baozhangbiao_et_one_touMoney.setHint("2000元起投，千元累计");

		baozhangbiao_one_ketouMoney.setText(baoZhangBiaoinformation
				.getAccount_ketou() + "元");
		baozhangbiao_one_apr.setText(baoZhangBiaoinformation.getApr() + "%");
		baozhangbiao_one_month.setText(baoZhangBiaoinformation
				.getTime_limit_desc());
		// yibi and usermoney are filled only by getProjectSession. That is the path used whenever
		// the button can open this popup, since opening it needs a session.
		baozhangbiao_one_useyi.setText(baoZhangBiaoinformation.getYibi() + "个");
		baozhangbiao_one_useMoney.setText(baoZhangBiaoinformation.getUsermoney()
				+ "元");

		baozhangbiao_et_one_touMoney
		.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// Paid amount = amount minus yibi, floored at zero. For example, 5000 and 300 show
				// "4700元", while 200 and 300 show "0.0元". With yibi empty the raw amount is shown;
				// with the amount empty and yibi filled, the label is left unchanged. parseInt
				// throws on text that is not a plain int, such as anything above 2147483647.
				int count1 = 0;
				int yib = 0;
				if (!baozhangbiao_et_one_touMoney.getText().toString()
						.equals("")
						&& !baozhangbiao_et_one_yi.getText().toString()
						.equals("")) {
					count1 = Integer.parseInt(baozhangbiao_et_one_touMoney
							.getText().toString());
					yib = Integer.parseInt(baozhangbiao_et_one_yi.getText()
							.toString());
				}
				if (!baozhangbiao_et_one_touMoney.getText().toString()
						.equals("")
						&& !baozhangbiao_et_one_yi.getText().toString()
						.equals("")) {
					if (count1 <= yib) {
						baozhangbiao_tv_one_shiji_money.setText("0.0元");
					} else {
						baozhangbiao_tv_one_shiji_money.setText(count1
								- yib + "元");
					}
				} else {
					if (baozhangbiao_et_one_yi.getText().toString().equals("")) {
						baozhangbiao_tv_one_shiji_money.setText(baozhangbiao_et_one_touMoney
								.getText().toString()
								+ "元");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Mirrors the amount watcher so that editing the yibi field also updates the paid amount.
		// It runs in afterTextChanged instead of onTextChanged, but the result is the same.
		baozhangbiao_et_one_yi.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				int count1 = 0;
				int yib = 0;
				if (!baozhangbiao_et_one_touMoney.getText().toString()
						.equals("")
						&& !baozhangbiao_et_one_yi.getText().toString()
						.equals("")) {
					count1 = Integer.parseInt(baozhangbiao_et_one_touMoney
							.getText().toString());
					yib = Integer.parseInt(baozhangbiao_et_one_yi.getText()
							.toString());
				}
				if (!baozhangbiao_et_one_touMoney.getText().toString()
						.equals("")
						&& !baozhangbiao_et_one_yi.getText().toString()
						.equals("")) {
					if (count1 <= yib) {
						baozhangbiao_tv_one_shiji_money.setText("0.0元");
					} else {
						baozhangbiao_tv_one_shiji_money.setText(count1
								- yib + "元");
					}
				} else {
					if (baozhangbiao_et_one_yi.getText().toString().equals("")) {
						baozhangbiao_tv_one_shiji_money.setText(baozhangbiao_et_one_touMoney
								.getText().toString()
								+ "元");
					}
				}

			}
		});

		// Passing true makes the popup focusable so its EditTexts can take keyboard input. The
		// second setSoftInputMode call replaces the first.
		pw = new PopupWindow(myView, width, LayoutParams.WRAP_CONTENT, true);
		pw.setAnimationStyle(R.style.popwin_anim_style);
		pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pw.showAtLocation(
				parent,
				Gravity.BOTTOM, 0, 0);

		// Dims the activity behind the popup. Every close path sets alpha back to 1, apart from
		// handlerCl, because the confirmation popup keeps the dim.
		lp.alpha = 0.3f;
		getWindow().setAttributes(lp);

		pop_OK.setText("立即投资");
		pop_OK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores the amount and yibi before validating, so the confirmation popup can read
				// them back from "touzimoney" even though it is built in a separate method.
				SharedPreferences sharedPreferences = getSharedPreferences(
						"touzimoney", MODE_PRIVATE);
				Editor editor = sharedPreferences.edit();
				editor.putString("touzimoneyNum",
						baozhangbiao_et_one_touMoney.getText().toString());
				editor.putString("touziyibi", baozhangbiao_et_one_yi.getText()
						.toString());
				editor.commit();
				if (baozhangbiao_et_one_touMoney.getText().toString()
						.equals("")
						|| baozhangbiao_et_one_touMoney.getText().toString() == null) {
					Toast.makeText(ProjectDetailsActivity.this,
							"请选择或者输入您要投资的金额", 3).show();
				} else {
					// The confirmation popup is shown first, then handlerCl closes this one, so
					// the screen stays dimmed throughout the handover.
					showPop_PopWindow();
					handlerCl.sendMessage(new Message());
				}
			}

			/**
			 * 确认投资弹窗
			 */
			private void showPop_PopWindow() {
				View myView1 = ProjectDetailsActivity.this
				.getLayoutInflater().inflate(R.layout.baozhangbiaotouzi,
						null);
				pw_pw = new PopupWindow(myView1, width,
						LayoutParams.WRAP_CONTENT, true);
				pw_pw.setAnimationStyle(R.style.popwin_anim_style);

				SharedPreferences sharedPreferences = getSharedPreferences(
						"config", MODE_PRIVATE);
				// Rereads the session id so that an id refreshed by getProjectSession is the one
				// sent with the investment.
				final String sessid = sharedPreferences.getString(
						"SESSION_ID", "");
				sharedPreferences.getString("PHONE", "");
				Button pop_pop_OK = (Button) myView1
				.findViewById(R.id.baotouzi_btOk);
				pop_pop_OK.setText("确认投资");
				ImageView pop_pop_Cancel = (ImageView) myView1
				.findViewById(R.id.baotouzi_close);
				TextView tvKetou = (TextView) myView1
				.findViewById(R.id.baotouzi_ketouMoney);
				TextView tvlixi = (TextView) myView1
				.findViewById(R.id.baotouzi_lixi);
				TextView ettouMoney = (TextView) myView1
				.findViewById(R.id.baotouzi_touMoney);
				final EditText etPaypwd = (EditText) myView1
				.findViewById(R.id.baozhangbiao_et_two_paypwd);
				final CheckBox ckis = (CheckBox) myView1
				.findViewById(R.id.baotouzi_ischeck);
				TextView tvXieyi = (TextView) myView1
				.findViewById(R.id.tv_xieyi);
				final EditText etCodeSms = (EditText) myView1
				.findViewById(R.id.baozhangbiao_et_two_yan);
				final ImageView iv = (ImageView) myView1
				.findViewById(R.id.baozhangbiao_two_yan);
				// The captcha image comes from the shared Code instance, and tapping it generates
				// a new one. The entered text is lowercased and compared with Code.getCode().
				iv.setImageBitmap(Code.getInstance().createBitmap());
				iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						iv
						.setImageBitmap(Code.getInstance()
								.createBitmap());
					}
				});
				// The agreement box starts checked, so the agreement check fails only if the user
				// unticks it.
				ckis.setChecked(true);
				etCodeSms.setSelection(etPaypwd.getText().length());
				etPaypwd.setSelection(etPaypwd.getText().length());
				tvlixi.setText(baoZhangBiaoinformation.getApr() + "%");
				tvKetou.setText(baoZhangBiaoinformation.getAccount_ketou() + "元");
				tvXieyi.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent itXieyi = new Intent(
								ProjectDetailsActivity.this,
								AgreementBaoZBActivity.class);
						startActivity(itXieyi);
					}
				});
				
				// Reads back the values pop_OK stored; empty strings are used if nothing was
				// saved.
				SharedPreferences sharedPreferences1 = getSharedPreferences(
						"touzimoney", MODE_APPEND);
				final String moneyTouzi = sharedPreferences1.getString("touzimoneyNum", "");
				final String yibi = sharedPreferences1.getString("touziyibi", "");
				
				ettouMoney.setText(moneyTouzi + "元");
				pop_pop_Cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						pw_pw.dismiss();
						final WindowManager.LayoutParams lp = getWindow()
						.getAttributes();
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
					}
				});
				pop_pop_OK.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// Checks run in order: agreement ticked, pay password non-empty, captcha
						// matching. The first failure shows its message, and only when all pass is
						// the network touched.
						String s = etCodeSms.getText().toString().toLowerCase();
						if (!ckis.isChecked()) {
							Toast.makeText(ProjectDetailsActivity.this,
									"请阅读协议！", 3000).show();
						} else if (etPaypwd.getText().toString()
								.equals("")) {
							Toast.makeText(ProjectDetailsActivity.this,
									"支付密码不能为空！", 3000).show();
						}else if(!s.equals(Code.getInstance().getCode())){
							ToastUtils.DiyToast(ProjectDetailsActivity.this, "验证码输入有误！");
						}else {
							if (!IsConnectInternet
									.HasConnectInternet(ProjectDetailsActivity.this)) {
								setContentView(new NoInternet(
										ProjectDetailsActivity.this));
							} else {
								progressDialog = new ProgressDialog(
										ProjectDetailsActivity.this);
								progressDialog
								.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								progressDialog
								.setMessage("正在提交数据...");
								progressDialog.setCancelable(true);
								progressDialog.show();

								// Posts the investment: amount, MD5 of the pay password, captcha
								// text as "identifying", yibi_money, apr and SESSION_ID, to urltou
								// plus bId. The same 30-second timeouts apply as for loading.
								new Thread() {
									public void run() {
										Looper.prepare();

										try {
											String payPwd = etPaypwd
											.getText().toString();
											String codeSms = etCodeSms
											.getText().toString();

											HttpClient client = new DefaultHttpClient();

											List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
											params
											.add(new BasicNameValuePair(
													"money",
													moneyTouzi));
											params
											.add(new BasicNameValuePair(
													"paypassword",
													MD5ByPasswd
													.md5(payPwd)));
											params
											.add(new BasicNameValuePair(
													"identifying",
													codeSms));
											params
											.add(new BasicNameValuePair(
													"yibi_money",
													yibi));
											params
											.add(new BasicNameValuePair(
													"apr",
													baoZhangBiaoinformation
													.getApr()));
											params
											.add(new BasicNameValuePair(
													"SESSION_ID",
													sessid));

											HttpPost post = new HttpPost(
													urltou + bId);
											client
											.getParams()
											.setParameter(
													CoreConnectionPNames.CONNECTION_TIMEOUT,
													30000);
											client
											.getParams()
											.setParameter(
													CoreConnectionPNames.SO_TIMEOUT,
													30000);
											post
											.setEntity(new UrlEncodedFormEntity(
													params,
													"utf-8"));
											HttpResponse response = client
											.execute(post);
											String meg = EntityUtils
											.toString(
													response.getEntity(),
													"utf-8");
											System.out
											.println("提交返回"
													+ meg);

											try {
												JSONObject object = new JSONObject(
														meg);
												String aa = object
												.optString("no");
												String nn1 = object
												.optString("error");
												String bb = object
												.optString("msg");

												// The result code is read from either "no" or
												// "error", whichever matches. Code 0 means success:
												// the shared refresh flags are set, the confirmation
												// popup closes, the success dialog shows the amount,
												// and handlerRefech reloads the details.
												if (aa
														.equals("0")
														|| nn1
														.equals("0")) {
													progressDialog
													.dismiss();
													/**
													 * 提交成功成功后状态设为
													 * 1就刷新
													 */
													ConfigConstant.TEST = 1;
													MobclickAgent
													.onEvent(
															getApplicationContext(),
															"Investment_Bao");
													handlerclose
													.sendMessage(new Message());

													setRefreshSharePerfrences(1);
													dialoga = new DialogTouzi(
															ProjectDetailsActivity.this,
															R.style.TouziDialog,
															new DialogTouzi.LeaveMyDialogListener() {

																@Override
																public void onClick(
																		View view) {
																	// On the success dialog, cancel just closes it. OK
																	// opens MyInvestmentTestActivity and finishes this
																	// activity.
																	switch (view
																			.getId()) {
																	case R.id.dia_touzi_btcanl:
																		dialoga
																		.dismiss();
																		break;
																	case R.id.dia_touzi_btok:
																		dialoga
																		.dismiss();
																		Intent intent = new Intent();
																		intent
																		.setClass(
																				ProjectDetailsActivity.this,
																				MyInvestmentTestActivity.class);
																		startActivity(intent);
																		finish();
																		break;

																	default:
																		break;
																	}

																}
															});
													dialoga
													.show();
													TextView text = (TextView) dialoga
													.findViewById(R.id.dia_touzi_tvMoney);
													text
													.setText("￥"
															+ moneyTouzi);
													handlerRefech
													.sendMessage(new Message());
												}

												// This check is a separate if, not part of the chain
												// below. Code 1 toasts the server message, and when
												// that message is the insufficient-balance text it
												// also opens PhoneDialog with a money icon, whose OK
												// button suggests recharging on the website.
												if (aa
														.equals("1")
														|| nn1
														.equals("1")) {
													progressDialog
													.dismiss();

													ToastUtils
													.DiyToast(
															ProjectDetailsActivity.this,
															bb);
													if (bb
															.equals("余额不足")) {
														dialoga = new PhoneDialog(
																ProjectDetailsActivity.this,
																R.style.MyDialog,
																new PhoneDialog.LeaveMyDialogListener() {
																	@Override
																	public void onClick(
																			View view) {
																		switch (view
																				.getId()) {
																		case R.id.dialog_btcanl:
																			dialoga
																			.dismiss();
																			break;
																		case R.id.dialog_btok:
																			dialoga
																			.dismiss();
																			Toast
																			.makeText(
																					ProjectDetailsActivity.this,
																					"快去网站上充值吧",
																					5)
																					.show();
																			break;

																		default:
																			break;
																		}
																	}
																});
														dialoga
														.show();
														ImageView iv = (ImageView) dialoga
														.findViewById(R.id.dialog_img);
														iv
														.setBackgroundResource(R.drawable.rmb);
														TextView ettxt = (TextView) dialoga
														.findViewById(R.id.dialog_etname);
														ettxt
														.setText("余额不足!");
													}
												} else if (aa
														.equals("2")
														|| nn1
														.equals("2")) {
													progressDialog
													.dismiss();
													ToastUtils
													.DiyToast(
															ProjectDetailsActivity.this,
															bb);
												} else if (aa
														.equals("3")
														|| nn1
														.equals("3")) {
													progressDialog
													.dismiss();
													ToastUtils
													.DiyToast(
															ProjectDetailsActivity.this,
															bb);
												} else if (aa
														.equals("4")
														|| nn1
														.equals("4")) {
													progressDialog
													.dismiss();
													ToastUtils
													.DiyToast(
															ProjectDetailsActivity.this,
															bb);
												} else if (aa
														.equals("5")
														|| nn1
														.equals("5")) {
													progressDialog
													.dismiss();
													ToastUtils
													.DiyToast(
															ProjectDetailsActivity.this,
															bb);
												} else if (aa
														.equals("6")
														|| nn1
														.equals("6")) {
													progressDialog
													.dismiss();
													ToastUtils
													.DiyToast(
															ProjectDetailsActivity.this,
															bb);
												} else if (aa
														.equals("7")
														|| nn1
														.equals("7")) {
													progressDialog
													.dismiss();
													ToastUtils
													.DiyToast(
															ProjectDetailsActivity.this,
															bb);
												} else if (aa
														.equals("8")
														|| nn1
														.equals("8")) {
													progressDialog
													.dismiss();
													ToastUtils
													.DiyToast(
															ProjectDetailsActivity.this,
															bb);
												} else if (aa
														.equals("9")
														|| nn1
														.equals("9")) {
													progressDialog
													.dismiss();
													ToastUtils
													.DiyToast(
															ProjectDetailsActivity.this,
															bb);
												} else if (aa
														.equals("10")
														|| nn1
														.equals("10")) {
													progressDialog
													.dismiss();
													ToastUtils
													.DiyToast(
															ProjectDetailsActivity.this,
															bb);
												} else if (aa
														.equals("11")
														|| nn1
														.equals("11")) {
													progressDialog
													.dismiss();
													ToastUtils
													.DiyToast(
															ProjectDetailsActivity.this,
															bb);
												} else if (aa
														.equals("100")
														|| nn1
														.equals("100")) {
													progressDialog
													.dismiss();
													Toast
													.makeText(
															ProjectDetailsActivity.this,
															bb,
															3000)
															.show();
												}
											} catch (JSONException e) {
												e
												.printStackTrace();
												progressDialog
												.dismiss();
												ToastUtils
												.DiyToast(
														getApplicationContext(),
														"服务器异常！");
											}

										} catch (IOException e1) {
											e1
											.printStackTrace();
											outTimeHandler1
											.sendMessage(new Message());
										}
										// Registered so that onDestroy can quit this submission
										// thread's Looper.
										loopers.add(Looper.myLooper());
										Looper.loop();
									};
								}.start();
							}
						}
					}
				});
				pw_pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);// 输入框冲突问题
				// This call overrides the state mode set just above, because each call replaces
				// the soft input mode.
				pw_pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				// Anchored at the bottom of the window through btok, like the first popup.
				pw_pw.showAtLocation(
						btok,
						Gravity.BOTTOM, 0, 0);
			}
		});

		// Closing the amount popup with its icon restores full window brightness.
		pop_Cancel123.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();
				final WindowManager.LayoutParams lp = getWindow()
				.getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		// Shows pw again anchored below btok, and re-applies the 0.3 dim through the same
		// attributes object.
		pw.showAsDropDown(btok);
		lp.alpha = 0.3f;
		getWindow().setAttributes(lp);
	}

	/**
	 * Main-thread handler for submission network errors; it dismisses progressDialog rather than
	 * the loading spinner.
	 */
	Handler outTimeHandler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			progressDialog.dismiss();
			ToastUtils.DiyToast(ProjectDetailsActivity.this,
					"数据加载失败，请重新加载！");
		};
	};

	/**
	 * Writes "refresh" set to the given state and "refreshsta" set to 1 into the "Message_refresh"
	 * preferences (mode 0 is MODE_PRIVATE). The only caller passes 1, after a successful
	 * investment.
	 */
	private void setRefreshSharePerfrences(int now_state) {
		set_refresh_share = getSharedPreferences("Message_refresh", 0);
		set_refresh_share_editor = set_refresh_share.edit();
		set_refresh_share_editor.putInt("refresh", now_state);
		set_refresh_share_editor.putInt("refreshsta", 1);
		set_refresh_share_editor.commit();
	}

	/**
	 * Closes the amount popup once the confirmation popup is showing. It does not restore alpha,
	 * so the background stays dimmed under the second popup.
	 */
	Handler handlerCl = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(android.os.Message msg) {
			pw.dismiss();
			return false;
		}
	});
}
