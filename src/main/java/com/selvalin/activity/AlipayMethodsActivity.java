/*
 * Lets the user report a recharge by filling in amount, account, transaction number, an optional
 * note and a date, then posts these as a form to a recharge endpoint. onResume rereads the stored
 * session id, picks the endpoint, binds the views and attaches the click handlers. The calendar
 * popup and the transfer-image popup share the popUpWin field, and each dims the window taken from
 * ConfigConstant.ACTIVITY while it is shown. insertData checks the input and sends the request on
 * a worker thread. On success it opens RechargeOfflineTipActivity; network and parse failures are
 * passed to the UI thread through outTimeHandler.
 */
package com.selvalin.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.calendarviewdemo.CalendarView;
import com.example.calendarviewdemo.CalendarView.OnItemClickListener;
import com.selvalin.Application.ConfigConstant;
import com.selvalin.activity.account.RechargeOfflineTipActivity;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AlipayMethodsActivity extends BasicActivity{
	private TextView tv_shouwimage;
	private RelativeLayout rel_aliPaydate;
	private ImageView aliPay_Image;
	private ImageView ali_pay_dateSelect;
	PopupWindow popUpWin;
	private EditText et_alPayMoney;//充值金额
	private EditText et_alPayAccount;//支付宝账户号
	private EditText et_alPayJiaoyiNum;//交易编号
	private EditText et_alPayIntro;//备注（选填）
	private Button btok;//提交按钮
	private  int width;
	private int height;
	/**
	 * The popups lower lp.alpha to dim the window and set it back to 1 when they close; lp and
	 * window are read once in onCreate.
	 */
	private WindowManager.LayoutParams lp;
	private Window window;
	private TextView tv_alPayDate;
	private TextView tv_alpayaccount;
	private TextView tv_copy;
	private CalendarView calendar;
	private ImageButton calendarLeft;
	private ImageButton calendarRight;
	private TextView calendarCenter;
	private SimpleDateFormat format;
	private ProgressDialog progressDialog;
	/**
	 * Read again on every resume from the "config" preferences, and sent as SESSION_ID; it is an
	 * empty string if the key was never stored.
	 */
	private String sessid;
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题栏
		 requestWindowFeature(Window.FEATURE_NO_TITLE); 
		 setContentView(R.layout.ali_pay_activity_methods);
		// 友盟推送服务
			 PushAgent mPushAgent = PushAgent.getInstance(this);
			 mPushAgent.onAppStart();
		// This window belongs to the activity held in ConfigConstant.ACTIVITY, so the dimming
		// applies to that activity's window.
		window = ConfigConstant.ACTIVITY.getWindow();
		lp = window.getAttributes();
		
	
	}
	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(AlipayMethodsActivity.this);
		SharedPreferences config = getSharedPreferences("config", 0);
		sessid = config.getString("SESSION_ID", "");

		// If selvalin.txt exists in the external storage root, the test server is used; otherwise
		// the production server is used.
		File file = new File(Environment.getExternalStorageDirectory(),
				"selvalin.txt");
		if (file.exists()) {// 测试
			url = "https://www.app.71.lyl.hk/appServer/user/payment/recharge.html";
		} else if (!file.exists()) {// 正式
			url = "https://www.71dai.com/appServer/user/payment/recharge.html";
		}
		
		//初始化view
		initViews();
		

		//默认充值日期为当日
		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
        // Because this runs on each resume, the date resets to today in yyyy-MM-dd whenever the
        // activity comes back to the foreground, replacing any earlier pick.
        tv_alPayDate.setText(df.format(new Date()));
        //复制到剪切板
		tv_copy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				copy(tv_alpayaccount.getText().toString(), AlipayMethodsActivity.this);
				ToastUtils.DiyToast(AlipayMethodsActivity.this, "已成功复制至剪切板！");
			}
		});
		
		
		//点击查看转账图片
		tv_shouwimage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showPopWindowImage(AlipayMethodsActivity.this, tv_shouwimage);
			}
		});
		
		//点击选择日期
		rel_aliPaydate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopWindow(AlipayMethodsActivity.this,rel_aliPaydate);
			}
		});

		
		//点击确定提交数据
		btok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				insertData();
			}
		});
	
	}
	private void initViews() {
		//提交按钮
		btok = (Button) findViewById(R.id.bt_alPayOk);

		//获取屏幕的宽和高
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);		
		 // The calendar popup uses this screen width as its own width.
		 width = metric.widthPixels;  
		 height = metric.heightPixels; 
		 
		 
		 //选择日期
		 tv_alPayDate = (TextView) findViewById(R.id.tv_alPayDate);
		 ali_pay_dateSelect = (ImageView) findViewById(R.id.ali_pay_dateSelect);
		 rel_aliPaydate = (RelativeLayout) findViewById(R.id.rel_aliPaydate);
		 
		 //转账
		 tv_shouwimage = (TextView) findViewById(R.id.tv_shouwimage);
		 tv_alpayaccount  = (TextView) findViewById(R.id.tv_alpayaccount);
				
		//下划线	
		tv_shouwimage.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_shouwimage.setTextColor(Color.parseColor("#e5536a"));
		
		//复制
		tv_copy = (TextView) findViewById(R.id.tv_copy);	
		tv_copy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_copy.setTextColor(Color.parseColor("#7a96ea"));  
		 
		//输入框
		et_alPayAccount = (EditText) findViewById(R.id.et_alPayAccount);
		et_alPayJiaoyiNum = (EditText) findViewById(R.id.et_alPayJiaoyiNum);
		et_alPayIntro  = (EditText) findViewById(R.id.et_alPayIntro);
		et_alPayMoney = (EditText) findViewById(R.id.et_alPayMoney);
		
	}
	/*友盟统计事件*/
	@Override
	protected void onPause() {
		//友盟统计
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	/**
	 * 点击日期,弹出日历选择充值日期
	 */
	@SuppressWarnings("deprecation")
	private void showPopWindow(Context context, View parent) {
		LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(LAYOUT_INFLATER_SERVICE);
		// A new view and popup are built on every call, and popUpWin is pointed at this one.
		View myView = inflater.inflate(R.layout.yalipayandcard_dateselect, null);
	    // 日期格式
		format = new SimpleDateFormat("yyyy-MM-dd");
		
		calendar = (CalendarView) myView.findViewById(R.id.calendar);
		// With single selection, the item handler below always takes its single-date branch.
		calendar.setSelectMore(false); //单选
		
		calendarLeft = (ImageButton) myView.findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) myView.findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton) myView.findViewById(R.id.calendarRight);
		//设置日历开始时间的方法
		try {
			// The calendar is seeded with 1 January 2015 through setCalendarData; the checked
			// ParseException still has to be caught for this fixed literal.
			Date date = format.parse("2015-01-01");
			calendar.setCalendarData(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// The year and month string is split on "-" to build the header; a value such as 2015-3
		// becomes 2015年3月.
		String[] ya = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
		
		
		//左右按钮切换月份
		calendarLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left and right buttons move the calendar by one month and redraw the header
				// from the returned year-month string, in the same way as the initial header.
				String leftYearAndmonth = calendar.clickLeftMonth();
				String[] ya = leftYearAndmonth.split("-");
				calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
			}
		});
		
		calendarRight.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String rightYearAndmonth = calendar.clickRightMonth();
				String[] ya = rightYearAndmonth.split("-");
				calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
			}
		});
		
		calendar.setOnItemClickListener(new OnItemClickListener(){
			public void OnItemClick(
					Date selectedStartDate,
					Date selectedEndDate, Date downDate) {
				if(calendar.isSelectMore()){
					ToastUtils.DiyToast(AlipayMethodsActivity.this, format.format(selectedStartDate)+"到"+format.format(selectedEndDate));
				}else{
					// A tapped day later than the current moment is rejected with a toast and the
					// popup stays open. Otherwise the popup closes, the dimming is undone and the
					// chosen day is written in yyyy-MM-dd.
					if(downDate.after(new Date())){
						lp.alpha = 1f;
					     window.setAttributes(lp);
						ToastUtils.DiyToast(AlipayMethodsActivity.this, "充值日期只可选择今日之前！");
					}else{
						popUpWin.dismiss();
						lp.alpha = 1f;
					     window.setAttributes(lp);
						tv_alPayDate.setText(format.format(downDate));
					}
				}
			}
			});
		
		// The popup is screen-wide, its height wraps the content, and it is focusable; outside
		// touches do not close it, and it is centered over the date row.
		popUpWin = new PopupWindow(myView, width,LayoutParams.WRAP_CONTENT,true);
		popUpWin.setAnimationStyle(R.style.popwin_anim_style);
		popUpWin.setOutsideTouchable(false);
		popUpWin.showAtLocation((View) findViewById(R.id.rel_aliPaydate), Gravity.CENTER, 0, 0);
		// The window is dimmed to 0.7 while the calendar is shown; the image popup dims further,
		// to 0.3.
		lp.alpha = 0.7f;
	    window.setAttributes(lp);
	}

	/**
	 * 展示图片
	 */
	@SuppressWarnings("deprecation")
	private void showPopWindowImage(Context context, View parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View myView = inflater.inflate(R.layout.alipay_image_activity, null);
		aliPay_Image = (ImageView) myView.findViewById(R.id.aliPay_Image);
		ImageView aliPay_Imageclose = (ImageView) myView.findViewById(R.id.aliPay_Imageclose);
		aliPay_Image.setImageResource(R.drawable.alipayimage);
		aliPay_Image.setMaxHeight(-1);
		aliPay_Image.setMaxWidth(-1);

		// 自定义布局showpop弹出框，以传入的视图为锚点
		popUpWin = new PopupWindow(myView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popUpWin.setAnimationStyle(R.style.popwin_anim_style);
		popUpWin.setOutsideTouchable(false);
		popUpWin.showAtLocation(parent, Gravity.CENTER, 0,0);
		lp.alpha = 0.3f;
		window.setAttributes(lp);
		        //关闭窗口
				aliPay_Imageclose.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only this close button restores full opacity after closing the image
						// popup.
						popUpWin.dismiss();
						lp.alpha = 1f;
					    window.setAttributes(lp);
					}
				});	
	}
    //复制到剪切板
	@SuppressLint("NewApi")
	public static void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Surrounding whitespace is trimmed before the text goes on the clipboard.
		cmb.setText(content.trim());

	}
	// 提交数据

	private void insertData() {
		final String money = et_alPayMoney.getText().toString();
		final String ali_account = et_alPayAccount.getText().toString();
		final String ali_tradeno = et_alPayJiaoyiNum.getText().toString();
		final String intro  =et_alPayIntro.getText().toString();
		final String r_date =tv_alPayDate.getText().toString();
		// The note is optional; any other empty field stops submission with a toast.
		if (money.equals("") || ali_account.equals("") || ali_tradeno.equals("")||r_date.equals("") ) {
			ToastUtils.DiyToast(AlipayMethodsActivity.this, "信息填写不完整！");
		} else {
			if (!IsConnectInternet.HasConnectInternet(AlipayMethodsActivity.this)) {
				NoInternet noInternet = new NoInternet(AlipayMethodsActivity.this);
				// With no connection, the whole content view is replaced by a NoInternet view, so
				// the form is no longer shown.
				setContentView(noInternet);
			} else {
			progressDialog = new ProgressDialog(AlipayMethodsActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在提交数据...");
			// The spinner cannot be cancelled by the user; only a response branch or
			// outTimeHandler dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();

			new Thread() {
				public void run() {
					// Prepares a Looper for this worker thread so that Looper-dependent calls made
					// here, such as the toasts below, can run; ToastUtils.loopForToasts is called
					// at the end.
					Looper.prepare();
					HttpClient client;
					HttpResponse httResponse;
					HttpPost httpPost;
					try {
						client = new DefaultHttpClient();
						List<BasicNameValuePair> mParams = new ArrayList<BasicNameValuePair>();
						// The values are the final locals read from the fields before the thread
						// started, so later edits to the form do not change this request.
						mParams.add(new BasicNameValuePair("SESSION_ID", sessid));
						mParams.add(new BasicNameValuePair("money", money));
						mParams.add(new BasicNameValuePair("r_date", r_date));
						mParams.add(new BasicNameValuePair("ali_account", ali_account));
						mParams.add(new BasicNameValuePair("bank", "支付宝"));
						mParams.add(new BasicNameValuePair("ali_tradeno", ali_tradeno));
						mParams.add(new BasicNameValuePair("intro", intro));

						httpPost = new HttpPost(url);
						// 连接超时时间
						client.getParams().setParameter("http.connection.timeout", 300000);
						// 请求超时时间
						client.getParams().setParameter("http.socket.timeout", 300000);
						httpPost.setEntity(new UrlEncodedFormEntity(mParams,"utf-8"));
						httResponse = client.execute(httpPost);
						String meg = EntityUtils.toString(httResponse.getEntity(), "utf-8");
						try {
							JSONObject jsonObject = new JSONObject(meg);
							// optString returns an empty string when a key is missing, so a
							// response without "no" matches none of the codes and falls through to
							// showing msg.
							String no = jsonObject.optString("no");
							final String msg = jsonObject.optString("msg");
							// Code 0 means success: the tip screen opens and this activity
							// finishes.
							if (no.equals("0")) {
								progressDialog.dismiss();
								Intent intent = new Intent();
								intent.setClass(AlipayMethodsActivity.this,
								RechargeOfflineTipActivity.class);
								startActivity(intent);
								finish();
								// 把页面清空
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

							// The checks are separate ifs, so every code reaches this one. For 5
							// only the dialog is dismissed. Any other code takes the else branch:
							// code 0 returns early, which skips loopForToasts, and codes 1 to 4 or
							// unknown codes show msg. For example, no = 3 dismisses the dialog
							// twice and shows msg as a toast.
							if (no.equals("5")) {
								progressDialog.dismiss();
							} else {

								progressDialog.dismiss();
								if (no.equals("0")) {

									return;
								}

								ToastUtils.DiyToast(AlipayMethodsActivity.this,
										msg);

							}

						} catch (JSONException e) {
							e.printStackTrace();
							// A body that is not valid JSON is reported through outTimeHandler,
							// which runs on the main thread.
							outTimeHandler.sendMessage(new Message());
						}
					} catch (UnsupportedEncodingException e) {
						// Encoding and protocol exceptions are subclasses of IOException and are
						// caught first, so they are only logged and do not notify outTimeHandler.
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (org.apache.http.ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						// Any other IOException, such as a timeout, dismisses the spinner and
						// shows the failure toast through the handler.
						outTimeHandler.sendMessage(new Message());
					}
					ToastUtils.loopForToasts();
				}

			}.start();
			}

		}
	}
	/**
	 * Created on the main thread when the activity is constructed, so handleMessage runs on the UI
	 * thread; the message carries no data, and any message triggers the failure path.
	 */
	Handler outTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			ToastUtils.DiyToast(AlipayMethodsActivity.this, "数据加载失败，请重新加载！");

		}
	};
}
