/*
 * Runs the offline bank-card recharge screen. The user picks a destination bank with radio
 * buttons, chooses their own bank in a separate list screen, picks a past date in a calendar
 * popup, and enters an amount, card number and note. initData then validates these fields and
 * posts them as a form on a worker thread. The bank chosen in the list screen reaches this screen
 * through the "bank" key of the "cardBankList" preferences. onCreate clears that key, and onResume
 * reads it back, re-reads the layout views and rewires every listener. A success reply opens the
 * offline-recharge tip screen and closes this one.
 */
package com.selvalin.activity.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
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
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.calendarviewdemo.CalendarView;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.nointernet.NoInternet;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 线下充值 界面
 */

public class CardPayMewthordsActivity extends BasicActivity {
	private TextView tv;
	private RelativeLayout rlback;
	private RelativeLayout rlfen;
	private Button btok;
	private TextView tv_bankName;
	/**
	 * Session token read from the "config" preferences in onResume; it is sent as SESSION_ID and
	 * is empty when no session was saved.
	 */
	private String sessid;
	/**
	 * Set in onResume to the test endpoint when selvalin.txt exists in external storage, otherwise
	 * to the production endpoint.
	 */
	private String url;
	/**
	 * Destination bank name set by whichever radio button was checked last; it stays null until
	 * one is checked and is posted as "bank".
	 */
	private String bank;
	/**
	 * The user's own bank, read from the "cardBankList" preferences in onResume and posted as
	 * "mybank"; it is "" when nothing was chosen, which initData rejects.
	 */
	private String bankName;
	private String bankText;
	private EditText et_cardpay_Money;
	private EditText et_alPayIntro;
	private TextView tv_account;
	private TextView tv_cardpay_Date;
	private RelativeLayout rel_cardDate;
	private ImageView card_pay_dateSelect;
	private EditText tv_bankNum;

	private RadioButton raone;
	private RadioButton ratwo;
	private RadioButton rathree;

	private LinearLayout pay_Methods_one;
	private LinearLayout pay_Methods_two;
	private LinearLayout pay_Methods_others;
	private LinearLayout pay_Methods_Three;

	private RelativeLayout rel_selectBankName;
	private ProgressDialog progressDialog;

	/**
	 * 显示日历用到
	 */
	PopupWindow popUpWin;
	/**
	 * Recreated on every popup opening and shared with the item-click listener to print dates as
	 * yyyy-MM-dd.
	 */
	private SimpleDateFormat format;
	private CalendarView calendar;
	private ImageButton calendarLeft;
	private ImageButton calendarRight;
	private TextView calendarCenter;
	WindowManager.LayoutParams lp;
	Window window;
	/**
	 * Screen width in pixels, captured in initViews and used as the calendar popup width.
	 */
	private int width;
	private int height;
	private RadioGroup radio;
	private boolean mProtectFromCheckedChange = false;

