/*
 * Shows the overview of one credit-transfer project and lets a logged-in user subscribe to it
 * through two pop-up steps. onCreate reads the project id and status from the "CT_Id" preferences,
 * picks test or production server addresses, and starts a worker thread that fetches the project
 * JSON into ctInformation. handlerui then fills the four text views on the main thread and sets
 * status to 1, which the subscribe button checks. The first pop-up takes a share count and
 * previews the cost. The second pop-up checks the payment password, captcha and agreement, then
 * posts the subscription. The share count and payment amount reach the second pop-up through
 * SharedPreferences written by the first.
 */
package com.selvalin.activity.credit_transfer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.selvalin.activity.MyInvestment.MyInvestmentTestActivity;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.activity.guide.MenuActivity;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.nointernet.NoInternet;
import com.selvalin.util.Code;
import com.selvalin.util.DialogTouzi;
import com.selvalin.util.PhoneDialog;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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

/**
 * 项目概述
 */
public class CTMoreRecordProjectActivity extends BasicActivity {
	/**
	 * Value written under "refresh" in the "Message_refresh" preferences after a successful
	 * subscription.
	 */
	private static final int REFRESH = 1;
	private TextView tvSummary, tvBackGround, tvScope, tvCompetitiveness,
			tvMoney, tvDate;
	private Button btok;
	private SharedPreferences set_refresh_share;
	private SharedPreferences.Editor set_refresh_share_editor;
	private ProgressDialog dialog;
	private ProgressDialog progressDialog;
	/**
	 * Holds whichever result dialog was shown last, either the success dialog or the low-balance
	 * dialog, so their button listeners can dismiss it.
	 */
	Dialog dialoga;
	int height;
	int width;
	private String bId;
	private String url;
	private String urltou,urlfen,urlicon,sessionurl;
	PopupWindow pw,pw_pw;
	private Handler handler2 = new Handler();
	/**
	 * Filled by the worker thread in getproject and read on the main thread by handlerui and both
	 * pop-ups.
	 */
	private CTInformation ctInformation = new CTInformation();// 项目概述信息实体类
	private boolean statusFlag = false; // 判断项目标是否在投资时间
	private String oldstatus;
	/**
	 * status stays 0 until handlerui has shown the loaded data, and the subscribe button refuses
	 * to continue before then; acount is the share count typed in the first pop-up and starts at
	 * 1.
	 */
	int status = 0;int acount = 1;
	private String msg= "圆您财富梦想 贷动企业未来,快来点击注册吧";//分享文案
	UMSocialService mController;
	/**
	 * Created on the main thread, so it runs there; getproject sends it only when the request
	 * fails with an IOException, to close the loading dialog and show a load-failure toast.
	 */
	Handler outTimeHandler = new Handler() {

		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			ToastUtils.DiyToast(CTMoreRecordProjectActivity.this,
					"数据加载失败，请重新加载！");
		}

	};

	/**
	 * Reports the page start and resume to the analytics agent; onPause sends the matching end and
	 * pause calls.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐去标题栏
		setContentView(R.layout.projectoverview_activity);

		// Screen width is kept because both pop-ups are created exactly this wide.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		height = metric.heightPixels;
		// 定义一个SharedPreferences对象
		SharedPreferences sharedPreferences1 = getSharedPreferences("CT_Id",
				Context.MODE_APPEND);
		// Project id and its last known status are written under "CT_Id" by the screen that opens
		// this one; an empty default gives an empty id in the request URL.
		bId = sharedPreferences1.getString("c_cid", "");
		oldstatus = sharedPreferences1.getString("c_status", "");


		initView();
		// The test server addresses are used only when this marker file exists in the external
		// storage root; otherwise the production addresses are used.
		File file = new File(Environment.getExternalStorageDirectory(), "selvalin.txt"); 

		if (file.exists()) {
			 url = "https://test.lending.example/appServer/invest/debtInfo.html?id=";
			 urltou = "https://test.lending.example/appServer/invest/debtPayment.html";
			 urlfen = "http://test.lending.example/v3/app_share/app_sharel.html";
			 urlicon = "http://test.lending.example/v3/media/img/app_ico.png";
				sessionurl = "https://test.lending.example/appServer/common/syncLogin.html";
		}else {
			 url = "https://www.lending.example/appServer/invest/debtInfo.html?id=";
			 urltou = "https://www.lending.example/appServer/invest/debtPayment.html";
			 urlfen = "http://www.lending.example/v3/app_share/app_sharel.html";
			 urlicon = "http://www.lending.example/v3/media/img/app_ico.png";
			 sessionurl = "https://www.lending.example/appServer/common/syncLogin.html";

		}


		// The id is appended directly after the query prefix of the detail URL, so an id of "42"
		// requests "...debtInfo.html?id=42".
		getproject(url + bId);
		btok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The session id saved in the "config" preferences marks the user as logged in;
				// without it the user is sent to MenuActivity and this screen finishes.
				SharedPreferences sharedPreferences = getSharedPreferences(
						"config", 0);
				String sessid = sharedPreferences.getString("SESSION_ID", "");
				if (!sessid.equals("") && sessid != null) {
					// A status of 1 means handlerui has already applied the loaded data, and a
					// project status of "0" from the server means shares can still be bought.
					if (status == 1) {
						if (ctInformation.getStatus().equals("0")) {// status为0时可认购
							showPopWindow(CTMoreRecordProjectActivity.this,btok);
						} else {
							ToastUtils.DiyToast(
									getApplicationContext(),
									"此标已认购结束，请选择其他可认购的标！");
						}
					} else {
						ToastUtils.DiyToast(getApplicationContext(), "数据未加载完毕，请稍后再试！");
					}
				} else {
					Toast.makeText(CTMoreRecordProjectActivity.this, "请先登录！",
							Toast.LENGTH_SHORT).show();
					Intent itBack = new Intent(CTMoreRecordProjectActivity.this,
							MenuActivity.class);
					startActivity(itBack);
					finish();
				}

			}

		});
	}

	/**
	 * Closes the first pop-up once the second one has been opened; it leaves the window dimmed
	 * because the second pop-up is still showing.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			pw.dismiss();
			return false;
		}
	});

	/**
	 * Runs on the main thread after a successful load, closes the loading dialog and renders the
	 * four report fields as HTML.
	 */
	Handler handlerui = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message arg0) {
			status = 1;
			dialog.dismiss();
			tvSummary.setText(Html.fromHtml(ctInformation.getReport_49()));
			tvBackGround.setText(Html.fromHtml(ctInformation.getReport_50()));
			tvScope.setText(Html.fromHtml(ctInformation.getReport_51()));
			tvCompetitiveness.setText(Html.fromHtml(ctInformation.getReport_52()));
			return false;
		}
	});

	/**
	 * Fetches the project detail on a new thread, copies the report, project and account fields
	 * into ctInformation, then posts to handlerui. Only a 200 response with a body that parses
	 * triggers the UI update. Other failures are printed, and only an IOException also notifies
	 * outTimeHandler.
	 */
	private void getproject(final String url) {
		new Thread() {

			@SuppressWarnings("deprecation")
			public void run() {
				// The worker thread gets its own Looper so the progress dialog can be created and
				// shown from it. Looper.loop at the end keeps the thread running until the dialog
				// is dismissed.
				Looper.prepare();

				HttpClient client = null;
				try {
					dialog = new ProgressDialog(getParent());
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置进度条的形式为圆形转动的进度条
					dialog.setMessage("正在玩命加载中..."); // 设置提示信息
					dialog.setCancelable(true);// 设置是否可以通过点击Back键取消
					// Dismissing the dialog, from handlerui, outTimeHandler, onDestroy or the Back
					// key, quits this thread's Looper and so ends the thread.
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface d) {
							Looper.myLooper().quit();
						}
					});
					dialog.show();
					client = new DefaultHttpClient();
					HttpPost request = new HttpPost(new URI(url));

					// Both the connect timeout and the read timeout are 30 seconds; a timeout
					// surfaces as an IOException.
					client.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
					client.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 30000);
					HttpResponse response = client.execute(request);

					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

						HttpEntity entity = response.getEntity();
						if (entity != null) {
							String jsonString = EntityUtils
									.toString(entity, "UTF-8");
							JSONObject jsonObj = new JSONObject(jsonString);

							// A missing "report" object throws JSONException and skips the UI
							// update, while the "one" and "account" objects below are read with
							// optJSONObject.
							JSONObject personObj = jsonObj
									.getJSONObject("report");
							
							ctInformation.setReport_49(personObj.optString("report_49"));
							ctInformation.setReport_50(personObj.optString("report_50"));
							ctInformation.setReport_51(personObj.optString("report_51"));
							ctInformation.setReport_52(personObj.optString("report_52"));

							JSONObject objOne = jsonObj
									.optJSONObject("one");
							JSONObject objectAccount = jsonObj
									.optJSONObject("account");

							ctInformation.setId(objOne.optString("id", ""));
							ctInformation.setTender_id(objOne.optString("tender_id", ""));
							ctInformation.setUse_money(objectAccount.optString("use_money"));// 我的可用余额
							ctInformation.setPro_apr(objOne.optString("pro_apr", ""));// 年化收益率
							ctInformation.setDebt_money(objOne.optString("debt_money", ""));
							ctInformation.setPrice_base(objOne.optString("price_base",""));
							ctInformation.setNeedMoneyPer(objOne.optString("needMoneyPer", ""));// 每份下的总费用
							ctInformation.setPrice_money(objOne.optString("price_money", ""));// 每份金额
							ctInformation.setStatus(objOne.optString("status", ""));
							ctInformation.setAdd_time(objOne.optString("add_time", ""));// 发标时间
							ctInformation.setLast_col_time(objOne.optString("last_col_time", ""));
							ctInformation.setPer(objOne.optString("per", ""));// 进度
							ctInformation.setBorrowName(objOne.optString("borrowName", ""));
							ctInformation.setBorrowStyle(objOne.optString("borrowStyle", ""));
							ctInformation.setRepayTimeNoNext(objOne.optString("repayTimeNoNext", "").trim());
							ctInformation.setLostTimeDays(objOne.optString("lostTimeDays", ""));//投资时间(天数)
							ctInformation.setPracticalDaysInterest(objOne.optString("practicalDaysInterest", ""));
							ctInformation.setKeys(jsonObj.optJSONArray("keys").toString());
							ctInformation.setValues(jsonObj.optJSONArray("values").toString());
							ctInformation.setReport(jsonObj.optJSONObject("report").toString());

							// The amount still open for purchase is read only while the project is
							// open; getString throws if it is missing, which also skips the UI
							// update.
							statusFlag = ctInformation.getStatus()
									.equals("0");// 判断项目标是否在投资时间
							if (statusFlag) {
								ctInformation.setNo_debt_money(objOne.getString("no_debt_money"));// 可认投金额
							}
						}

						// 发送消息，让主线程更新界面
						Message message = new Message();
						// Handing the update to handlerui keeps view changes on the main thread.
						handlerui.sendMessage(message);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// Only this branch tells the user the load failed.
					outTimeHandler.sendMessage(new Message());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Blocks here until the progress dialog's dismiss listener quits the Looper.
				Looper.loop();
			}
		}.start();
	}

	/**
	 * Activity销毁时调用
	 */
	@Override
	protected void onDestroy() {
		// Closes the loading dialog so it does not outlive the activity.
		super.onDestroy();
		dialog.dismiss();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		btok = (Button) findViewById(R.id.projectoverview_Button);

		// Sets the button label from the status stored before this screen opened; the freshly
		// loaded status is checked again when the button is clicked.
		if (oldstatus.equals("0")) {
			btok.setText("立即认购");
		} else {
			btok.setText("认购结束");
			btok.setBackgroundColor(Color.parseColor("#b2bcd0"));
		}

		tvSummary = (TextView) findViewById(R.id.projectoverview_Summary);
		tvBackGround = (TextView) findViewById(R.id.projectoverview_Background);
		tvScope = (TextView) findViewById(R.id.projectoverview_Scope);
		tvCompetitiveness = (TextView) findViewById(R.id.projectoverview_Competitiveness);
	}

	/***
	 * 投资的popwindow
	 * */
	private void showPopWindow(Context context,final View parent) {
		// Shared with the close listeners so the same window attributes can be dimmed and
		// restored.
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View myView = inflater.inflate(R.layout.credit_transfer_ubscription_one,
				null);
		Button pop_OK = (Button) myView.findViewById(R.id.credit_tranlist_btn_ok);// 投资
		ImageView pop_Cancel123 = (ImageView) myView
				.findViewById(R.id.credit_tranlist_one_close);// 关闭
		final TextView credit_tranlist_one_ketouMoney = (TextView) myView
				.findViewById(R.id.credit_tranlist_one_ketouMoney);// 可投金额
		final TextView credit_tranlist_one_apr = (TextView) myView
				.findViewById(R.id.credit_tranlist_one_apr);// 利率

		// 输入总投资份数
		final EditText credit_tranlist_et_fen = (EditText) myView
				.findViewById(R.id.credit_tranlist_et_fen);
		final TextView credit_tranlist_tv_meifen = (TextView) myView
				.findViewById(R.id.credit_tranlist_tv_meifen);
		final TextView credit_tranlist_tv_price_money = (TextView) myView
				.findViewById(R.id.credit_tranlist_tv_price_money);
		final RelativeLayout credit_tranlist_rel_gone= (RelativeLayout) myView.findViewById(R.id.credit_tranlist_rel_gone);
		final TextView credit_tranlist_one_month= (TextView) myView.findViewById(R.id.credit_tranlist_one_month);
		final TextView credit_tranlist_one_useMoney= (TextView) myView.findViewById(R.id.credit_tranlist_one_useMoney);
		// "#.00" always prints two decimals and drops a zero integer part, so 4.5 becomes "4.50"
		// and 0.5 becomes ".50"; Float.parseFloat still reads both forms.
		DecimalFormat df = new DecimalFormat("#.00");



		// These parse the price per share, the fee per share and the base unit. A non-numeric
		// value from the server throws NumberFormatException here, before the pop-up is built.
		final int fenMoney=Integer.parseInt(ctInformation.getPrice_money());

		final String needMoney=df.format(Float.parseFloat(ctInformation.getNeedMoneyPer()));
		final float needmoney=Float.parseFloat(needMoney);
		final int price_base = Integer.parseInt(ctInformation.getPrice_base());

		credit_tranlist_et_fen.addTextChangedListener(new TextWatcher() {
			@Override        //修改之前的方法
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// acount is updated only for non-empty input of at most five characters; longer
				// input leaves the previous count in place.
				if (!credit_tranlist_et_fen.getText().toString().equals("") && credit_tranlist_et_fen.getText().toString().length() <= 5) {
					acount = Integer.parseInt(credit_tranlist_et_fen.getText().toString());
				}

				if(s.equals("")){
					credit_tranlist_rel_gone.setVisibility(View.GONE);
				}


				if (!(s.equals("") || s == null || s.equals(null) || s.equals("null"))) {

					credit_tranlist_rel_gone.setVisibility(View.VISIBLE);// 设置为可见
					// Shows the principal plus fees for the typed count; with a price of 100, a
					// fee of 1.5 and 3 shares this reads "300元+4.50元".
					credit_tranlist_tv_price_money.setText(fenMoney * acount+"元"+"+"+df.format((needmoney*acount))+"元");
					int pp = Integer.parseInt(ctInformation.getPrice_base());
					int kk = Integer.parseInt(ctInformation.getNo_debt_money());
					// The limit is the open amount divided by the base unit; with 1000 open and a
					// base of 100, typing 11 gives 1100 > 1000 and the toast says at most 10
					// shares. Integer division drops any remainder.
					if (acount * pp > kk) {
						ToastUtils.DiyToast(getApplicationContext(), "最多可购买"
								+ kk/pp + "份");
					}

					int a1=fenMoney*acount;
					String b1=df.format((needmoney*acount));
					double b2 = Double.parseDouble(b1);

					// Stores the total payment for the second pop-up; with a1 = 300 and b2 = 4.5
					// the sum is stored as "304.5".
					SharedPreferences sharedPreferences = getSharedPreferences("CT_transerMoney", Context.MODE_PRIVATE);
					// 实例化SharedPreferences.Editor对象
					SharedPreferences.Editor editor = sharedPreferences.edit();
					// 用putString的方法保存数据
					editor.putString("tou_account", a1+b2+"");
					// 提交当前数据
					editor.commit();
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}
		});

		credit_tranlist_one_apr.setText(ctInformation.getPro_apr()+"%");
		credit_tranlist_one_ketouMoney.setText(ctInformation.getNo_debt_money()+"");
		credit_tranlist_one_month.setText(ctInformation.getLostTimeDays()+"天");
		credit_tranlist_one_useMoney.setText(ctInformation.getUse_money()+"元");
		credit_tranlist_et_fen.setHint(ctInformation.getPrice_money()+"/份,份的整数认购");
		credit_tranlist_tv_meifen.setText(ctInformation.getPrice_money()+"/份");

		// Focusable pop-up as wide as the screen, so it takes key input for the share field.
		pw = new PopupWindow(myView, width, LayoutParams.WRAP_CONTENT, true);
		pw.setAnimationStyle(R.style.popwin_anim_style);
		pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		pw.showAtLocation(parent,
				Gravity.BOTTOM, 0, 0);

		// Dims the activity window behind the pop-up; the close buttons and handlerclose set alpha
		// back to 1.
		lp.alpha = 0.3f;
		getWindow().setAttributes(lp);

		// 点击事件//
		pop_OK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The raw share-count text is saved before validation; the second pop-up reads it
				// back as the count it submits.
				SharedPreferences sharedPreferences = getSharedPreferences(
						"CT_transer", 0);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// 用putString的方法保存数据
				editor.putString("credit_tranlist_et_fen",
						credit_tranlist_et_fen.getText().toString());
				// 提交当前数据
				editor.commit();

				// The same share limit as in the text watcher is checked again here, and the
				// second step opens only when the count fits.
				if (!credit_tranlist_et_fen.getText().toString().equals("")&& credit_tranlist_et_fen.getText().toString() != null) {
					int pp = Integer.parseInt(ctInformation.getPrice_base());
					int kk = Integer.parseInt(ctInformation
							.getNo_debt_money());
					if (acount * pp > kk) {
						ToastUtils.DiyToast(getApplicationContext(), "最多可购买"
								+ kk/(pp) + "份");
					} else {
						// The second pop-up is shown before the first is dismissed through
						// handler.
						showPop_PopWindow();
						// 关闭第一个弹窗
						handler.sendMessage(new Message());
					}
				} else {
					Toast.makeText(CTMoreRecordProjectActivity.this,
							"要认购的份数不能为空！", 3).show();
				}
			}

			/***
			 * 投资的第二部PopWindow
			 */
			private void showPop_PopWindow() {
				// Builds the confirmation pop-up with the payment password, captcha and agreement
				// checkbox, and posts the subscription from a worker thread.
				View myView = getLayoutInflater().inflate(
						R.layout.credit_transfer_ubscription_two, null);

				pw_pw = new PopupWindow(myView, width,
						LayoutParams.WRAP_CONTENT, true);
				pw_pw.setAnimationStyle(R.style.popwin_anim_style);
				// Read once when the pop-up is built and sent as SESSION_ID with the subscription.
				final SharedPreferences sharedPreferences = getSharedPreferences(
						"config", 0);
				final String sessid = sharedPreferences.getString("SESSION_ID",
						"");

				Button pop_pop_OK = (Button) myView
						.findViewById(R.id.credit_tranlist_btn_two_ok);// 投资
				ImageView pop_pop_Cancel = (ImageView) myView
						.findViewById(R.id.credit_tranlist_two_close);// 关闭
				TextView credit_tranlist_two_tvrengou = (TextView) myView
						.findViewById(R.id.credit_tranlist_two_tvrengou);// 认投
				TextView credit_tranlist_two_tvkerengou = (TextView) myView
						.findViewById(R.id.credit_tranlist_two_tvkerengou);// 可认投
				TextView credit_tranlist_two_tvzhifu = (TextView) myView
						.findViewById(R.id.credit_tranlist_two_tvzhifu);// 支付金额

				final EditText credit_tranlist_et_two_paypwd = (EditText) myView
						.findViewById(R.id.credit_tranlist_et_two_paypwd);

				final EditText credit_tranlist_et_two_yan = (EditText) myView
						.findViewById(R.id.credit_tranlist_et_two_yan);// 验证码

				final CheckBox xieyiisOk = (CheckBox) myView
						.findViewById(R.id.xieyiisOk);// 协议选否是选中
				TextView xieyi_tran = (TextView) myView
						.findViewById(R.id.xieyi_tran);// 协议


				final ImageView iv = (ImageView) myView
						.findViewById(R.id.credit_tranlist_two_yan);

				credit_tranlist_two_tvrengou.setText(ctInformation.getUse_money()+"元");// 认投
				credit_tranlist_two_tvkerengou.setText(ctInformation.getNo_debt_money()+"元");// 可认投
				SharedPreferences sharedPreferences1 = getSharedPreferences(
						"CT_transerMoney", Context.MODE_APPEND);
				// The payment amount written by the first pop-up's text watcher; if nothing was
				// typed yet this is the empty default.
				String money = sharedPreferences1.getString("tou_account", "");
				credit_tranlist_two_tvzhifu.setText(money+"元");
				xieyiisOk.setChecked(true);
				xieyi_tran.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent it = new Intent(CTMoreRecordProjectActivity.this,AgreementCtActivity.class);
						startActivity(it);
					}
				});
				// A new captcha image is drawn when the pop-up opens and again on each tap, and
				// the typed text is later compared against Code.getInstance().getCode().
				iv.setImageBitmap(Code.getInstance().createBitmap());
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						iv.setImageBitmap(Code.getInstance().createBitmap());
					}
				});

				// This count is shown in the pop-up and sent as the "count" parameter of the
				// subscription.
				SharedPreferences sharedPreferences11= getSharedPreferences("CT_transer", Context.MODE_APPEND);
				final String moneyTouzi = sharedPreferences11.getString("credit_tranlist_et_fen","");
				credit_tranlist_two_tvrengou.setText(moneyTouzi+"份");




				pop_pop_Cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pw_pw.dismiss();
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
					}
				});

				pop_pop_OK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The captcha input is lowercased before it is compared.
						final String s = credit_tranlist_et_two_yan.getText().toString().toLowerCase();


						// Checks run in this order: agreement checked, password not empty, captcha
						// match, network available. Only after all pass does the request start.
						if(!xieyiisOk.isChecked()){
							ToastUtils.DiyToast(CTMoreRecordProjectActivity.this,"请阅读协议！");
						}else if (credit_tranlist_et_two_paypwd.getText().toString().equals("")) {
							ToastUtils.DiyToast(CTMoreRecordProjectActivity.this,
									"支付密码不能为空！");
						}  else if(!s.equals(Code.getInstance().getCode())){
							ToastUtils.DiyToast(CTMoreRecordProjectActivity.this,
									"验证码输入有误！");
						}else if(!IsConnectInternet.HasConnectInternet(CTMoreRecordProjectActivity.this)){
							// Without a connection the whole screen is replaced by the NoInternet
							// view.
							setContentView(new NoInternet(CTMoreRecordProjectActivity.this));

						}else {
							// Stays visible until one of the known result codes, a JSON error or
							// an IOException dismisses it.
							progressDialog = new ProgressDialog(
									CTMoreRecordProjectActivity.this);
							progressDialog
									.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置进度条的形式为圆形转动的进度条
							progressDialog.setMessage("正在提交数据..."); // 设置提示信息
							progressDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
							progressDialog.show();
							// Uses its own Looper so toasts and dialogs can be created from this
							// worker thread.
							new Thread() {
								@SuppressWarnings("deprecation")
								public void run() {
									Looper.prepare();
									try {
										String password = credit_tranlist_et_two_paypwd.getText()
												.toString();
										HttpClient client = new DefaultHttpClient();
										List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

										// The form is sent URL-encoded as UTF-8 with the session,
										// project id, share count, an empty yibi_money value and
										// the payment password.
										params.add(new BasicNameValuePair("SESSION_ID",
												sessid));
										params.add(new BasicNameValuePair("id", bId));
										params.add(new BasicNameValuePair("count", moneyTouzi));
										params.add(new BasicNameValuePair(
												"yibi_money", ""));
										params.add(new BasicNameValuePair(
												"paypassword", credit_tranlist_et_two_paypwd
												.getText().toString()));
										HttpPost post = new HttpPost(urltou);
										client.getParams().setParameter(
												CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
										client.getParams()
												.setParameter(CoreConnectionPNames.SO_TIMEOUT,
														30000);
										post.setEntity(new UrlEncodedFormEntity(params,
												"utf-8"));
										HttpResponse response = client.execute(post);

										HttpEntity entity = response.getEntity();
										String meg = EntityUtils
												.toString(entity, "utf-8");
										try {
											JSONObject object = new JSONObject(meg);
											String aa = object.optString("no");
											String nn1 = object.optString("error");
											String bb = object.optString("msg");
											// Success is reported as "0" in either the "no" or the
											// "error" field. The code sets ConfigConstant.TEST to
											// 1, logs the event, closes the pop-up, stores the
											// refresh flag and shows the success dialog.
											if (aa.equals("0") || nn1.equals("0")) {
												progressDialog.dismiss();
												// A value of 1 in this global is left for other
												// screens to read.
												ConfigConstant.TEST = 1;
												// 统计认购事件
												MobclickAgent.onEvent(getApplicationContext(), "Investment_Debt");

												// 关闭弹窗
												handlerclose.sendMessage(new Message());
												// 标记需要刷新
												setRefreshSharePerfrences(REFRESH);

												// 认购成功之后弹出的窗口
												dialoga = new DialogTouzi(
														CTMoreRecordProjectActivity.this,
														R.style.TouziDialog,
														new DialogTouzi.LeaveMyDialogListener() {
															@Override
															public void onClick(View view) {
																switch (view.getId()) {
																	// 点击了取消
																	case R.id.dia_touzi_btcanl:
																		dialoga.dismiss();
																		break;
																	// 点击了确定
																	case R.id.dia_touzi_btok:
																		// The confirm button opens the investment screen and
																		// finishes this one.
																		dialoga.dismiss();
																		Intent intent = new Intent();
																		intent.setClass(
																				CTMoreRecordProjectActivity.this,
																				MyInvestmentTestActivity.class);
																		startActivity(intent);
																		finish();
																	default:
																		break;
																}
															}
														});
												// The dialog's text view is looked up only after
												// show, then set to the success text.
												dialoga.show();
												TextView text = (TextView) dialoga
														.findViewById(R.id.dia_touzi_tvMoney);
												text.setText("认购成功");
											}
											// Code "1" shows the server message, and the exact
											// message "余额不足" also opens the low-balance dialog.
											// Code "100" shows only the message. Any other code
											// leaves the progress dialog open.
											if (aa.equals("1") || nn1.equals("1")) {
												progressDialog.dismiss();
												Toast.makeText(
														CTMoreRecordProjectActivity.this,
														bb, 3000).show();

												// The balance dialog's confirm button only shows a
												// toast asking the user to top up.
												if (bb.equals("余额不足")) {
													dialoga = new PhoneDialog(
															CTMoreRecordProjectActivity.this,
															R.style.MyDialog,
															new PhoneDialog.LeaveMyDialogListener() {
																@Override
																public void onClick(
																		View view) {
																	switch (view.getId()) {
																		case R.id.dialog_btcanl:
																			dialoga.dismiss();
																			break;
																		case R.id.dialog_btok:
																			dialoga.dismiss();
																			Toast.makeText(
																					CTMoreRecordProjectActivity.this,
																					"快去网站上充值吧",
																					5).show();
																			break;
																		default:
																			break;
																	}
																}
															});
													dialoga.show();
													ImageView img = (ImageView) dialoga
															.findViewById(R.id.dialog_img);
													img.setBackgroundResource(R.drawable.rmb);
													TextView text = (TextView) dialoga
															.findViewById(R.id.dialog_etname);
													text.setText("余额不足!");
												}

											} else if (aa.equals("100") || nn1.equals("100")) {
												// Shows the server message for code "100".
												progressDialog.dismiss();
												Toast.makeText(
														CTMoreRecordProjectActivity.this,
														bb, 3000).show();
											}
										} catch (JSONException e) {
											// A response body that is not JSON closes the progress
											// dialog and shows a server-error toast.
											e.printStackTrace();
											progressDialog.dismiss();
											ToastUtils.DiyToast(
													getApplicationContext(),
													"服务器异常！");

										}
									} catch (IOException e) {
										e.printStackTrace();
										// Network or timeout failures are passed to
										// outTimeHandler1, which runs on the main thread.
										outTimeHandler1.sendMessage(new Message());

									}
									ToastUtils.loopForToasts(dialoga);
								}
							}.start();

						}
					}
				});

				// The pop-up is placed at the bottom of the screen, anchored to the subscribe
				// button.
				pw_pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
				pw_pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				pw_pw.showAtLocation(btok, Gravity.BOTTOM, 0, 0);

			}
		});

		// 点击事件
		pop_Cancel123.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		pw.showAsDropDown(btok);
		lp.alpha = 0.3f;
		getWindow().setAttributes(lp);

	}

	/**
	 * 进行界面之间的跳转，需要刷新当前界面
	 */
	private void setRefreshSharePerfrences(int now_state) {
		// Writes the refresh flag that REFRESH supplies after a successful subscription.
		set_refresh_share = getSharedPreferences("Message_refresh", MODE_PRIVATE);
		set_refresh_share_editor = set_refresh_share.edit();
		set_refresh_share_editor.putInt("refresh", now_state);
		set_refresh_share_editor.commit();
	}

	/**
	 * Main-thread handler that closes the second pop-up after success and restores the window to
	 * full opacity.
	 */
	Handler handlerclose = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			pw_pw.dismiss();
			final WindowManager.LayoutParams lp1 = getWindow().getAttributes();
			lp1.alpha = 1.0f;
			getWindow().setAttributes(lp1);
			return false;
		}
	});

	/**
	 * Main-thread counterpart of outTimeHandler for the subscription request: closes the submit
	 * progress dialog and shows a failure toast.
	 */
	Handler outTimeHandler1 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			ToastUtils.DiyToast(CTMoreRecordProjectActivity.this, "数据加载失败，请重新加载！");
		}

	};



}
