/*
 * Shows the details of one credit-transfer listing and lets a logged-in user buy shares of it
 * through two popups. On start it reads the listing id and the session id from shared preferences,
 * picks the test or production endpoints, and fetches the listing on a worker thread with getJson
 * (with a session) or getJson1 (without one). The parsed values go into the shared ctInformation
 * object, and a REFRESH message to handlerSetViews fills the views on the main thread and sets
 * status to 1. The buy button opens showPopWindow only after that load. The first popup computes
 * the price from the entered count and passes it through preferences to the second popup, whose
 * confirm button posts the purchase and reports the result through handlers and dialogs.
 */
package com.selvalin.activity.credit_transfer;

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
import android.os.Handler.Callback;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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

import com.example.roundprogressbar.RoundProgressBar;
import com.selvalin.Application.ConfigConstant;
import com.selvalin.activity.MyInvestment.MyInvestmentTestActivity;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.activity.guide.MenuActivity;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.nointernet.NoInternet;
import com.selvalin.util.Code;
import com.selvalin.util.DialogTouzi;
import com.selvalin.util.DialogTouzi.LeaveMyDialogListener;
import com.selvalin.util.PhoneDialog;
import com.selvalin.util.ShareUtils;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CTInformationActivity extends BasicActivity implements
		OnClickListener {
	/**
	 * Back and more are routed through onClick below. Share gets its own listener in onResume,
	 * which replaces the one set in initViews.
	 */
	private RelativeLayout rlBack, rlMore, rlShare;// 后退、更多详细信息、分享
	private RoundProgressBar roundProgress;// 进度条
	/**
	 * These views are filled only by handlerSetViews, once a load has finished.
	 */
	private TextView tvName, tvCreditMoney, tvRate, tvTimeLeft, tvShouYi,
			tvPrice, tvRepayway, tvMoneyLeft, tvDeadLine, tvPublish;
	private Button btOk;

	/**
	 * Single holder that the worker threads in getJson and getJson1 write into and that
	 * handlerSetViews and the popups read on the main thread. Each new load overwrites its fields
	 * in place.
	 */
	private CTInformation ctInformation = new CTInformation();// 详细信息实体类
	/**
	 * Loading spinner that initDialog creates for each fetch. It is dismissed by handlerSetViews,
	 * by handlerOutTime or by the session-expired branch of getJson.
	 */
	private ProgressDialog dialog;// 进度条对话框
	/**
	 * Message code shared by handlerSetViews (data loaded) and handlerOutTime (request failed).
	 */
	private static final int REFRESH = 1;// 刷新进度的msg
	private SharedPreferences set_refresh_share;
	private SharedPreferences.Editor set_refresh_share_editor;
	/**
	 * Holds whichever result dialog the purchase thread built last (DialogTouzi or PhoneDialog).
	 * The button listeners of those dialogs dismiss it through this field.
	 */
	Dialog dialoga;
	/**
	 * Spinner shown while the purchase request is in flight. It is dismissed on each answered
	 * result branch or by outTimeHandler1.
	 */
	private ProgressDialog progressDialog; // 进度条
	/**
	 * Prefix of the detail endpoint; the listing id in oldid is appended to it directly.
	 */
	private String url;// 信息url
	private String sessionurl;//重新登陆的url
	private String urltou; // 投资时的url
	private String urlfen; // 分享的url
	private String urlicon; // 分享icon的url
	private String sessid; // session_id
	/**
	 * Listing id read from the CT_Id preferences in onCreate. It is used both in the detail URL
	 * and as the id parameter of the purchase.
	 */
	private String oldid;// 线下id

	/**
	 * True when the loaded listing's status is "0". It decides the buy button's label, and in the
	 * loaders it decides whether no_debt_money is read.
	 */
	private boolean statusFlag = false;// 购买状态
	private Handler handlerSetViews;// 用来设置视图的handler
	private Handler handlerOutTime;// 访问超时时应该做的
	private Handler handler2 = new Handler();
	private Handler handlerd = new Handler();
	/**
	 * Set to 1 once listing data has been shown. The buy button refuses to open the popup before
	 * that.
	 */
	int status=0;
	/**
	 * Share count last parsed from the first popup's input. It starts at 1 and keeps its previous
	 * value when the field is empty or longer than five characters.
	 */
	int acount = 1;// 认购份数

	// 弹出窗口
	PopupWindow pw;
	/**
	 * Second popup, the password and captcha step. Its close button dismisses it, and so does
	 * handlerclose after a successful purchase.
	 */
	PopupWindow pw_pw;
	UMSocialService mController;
	/**
	 * Screen size in pixels, filled in onCreate. The width is used as the width of both popups.
	 */
	int width, height;

	/**
	 * Text handed to ShareUtils.Share when the share row is tapped.
	 */
	private String msg = "圆您财富梦想 贷动企业未来,快来点击注册吧";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView; Android throws if this call
		// comes after the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		setContentView(R.layout.activity_ctinformation);// 设置界面布局

		PushAgent.getInstance(this).onAppStart();
		// The views must exist before onResume attaches listeners to them and before any load
		// message reaches handlerSetViews.
		initViews();// 初始化组件
		// 获取屏幕
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		height = metric.heightPixels;

		SharedPreferences sharedPreferences = getSharedPreferences(
				"CT_Id", MODE_APPEND);
		// When no id was stored this is empty, and the detail request then goes to the bare URL
		// prefix.
		oldid = sharedPreferences.getString("c_cid", "");
		// 初始化URL
		initUrl();
		// 初始化Handler
		initHandlers();
		// initUrl and initHandlers run before this point because both loaders read url and post to
		// handlerSetViews. The stored session id selects the loader: a non-empty value uses
		// getJson, which sends the id and can renew it, while an empty one uses getJson1, which
		// fetches the listing without a session.
		SharedPreferences httpsSessionPreferences = getSharedPreferences("config", MODE_PRIVATE);
		String sessid = httpsSessionPreferences
				.getString("SESSION_ID", "");
		if(!sessid.equals("")&&sessid!=null)
		{
			getJson();// 获取JSON数据并解析
		}else
		{
		getJson1();// 获取JSON数据并解析
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		 // Page tracking for analytics; it pairs with onPageEnd in onPause.
		 MobclickAgent.onPageStart("SplashScreen"); //统计页面
		MobclickAgent.onResume(this);
		// 分享内容
			// 初始化
			mController = UMServiceFactory.getUMSocialService("com.umeng.share");
			mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
			// 设置分享的文字信息
			mController
					.setShareContent("圆您财富梦想 贷动企业未来,快来点击注册吧,"
							+ urlfen);
			mController
					.setShareMedia(new UMImage(getApplicationContext(), urlicon));
			// 分享点击事件
			rlShare.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// This listener replaces the activity-level listener from initViews, so share
					// taps never reach onClick below.
					ShareUtils.Share(CTInformationActivity.this, urlfen, urlicon,msg);
					MobclickAgent.onEvent( getApplicationContext(), "Share"); 	
				}
			});
		// 认购点击事件
			btOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The session is re-read on every tap, so a login or logout stored elsewhere
					// takes effect without recreating the activity.
					SharedPreferences httpsSessionPreferences = getSharedPreferences("config", MODE_PRIVATE);
					String sessid = httpsSessionPreferences
							.getString("SESSION_ID", "");
					if(!sessid.equals("")&&sessid!=null){
					// Three gates in order: logged in, data loaded (status 1), and listing still
					// open (status "0"). Only when all three pass does the first popup open.
					if (status==1) {
						if (ctInformation.getStatus().equals("0")) {
							showPopWindow(CTInformationActivity.this, btOk);
						} else {
							ToastUtils.DiyToast(getApplicationContext(), "此标已认购结束，请选择其他可认购的标！");
						}
					} else {
						ToastUtils.DiyToast(getApplicationContext(), "数据未加载完毕，请稍后再试！");
					}
				}else
				{
					// Without a session the user is sent to MenuActivity and this screen closes.
					Toast.makeText(CTInformationActivity.this, "请先登录！", 0).show();
					Intent itBack = new Intent(CTInformationActivity.this,
							MenuActivity.class);
					startActivity(itBack);
					finish();
				}
				}
			});
	}
	@Override
	protected void onPause() {
		super.onPause();
		 MobclickAgent.onPageEnd("SplashScreen"); 
		 MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// 无网络时对话框未创建
		if (dialog != null) {
			// A dialog still showing when the activity is destroyed would leak its window, so it
			// is dismissed here.
			dialog.dismiss();
		}
		
	}

	/**
	 * 初始化Handler
	 */
	private void initHandlers() {
		// This handler is created from onCreate on the main thread, so handleMessage runs there
		// even though worker threads send the messages. That is why the views are only touched
		// inside this method.
		handlerSetViews = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case REFRESH:
					dialog.dismiss();
					// Setting status to 1 unlocks the buy button's popup path.
					status=1;
					// 设置进度
					roundProgress.setProgress(Float.parseFloat(ctInformation
							.getPer()));
					// 设置标的题目
					tvName.setText(ctInformation.getBorrowName());
					// 设置可认购资金
					tvCreditMoney.setText(ctInformation.getDebt_money());
					// 设置利率
					tvRate.setText(ctInformation.getPro_apr());
					// 设置剩余天数
					tvTimeLeft.setText(ctInformation.getLostTimeDays() + "天");
					// 设置收益
					DecimalFormat df = new DecimalFormat("#.00");
					// The pattern "#.00" always prints two decimals but drops a leading zero: 12
					// becomes "12.00" and 0.5 becomes ".50".
					tvShouYi.setText(df.format(Double.parseDouble(ctInformation
							.getPracticalDaysInterest())));
					// 设置价格
					tvPrice.setText(ctInformation.getPrice_money() + "/每份"
							+ "(" + ctInformation.getPrice_base() + ")");
					// 设置还款方式
					tvRepayway.setText(ctInformation.getBorrowStyle());
					// 设置剩余金额
					tvMoneyLeft
							.setText(ctInformation.getStatus().equals("0") ? ""
									+ (ctInformation.getNo_debt_money())
									: "0");
					// 设置截止日期
					String b = ctInformation.getRepayTimeNoNext().replace("-",
							"");
					if (!b.equals("")) {
						long mill = Long.parseLong(b);
						String data = new SimpleDateFormat("yyyy-MM-dd")
								.format(new Date(mill * 1000));
						tvDeadLine.setText(data);
					}
					// 设置添加时间
					tvPublish.setText(ctInformation.getAdd_time());
					// 设置购买按钮
					if (statusFlag) {
						btOk.setText("立即认购");
					} else {
						btOk.setText("认购结束");
						btOk.setBackgroundColor(Color.parseColor("#b2bcd0"));
					}
					break;
				default:
					break;
				}
			}
		};

		// Also bound to the main thread. Only getJson sends REFRESH here, when the detail request
		// throws an IOException.
		handlerOutTime = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REFRESH:
					dialog.dismiss();
					ToastUtils.DiyToast(CTInformationActivity.this, "数据加载失败，请重新加载！");
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 初始化URL
	 */
	private void initUrl() {
		
		// 获取路径
				File file = new File(Environment.getExternalStorageDirectory(),
						"selvalin.txt");

				// 如果已存在，使用测试地址
				if (file.exists()) {
					// Reached when selvalin.txt exists at the root of external storage. Only the
					// file's existence matters; its content is never read. All five endpoints
					// switch together, so detail, purchase, share and session renewal all go to
					// the same host.
					url = "https://test.p2p-platform.example/appServer/invest/debtInfo.html?id=";
					urltou = "https://test.p2p-platform.example/appServer/invest/debtPayment.html";
					urlfen = "http://test.p2p-platform.example/v3/app_share/app_sharel.html";
					urlicon = "http://test.p2p-platform.example/v3/media/img/app_ico.png";
					sessionurl="https://test.p2p-platform.example/appServer/common/syncLogin.html";
				}
				// 否则使用正式地址
				else {
					// Production set. It must match the test set above field for field, because
					// each request reads exactly one of these fields.
					url = "https://www.p2p-platform.example/appServer/invest/debtInfo.html?id=";
					urltou = "https://www.p2p-platform.example/appServer/invest/debtPayment.html";
					urlfen = "http://www.p2p-platform.example/v3/app_share/app_sharel.html";
					urlicon = "http://www.p2p-platform.example/v3/media/img/app_ico.png";
					sessionurl="https://www.p2p-platform.example/appServer/common/syncLogin.html";
				}
	}

	/**
	 * 初始化组件
	 */
	private void initViews() {
		// The back and more rows are dispatched by id in onClick. The share row is re-bound in
		// onResume.
		rlBack = (RelativeLayout) findViewById(R.id.rl_ct_information_back);
		rlBack.setOnClickListener(this);
		rlShare = (RelativeLayout) findViewById(R.id.rl_ct_information_share);
		rlShare.setOnClickListener(this);
		rlMore = (RelativeLayout) findViewById(R.id.rl_ct_information_btMore);
		rlMore.setOnClickListener(this);

		// 圆环进度条
		roundProgress = (RoundProgressBar) findViewById(R.id.rp_ct_information);

		tvName = (TextView) findViewById(R.id.tv_ct_information_name);
		tvCreditMoney = (TextView) findViewById(R.id.tv_ct_information_credit_money);
		tvRate = (TextView) findViewById(R.id.tv_ct_information_lilv);
		tvTimeLeft = (TextView) findViewById(R.id.tv_ct_information_month);
		tvShouYi = (TextView) findViewById(R.id.tv_ct_information_shouyi);

		tvPrice = (TextView) findViewById(R.id.tv_ct_information_jiage);
		tvRepayway = (TextView) findViewById(R.id.tv_ct_information_fangshi);
		tvMoneyLeft = (TextView) findViewById(R.id.tv_ct_information_money_left);

		tvDeadLine = (TextView) findViewById(R.id.tv_ct_information_huankuan_date);
		tvPublish = (TextView) findViewById(R.id.tv_ct_information_publish_date);

		// 认购按钮
		btOk = (Button) findViewById(R.id.bt_ct_information_ok);
	}

	/**
	 * Builds and shows the first purchase step: entering a share count while the total updates
	 * live. The caller has already checked that data is loaded and the status is "0". price_money,
	 * needMoneyPer and price_base are parsed once here, so they must be numeric strings;
	 * Integer.parseInt throws on a decimal or an empty value. The window behind is dimmed to alpha
	 * 0.3 while the popup is open.
	 */
	private void showPopWindow(Context context, View parent) {
		
		// 获取弹出窗口布局的视图
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View myView = inflater
				.inflate(R.layout.credit_transfer_ubscription_one, null);

		// 获取布局文件中的控件
		final Button pop_OK = (Button) myView
				.findViewById(R.id.credit_tranlist_btn_ok);
		final ImageView pop_Cancel123 = (ImageView) myView
				.findViewById(R.id.credit_tranlist_one_close);
		TextView credit_tranlist_one_ketouMoney = (TextView) myView
				.findViewById(R.id.credit_tranlist_one_ketouMoney);
		TextView credit_tranlist_one_apr = (TextView) myView
				.findViewById(R.id.credit_tranlist_one_apr);
		TextView credit_tranlist_one_month = (TextView) myView
				.findViewById(R.id.credit_tranlist_one_month);
		TextView credit_tranlist_one_useMoney = (TextView) myView
				.findViewById(R.id.credit_tranlist_one_useMoney);
		final EditText credit_tranlist_et_fen = (EditText) myView
				.findViewById(R.id.credit_tranlist_et_fen);
		TextView credit_tranlist_tv_meifen = (TextView) myView
				.findViewById(R.id.credit_tranlist_tv_meifen);
		final TextView credit_tranlist_tv_price_money = (TextView) myView
				.findViewById(R.id.credit_tranlist_tv_price_money);
		final RelativeLayout credit_tranlist_rel_gone = (RelativeLayout) myView
				.findViewById(R.id.credit_tranlist_rel_gone);
		// needMoneyPer is rounded to two decimals and then parsed back, so the per-share surcharge
		// used below is already rounded. For example, 1.456 becomes "1.46" and then 1.46f.
		DecimalFormat df = new DecimalFormat("#.00");
		final int fenMoney = Integer.parseInt(ctInformation.getPrice_money());
		final String needMoney = df.format(Float.parseFloat(ctInformation
				.getNeedMoneyPer()));
		final float needmoney = Float.parseFloat(needMoney);
		final int base_money = Integer
				.parseInt(ctInformation.getPrice_base());
		// edittext 监听事件
		credit_tranlist_et_fen.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			// Recomputes the total after every edit, reading the field text rather than the
			// Editable argument.
			@Override
			public void afterTextChanged(Editable arg0) {
				// 获取输入的份数

				if ((!credit_tranlist_et_fen.getText().toString().equals(""))
						&& credit_tranlist_et_fen.getText().toString()
								.length() <= 5) {
					// The five-character limit keeps the parsed value well inside int range.
					// parseInt throws on any text that is not digits.
					acount = Integer.parseInt(credit_tranlist_et_fen.getText()
							.toString());
				}
				if (arg0.equals("")) {
					credit_tranlist_rel_gone.setVisibility(View.GONE);
				}

				if (!arg0.equals("") || arg0 != null || !arg0.equals(null)
						|| !arg0.equals("null")) {
					credit_tranlist_rel_gone.setVisibility(View.VISIBLE);
					// Total = count × price_money plus count × rounded surcharge, shown as two
					// parts. For example, count 3, price_money 100 and surcharge 1.50 give
					// "300元+4.50元".
					credit_tranlist_tv_price_money.setText((acount * fenMoney)
							+ "元+" + (df.format(acount * needmoney)) + "元");
					
					// Caps the order by the remaining amount. With price_base 100 and
					// no_debt_money 550, a count of 6 (600 > 550) toasts a maximum of 550/100 = 5
					// shares, by integer division. This only warns; the OK button repeats the
					// check and blocks.
					int pp=Integer.parseInt(ctInformation.getPrice_base());
					int kk=Integer.parseInt(ctInformation.getNo_debt_money());
					if(acount*pp>kk){
						ToastUtils.DiyToast(getApplicationContext(), "最多可购买"+kk/pp+"份");
					}
					// The sum is stored as a string for the second popup. With the numbers above,
					// a1 = 300 and b2 = 4.5 give "304.5", because concatenating a double drops the
					// trailing zero.
					int a1 = acount * fenMoney;
					String b1 =df.format(acount * needmoney);
					
					double b2 = Double.parseDouble(b1);
					SharedPreferences sharedPreferences = getSharedPreferences(
							"CT_transerMoney", MODE_PRIVATE);
					// commit writes synchronously, so the value is in place before the OK button
					// opens the second popup and reads it back.
					Editor editor = sharedPreferences.edit();
					editor.putString("tou_account", (a1+b2)+"");
					editor.commit();
					
				}
			}
		});

		// The summary lines come from the same ctInformation that the last fetch filled.
		credit_tranlist_one_apr.setText(ctInformation.getPro_apr() + "%");
		credit_tranlist_one_ketouMoney.setText(ctInformation
				.getNo_debt_money()
				+ "");
		credit_tranlist_one_month.setText(ctInformation.getLostTimeDays()
				+ "天");
		credit_tranlist_one_useMoney.setText(ctInformation.getUse_money()
				+ "元");
		credit_tranlist_et_fen.setHint(ctInformation.getPrice_money()
				+ "/份,份的整数认购");
		credit_tranlist_tv_meifen.setText(ctInformation.getPrice_money()
				+ "/份");

		// 创建PopupWindow对象，指定宽度和高度
		pw = new PopupWindow(myView, width, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		// 设置动画
		pw.setAnimationStyle(R.style.popwin_anim_style);
		// 设置软键盘模式
		pw.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		// The second call overrides the first, leaving adjust-resize as the popup's soft input
		// mode.
		pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 显示窗口
		pw.showAtLocation(parent,
				Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置

		// Dims the activity behind the popup; each close path restores the alpha to 1.
		lp.alpha = 0.3f;
		getWindow().setAttributes(lp);

		// Saves the raw count text first, even when it is empty, because the second popup shows
		// and submits this stored text rather than acount.
		pop_OK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SharedPreferences sharedPreferences = getSharedPreferences(
						"CT_transer", MODE_PRIVATE);
				Editor editor = sharedPreferences.edit();
				editor.putString("credit_tranlist_et_fen", credit_tranlist_et_fen.getText()
						.toString());
				editor.commit();
				if (credit_tranlist_et_fen.getText().toString().equals("")
						|| credit_tranlist_et_fen.getText().toString() == null) {
					Toast.makeText(CTInformationActivity.this, "要认购的份数不能为空！",
							3).show();
				} else {
					// 弹出第二个窗口

					int pp=Integer.parseInt(ctInformation.getPrice_base());
					// The same cap as in the text watcher, but here it blocks. If the count
					// passes, the second popup opens.
					int kk=Integer.parseInt(ctInformation.getNo_debt_money());
					if(acount*pp>kk){
						ToastUtils.DiyToast(getApplicationContext(), "最多可购买"+kk/pp+"份");
					}else{
					// The second popup is shown before the first is dismissed. The empty message
					// to handler closes the first one on the main thread without resetting lp, so
					// the dimming carries over to the second step.
					showPop_PopWindow();
					handler.sendMessage(new Message());
					}

				}

			}

			/**
			 * 弹出第二个 PopWindow
			 */
			private void showPop_PopWindow() {

				// Builds the confirm step. It shows the balance, the remaining amount, the total
				// to pay and the share count, and it takes the pay password, the captcha and the
				// agreement. All amounts shown here come from preferences written in the first
				// popup, not from its views.
				View myView = getLayoutInflater().inflate(
						R.layout.credit_transfer_ubscription_two, null);

				pw_pw = new PopupWindow(myView, width,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);

				// 设置动画
				pw_pw.setAnimationStyle(R.style.popwin_anim_style);
				SharedPreferences httpsSessionPreferences1 = getSharedPreferences(
						"config", MODE_PRIVATE);
				// The session is captured once, when this popup is built, and the purchase thread
				// posts this value.
				final String sessid = httpsSessionPreferences1.getString(
						"SESSION_ID", "");
				Button pop_pop_OK = (Button) myView
						.findViewById(R.id.credit_tranlist_btn_two_ok);
				ImageView pop_pop_Cancel = (ImageView) myView
						.findViewById(R.id.credit_tranlist_two_close);

				TextView credit_tranlist_two_tvrengou = (TextView) myView
						.findViewById(R.id.credit_tranlist_two_tvrengou);
				TextView credit_tranlist_two_tvkerengou = (TextView) myView
						.findViewById(R.id.credit_tranlist_two_tvkerengou);
				TextView credit_tranlist_two_tvzhifu = (TextView) myView
						.findViewById(R.id.credit_tranlist_two_tvzhifu);
				final EditText credit_tranlist_et_two_paypwd = (EditText) myView
						.findViewById(R.id.credit_tranlist_et_two_paypwd);
				final EditText credit_tranlist_et_two_yan = (EditText) myView
						.findViewById(R.id.credit_tranlist_et_two_yan);

				final CheckBox xieyiisOk = (CheckBox) myView
						.findViewById(R.id.xieyiisOk);
				TextView xieyi_tran = (TextView) myView
						.findViewById(R.id.xieyi_tran);

				final ImageView iv = (ImageView) myView
						.findViewById(R.id.credit_tranlist_two_yan);

				// This view first gets the usable balance and is overwritten further down with the
				// share count, so its final text is the count.
				credit_tranlist_two_tvrengou.setText(ctInformation
						.getUse_money()
						+ "元");
				credit_tranlist_two_tvkerengou.setText(ctInformation
						.getNo_debt_money()
						+ "元");
				SharedPreferences sharedPreferences12 = getSharedPreferences(
						"CT_transerMoney", MODE_APPEND);
		
				// The total computed by the text watcher in the first popup.
				String money = sharedPreferences12.getString("tou_account", ""); 
				credit_tranlist_two_tvzhifu.setText(money + "元");

				// The agreement box starts checked; unticking it blocks submission.
				xieyiisOk.setChecked(true);
				xieyi_tran.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(CTInformationActivity.this,
								AgreementCtActivity.class);
						startActivity(it);
					}
				});
				// 验证码点击事件
				iv.setImageBitmap(Code.getInstance().createBitmap());
				iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						iv.setImageBitmap(Code.getInstance().createBitmap());
					}
				});
				SharedPreferences sharedPreferences1 = getSharedPreferences(
						"CT_transer", MODE_APPEND);

				// Submitted as count: this is the raw text saved by the first popup's OK button,
				// not acount.
				String moneyTouzi = sharedPreferences1.getString("credit_tranlist_et_fen",""); 
				credit_tranlist_two_tvrengou.setText(moneyTouzi + "份");
				// 设置弹出窗体的关闭按钮
				pop_pop_Cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pw_pw.dismiss();
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
					}
				});
				pop_pop_OK.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// The checks run in order: agreement, password, captcha, then network. The
						// first one that fails shows its message and stops the submission.
						final String s = credit_tranlist_et_two_yan.getText()
								.toString().toLowerCase();
						if (!xieyiisOk.isChecked()) {
							// 请阅读协议
							ToastUtils.DiyToast(CTInformationActivity.this,
									"请阅读协议！");

						} else if (credit_tranlist_et_two_paypwd.getText()
								.toString().equals("")) {
							// 请输入支付密码
							ToastUtils.DiyToast(CTInformationActivity.this,
									"支付密码不能为空！");

						} else if (!s.equals(Code.getInstance().getCode())) {
							// 验证码输入有误
							ToastUtils.DiyToast(CTInformationActivity.this,
									"验证码输入有误！");

						}

						else {

							if (!IsConnectInternet
									.HasConnectInternet(CTInformationActivity.this)) {
								// Without a network connection the whole activity content is
								// replaced by a NoInternet view.
								CTInformationActivity.this
										.setContentView(new NoInternet(
												CTInformationActivity.this));
							} else {
								progressDialog = new ProgressDialog(
										CTInformationActivity.this);
								progressDialog
										.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								progressDialog.setMessage("正在提交数据...");
								progressDialog.setCancelable(true);
								progressDialog.show();

								// The request runs off the main thread. Looper.prepare gives this
								// thread a message queue, which creating Toasts on it requires.
								new Thread() {
									@Override
									public void run() {
										Looper.prepare();
										try {

											String tv = credit_tranlist_et_two_paypwd
													.getText().toString();
											// 发送请求
											HttpClient client = new DefaultHttpClient();
											List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
											params.add(new BasicNameValuePair(
													"SESSION_ID", sessid));
											// The purchase is identified by oldid, the listing id
											// from CT_Id. yibi_money is always sent as an empty
											// string.
											params.add(new BasicNameValuePair(
													"id", oldid));
											params.add(new BasicNameValuePair(
													"count", moneyTouzi));
											params.add(new BasicNameValuePair(
													"yibi_money", ""));
											params.add(new BasicNameValuePair(
													"paypassword",
													credit_tranlist_et_two_paypwd
																	.getText()
																	.toString()));

											// 请求路径
											HttpPost post = new HttpPost(
													urltou);
											// Connect and read timeouts of 30 s each. Exceeding
											// either raises an IOException, which is handled below
											// through outTimeHandler1.
											client.getParams()
													.setParameter(
															CoreConnectionPNames.CONNECTION_TIMEOUT,
															30000);
											client.getParams()
													.setParameter(
															CoreConnectionPNames.SO_TIMEOUT,
															30000);
											UrlEncodedFormEntity uefEntity = new UrlEncodedFormEntity(
													params, "utf-8");
											post.setEntity(uefEntity);
											HttpResponse response = client
													.execute(post);
											// 创建请求响应并获取返回的信息;
											// 解析消息
											String meg = EntityUtils
													.toString(
															response.getEntity(),
															"utf-8");
											try {
												// 创建JSONObject对象
												JSONObject json = new JSONObject(
														meg);

												// The result code may arrive in either no or error.
												// A missing key reads as "" and matches none of the
												// branches.
												String aa = json
														.optString("no");
												String nn1 = json
														.optString("error");
												String bb = json
														.optString("msg");
												// On success: the outcome is flagged in
												// ConfigConstant.TEST and in the Message_refresh
												// preference (set to 1), the second popup closes
												// through handlerclose, and a DialogTouzi offers to
												// open MyInvestmentTestActivity, which also finishes
												// this screen.
												if (aa.equals("0")
														|| nn1.equals("0")) {
													progressDialog.dismiss();
													ConfigConstant.TEST = 1;
													  MobclickAgent.onEvent( getApplicationContext(), "Investment_Debt"); 
													handlerclose.sendMessage(new Message());
													setRefreshSharePerfrences(1);
													dialoga=new DialogTouzi(CTInformationActivity.this,R.style.TouziDialog,new LeaveMyDialogListener() {	
														@Override
														public void onClick(View view) {
															switch (view.getId()) {
															case R.id.dia_touzi_btcanl:
																dialoga.dismiss();
																break;
																
															case R.id.dia_touzi_btok:
																dialoga.dismiss();
																Intent intent=new Intent();
																intent.setClass(CTInformationActivity.this, MyInvestmentTestActivity.class);
																startActivity(intent);
																finish();
																break;
															default:
																break;
															}
														}
														});
													dialoga.show();
													TextView touziMember=(TextView) dialoga.findViewById(R.id.dia_touzi_tvMoney);
													touziMember.setText("认购成功");
												}
												// Code 1 toasts the server message. When the message
												// is exactly 余额不足, a PhoneDialog with a money icon
												// also opens.
												if (aa.equals("1")
														|| nn1.equals("1")) {
													progressDialog.dismiss();
													Toast.makeText(
															CTInformationActivity.this,
															bb, 3000)
															.show();
													if(bb.equals("余额不足")){
														dialoga=new PhoneDialog(CTInformationActivity.this,R.style.MyDialog,new PhoneDialog.LeaveMyDialogListener() {
															@Override
															public void onClick(View view) {
																switch (view.getId()) {
																case R.id.dialog_btcanl:
																	dialoga.dismiss();
																	break;
																case R.id.dialog_btok:
																	dialoga.dismiss();
																	Toast.makeText(CTInformationActivity.this, "快去网站上充值吧",5).show();
																	break;
																}
															}
													});
													dialoga.show();
													ImageView rec=(ImageView) dialoga.findViewById(R.id.dialog_img);
													rec.setBackgroundResource(R.drawable.rmb);
													TextView henghuan=(TextView) dialoga.findViewById(R.id.dialog_etname);
													henghuan.setText("余额不足!");
												}
											} else if (aa.equals("100")
														|| nn1.equals("100")) {
													progressDialog.dismiss();
													Toast.makeText(
															CTInformationActivity.this,
															bb, 3000)
															.show();
												}

											} catch (JSONException e) {

												// The response body could not be parsed as JSON.
												e.printStackTrace();
												progressDialog.dismiss();
												ToastUtils.DiyToast(
														getApplicationContext(),
														"服务器异常！");
											}

										} catch (IOException e) {
											// Covers timeouts and other transport failures of the
											// purchase request.
											e.printStackTrace();
											outTimeHandler1
													.sendMessage(new Message());
										}
										ToastUtils.loopForToasts(dialoga);

									}
								}.start();

							}

						}
					}

				});

				pw_pw.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
				pw_pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				pw_pw.showAtLocation(
						btOk,
						Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
			}
		});

		pop_Cancel123.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				pw.dismiss();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		pw.showAsDropDown(btOk);

		lp.alpha = 0.3f;
		getWindow().setAttributes(lp);

	}

	/**
	 * Main-thread handler for a failed purchase request: it hides the submit spinner and asks the
	 * user to retry.
	 */
	Handler outTimeHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();// 解除进度条
			ToastUtils.DiyToast(CTInformationActivity.this, "数据加载失败，请重新加载！");
		}
	};

	/**
	 * Closes the second popup and restores full opacity. The callback returns false, so the
	 * Handler's own handleMessage also runs, and it does nothing here.
	 */
	Handler handlerclose=new Handler(new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			pw_pw.dismiss();
			WindowManager.LayoutParams lp1 = getWindow().getAttributes();
			lp1.alpha = 1f;
			getWindow().setAttributes(lp1);
			return false;
		}
	});
	/**
	 * Closes only the first popup; the dimming stays on for the second one.
	 */
	Handler handler = new Handler(new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			pw.dismiss();
			return false;
		}
	});

	Handler handlerRefech = new Handler(new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			status=1;
			if(sessid.equals("")){
				getJson1();
			}else{
				getJson();// 获取JSON数据并解析
			}
			return false;

		}
	});

	/**
	 * Handles only back and more. Share taps go to the listener set in onResume.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_ct_information_back:
			finish();
			break;

		case R.id.rl_ct_information_btMore:
			Intent itMore = new Intent(CTInformationActivity.this,
					CTMoreRecordTabActivity.class);
			startActivity(itMore);
			break;
		}
	}

	/**
	 * Writes the refresh flag into the Message_refresh preferences; the purchase success path
	 * stores 1.
	 */
	private void setRefreshSharePerfrences(int now_state) {
		set_refresh_share = getSharedPreferences("Message_refresh", MODE_PRIVATE);
		set_refresh_share_editor = set_refresh_share.edit();
		set_refresh_share_editor.putInt("refresh", now_state);
		set_refresh_share_editor.commit();
	}
	/**
	 * Loader used without a session. It POSTs to url + oldid with no body and parses the listing
	 * only on an HTTP 200 reply. Errors here are only printed, and nothing is sent to
	 * handlerOutTime from this method.
	 */
	private void getJson1() {

		// 判断网络连接
		if (!IsConnectInternet.HasConnectInternet(this)) {
			this.setContentView(new NoInternet(this));

		} else {
			initDialog();// 初始化对话框
			new Thread() {
				@Override
				public void run() {
					Looper.prepare();

					try {
						// 实例化客户端并编辑参数
						HttpClient client = new DefaultHttpClient();
						// new URI throws URISyntaxException if oldid holds characters that are not
						// allowed in a URI.
						HttpPost request = new HttpPost(new URI(url + oldid));
						client.getParams()
								.setParameter(
										CoreConnectionPNames.CONNECTION_TIMEOUT,
										30000);
						client.getParams().setParameter(
								CoreConnectionPNames.SO_TIMEOUT, 30000);

						HttpResponse response = client.execute(request);
						// A non-200 reply sends no message. A 200 reply with no entity still sends
						// REFRESH with whatever ctInformation already holds.
						if (response.getStatusLine().getStatusCode() == 200) {
							// 获取返回的json
							HttpEntity entity = response.getEntity();
							if (entity != null) {

								// 解析json
								String jsonString = EntityUtils.toString(
										entity, HTTP.UTF_8);

								// optJSONObject and optJSONArray return null for a missing key, so
								// the reply must contain the objects one, account and report and
								// the arrays keys and values.
								JSONObject jsonObj = new JSONObject(jsonString);
								JSONObject objOne = jsonObj
										.optJSONObject("one");// 取出标的信息
								JSONObject objectAccount = jsonObj
										.optJSONObject("account");

								ctInformation.setId(objOne.optString("id", ""));
								ctInformation.setTender_id(objOne.optString(
										"tender_id", ""));
								ctInformation
										.setUse_money(objectAccount
												.optString("use_money"));
								ctInformation.setPro_apr(objOne.optString(
										"pro_apr", ""));
								ctInformation.setDebt_money(objOne.optString(
										"debt_money", ""));
								ctInformation.setPrice_base(objOne.optString(
										"price_base", ""));
								ctInformation.setNeedMoneyPer(objOne
										.optString("needMoneyPer", ""));
								ctInformation.setPrice_money(objOne.optString(
										"price_money", ""));
								ctInformation.setStatus(objOne.optString(
										"status", ""));
								ctInformation.setAdd_time(objOne.optString(
										"add_time", ""));
								ctInformation.setLast_col_time(objOne
										.optString("last_col_time", ""));
								ctInformation.setPer(objOne
										.optString("per", ""));

								ctInformation.setBorrowName(objOne.optString(
										"borrowName", ""));
								ctInformation.setBorrowStyle(objOne.optString(
										"borrowStyle", ""));
								// Only this loader trims repayTimeNoNext before storing it.
								ctInformation.setRepayTimeNoNext(objOne
										.optString("repayTimeNoNext", "")
										.trim());
								ctInformation.setLostTimeDays(objOne.optString(
										"lostTimeDays", ""));
								ctInformation
										.setPracticalDaysInterest(objOne
												.optString(
														"practicalDaysInterest",
														""));

								ctInformation.setKeys(jsonObj
										.optJSONArray("keys").toString());
								ctInformation.setValues(jsonObj.optJSONArray(
										"values").toString());
								ctInformation.setReport(jsonObj.optJSONObject(
										"report").toString());
								// no_debt_money is read with getString, and only for an open
								// listing. That call throws JSONException if the key is absent.
								statusFlag = ctInformation.getStatus().equals(
										"0");
								if (statusFlag) {
									ctInformation.setNo_debt_money(objOne
											.getString("no_debt_money"));
								}
							}
							// 发送消息更新视图
							handlerSetViews.sendEmptyMessage(REFRESH);
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (URISyntaxException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					ToastUtils.loopForToasts();
				}
			}.start();
		}
	}

	/**
	 * 获取JSON数据并解析
	 */
	private void getJson() {

		// 判断网络连接
		if (!IsConnectInternet.HasConnectInternet(this)) {
			this.setContentView(new NoInternet(this));

		} else {
			initDialog();// 初始化对话框
			SharedPreferences httpsSessionPreferences = getSharedPreferences(
					"config", MODE_PRIVATE);

			// The session id and u_encode are read on the main thread before the thread starts.
			// u_encode is needed only for session renewal.
			final String sessid = httpsSessionPreferences
					.getString("SESSION_ID", "");
			final String uEncode = httpsSessionPreferences
					.getString("u_encode", "");
			
			new Thread() {
				@Override
				public void run() {
					Looper.prepare();

					try {
						// 实例化客户端并编辑参数
						HttpClient client = new DefaultHttpClient();
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						// The session id goes as a form field in the POST body, and the listing id
						// is appended to the URL.
						params.add(new BasicNameValuePair("SESSION_ID", sessid));
						HttpPost request = new HttpPost(url + oldid);
						client.getParams()
								.setParameter(
										CoreConnectionPNames.CONNECTION_TIMEOUT,
										30000);
						client.getParams().setParameter(
								CoreConnectionPNames.SO_TIMEOUT, 30000);

						UrlEncodedFormEntity uefEntity = new UrlEncodedFormEntity(
								params, "utf-8");
						request.setEntity(uefEntity);
						HttpResponse response = client.execute(request);
						// 返回结果
						String meg = EntityUtils.toString(response.getEntity(),
								"utf-8");
						HttpEntity entity = response.getEntity();
						// There is no HTTP status check here; whatever body arrives is parsed as
						// JSON, and no = "100" is treated as an expired session.
						JSONObject jsonObj = new JSONObject(meg);
						String msg=jsonObj.optString("msg");
						String no=jsonObj.optString("no");
						// Expired session: hide the spinner, show the server message, then renew
						// the session through sessionurl using the old SESSION_ID and u_encode.
						if(no.equals("100"))
						{
							dialog.dismiss();
							ToastUtils.DiyToast(getApplicationContext(), msg);
							HttpClient clientSession = new DefaultHttpClient();
							List<BasicNameValuePair> paramsSession = new ArrayList<BasicNameValuePair>();
							paramsSession.add(new BasicNameValuePair("SESSION_ID", sessid));
							paramsSession.add(new BasicNameValuePair("u_encode", uEncode));

							// 请求路径
							HttpPost postSession = new HttpPost(sessionurl);
							UrlEncodedFormEntity uefEntitySession = new UrlEncodedFormEntity(
									paramsSession, "utf-8");
							postSession.setEntity(uefEntitySession);
							HttpResponse responseSession = clientSession.execute(postSession);
							// 创建请求响应并获取返回的信息;
							// 解析消息
							String megSession = EntityUtils.toString(responseSession.getEntity(), "utf-8");
							HttpEntity entitySession = responseSession.getEntity();
							JSONObject jsonSession = new JSONObject(megSession);
							// no defaults to 2 when it is absent, so a reply without it counts as
							// a failed renewal.
							int noSen = jsonSession.optInt("no", 2);
							Editor editor=httpsSessionPreferences.edit();
							// On success the new id replaces SESSION_ID, and getJson is posted
							// back to the main thread, which starts a fresh spinner and thread.
							// Otherwise SESSION_ID is removed and MenuActivity is opened, while
							// this activity stays open.
							if (noSen == 0) {
								JSONObject data=jsonSession.optJSONObject("data");
								String sessid=data.optString("SESSION_ID");
							editor.putString("SESSION_ID",sessid);
							editor.commit();
							runOnUiThread(() -> getJson());// 重新获取数据
							}else{
								ToastUtils.DiyToast(CTInformationActivity.this, "连接失败，请重新登录！");
								editor.remove("SESSION_ID");
								editor.commit();
								Intent it = new Intent(CTInformationActivity.this, MenuActivity.class);
								startActivity(it);
							}
							// Returns before any parsing, so the listing fields keep their
							// previous values in this branch.
							return;
						}else{
						// Same parsing as getJson1, except that repayTimeNoNext is not trimmed.
						JSONObject objOne = jsonObj.optJSONObject("one");// 取出标的信息
						JSONObject objectAccount = jsonObj
								.optJSONObject("account");

						ctInformation.setId(objOne.optString("id", ""));
						ctInformation.setTender_id(objOne.optString(
								"tender_id", ""));
						ctInformation.setUse_money(objectAccount
								.optString("use_money"));
						ctInformation.setPro_apr(objOne.optString("pro_apr",
								""));
						ctInformation.setDebt_money(objOne.optString(
								"debt_money", ""));
						ctInformation.setPrice_base(objOne.optString(
								"price_base", ""));
						ctInformation.setNeedMoneyPer(objOne.optString(
								"needMoneyPer", ""));
						ctInformation.setPrice_money(objOne.optString(
								"price_money", ""));
						ctInformation.setStatus(objOne.optString("status",
								""));
						ctInformation.setAdd_time(objOne.optString(
								"add_time", ""));
						ctInformation.setLast_col_time(objOne.optString(
								"last_col_time", ""));
						ctInformation.setPer(objOne.optString("per", ""));

						ctInformation.setBorrowName(objOne.optString(
								"borrowName", ""));
						ctInformation.setBorrowStyle(objOne.optString(
								"borrowStyle", ""));
						ctInformation.setRepayTimeNoNext(objOne
								.optString("repayTimeNoNext", ""));
						ctInformation.setLostTimeDays(objOne.optString(
								"lostTimeDays", ""));
						ctInformation.setPracticalDaysInterest(objOne
								.optString("practicalDaysInterest", ""));

						ctInformation.setKeys(jsonObj
								.optJSONArray("keys").toString());
						ctInformation.setValues(jsonObj.optJSONArray(
								"values").toString());
						ctInformation.setReport(jsonObj.optJSONObject(
								"report").toString());
						statusFlag = ctInformation.getStatus().equals("0");
						if (statusFlag) {
							ctInformation.setNo_debt_money(objOne
									.getString("no_debt_money"));
						}
						// 发送消息更新视图
						handlerSetViews.sendEmptyMessage(REFRESH);
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e1) {
						// A network failure or timeout goes to handlerOutTime, which dismisses the
						// spinner on the main thread.
						e1.printStackTrace();
						handlerOutTime.sendEmptyMessage(REFRESH);
					} catch (JSONException e2) {
						e2.printStackTrace();
						// On a JSON error the spinner is dismissed from this worker thread, and
						// the toast relies on the Looper prepared above.
						dialog.dismiss();// 解除进度条
						ToastUtils.DiyToast(getApplicationContext(),
								"服务器异常！");
					}
					ToastUtils.loopForToasts();
				}
			}.start();
		}
	}

	/**
	 * 初始化对话框
	 */
	private void initDialog() {
		// Each load replaces this field with a new dialog, including the re-fetch after a session
		// renewal.
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在玩命加载中...");
		dialog.setCancelable(true);
		dialog.show();
	}
}