	/**
	 * Removes any stored bank choice on creation, so a bank picked during an earlier visit does
	 * not show up when onResume first reads the key.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除title
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.card_pay_activity_methods);
		// 注冊push服務，統計推送消息的送達率
		PushAgent.getInstance(CardPayMewthordsActivity.this).onAppStart();

		// 每次进入这个页面时，都清空银行数据
		SharedPreferences sharedPreferences_gettwo1 = getSharedPreferences(
				"cardBankList", Context.MODE_PRIVATE);
		// commit writes synchronously, so the removal is finished before the first onResume reads
		// the same preferences.
		Editor editor1 = sharedPreferences_gettwo1.edit();
		editor1.remove("bank");// 清除制定名称的数据
		editor1.commit();

	}

	/**
	 * 弹出日历选择器
	 * 
	 * @param context
	 *            此处为上下文对象
	 * @param parent
	 *            参考点（未使用）
	 */
	@SuppressWarnings("deprecation")
	private void showPopWindowDate(Context context, View parent) {
		// Inflates a new calendar view and popup on each call; the parent argument is ignored, and
		// the popup is anchored to rel_cardDate, found again by id.
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View myView = layoutInflater.inflate(
				R.layout.yalipayandcard_dateselect, null);
		format = new SimpleDateFormat("yyyy-MM-dd");
		calendar = (CalendarView) myView.findViewById(R.id.calendar);
		calendar.setSelectMore(false); // 单选
		calendarLeft = (ImageButton) myView.findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) myView.findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton) myView.findViewById(R.id.calendarRight);
		// 设置日历初始日期
		java.util.Date date;
		try {
			// The fixed start date only positions the calendar; a ParseException is logged and the
			// calendar keeps its own default month.
			date = format.parse("2015-01-01");
			calendar.setCalendarData(date);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// The month title is built from the first two parts of the "-" separated year-month
		// string, for example "2015-01" gives 2015年01月.
		String[] ya = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(ya[0] + "年" + ya[1] + "月");

		calendarLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each arrow moves the calendar one month and rewrites the header the same way as
				// the initial title.
				String leftYearAndmonth = calendar.clickLeftMonth();
				String[] ya = leftYearAndmonth.split("-");
				calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
			}
		});
		calendarRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String rightYearAndmonth = calendar.clickRightMonth();
				String[] ya = rightYearAndmonth.split("-");
				calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
			}
		});
		CalendarView.OnItemClickListener lis = new CalendarView.OnItemClickListener() {
			@Override
			public void OnItemClick(java.util.Date selectedStartDate,
					java.util.Date selectedEndDate, java.util.Date downDate) {
				// setSelectMore(false) was applied above, so only the single-date branch below is
				// reached in this popup.
				if (calendar.isSelectMore()) {
					Toast.makeText(getApplicationContext(),
							format.format(selectedStartDate) + "到"
									+ format.format(selectedEndDate),
							Toast.LENGTH_SHORT).show();
				} else {
					// A tapped date later than the current moment is refused with a toast and the
					// popup stays open; an earlier date closes it and fills the date field.
					if (downDate.after(new Date())) {
						ToastUtils.DiyToast(CardPayMewthordsActivity.this,
								"充值日期只可选择今日之前！");
					} else {
						popUpWin.dismiss();
						tv_cardpay_Date.setText(format.format(downDate));
					}
				}
			}
		};
		calendar.setOnItemClickListener(lis);

		// The popup is focusable (last argument true) and uses the width captured by initViews, so
		// initViews must have run before this method.
		popUpWin = new PopupWindow(myView, width, LayoutParams.WRAP_CONTENT,
				true);
		popUpWin.setAnimationStyle(R.style.popwin_anim_style);
		// A background drawable is set here; the window does not close on outside touches.
		popUpWin.setBackgroundDrawable(new BitmapDrawable());
		popUpWin.setOutsideTouchable(false);// 设置不允许在外点击消失

		// 这两个函数必须按顺序调用，否则输入法无法正常弹出和消失
		popUpWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		popUpWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// 以日期栏为参照居中显示
		popUpWin.showAtLocation((View) findViewById(R.id.rel_cardDate),
				Gravity.CENTER, 0, 0);
	}

	/**
	 * Called from onResume, so views are looked up again on every resume; the width and height
	 * saved here feed the calendar popup.
	 */
	private void initViews() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		height = metric.heightPixels;

		btok = (Button) findViewById(R.id.bt_cardPayOk);
		// 日期选择
		card_pay_dateSelect = (ImageView) findViewById(R.id.card_pay_dateSelect);
		tv_cardpay_Date = (TextView) findViewById(R.id.tv_cardpay_Date);
		rel_cardDate = (RelativeLayout) findViewById(R.id.rel_cardDate);
		rel_selectBankName = (RelativeLayout) findViewById(R.id.rel_selectBankName);
		tv_bankName = (TextView) findViewById(R.id.tv_bankName);
		et_cardpay_Money = (EditText) findViewById(R.id.et_cardpay_Money); // 充值金额
		et_alPayIntro = (EditText) findViewById(R.id.et_alPayIntro); // 其它补充说明
		tv_bankNum = (EditText) findViewById(R.id.tv_bankNum);

		pay_Methods_one = (LinearLayout) findViewById(R.id.pay_Methods_one);
		pay_Methods_two = (LinearLayout) findViewById(R.id.pay_Methods_two);
		pay_Methods_others = (LinearLayout) findViewById(R.id.pay_Methods_Others); // 其他银行
		pay_Methods_Three = (LinearLayout) findViewById(R.id.pay_Methods_Three);

		/**
		 * 選擇支付的方式
		 */
		raone = (RadioButton) findViewById(R.id.rdt_methodsOne); // 交通银行
		ratwo = (RadioButton) findViewById(R.id.rdt_methodsTwo); // 建设银行
		rathree = (RadioButton) findViewById(R.id.rdt_methodsThree); // 邮政储蓄银行

		tv = (TextView) findViewById(R.id.top_title);
		tv.setText("线下充值");
		rlback = (RelativeLayout) findViewById(R.id.rl_back);
		rlfen = (RelativeLayout) findViewById(R.id.touzi_fenxiang);
		rlfen.setVisibility(View.GONE);
		tv_account = (TextView) findViewById(R.id.tv_account);
	}

	// 返回
	public void doClick(View v) {
		finish();
	}

	/**
	 * Validates the form on the UI thread and, if it passes, sends the recharge request on a new
	 * thread with a progress dialog shown.
	 */
	private void initData() {
		final String money = et_cardpay_Money.getText().toString(); // 充值金额
		final String ali_account = tv_bankNum.getText().toString(); // 充值银行账号
		final String intro = et_alPayIntro.getText().toString(); // 补充说明
		final String r_date = tv_cardpay_Date.getText().toString();

		// Amount, card number, date and own bank must be non-empty; the card number must then be
		// 16 to 19 characters, so a 16-digit number passes and a 15-digit one gets the card-length
		// toast.
		if (money.equals("") || ali_account.equals("") || r_date.equals("")
				|| bankName.equals("")) { // 主要信息不能为空
			ToastUtils.DiyToast(CardPayMewthordsActivity.this, "信息填写不完整！");
		} else if (ali_account.length() >= 16 && ali_account.length() <= 19) {
			// With no connection the whole content view is replaced by the no-internet view and
			// nothing is sent.
			if (IsConnectInternet.HasConnectInternet(this) == false) {
				// 此处设置断网时界面的显示
				setContentView(new NoInternet(this));
			} else {
				// The dialog is cancelable, so the user can dismiss it while the request is still
				// running; the worker thread keeps going.
				progressDialog = new ProgressDialog(this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置成旋转的样式
				progressDialog.setMessage("正在提交数据...");
				progressDialog.setCancelable(true);
				progressDialog.show();

				// The form values were captured into final locals above, so the thread posts what
				// was on screen when OK was tapped.
				new Thread() {
					public void run() {
						// 这一句必须调用
						Looper.prepare();
						try {
							// 网络请求充值接口,得到充值数据
							HttpClient httpclient = new DefaultHttpClient();
							// Form fields in the order the recharge endpoint receives them;
							// sessid, bankName and bank are read from the activity fields at send
							// time.
							List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
							params.add(new BasicNameValuePair("SESSION_ID",
									sessid));
							params.add(new BasicNameValuePair("money", money));
							params.add(new BasicNameValuePair("r_date", r_date));
							params.add(new BasicNameValuePair("mybank",
									bankName));
							params.add(new BasicNameValuePair("bank", bank));
							params.add(new BasicNameValuePair("myaccount",
									ali_account));
							params.add(new BasicNameValuePair("type", "type"));
							params.add(new BasicNameValuePair("intro", intro));

							// Both the connect timeout and the read timeout are 30 seconds;
							// hitting either one raises an IOException that is routed to
							// outTimeHandler.
							HttpPost httppost = new HttpPost(url);
							// 设置请求超时30000毫秒
							httpclient.getParams().setParameter(
									HttpConnectionParams.CONNECTION_TIMEOUT,
									30000);
							// 设置读取数据超时30000毫秒
							httpclient.getParams().setParameter(
									HttpConnectionParams.SO_TIMEOUT, 30000);
							httppost.setEntity(new UrlEncodedFormEntity(params,
									HTTP.UTF_8));
							HttpResponse httpresponse = httpclient
									.execute(httppost);
							// The response body is read as UTF-8 and parsed as JSON; only its "no"
							// field decides the outcome.
							final String meg = EntityUtils.toString(
									httpresponse.getEntity(), HTTP.UTF_8);
							try {
								JSONObject jsonObject = new JSONObject(meg);
								String no = jsonObject.optString("no");
								jsonObject.optString("msg");
								// Status "0" counts as success: it records the "Line_charging"
								// analytics event, opens the tip screen and finishes this
								// activity.
								if (no.equals("0")) {
									progressDialog.dismiss();
									MobclickAgent.onEvent(
											getApplicationContext(),
											"Line_charging");
									// 跳转到线下充值提示页面
									Intent intent = new Intent();
									intent.setClass(CardPayMewthordsActivity.this,
											RechargeOfflineTipActivity.class);
									startActivity(intent);
									finish();
								}
								if (no.equals("1")) {
									progressDialog.dismiss();
								}
								if (no.equals("2")) {
									progressDialog.dismiss();
								}
								if (no.equals("3")) {
									progressDialog.dismiss();
								}
								if (no.equals("4")) {
									progressDialog.dismiss();
								}
								// Only this last check has an else. Status "5" just closes the
								// dialog; "0" returns and ends the thread; every other status,
								// including 1 to 4 and unknown codes, shows the amount-format
								// toast.
								if (no.equals("5")) {
									progressDialog.dismiss();
								} else {
									progressDialog.dismiss();
									if (no.equals("0")) {
										// 成功时结束线程，不再进入消息循环
										return;
									} else {
										ToastUtils.DiyToast(
												CardPayMewthordsActivity.this,
												"充值金额为整数或2位小数");
									}
								}
							} catch (JSONException e) {
								// A body that is not valid JSON closes the dialog and shows a
								// server-error toast.
								e.printStackTrace();
								progressDialog.dismiss();
								ToastUtils.DiyToast(getApplicationContext(),
										"服务器异常！");
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (org.apache.http.ParseException e) {
							e.printStackTrace();
						} catch (IOException e) {
							// Network and timeout failures are sent to outTimeHandler so the
							// dialog and toast are handled on the UI thread; the other exceptions
							// here are only logged.
							e.printStackTrace();
							// 网络超时
							outTimeHandler.sendMessage(new Message());
						}
						// Reached after every outcome except success, which returned above.
						ToastUtils.loopForToasts();
					}
				}.start();
			}
		} else {
			ToastUtils.DiyToast(CardPayMewthordsActivity.this, "银行卡卡号位数不标准！");
		}
	}

	/**
	 * Created as a field, so it is bound to the main thread's looper and handleMessage runs on the
	 * UI thread. The message body is ignored, and any message dismisses the current progress
	 * dialog.
	 */
	Handler outTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String strRs = "数据加载失败，请重新加载！";
			progressDialog.dismiss();
			ToastUtils.DiyToast(CardPayMewthordsActivity.this, strRs);
		}
	};

	@Override
	protected void onResume() {
		// Also runs when returning from the bank list screen, which is how the bank chosen there
		// reaches this screen.
		super.onResume();
		/***
		 * 友盟统计
		 */
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		initViews();
		// Whether the test or production endpoint is used depends only on whether this file exists
		// in external storage.
		File f = new File(Environment.getExternalStorageDirectory(),
				"selvalin.txt");
		if (f.exists()) {
			url = "https://test.lending-app.example/appServer/user/payment/recharge.html";
		} else if (!f.exists()) {
			url = "https://www.lending-app.example/appServer/user/payment/recharge.html";
		}

		// SESSION_ID
		SharedPreferences sharedPreferences = getSharedPreferences("config",
				Activity.MODE_PRIVATE);
		sessid = sharedPreferences.getString("SESSION_ID", "");

		// 网银选定的银行
		SharedPreferences sharedPreferences_getone = getSharedPreferences(
				"cardBankList", Context.MODE_PRIVATE);
		// Shows the bank saved by the list screen; after onCreate cleared the key, it reads ""
		// until a bank is chosen there.
		bankName = sharedPreferences_getone.getString("bank", "");
		tv_bankName.setText(bankName);
		
		//此页进来默认 时间显示当前时间
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// Runs on every resume, so the date field goes back to today whenever the screen resumes,
		// including after the bank list closes.
		tv_cardpay_Date.setText(df.format(new Date()));

		// 跳转到网银列表界面
		rel_selectBankName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens the bank list, which is expected to store its choice under "bank" in the
				// "cardBankList" preferences.
				Intent intent = new Intent();
				intent.setClass(CardPayMewthordsActivity.this,
						CardMethodsAllBankList.class);
				startActivity(intent);
			}
		});

		// 弹出时间选择框
		rel_cardDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopWindowDate(CardPayMewthordsActivity.this, rel_cardDate);
			}
		});

		// Every OK tap runs the full validation and send in initData.
		btok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});

		// Listeners are added again on each resume. Checking a bank unchecks another button by
		// hand, sets the destination name and shows the OK button and the other-banks panel.
		raone.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {

					ratwo.setChecked(false);

					btok.setVisibility(btok.VISIBLE);
					bank = "交通银行";
					pay_Methods_two.setVisibility(pay_Methods_two.GONE);
					pay_Methods_Three.setVisibility(pay_Methods_Three.GONE);
					pay_Methods_others.setVisibility(pay_Methods_others.VISIBLE);
				}
			}
		});
		// 建设银行
		ratwo.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking this button unchecks the first one and hides panels one and three.
				if (isChecked) {
					raone.setChecked(false);
					btok.setVisibility(btok.VISIBLE);
					bank = "建设银行";
					pay_Methods_one.setVisibility(pay_Methods_one.GONE);
					pay_Methods_Three.setVisibility(pay_Methods_two.GONE);
					pay_Methods_others.setVisibility(pay_Methods_others.VISIBLE);
				}
			}
		});

		// 邮政储蓄
		rathree.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Also unchecks only the first button and hides panels one and two.
				if (isChecked) {
					raone.setChecked(false);
					btok.setVisibility(btok.VISIBLE);
					bank = "邮政储蓄银行";
					pay_Methods_one.setVisibility(pay_Methods_one.GONE);
					pay_Methods_two.setVisibility(pay_Methods_one.GONE);
					pay_Methods_others.setVisibility(pay_Methods_others.VISIBLE);
				}
			}
		});

		// Mirrors the amount field into tv_account as the user types; an empty field shows an
		// empty label.
		et_cardpay_Money.addTextChangedListener(new TextWatcher() { // 金额输入框输入文字,改变对应显示的值
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				tv_account.setText(s + "");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onPause() {
		// Closes the same analytics page name that onResume opened, so the start and end calls
		// stay paired.
		super.onPause();

		/***
		 * 友盟统计
		 */
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

}
