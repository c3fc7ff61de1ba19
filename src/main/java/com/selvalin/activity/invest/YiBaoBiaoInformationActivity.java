/*
 * Shows the details of one investment product, whose id is read from the "yiId" preferences, and
 * lets a logged-in user invest in it through two stacked popup windows. onResume picks the server
 * endpoints by checking for a marker file. It then calls getYiinformation when a session id is
 * stored, or getYiinformation1 when none is. Each loader parses the JSON on a worker thread into
 * the shared yiBaoBiaoinformation object and posts to handler1, which sets status to 1 and fills
 * the views. The invest button opens showPopWindow only once status is 1. Its confirm step stores
 * the amounts in the "yitouzimoney" preferences, and the second popup reads them back before
 * posting the payment. Handler fields created on the UI thread carry results and failures from the
 * worker threads back to it.
 */
package com.selvalin.activity.invest;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalin.activity.MyInvestment.MyInvestmentTestActivity;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.activity.guide.MenuActivity;
import com.selvalin.entity.YiBaoBiaoinformation;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.nointernet.NoInternet;
import com.selvalin.util.Code;
import com.selvalin.util.DialogTouzi;
import com.selvalin.util.MD5ByPasswd;
import com.selvalin.util.PhoneDialog;
import com.selvalin.util.ShareUtils;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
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

/**益保票页面**/
public class YiBaoBiaoInformationActivity extends BasicActivity {
	/**
	 * tv is the title bar label set in onResume; handler1 writes loaded data into tv1 to tv5, tv7
	 * to tv10, tv12 and tvtotal, and tvXieyi and tvFeiyong open agreement screens.
	 */
	private TextView tv,tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8,tv9,tv10,tv11,tv12,tvXieyi,tvFeiyong,tvtotal,tv14;
	/**
	 * Share page link and share icon link, assigned in onResume from whichever endpoint set the
	 * marker file selects.
	 */
	private String urlicon,urlfen;//分享
	private Button btok,btok1,btok2;
	/**
	 * urltou is the payment endpoint prefix; the product id in oldid is appended to it when the
	 * payment request is built.
	 */
	private String mon1,mon2,mon3,mon4,urltou,etmon;
	/**
	 * url is the detail endpoint prefix that both loaders append oldid to; sessionurl is posted to
	 * only when the detail request answers "no" = "100".
	 */
	private String url,sessionurl;
	/**
	 * First popup, holding the amount inputs; handler and the close icon dismiss it.
	 */
	private  PopupWindow pw;
	/**
	 * Second popup, holding the pay password; handlerclose and its close icon dismiss it.
	 */
	PopupWindow pw_pw;
	private RelativeLayout rel,relbcak,rela;
	private Handler handler2 = new Handler();
	/**
	 * Filled by the loader threads and read on the UI thread by handler1 and both popups; the
	 * loaders post to handler1 only after their setters have run, so handler1 reads a filled-in
	 * object.
	 */
	private YiBaoBiaoinformation yiBaoBiaoinformation = new YiBaoBiaoinformation();
	private ProgressDialog dialog;
	private Handler handlerd = new Handler();
	/**
	 * Text passed to ShareUtils.Share when the share bar is tapped.
	 */
	private String msg="圆您财富梦想 贷动企业未来,快来点击注册吧";// 分享内容
	/**
	 * Starts at 0 and is set to 1 in handler1; clickEvent refuses to open the invest popup while
	 * it is still 0.
	 */
	private int status=0;//判断数据是否全部加载完成
	/**
	 * Screen width in pixels, measured in onResume and used as the width of both popups so they
	 * span the screen.
	 */
	private int width; //屏幕宽度
	/**
	 * sessid is the stored session id that clickEvent uses to decide whether the user is logged
	 * in; oldid is the product id appended to url and urltou.
	 */
	private String sessid,oldid;
	/**
	 * Spinner shown during the payment request; each result branch or outTimeHandler1 dismisses
	 * it.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Result dialog of the payment: a DialogTouzi on success or a PhoneDialog when the balance is
	 * too low.
	 */
	private Dialog dialoga; //要弹出的dialog
	/**
	 * Preferences and editor used only by setRefreshSharePerfrences.
	 */
	private SharedPreferences set_refresh_share;

	private SharedPreferences.Editor set_refresh_share_editor;

	/**
	 * Value stored under "refresh" after a successful payment.
	 */
	private static final int REFRESH=1;
	/** 初始化分享按钮 */
	UMSocialService mController;
	/**
	 * Only prepares the window, sets the layout and reports app start to the push agent; view
	 * binding, endpoint choice and loading happen in onResume, so they rerun on every return to
	 * the screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yibaobiao_information_activity);

		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * Closes the page timing and session that onResume opens under the same page name, so the
	 * analytics start and end calls stay paired.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	
	/** 再次刷新页面 */
	@Override
	protected void onResume() {
		// Runs on every resume. It reads the session and product id, configures sharing, measures
		// the screen, binds views, chooses endpoints and starts a fresh load. Listeners are set
		// again on each pass.
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		tv = (TextView) findViewById(R.id.top_title);
		tv.setText("项目详情");
		SharedPreferences sessprefs = getSharedPreferences("config",Context.MODE_PRIVATE);
		// An empty default stands for "not logged in", and clickEvent checks for it.
		sessid = sessprefs.getString("SESSION_ID", "");
		SharedPreferences yiIdprefs = getSharedPreferences("yiId",Context.MODE_PRIVATE);
		// With nothing stored, oldid is empty and the detail request goes to the bare endpoint
		// prefix.
		oldid = yiIdprefs.getString("yiid", "");
		// Sharing service whose config onActivityResult later queries for SSO handlers.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
		mController.setShareContent("圆您财富梦想 贷动企业未来,快来点击注册吧,"+urlfen);
		mController.setShareMedia(new UMImage(getApplicationContext(), urlicon));
		//屏幕宽度
		//获取窗口的width
		DisplayMetrics metric = new DisplayMetrics();
		// Fills metric with the default display size; only widthPixels is kept for the popups.
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;  // 屏幕宽度（像素）
		int heightPixels = metric.heightPixels; // 屏幕高度（像素）
		// Has to run before the listeners below are attached, because it is what assigns rel,
		// relbcak and btok.
		initView();//初始化UI
		/**根据本地标记文件选择服务器地址**/
		File file=new File(Environment.getExternalStorageDirectory(),"selvalin.txt");
		// If a file named selvalin.txt exists in the external storage root, the first endpoint set
		// is used; otherwise the second set is used, with the same paths on another host.
		if(file.exists()){
			url = "https://test-server.example/appServer/invest/yiInfo_n.html?id=";
			urltou="https://test-server.example/appServer/invest/yiPayment.html?id=";
			urlfen="http://test-server.example/v3/app_share/app_sharel.html";
			urlicon="http://test-server.example/v3/media/img/app_ico.png";
			sessionurl="https://test-server.example/appServer/common/syncLogin.html";
		}else{
			if(!file.exists()){
				url = "https://app-server.example/appServer/invest/yiInfo_n.html?id=";
				urltou="https://app-server.example/appServer/invest/yiPayment.html?id=";
				urlfen="http://app-server.example/v3/app_share/app_sharel.html";
				urlicon="http://app-server.example/v3/media/img/app_ico.png";
				sessionurl="https://app-server.example/appServer/common/syncLogin.html";
			}
			
		}
		// The session is read again locally. An empty value selects the anonymous loader, which
		// sends no form body; any other value selects the loader that posts the session and also
		// reads balance data.
		SharedPreferences sess = getSharedPreferences("config", Context.MODE_PRIVATE);
		String sessid = sess.getString("SESSION_ID", "");
		if(sessid.equals("")||sessid==null)
		{
			getYiinformation1(url+oldid);
		}
		else
		{
			getYiinformation(url+oldid);
		}
		
		/** 分享监听 */
		rel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Shares the page link with the icon and message text, then logs a "Share"
				// analytics event.
				ShareUtils.Share(YiBaoBiaoInformationActivity.this, urlfen, urlicon,
						msg);
				MobclickAgent.onEvent(getApplicationContext(),"Share");
			}
		});
		
		/** 响应返回按钮 */
		relbcak.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The back bar just finishes the activity, returning to whatever started it.
				finish();
				
			}
		});
		
		/** 点击投资监听  */
		btok.setOnClickListener(new clickEvent()); 
	}

	/**
	 * Passes results from third-party login screens opened during sharing to the SSO handler
	 * registered for that request code; codes with no handler are only passed to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		/**分享**/
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**投资监听事件点击**/
	class clickEvent implements OnClickListener {
		/**
		 * Without a stored session it shows a login prompt and opens MenuActivity. With a session
		 * it opens the invest popup only after handler1 has set status to 1; otherwise it shows a
		 * wait toast.
		 */
		@Override
		public void onClick(View v) {
			
			if (v == btok) {
				// 判断有没有用户id
				if (sessid.equals("") || sessid == null) {
					Toast.makeText(YiBaoBiaoInformationActivity.this,"请先登录！", Toast.LENGTH_SHORT).show();
					Intent itBack = new Intent(YiBaoBiaoInformationActivity.this,MenuActivity.class);
					startActivity(itBack);
				} else {
					if(status==1)
					{
						showPopWindow(YiBaoBiaoInformationActivity.this, btok);
					}
					else
					{
						ToastUtils.DiyToast(
								getApplicationContext(), "数据未加载完毕，请稍后再试！");
					}
				}

			}
		}
	}
	
	/**
	 * Dismisses the first popup. It is posted right after the second popup is shown, and again
	 * from the success dialog's confirm button.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			pw.dismiss();
			return false;
		}
	});

	/** 投资的popupwindow */
	private void showPopWindow(Context context, View parent) {
		// lp is the activity window's attribute object; setting alpha to 0.3 dims the page while a
		// popup is open, and the close handlers set it back to 1.0.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View myView = inflater.inflate(R.layout.baozhangbiao_ubscription_one,
				null);
		Button pop_OK = (Button) myView
				.findViewById(R.id.baozhangbiao_btn_one_ok);
		ImageView pop_Cancel123 = (ImageView) myView
				.findViewById(R.id.baoizhangbiao_one_close);
		TextView baozhangbiao_one_ketouMoney = (TextView) myView
				.findViewById(R.id.baozhangbiao_one_ketouMoney);
		TextView baozhangbiao_one_apr = (TextView) myView
				.findViewById(R.id.baozhangbiao_one_apr);
		TextView baozhangbiao_one_month = (TextView) myView
				.findViewById(R.id.baozhangbiao_one_month);
		TextView baozhangbiao_one_useyi=(TextView) myView
				.findViewById(R.id.baozhangbiao_one_useyi);
		TextView baozhangbiao_one_useMoney=(TextView) myView
				.findViewById(R.id.baozhangbiao_one_useMoney);
		final TextView baozhangbiao_tv_one_shiji_money=(TextView) myView
				.findViewById(R.id.baozhangbiao_tv_one_shiji_money);
		final RelativeLayout layout=(RelativeLayout) myView
				.findViewById(R.id.baozhangbiao_rel_gone);
		final EditText baozhangbiao_et_one_yi=(EditText) myView
				.findViewById(R.id.baozhangbiao_et_one_yi);
		final EditText baozhangbiao_et_one_touMoney=(EditText) myView
				.findViewById(R.id.baozhangbiao_et_one_touMoney);
		
		// Header values come from the loaded data. The available amount is whichever value was set
		// last, and on both load paths that is "account_ketou_w".
		baozhangbiao_one_ketouMoney.setText(yiBaoBiaoinformation
				.getAccount_ketou() + "万");
		baozhangbiao_one_apr.setText(yiBaoBiaoinformation.getShouyi() + "%");
		baozhangbiao_one_month.setText(yiBaoBiaoinformation
				.getSuoding_month() + "个月");
		baozhangbiao_one_useyi.setText(yiBaoBiaoinformation
				.getYibi() + "个");
		baozhangbiao_one_useMoney.setText(yiBaoBiaoinformation
				.getUse_money() + "元");
		//获取输入框的输入
		baozhangbiao_et_one_touMoney.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

				if (!baozhangbiao_et_one_touMoney.getText().toString().equals("")
						&& !baozhangbiao_et_one_yi.getText().toString().equals("")) {
					int count = Integer.parseInt(baozhangbiao_et_one_touMoney.getText().toString());
					int yib = Integer.parseInt(baozhangbiao_et_one_yi.getText().toString());
						if (count <= yib)
						{
							baozhangbiao_tv_one_shiji_money.setText(0+"." +0+"元");
						} 
						else
						{							
							baozhangbiao_tv_one_shiji_money.setText((count-yib)+"元");
						}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
			
		});
		
		// The popup is focusable, so its EditTexts can take focus and open the keyboard.
		pw = new PopupWindow(myView, width,
				LayoutParams.WRAP_CONTENT, true);
		pw.setAnimationStyle(R.style.popwin_anim_style);
		pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		// A second setSoftInputMode call replaces the first, so the mode in effect is
		// ADJUST_RESIZE.
		pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pw.showAtLocation(parent,
				Gravity.BOTTOM, 0, 0);
		lp.alpha = 0.3f;
		getWindow().setAttributes(lp);
		pop_OK.setText("立即投资");
		pop_OK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				/**可投最大值和输入框的值**/
				SharedPreferences preferences = getSharedPreferences("yitouzimoney",Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = preferences.edit();
				edit.putString("yitouzimoneyNum",
						baozhangbiao_et_one_touMoney.getText().toString());
				edit.putString("touziyibi",
						baozhangbiao_et_one_yi.getText().toString());
				edit.commit();
				// 点击OK按钮，弹出popupwindow，然后让之前的软键盘消失
				if (!baozhangbiao_et_one_touMoney.getText().toString().equals("")
						&& baozhangbiao_et_one_touMoney.getText().toString() != null) {
						// The second popup is shown first. Dismissing the first one goes through
						// the handler, so it happens on a later turn of the UI loop, after the
						// second popup is already on screen.
						showPop_PopWindow();
						handler.sendMessage(new Message());
				}else
				{
					Toast.makeText(YiBaoBiaoInformationActivity.this,
							"请选择或者输入您要投资的金额", 3).show();
				}

			}

			// Builds the confirmation popup from the stored amounts, checks the pay password, and
			// sends the payment on a worker thread.
			private void showPop_PopWindow() {
				View myView1 = getLayoutInflater().inflate(
						R.layout.baozhangbiaotouzi, null);
				pw_pw = new PopupWindow(myView1,
						width, LayoutParams.WRAP_CONTENT, true);
				pw_pw.setAnimationStyle(R.style.popwin_anim_style);
				
					final SharedPreferences pre = getSharedPreferences("config",
							Context.MODE_PRIVATE);
					// The session is read from preferences here instead of the field, so a session
					// id renewed by getYiinformation after onResume is used.
					final String sessid = pre.getString("SESSION_ID", "");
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
					final EditText etPaypwd = (EditText) myView1.findViewById(R.id.baozhangbiao_et_two_paypwd);
					final EditText etCodeSms = (EditText) myView1.findViewById(R.id.baozhangbiao_et_two_yan);
					final ImageView iv=(ImageView)myView1.findViewById(R.id.baozhangbiao_two_yan);
					// Draws a code image from the shared Code instance; tapping the image draws a
					// new one.
					iv.setImageBitmap(Code.getInstance().createBitmap());
					iv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							iv.setImageBitmap(Code.getInstance().createBitmap());
							
						}
					});
					
					RelativeLayout rlCheck = (RelativeLayout)myView1.findViewById(R.id.rl_check);
					// Because the row is GONE, the code comparison in the confirm handler is
					// skipped and only the pay password is checked.
					rlCheck.setVisibility(View.GONE);   //验证码不可见
					etCodeSms.setSelection(etPaypwd.getText().length());
					etPaypwd.setSelection(etPaypwd.getText().length()); 
						
					tvlixi.setText(yiBaoBiaoinformation.getShouyi() + "%");
					tvKetou.setText(yiBaoBiaoinformation.getAccount_ketou() + "万");
					
					SharedPreferences pp1 = getSharedPreferences("yitouzimoney", Context.MODE_APPEND);
					final String moneyTouzi = pp1.getString("yitouzimoneyNum", "");
					final String yibi =  pp1.getString("touziyibi", "");
					// The amount is stored in yuan and nn converts it to units of ten thousand by
					// integer division. For example, 25000 gives nn = 2, so the request sends 2
					// and the success dialog shows ￥20000. The earlier non-empty check is what
					// allows parseInt here.
					final int mm = (Integer.parseInt(moneyTouzi));
					final int nn = mm / 10000;
					ettouMoney.setText(moneyTouzi + "元");

					// 点击×弹出主界面
					pop_pop_Cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							pw_pw.dismiss();
							lp.alpha = 1.0f;
							getWindow().setAttributes(lp);
						}
					});
					
					/**判断数据是否符合规则，符合即投资*/
					pop_pop_OK.setOnClickListener(new View.OnClickListener() {
						// Checks run in order: a non-empty pay password, then the code only if its
						// row is visible, then connectivity. With no connection the whole content
						// view is replaced by a NoInternet view.
						@Override
						public void onClick(View arg0) {
							final String s = etCodeSms.getText().toString().toLowerCase();
							
							if(etPaypwd.getText().toString().equals("")){
								Toast.makeText(YiBaoBiaoInformationActivity.this, "支付密码不能为空！", 3000).show();
							}else if(rlCheck.getVisibility() == View.VISIBLE && !s.equals(Code.getInstance().getCode())){
								Toast.makeText(YiBaoBiaoInformationActivity.this, "验证码输入有误！", 3000).show();
							}else{
								if(!IsConnectInternet.HasConnectInternet(YiBaoBiaoInformationActivity.this)){
									setContentView(new NoInternet(YiBaoBiaoInformationActivity.this));
								}else{
									progressDialog = new ProgressDialog(YiBaoBiaoInformationActivity.this);
					                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					                progressDialog.setMessage("正在提交数据...");
					                progressDialog.setCancelable(true);
					                progressDialog.show();
					                // Worker thread for the payment, so the network call stays off
					                // the UI thread. Popups are closed through handlerclose and
					                // outTimeHandler1, which run on the UI thread.
					                new Thread(){
				
										@Override
										public void run() {
											// Gives this thread a Looper, which the Toasts and
											// dialogs created from it need.
											Looper.prepare();
											try {
												String payPwd = etPaypwd.getText().toString();
												String codeSms = etCodeSms.getText().toString();
												
												HttpClient client = new DefaultHttpClient();
												List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
												// Form fields: session id, the amount in
												// ten-thousand units, the pay password run through
												// MD5ByPasswd.md5, and the second amount exactly as
												// typed.
												params.add(new BasicNameValuePair("SESSION_ID", sessid));
												params.add(new BasicNameValuePair("money", nn+""));
												params.add(new BasicNameValuePair("paypassword", MD5ByPasswd.md5(payPwd)));
												params.add(new BasicNameValuePair("yibi_money", yibi));
														//向后台传递的字符串
														HttpPost post = new HttpPost(urltou+oldid);
														// Connect and read timeouts of 30 seconds each; a
														// timeout arrives as an IOException and goes to
														// outTimeHandler1.
														client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
														client.getParams().setParameter(
																CoreConnectionPNames.SO_TIMEOUT, 30000);
														post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

														HttpResponse response = client.execute(post);
														String meg = EntityUtils.toString(
																response.getEntity(), "utf-8");
														System.out.println("FFFFF"+meg);
														try {
															JSONObject object = new JSONObject(meg);
															// The server result code may come under "no" or
															// under "error". optString returns an empty string
															// for a missing key, so each check below matches
															// whichever of the two keys is set.
															String aa = object.optString("no");
															String nn1 = object.optString("error");
															String bb = object.optString("msg");
															// On success it closes the spinner, logs an
															// analytics event, closes the second popup on the UI
															// thread, stores the REFRESH flag, and opens the
															// success dialog showing nn times ten thousand.
															if (aa.equals("0")|| nn1.equals("0")) {
																progressDialog.dismiss();
																MobclickAgent.onEvent(getApplicationContext(),"Investment_Yi");
																handlerclose.sendMessage(new Message());
																setRefreshSharePerfrences(REFRESH);
																dialoga=new DialogTouzi(YiBaoBiaoInformationActivity.this,R.style.TouziDialog,new DialogTouzi.LeaveMyDialogListener(){

																	@Override
																	public void onClick(View v) {
																		switch(v.getId()){
																		case R.id.dia_touzi_btcanl:
																			
																			dialoga.dismiss();
																			break;
																		// Confirm closes the dialog and the first popup,
																		// opens MyInvestmentTestActivity and finishes this
																		// screen; cancel only closes the dialog.
																		case R.id.dia_touzi_btok:
																			dialoga.dismiss();
																			handler.sendMessage(new Message());
																			Intent intent = new Intent();
																			intent.setClass(YiBaoBiaoInformationActivity.this, MyInvestmentTestActivity.class);        
																			startActivity(intent);   
																			YiBaoBiaoInformationActivity.this.finish();	
																			break;
																		}
																	}
																	
															   });
																dialoga.show();
																TextView text = (TextView) dialoga
																		.findViewById(R.id.dia_touzi_tvMoney);
																text.setText("￥" + nn * 10000);

														}
															// Code "1" opens a PhoneDialog with a money icon and
															// a low-balance title; its confirm button only shows
															// a toast.
															if(aa.equals("1") || nn1.equals("1")){
																progressDialog.dismiss();
																dialoga = new PhoneDialog(YiBaoBiaoInformationActivity.this, R.style.MyDialog,new PhoneDialog.LeaveMyDialogListener(){

																	@Override
																	public void onClick(View v) {
																		switch (v.getId()) {
																		case R.id.dialog_btcanl:
																			dialoga.dismiss();
																			break;
																		case R.id.dialog_btok:
																			dialoga.dismiss();
																			Toast.makeText(YiBaoBiaoInformationActivity.this, "快去网站上充值吧", 5).show();																			
																			break;
																		}
																	}
																});
																dialoga.show();
																ImageView img = (ImageView) dialoga.findViewById(R.id.dialog_img);
																img.setBackgroundResource(R.drawable.rmb);
																TextView name = (TextView) dialoga.findViewById(R.id.dialog_etname);
																name.setText("余额不足!");
															}
															else if(aa.equals("2") || nn1.equals("2")){
																progressDialog.dismiss();Toast.makeText(YiBaoBiaoInformationActivity.this, bb, 3000).show();
															}
															else if(aa.equals("3") || nn1.equals("3")){
																progressDialog.dismiss();Toast.makeText(YiBaoBiaoInformationActivity.this, bb, 3000).show();
															}
															else if(aa.equals("4") || nn1.equals("4")){
																progressDialog.dismiss();Toast.makeText(YiBaoBiaoInformationActivity.this, bb, 3000).show();
															}
															else if(aa.equals("5") || nn1.equals("5")){
																progressDialog.dismiss();Toast.makeText(YiBaoBiaoInformationActivity.this, bb, 3000).show();
															}
															else if(aa.equals("6") || nn1.equals("6")){
																progressDialog.dismiss();Toast.makeText(YiBaoBiaoInformationActivity.this, bb, 3000).show();
															}
															else if(aa.equals("7") || nn1.equals("7")){
																progressDialog.dismiss();Toast.makeText(YiBaoBiaoInformationActivity.this, bb, 3000).show();
															}
															else if(aa.equals("100") || nn1.equals("100")){
																progressDialog.dismiss();Toast.makeText(YiBaoBiaoInformationActivity.this, bb, 3000).show();
															}
														} catch (JSONException e) {
															e.printStackTrace();
															progressDialog.dismiss();
															ToastUtils.DiyToast(
																	getApplicationContext(),
																	"服务器异常！");
														}
													} catch (UnsupportedEncodingException e) {
														e.printStackTrace();
													} catch (ClientProtocolException e) {
														e.printStackTrace();
													} catch (ParseException e) {
														e.printStackTrace();
													} catch (IOException e) {
														
														// Network and timeout failures close the payment
														// spinner on the UI thread through outTimeHandler1.
														outTimeHandler1.sendMessage(new Message());
														e.printStackTrace();
													
													}
													// Reached after every outcome, including the caught
													// exceptions, with the result dialog as its
													// argument.
													ToastUtils.loopForToasts(dialoga);
										
												
										}
					                
				                }.start();
							}
						}
					}
					});
					pw_pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
					pw_pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					// The confirmation popup is anchored to the bottom of the window that holds
					// btok.
					pw_pw.showAtLocation(
							btok,
							Gravity.BOTTOM, 0, 0);
			}

		});

		// Closes the first popup and restores full window brightness.
		pop_Cancel123.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				pw.dismiss();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});

		pw.showAsDropDown(btok);
		lp.alpha = 0.3f;
		getWindow().setAttributes(lp);

	}

	/** 响应返回按钮 */
	public void doClick(View view) {
		// Finishes the activity, the same as the back bar.
		finish();
	}

	/** 初始化UI */
	private void initView() {
		// Binds the detail views; it depends on setContentView in onCreate having already inflated
		// the layout.
		tv1 = (TextView) findViewById(R.id.yi_tv1);
		tv2 = (TextView) findViewById(R.id.yi_tv2);
		tv3 = (TextView) findViewById(R.id.yi_tv3);
		tv4 = (TextView) findViewById(R.id.yi_tv4);
		tv5 = (TextView) findViewById(R.id.yi_tv5);
		tv6 = (TextView) findViewById(R.id.yi_tv6);
		tv7 = (TextView) findViewById(R.id.yi_tv7);
		tv8 = (TextView) findViewById(R.id.yi_tv8);
		tv9 = (TextView) findViewById(R.id.yi_tv9);
		tv10 = (TextView) findViewById(R.id.yi_tv10);
		tv11 = (TextView) findViewById(R.id.yi_tv11);
		tv12 = (TextView) findViewById(R.id.yi_tv12);
		tvXieyi = (TextView) findViewById(R.id.yi_tv13);
		tvFeiyong = (TextView) findViewById(R.id.tv_feiyong);
		tvtotal = (TextView) findViewById(R.id.yi_tvtotal);
		tvtotal.setTextColor(Color.parseColor("#e5536a"));
		// The agreement labels open their own screens and do not depend on whether the load has
		// finished.
		tvXieyi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent itXieyi = new Intent(YiBaoBiaoInformationActivity.this,
						AgreementYiBBActivity.class);
				startActivity(itXieyi);
			}
		});
		tvFeiyong.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent itFeiyong = new Intent(YiBaoBiaoInformationActivity.this,
						AgreementFeiYActivity.class);
				startActivity(itFeiyong);
			}
		});
		tv14 = (TextView) findViewById(R.id.yi_tv14);
		btok = (Button) findViewById(R.id.yi_btOnClick);
		rel = (RelativeLayout) findViewById(R.id.touzi_fenxiang);
		relbcak = (RelativeLayout) findViewById(R.id.rl_back);
		rela = (RelativeLayout) findViewById(R.id.yibaobiao_touzi);
	}

	
	/** 获取益宝票详情信息 */
	private void getYiinformation(final String url) {
		// Loader used when a session exists. It posts SESSION_ID and branches on "no": "0" shows
		// "msg" and stops; "100" renews the session and reloads; any other value parses "info" and
		// "yibiInfo" and posts to handler1.
		if(!IsConnectInternet.HasConnectInternet(YiBaoBiaoInformationActivity.this)){
			setContentView(new NoInternet(YiBaoBiaoInformationActivity.this));
		}else{
			dialog = new ProgressDialog(YiBaoBiaoInformationActivity.this);
	        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        dialog.setMessage("正在玩命加载中...");
	        dialog.setCancelable(true);
	        dialog.show();
			new Thread() {
				public void run() {
					// The Looper lets ToastUtils show toasts from this worker thread.
					Looper.prepare();
					try {
						SharedPreferences sharedPreferences = getSharedPreferences(
								"config", Context.MODE_PRIVATE);
						// This local sessid comes from preferences and is replaced by the renewed
						// id in the "100" branch.
						String sessid = sharedPreferences.getString("SESSION_ID",
								"");
						HttpClient client = new DefaultHttpClient();
						String uEncode = sharedPreferences.getString("u_encode", "");
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	
						params.add(new BasicNameValuePair("SESSION_ID", sessid));
	
						HttpPost request = new HttpPost(new URI(url));
						client.getParams().setParameter(
								CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
						client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
								30000);
						request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
						HttpResponse response = client.execute(request);
						// 将返回的内容提取出来
						String meg = EntityUtils.toString(response.getEntity(), "utf-8");
						if (meg != null) {
							JSONObject jsonObj = new JSONObject(meg);
							String msg = jsonObj.optString("msg");
							String no=jsonObj.optString("no");
							// No message reaches handler1 here, so status stays 0 and the invest
							// button keeps refusing.
							if(no.equals("0")){
								ToastUtils.DiyToast(getApplicationContext(),msg);
								return;
							}else if(no.equals("100")){
								dialog.dismiss();
								ToastUtils.DiyToast(getApplicationContext(),msg);
								//重新获取SESSION_ID
								HttpClient client2 = new DefaultHttpClient();
								List<BasicNameValuePair> params2 = new ArrayList<BasicNameValuePair>();
								params2.add(new BasicNameValuePair("SESSION_ID", sessid));
								params2.add(new BasicNameValuePair("u_encode", uEncode));

								HttpPost request2 = new HttpPost(sessionurl);
								request2.setEntity(new UrlEncodedFormEntity(params2,
										HTTP.UTF_8));
								/* 得到服务器返回的响应 */
								HttpResponse response2 = client2.execute(request2);
								/* 获取返回内容 */
								String meg2 = EntityUtils.toString(response2.getEntity(),
										"utf-8");
								JSONObject jsonSession = new JSONObject(meg2);
								// optInt defaults to 2, so a response without "no" is handled as a
								// failed renewal.
								int noSen =  jsonSession.optInt("no", 2);
								SharedPreferences.Editor sharedata = sharedPreferences
										.edit();
								if (noSen == 0) {
									JSONObject data = jsonSession.optJSONObject("data");
									sessid=data.optString("SESSION_ID");
									sharedata.putString("SESSION_ID",
											sessid);
									sharedata.commit();
									// url 已包含项目id
									runOnUiThread(() -> getYiinformation(url));
								}else
								{
									// On a failed renewal the stored session is removed and the
									// login screen opens, so the next onResume takes the anonymous
									// path.
									ToastUtils.DiyToast(YiBaoBiaoInformationActivity.this, "连接失败，请重新登录！");
									
									sharedata.remove("SESSION_ID");
									sharedata.commit();
									
									Intent it = new Intent(YiBaoBiaoInformationActivity.this, MenuActivity.class);
									startActivity(it);
								}
								// Returns without posting to handler1; if a reload was started,
								// that reload posts it.
								return;
							}else{
								// getJSONObject throws if "info" is missing, which sends control
								// to the JSONException branch.
								JSONObject personObj = jsonObj.getJSONObject("info");
								JSONObject objectyibi = jsonObj.optJSONObject("yibiInfo");
								
								// Only this logged-in path sets yibi, from "yibiInfo", and
								// use_money, from the top level; both feed the first popup's
								// balance labels.
								yiBaoBiaoinformation.setYibi(
										objectyibi.optString("use_money")); 
								yiBaoBiaoinformation.setId(
										personObj.optString("id")); // 标id
								yiBaoBiaoinformation.setName(
										personObj.optString("name"));

								yiBaoBiaoinformation.setUse_money(jsonObj
										.getString("use_money")); // 余额
								yiBaoBiaoinformation.setTenders_per(
										personObj.optString("tenders_per")); // 可投比例
								yiBaoBiaoinformation.setAccount_ketou(
										personObj.optString("account_ketou")); // 可投

								yiBaoBiaoinformation.setShouyi(
										personObj.optString("shouyi")); // 预期年化收益
								yiBaoBiaoinformation.setSuoding_month(
										personObj.optString("suoding_month"));// 锁定期
								yiBaoBiaoinformation.setOpen_time(
										personObj.optString("open_time")); // 开标时间
								yiBaoBiaoinformation
										.setClose_time(
												personObj.optString("close_time")); // 结标时间
								yiBaoBiaoinformation.setZongedu_w(
										personObj.optString("zongedu_w")); // 益宝票总额度
								yiBaoBiaoinformation
										.setTiaojian_w(
												personObj.optString("tiaojian_w")); // 保证金和投资条件
								yiBaoBiaoinformation
										.setTenders_per(
												personObj.optString("tenders_per"));
								yiBaoBiaoinformation
										.setTenders_users_num(personObj
												.optString("enders_users_num")); // 益宝持有人数
								// This later value replaces the one set from "account_ketou" a few
								// lines above.
								yiBaoBiaoinformation.setAccount_ketou(
										personObj.optString("account_ketou_w")); // 可投金额

								yiBaoBiaoinformation.setNote(
										personObj.optString("note")); // 项目简介
								yiBaoBiaoinformation
										.setShenqing_begin(personObj.optString("shenqing_begin"));// 申请开始时间
								// The end time is read as a number of seconds, and handler1
								// multiplies it by 1000. The start time is kept as a string and
								// parsed in handler1.
								yiBaoBiaoinformation.setShenqing_end(personObj.getLong("shenqing_end")); // 申请结束时间
								yiBaoBiaoinformation.setZongedu_w1(personObj.optString("zongedu_w"));
								yiBaoBiaoinformation.setFanwe(personObj.optString("fanwei"));//申请范围
								yiBaoBiaoinformation.setFangshi(personObj.optString("fangshi"));//兑现方式
								yiBaoBiaoinformation.setFshshouy(personObj.optString("fshshouyi"));//分档收益
								yiBaoBiaoinformation.setFshbaozhang(personObj.optString("fshbaozhang"));//分档保证金
								yiBaoBiaoinformation.setTender_w(personObj.optString("tender_w"));//已投金额
								
								yiBaoBiaoinformation.setStyle(personObj.optString("style"));//决定按钮颜色
								yiBaoBiaoinformation.setStatus_sign(personObj.optString("status_sign"));
								yiBaoBiaoinformation.setPaypwd(personObj.optString("paypwd"));//支付密码
							}
						} 
						// Posted once the setters have run, and also when the response body is
						// null.
						Message message = new Message();
						handler1.sendMessage(message);

					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (URISyntaxException e) {
						e.printStackTrace();
					} catch (IOException e) {
						// Connection failures and timeouts dismiss the loading spinner through
						// outTimeHandler on the UI thread.
						outTimeHandler.sendMessage(new Message());
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed body dismisses the spinner and shows a generic server error
						// toast; handler1 is not posted.
						dialog.dismiss();
						ToastUtils.DiyToast(
								getApplicationContext(), "服务器异常！");
					}
					ToastUtils.loopForToasts();

				}
			}.start();
		}
	}

	/**
	 * 获取益宝票详情信息（未登录）
	 */
	private void getYiinformation1(final String url) {
		// Loader used without a session. It sends a bare POST and accepts only HTTP 200. A 200
		// response posts to handler1 even when it has no entity; any other status posts nothing,
		// so status stays 0.
		if(!IsConnectInternet.HasConnectInternet(YiBaoBiaoInformationActivity.this)){
			setContentView(new NoInternet(YiBaoBiaoInformationActivity.this));
		}else{
			dialog = new ProgressDialog(YiBaoBiaoInformationActivity.this);
	        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        dialog.setMessage("正在玩命加载中...");
	        dialog.setCancelable(true);
	        dialog.show();
			new Thread() {
				public void run() {
					Looper.prepare();
					try {
						HttpClient client = new DefaultHttpClient();
						HttpPost request = new HttpPost(new URI(url));
						client.getParams().setParameter(
								CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
						client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
								30000);
						HttpResponse response = client.execute(request);
						if (response.getStatusLine().getStatusCode() == 200) {
							// 获得响应信息
							HttpEntity entity = response.getEntity();
							if (entity != null) {
								// 将返回的内容提取出来
								String jsonString = EntityUtils.toString(entity, "UTF-8");
								// 创建一个json的对象
								JSONObject jsonObj = new JSONObject(jsonString);
									// This path reads only the "info" object, so yibi and
									// use_money are not set here.
									JSONObject personObj = jsonObj.getJSONObject("info");

									yiBaoBiaoinformation.setId(personObj.optString("id")); // 标id
									yiBaoBiaoinformation.setName(personObj.optString("name"));

									yiBaoBiaoinformation.setTenders_per(personObj
											.optString("tenders_per")); // 可投比例
									yiBaoBiaoinformation.setAccount_ketou(personObj
											.optString("account_ketou")); // 可投

									yiBaoBiaoinformation.setShouyi(personObj.optString("shouyi")); // 预期年化收益

									yiBaoBiaoinformation.setOpen_time(personObj
											.optString("open_time")); // 开标时间
									yiBaoBiaoinformation.setClose_time(personObj
											.optString("close_time")); // 结标时间
									yiBaoBiaoinformation.setZongedu_w(personObj
											.optString("zongedu_w")); // 益宝票总额度
									yiBaoBiaoinformation.setTiaojian_w(personObj
											.optString("tiaojian_w")); // 保证金和投资条件
									yiBaoBiaoinformation.setTenders_per(personObj
											.optString("tenders_per"));
									yiBaoBiaoinformation.setTenders_users_num(personObj
											.optString("enders_users_num")); // 益宝持有人数
									yiBaoBiaoinformation.setAccount_ketou(personObj
											.optString("account_ketou_w")); // 可投金额

									yiBaoBiaoinformation.setNote(personObj.optString("note")); // 项目简介
									yiBaoBiaoinformation.setShenqing_begin(personObj
											.optString("shenqing_begin"));// 申请开始时间
									yiBaoBiaoinformation.setShenqing_end(personObj
											.getLong("shenqing_end")); // 申请结束时间
									yiBaoBiaoinformation.setZongedu_w1(personObj
											.optString("zongedu_w"));
									yiBaoBiaoinformation.setFanwe(personObj
											.optString("fanwei"));//申请范围
									yiBaoBiaoinformation.setFangshi(personObj
											.optString("fangshi"));//兑现方式
									yiBaoBiaoinformation.setFshshouy(personObj
											.optString("fshshouyi"));//分档收益
									yiBaoBiaoinformation.setFshbaozhang(personObj
											.optString("fshbaozhang"));//分档保证金
									yiBaoBiaoinformation.setTender_w(personObj
											.optString("tender_w"));//已投金额
									yiBaoBiaoinformation.setStyle(personObj
											.optString("style"));//决定按钮颜色
									yiBaoBiaoinformation.setStatus_sign(personObj
											.optString("status_sign"));
									yiBaoBiaoinformation.setPaypwd(personObj.optString("paypwd"));//支付密码
							}
							Message message = new Message();
							handler1.sendMessage(message);
						} // 响应信息是否为200

					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (URISyntaxException e) {
						e.printStackTrace();
					} catch (IOException e) {
						outTimeHandler.sendMessage(new Message());
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Reached after success and after every caught exception.
					ToastUtils.loopForToasts();

				}
			}.start();
		}
	}

	/**
	 * Closes the second popup and restores window brightness. Payment success posts it from the
	 * worker thread because popups must be handled on the UI thread.
	 */
	Handler handlerclose = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message arg0) {
			pw_pw.dismiss();// 关闭popw2
			LayoutParams lp1 = getWindow().getAttributes();
			lp1.alpha = 1.0f;
			getWindow().setAttributes(lp1);
			return false;
		}
	});

	/**
	 * Runs on the UI thread after a load. It marks the data as loaded, colours the invest button
	 * by style, closes the loading spinner and fills the detail views.
	 */
	Handler handler1 = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message arg0) {
			
			status = 1;//数据加载完成
			// "yibaobiao_a" and "yibaobiao_b" both give a red button. "yibaobiao_c" gives a blue
			// button plus a not-yet-open toast, and any other style leaves the button as it is.
			if(yiBaoBiaoinformation.getStyle().equals("yibaobiao_a")){
				//红色按钮
				btok.setBackgroundColor(Color.parseColor("#e5536a"));
				

			}
			if(yiBaoBiaoinformation.getStyle().equals("yibaobiao_b")){
				btok.setBackgroundColor(Color.parseColor("#e5536a"));
				
			}
			if(yiBaoBiaoinformation.getStyle().equals("yibaobiao_c")){
				btok.setBackgroundColor(Color.parseColor("#52dbff"));
				Toast.makeText(YiBaoBiaoInformationActivity.this, "尚未开放，敬请期待！",5).show();
			}
			dialog.dismiss();
			// 数据为空时显示暂无信息
			if (yiBaoBiaoinformation.getName().equals("")) {
				tv1.setText("暂无信息");
			} else {
				tv1.setText(yiBaoBiaoinformation.getName());
				if (yiBaoBiaoinformation.getNote().equals("")) {
					tv2.setText("暂无信息");
				} else {
					tv2.setText(yiBaoBiaoinformation.getNote());
					if (yiBaoBiaoinformation.getShouyi().equals("")) {
						tv3.setText("暂无信息");
					} else {
						tv3.setText(yiBaoBiaoinformation.getShouyi());
						if (yiBaoBiaoinformation.getShouyi().equals("")) {
							tv4.setText("暂无信息");
						} else {
							if (yiBaoBiaoinformation.getShenqing_begin().equals(
									"")) {
								tv4.setText("暂无信息");
							} else {
								//申请开始时间
								long aa = Long.parseLong(yiBaoBiaoinformation
										.getShenqing_begin());
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy年MM月dd日 HH:mm");
								String datelong = sdf.format(new Date(aa * 1000));
								if (aa == 0) {
									tv4.setText("无");
								} else {
									tv4.setText(datelong);
									
								}
								//申请结束时间
								long date = yiBaoBiaoinformation.getShenqing_end();
								SimpleDateFormat sdf1 = new SimpleDateFormat(
										"yyyy年MM月dd日");
								// DateFormat.format accepts a Number as milliseconds. For example,
								// an end value of 86400 becomes 86400000 ms, one day after the
								// epoch.
								tv5.setText(sdf1.format(date*1000));
								
								tv7.setText(yiBaoBiaoinformation.getZongedu_w());//总额度
								tv8.setText(yiBaoBiaoinformation.getFanwe()); //申请范围
								tv9.setText(yiBaoBiaoinformation.getFangshi());//兑现方式
								tv10.setText(yiBaoBiaoinformation.getFshshouy());//分档收益
								tv12.setText(yiBaoBiaoinformation.getFshbaozhang());//分档保证金
								// The invested total gets a ten-thousand unit suffix, matching the
								// other "_w" values.
								tvtotal.setText(yiBaoBiaoinformation.getTender_w()+"万");//已投金额
							}
						}
					}
				}
			}
			return false;
		}
	});
	
	/**加载网络超时处理**/
	Handler outTimeHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			Toast.makeText(YiBaoBiaoInformationActivity.this, "数据加载失败，请重新加载！",5).show();
		}
	};
	
	/**
	 * Timeout and failure path of both loaders; it closes dialog, the loading spinner.
	 */
	Handler outTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			Toast.makeText(YiBaoBiaoInformationActivity.this, "数据加载失败，请重新加载！",5).show();
		}
	};

	/**当Activity结束的时候 关闭网络加载动画**/
	@Override
	protected void onDestroy() {
		// Dismisses the loading spinner, so a load still running when the activity ends does not
		// leave its dialog window attached to a finished activity.
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
	};
	
	/** 设置SharePerfrences 刷新数据 */
	private void setRefreshSharePerfrences(int now_state){
		// Stores now_state under "refresh" in the "Message_refresh" preferences; the only call in
		// this class passes REFRESH after a successful payment.
		set_refresh_share=getSharedPreferences("Message_refresh",Context.MODE_PRIVATE);	
		 set_refresh_share_editor=set_refresh_share.edit();
		 set_refresh_share_editor.putInt("refresh",now_state );
		 set_refresh_share_editor.commit();//保存数据
}
}
