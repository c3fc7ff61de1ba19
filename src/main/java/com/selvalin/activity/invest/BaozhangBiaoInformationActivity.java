/*
 * Shows the detail page of one investment item and runs a two-step investment flow for it. The
 * item's id and status come from the "baoId" preferences. onResume picks test or production
 * endpoints depending on whether a marker file exists on external storage. It then loads the item
 * on a worker thread with one of two loaders, one with a session id and one without; both fill the
 * shared baoZhangBiaoinformation model and post to handler1, which renders it and sets status to
 * 1. The invest button opens a first popup for the amount and yibi; these are saved to the
 * "touzimoney" preferences and read back by a second popup that takes the pay password and image
 * code and posts the payment. Several Handler fields carry UI work that must follow a background
 * request, such as closing popups, restoring window alpha, reporting timeouts and reloading after
 * a successful payment.
 */
package com.selvalin.activity.invest;

import android.annotation.SuppressLint;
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
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.roundprogressbar.RoundProgressBar;
import com.selvalin.Application.ConfigConstant;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BaozhangBiaoInformationActivity extends BasicActivity {
	/**
	 * Holds whichever result dialog the payment thread shows last, the success dialog or the
	 * low-balance dialog; their button listeners dismiss it through this field, and it is passed
	 * to ToastUtils.loopForToasts.
	 */
	Dialog dialoga;

	/**
	 * Filled only by handler1 on the UI thread, from the model the loaders wrote.
	 */
	private TextView tvTop,tvname, tvmoney, tvshouyi, tvMonth, tvType, tvzongMoney,tvhuanbenDate,tvfabuDate;
	private RelativeLayout btMore;
	private RelativeLayout relback;
	/**
	 * Session id read from the "config" preferences in onResume; an empty value means not logged
	 * in, which makes clickEvent send the user to MenuActivity and makes loading use the anonymous
	 * loader.
	 */
	private String sessid;
	/**
	 * dialog is the loading spinner of both info loaders and is dismissed by them, by
	 * outTimeHandler and by onDestroy; progressDialog is the payment spinner and is dismissed by
	 * the payment result branches and by outTimeHandler1.
	 */
	private ProgressDialog dialog, progressDialog;
	private Button btok;
	private Handler handler2 = new Handler();
	private Handler handlerd = new Handler();
	private RoundProgressBar proBar;
	/**
	 * Screen size in pixels, measured on every onResume; width is the width of both investment
	 * popups so they span the screen.
	 */
	int width,height;
	/**
	 * url：宝基本信息，urltou：投资接口
	 */
	private String url,urltou,urlfen;
	/**
	 * Endpoint that renews the session when the info request answers "no" equal to "100".
	 */
	private String sessionurl;
	/**
	 * Read from the "baoId" preferences (keys "bid" and "bsta"), with empty defaults; oldid is
	 * appended to the info and payment URLs, and oldstatus "1" to "5" drives the button label and
	 * the click handling.
	 */
	private String oldid,oldstatus;
	private RelativeLayout rela;
	private Window window;
	/**
	 * Single model shared by the worker threads that fill it, handler1 that renders it, the popups
	 * and the btMore listener; each reload overwrites its fields in place rather than making a new
	 * instance.
	 */
	private BaoZhangBiaoinformation baoZhangBiaoinformation = new BaoZhangBiaoinformation();
	/**
	 * Stays 0 until handler1 has rendered loaded data, then 1; clickEvent opens the invest popup
	 * only when it is 1, so the popup never shows an empty model.
	 */
	private int status = 0;
	/**
	 * Social share service set up in onResume; onActivityResult asks it for an SSO handler so
	 * third-party authorization results reach it.
	 */
	UMSocialService mController;
	/**
	 * First popup (amount and yibi entry); a new instance is built each time showPopWindow runs.
	 */
	PopupWindow pw;
	/**
	 * Second popup (password, image code and agreement); a new instance is built by
	 * showPop_PopWindow each time the first popup is confirmed.
	 */
	PopupWindow pw_pw;
	private RelativeLayout relfenxiang;
	private String urlicon;
	/**
	 * Share text passed to ShareUtils.Share when the share area is tapped.
	 */
	private String msg="圆您财富梦想 贷动企业未来,快来点击注册吧";
	/**
	 * 关闭第一个PopWindow的Handler
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Posted from the first popup's confirm listener right after showPop_PopWindow, so the
			// first popup closes only once the second one is already on screen; window alpha is
			// left dimmed for the second popup.
			pw.dismiss();
			return false;
		}
	});
	/**
	 * 关闭投资PopWindow并恢复背景透明度的Handler
	 */
	Handler handlerclose = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Posted from the payment worker thread on success; because this Handler was created
			// on the UI thread, the dismissal and the window attribute change run there.
			pw_pw.dismiss();
			WindowManager.LayoutParams lp=getWindow().getAttributes();
			// Alpha 1 undoes the 0.3 dimming applied when the first popup opened.
			lp.alpha=1f;
			getWindow().setAttributes(lp);
			return false;
		}
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or the call fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baozhangbiaoinformation);
		PushAgent.getInstance(this).onAppStart();
		getWindow().getAttributes();
		// initView must run before the listener below, because it is what assigns relback; later
		// setup that needs the data happens in onResume.
		initView();
		relback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent data = new Intent();
				// Returns result code 2 with an empty intent to the caller before closing.
				setResult(2, data);
				finish();
			}

		});
	}
	
	private SharedPreferences set_refresh_share;
	private SharedPreferences.Editor set_refresh_share_editor;
	/**
	 * 初始化用户SharedPreferences
	 */
	private void setRefreshSharePerfrences(int now_state)
	{
		// Writes "refresh" = now_state and "refreshsta" = 1 into the "Message_refresh"
		// preferences; the only call here passes 1, after a successful payment, on the payment
		// worker thread.
		set_refresh_share=getSharedPreferences("Message_refresh",
				Context.MODE_PRIVATE);
		set_refresh_share_editor=set_refresh_share.edit();
		set_refresh_share_editor.putInt("refresh", now_state);
		set_refresh_share_editor.putInt("refreshsta", 1);
		// commit writes synchronously, so the flags are on disk before the success dialog appears.
		set_refresh_share_editor.commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page session opened in onResume; the two calls stay paired by
		// lifecycle.
		MobclickAgent.onPageEnd("SplashScreen"); 
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); 
		MobclickAgent.onResume(this);
		
		// All loading sits in onResume rather than onCreate, so every return to this screen
		// re-reads the session and item id and reloads the item.
		SharedPreferences sharedPreferences = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		sessid = sharedPreferences.getString("SESSION_ID", "");
		SharedPreferences sharedPreferences_gettwo1 = getSharedPreferences("baoId", Context.MODE_PRIVATE);
		oldid = sharedPreferences_gettwo1.getString("bid", "");
		// Empty defaults apply when the keys are missing; an empty oldid makes the request URL end
		// right after "id=".
		oldstatus=sharedPreferences_gettwo1.getString("bsta", "");
		  // 获取屏幕分辨率
        DisplayMetrics metric = new DisplayMetrics();
        // Width and height are taken before any popup can open, since showPopWindow uses width.
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;  // 屏幕宽度（像素）
        height = metric.heightPixels;  // 屏幕高度（像素）
		File file = new File(
		        Environment.getExternalStorageDirectory(), "selvalin.txt");
		    //非空判断，通过fExists判断这个leichi.txt是否存在,是否点击了调试模式，如果存在走调试地址，如果不存在走接口地址
		    if (file.exists()) {
		    	url="https://test.lender-app.example/appServer/invest/baoInfo_n.html?id=";
		    	urltou="https://test.lender-app.example/appServer/invest/baoPayment.html?id=";
		     	urlfen="http://test.lender-app.example/v3/app_share/app_sharel.html";
		     	urlicon="http://test.lender-app.example/v3/media/img/app_ico.png";
		     	sessionurl="https://test.lender-app.example/appServer/common/syncLogin.html";
		    } else if (!file.exists()) {
		    	url="https://www.lender-app.example/appServer/invest/baoInfo_n.html?id=";
		     	urltou="https://www.lender-app.example/appServer/invest/baoPayment.html?id=";
		     	urlfen="http://www.lender-app.example/v3/app_share/app_sharel.html";
		     	urlicon="http://www.lender-app.example/v3/media/img/app_ico.png";
		    	sessionurl="https://www.lender-app.example/appServer/common/syncLogin.html";
		     }
		
		// This local shadows the field read at the top of the method; both come from the same
		// preference, so the loader choice below and clickEvent's login check agree.
		String sessid = getSharedPreferences("config", Context.MODE_PRIVATE).getString("SESSION_ID", "");
    	mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    	// Removes a platform from the share panel before content is set.
    	mController.getConfig().removePlatform( SHARE_MEDIA.TENCENT);
    	// Share content is the invitation text followed by the share page URL, with the icon URL
    	// as the image.
    	mController.setShareContent("圆您财富梦想 贷动企业未来,快来点击注册吧,"+urlfen);//分享内容
    	mController.setShareMedia(new UMImage(
    			getApplicationContext(), urlicon));//设置分享图片
		
		// No session selects the anonymous loader, which sends no session and never renews one;
		// otherwise the session loader runs, which may renew the session and retry.
		if(sessid.equals("") ||sessid == null){
			getbaozhangbiaoinformation1(url);
		}else{
			getbaozhangbiaoinformation(url);

		}
		// Listeners are set again on every resume; setOnClickListener replaces the previous one,
		// so they do not stack.
		btMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(BaozhangBiaoInformationActivity.this,
						ProjectoverviewActivity.class);
				// The extras are read from the model at click time, so they carry whatever the
				// last load wrote; this screen finishes after starting the overview.
				intent.putExtra("oldid", oldid);
				intent.putExtra("lixi", baoZhangBiaoinformation.getApr());
				intent.putExtra("ketouMoney", baoZhangBiaoinformation.getAccount_ketou());
				intent.putExtra("oldstatus", oldstatus);
				startActivity(intent);
				BaozhangBiaoInformationActivity.this.finish();

			}
		});
				mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);
		relfenxiang.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sharing goes through ShareUtils with the share page, icon and message fields.
				ShareUtils.Share(BaozhangBiaoInformationActivity.this, urlfen, urlicon,msg);
			}
		});
		
		 // Maps oldstatus to the button: "1" gets a blue background, "2" only changes the label
		 // and keeps the layout's color, "3" to "5" get a gray background; any other value leaves
		 // the button as laid out.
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
		// clickEvent decides at tap time what the button does, based on the session, oldstatus and
		// status.
		btok.setOnClickListener(new clickEvent());
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to the share service's SSO handler for this request code; when
		// none is registered, the result is ignored here.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	}
	}
	class clickEvent implements OnClickListener {

		@Override
		public void onClick(View v) {

			// Only btok is wired to this listener.
			if (v == btok) {
				
					// Not logged in: toast, open MenuActivity and finish this screen, so returning
					// does not land back here.
					if (sessid.equals("") || sessid == null) {
						ToastUtils.DiyToast(BaozhangBiaoInformationActivity.this,
								"请先登录！");
						Intent itBack = new Intent(
								BaozhangBiaoInformationActivity.this,
								MenuActivity.class);
						startActivity(itBack);
						finish();
					}else{
						// Status "2" is the investable case; the popup opens only after handler1
						// has set status to 1, otherwise a "not loaded yet" toast appears.
						if (oldstatus.equals("2") || baoZhangBiaoinformation.getScale().equals(100)) {
							if (status == 1) {
								showPopWindow(BaozhangBiaoInformationActivity.this, btok);
							} else {
								ToastUtils.DiyToast(getApplicationContext(),
										"数据未加载完毕，请稍后再试！");
							}
					  }else{
						  // Statuses "1", "3", "4" and "5" each show their own toast and open
						  // nothing; any other status does nothing.
						  if(oldstatus.equals("1")){
							  ToastUtils.DiyToast(BaozhangBiaoInformationActivity.this, "尚未开放，敬请期待！");
						  }else{
							  if(oldstatus.equals("3")){
						    		ToastUtils.DiyToast(BaozhangBiaoInformationActivity.this, "已在还款中，请重新选择！");
						    	}else{
						    		if(oldstatus.equals("4")){
						    			ToastUtils.DiyToast(BaozhangBiaoInformationActivity.this, "已完成，请重新选择！");
						    		}else{
						    			if(oldstatus.equals("5")){
						    				ToastUtils.DiyToast(BaozhangBiaoInformationActivity.this, "已满标，请重新选择！");
						    			}
						    		}
						    	}
						  }
						}				
					}
			}
		}

	}

	/**
	 * @param url
	 * 传输用户数据到后台，返回访问数据到handler
	 */
	private void getbaozhangbiaoinformation(final String url) {
		// Without connectivity, the whole content view is replaced by a NoInternet view and no
		// request is made.
		if(!IsConnectInternet.HasConnectInternet(this)){
			NoInternet noInternet = new NoInternet(
					BaozhangBiaoInformationActivity.this);
			setContentView(noInternet);
		}else{
		dialog = new ProgressDialog(BaozhangBiaoInformationActivity.this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在玩命加载中...");
		dialog.setCancelable(true);
		// The spinner is shown only while the activity is not finishing, since showing a dialog on
		// a finishing window can fail.
		if (!isFinishing()) {

			dialog.show();
		}
		new Thread() {
			public void run() {
				// Gives the worker thread a message queue, which Android requires before a Toast
				// can be created on that thread.
				Looper.prepare();
				try {
					SharedPreferences sharedPreferences = getSharedPreferences(
							"config", Context.MODE_PRIVATE);
					// The session is re-read inside the thread rather than taken from the field,
					// so a retry after renewal sends the renewed value.
					String sessid = sharedPreferences
							.getString("SESSION_ID", "");
					String uEncode=sharedPreferences.getString("u_encode", "");
					HttpClient client = new DefaultHttpClient();
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("SESSION_ID",
							sessid));
					// oldid is appended as the value of the id query parameter; a malformed result
					// raises URISyntaxException, which is only logged below.
					HttpPost request = new HttpPost(new URI(url+ oldid));
					// 30-second limits for connect and read; a timeout raises an IOException
					// subtype, which goes to outTimeHandler.
					client.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
					client.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 30000);
					request.setEntity(new UrlEncodedFormEntity(params,
							"utf-8"));
					HttpResponse re = client.execute(request);
					String meg = EntityUtils.toString(re.getEntity(), "utf-8");
					if(meg != null){
						JSONObject jsonObj = new JSONObject(meg);
						String no=jsonObj.optString("no");
						String msg=jsonObj.optString("msg");
						// "no" equal to "100" is treated as an expired session: the stored
						// SESSION_ID and u_encode are posted to sessionurl to get a new session.
						if(no.equals("100")){
							dialog.dismiss();
							ToastUtils.DiyToast(getApplicationContext(), msg);
							HttpClient clientSession = new DefaultHttpClient();
							List<BasicNameValuePair> paramsSession = new ArrayList<BasicNameValuePair>();
							paramsSession.add(new BasicNameValuePair("SESSION_ID",
									sessid));
							paramsSession.add(new BasicNameValuePair("u_encode",
									uEncode));
							HttpPost postSession = new HttpPost(sessionurl);
							postSession.setEntity(new UrlEncodedFormEntity(paramsSession,
									"utf-8"));
							HttpResponse reSession = clientSession.execute(postSession);
							String megSession = EntityUtils.toString(reSession.getEntity(), "utf-8");
							JSONObject jsonSession = new JSONObject(megSession);
							// The default of 2 makes a missing "no" count as failure; only 0 is
							// accepted as a renewed session.
							int noSen=jsonSession.optInt("no",2);
							Editor editor = sharedPreferences.edit();
							if(noSen == 0){
								JSONObject data=jsonSession.optJSONObject("data");
								// Stores the new session, then reruns the whole load on the UI
								// thread with a new spinner and thread; return skips handler1 for
								// this attempt.
								sessid=data.optString("SESSION_ID");
								editor.putString("SESSION_ID", sessid);
								editor.commit();
								runOnUiThread(() -> getbaozhangbiaoinformation(url));
								return;
							}else{
								// Renewal failed: the stored session is removed and MenuActivity
								// is opened; this activity stays in the back stack.
								ToastUtils.DiyToast(BaozhangBiaoInformationActivity.this, "连接失败，请重新登录！");
								editor.remove("SESSION_ID");
								editor.commit();
								Intent it=new Intent(BaozhangBiaoInformationActivity.this,MenuActivity.class);
								startActivity(it);
								return;
							}
						}else{
						// Otherwise the payload is read: "one" holds the item, "yibiInfo" the yibi
						// balance; "report" is fetched with getJSONObject only so that a missing
						// key throws JSONException and reaches the server-error branch.
						JSONObject personObj = jsonObj.optJSONObject("one");
						JSONObject objectyibi = jsonObj.optJSONObject("yibiInfo");
						jsonObj.getJSONObject("report");
						JSONObject linkage_aa = personObj
								.optJSONObject("linkage_aa");
						baoZhangBiaoinformation.setId(personObj.optString("id"));
						// The top-level rest_use_money and yibiInfo.use_money are what the first
						// popup shows as available money and yibi.
						baoZhangBiaoinformation.setUsermoney(jsonObj.optString("rest_use_money"));
						baoZhangBiaoinformation.setYibi(objectyibi.optString("use_money"));
						baoZhangBiaoinformation.setName(personObj.optString("name"));
						baoZhangBiaoinformation.setAccount_w(personObj.optString("account_w"));
						baoZhangBiaoinformation.setApr(personObj.optString("apr"));
						baoZhangBiaoinformation.setTime_limit_desc(personObj.optString("time_limit_desc"));
						baoZhangBiaoinformation.setLinkage_aa(linkage_aa.optString("name"));//借款类型
						// scale is kept as text and parsed as a float for the progress ring in
						// handler1.
						baoZhangBiaoinformation.setScale(personObj.optString("scale"));
						baoZhangBiaoinformation.setAccount_ketou(personObj.optString("account_ketou"));
						baoZhangBiaoinformation.setOpen_lave_time(personObj.optString("account_ketou"));
						// verify_time and end_time are Unix seconds; handler1 multiplies them by
						// 1000, and tests end_time for the text "null".
						baoZhangBiaoinformation.setVerify_time(personObj.optString("verify_time"));//发布时间
						baoZhangBiaoinformation.setEnd_time(personObj.optString("end_time"));//满标时间
						baoZhangBiaoinformation.setOpen_lave_time(personObj.optString("open_lave_time"));
						baoZhangBiaoinformation.setRest_use_money(personObj.optString("rest_use_money"));
						baoZhangBiaoinformation.setYibiInfo(personObj.optString("(yibiInfo.)‘use_money"));						
					    baoZhangBiaoinformation.setAccount_yes_w(personObj.optString("account_yes_w"));
					    baoZhangBiaoinformation.setUsername(personObj.optString("username"));
					    baoZhangBiaoinformation.setMoney(personObj.optString("money"));
					    baoZhangBiaoinformation.setAdd_time(personObj.optLong("add_time"));
					    baoZhangBiaoinformation.set_tender_aList_page(personObj.optString("(_tender_aList.)‘page"));
						baoZhangBiaoinformation.setStatus_sign(personObj.optString("status_sign"));//借款状态
						
				    }
					}
					// Success path: closes the spinner and posts to handler1, whose Handler
					// belongs to the UI thread, so the rendering runs there.
					dialog.dismiss();
					Message message = new Message();
					handler1.sendMessage(message);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// Network failures and timeouts are passed to outTimeHandler, which dismisses
					// the spinner and shows a retry message on the UI thread; protocol, parse and
					// URI errors are only logged.
					outTimeHandler.sendMessage(new Message());
				} catch (JSONException e){
					e.printStackTrace();
					// JSON failures dismiss the spinner and toast a server error from this thread,
					// which works because of Looper.prepare.
					dialog.dismiss();
					ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
				}
				ToastUtils.loopForToasts();
			}
		}.start();
		}
	}
	/**
	 * Created as a field, so it is bound to the UI thread; both info loaders post to it on
	 * IOException.
	 */
	Handler outTimeHandler = new Handler() {

		@Override
		public void handleMessage(
				android.os.Message msg) {
			dialog.dismiss();
			ToastUtils.DiyToast(
					BaozhangBiaoInformationActivity.this,
					"数据加载失败，请重新加载！");
		}
	};
	/**
	 * Counterpart of outTimeHandler for the payment request; it closes progressDialog instead of
	 * dialog.
	 */
	Handler outTimeHandler1 = new Handler() {

		@Override
		public void handleMessage(
				android.os.Message msg) {
			progressDialog.dismiss();
			ToastUtils.DiyToast(
					BaozhangBiaoInformationActivity.this,
					"数据加载失败，请重新加载！");
		}
	};

	Handler handler1 = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message arg0) {
			/**
			 * 获得accout_w,将逗号去掉，Integer.parseInt（account_w）为转化成整型，除以10000，
			 * 得到X万
			 */
			status = 1;
			// Example: account_w "1,500,000" becomes "1500000", and 1500000 / 10000 = 150; integer
			// division drops the remainder, so "25,000" shows 2.
			String money1 = baoZhangBiaoinformation.getAccount_w().replace(",",
					"");
			int money = Integer.parseInt(money1) / 10000;
			tvname.setText(baoZhangBiaoinformation.getName());
			// The total field shows account_ketou, not account_w.
			tvzongMoney.setText(baoZhangBiaoinformation.getAccount_ketou());
			tvshouyi.setText(baoZhangBiaoinformation.getApr());
			tvMonth.setText(baoZhangBiaoinformation.getTime_limit_desc());
			tvType.setText(baoZhangBiaoinformation.getLinkage_aa());
			tvmoney.setText(money + "");
			// Seconds to milliseconds for Date; the publish date is always formatted.
			long aa = Long.parseLong(baoZhangBiaoinformation.getVerify_time());
			long bb = 0;
			// The pattern writes year, month and day, each followed by its Chinese unit character.
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日");
			String datelong = sdf1.format(new Date(aa * 1000));
			// When end_time is the text "null", bb stays 0; datelong1 is still formatted from it
			// below but is not displayed in that case.
			if(baoZhangBiaoinformation.getEnd_time().equals("null")){
				tvhuanbenDate.setText("满标日\t+\t"+baoZhangBiaoinformation.getTime_limit_desc());
			}else{
				bb =Long.parseLong(baoZhangBiaoinformation.getEnd_time());
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
			String datelong1 = sdf.format(new Date(bb * 1000));
			// Example: scale "62.5" sets the ring to 62.5.
			proBar.setProgress(Float.parseFloat(baoZhangBiaoinformation.getScale()));
			// This second check decides what the repayment-date view finally shows: the label
			// joined with the term text when there is no end time, otherwise the formatted end
			// date.
			if(baoZhangBiaoinformation.getEnd_time().equals("null")){
				tvhuanbenDate.setText("满标日\t+\t"+baoZhangBiaoinformation.getTime_limit_desc());
			}else{
				tvhuanbenDate.setText(datelong1);
			}
			tvfabuDate.setText(datelong);
			return false;
		}
	});
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			// Dismisses the loading spinner so it does not outlive the activity window.
			dialog.dismiss();
		}
	}
	private void showShare() {
		// Builds a OnekeyShare panel pointing at the share page with the icon image; setTitle is
		// called twice, and the later call sets the title shown.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.qiyidailogo, getString(R.string.app_name));
		oks.setTitle(getString(R.string.share));
		oks.setUrl(urlfen);
		oks.setComment("谈谈您的看法");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(urlfen);
		oks.setTitle("圆您财富梦想 贷动企业未来,快来点击注册吧");
		oks.setTitleUrl(urlfen);
		oks.setText("http://www.lender-app.example/v3/app_share/app_sharel.html");
		oks.setImageUrl(urlicon);
		oks.show(this);
	}
	/**
	 * 显示投资的popwindow，显示位置在底部，并调暗背景透明度
	 * 
	 * @param context
	 * @param parent
	 */
	@SuppressWarnings("deprecation")
	private void showPopWindow(final Context context, View parent) {
		// The same attributes object is reused by every close path, each of which sets alpha back
		// to 1 and reapplies it.
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View myView = inflater.inflate(
				R.layout.baozhangbiao_ubscription_one, null);
		Button pop_OK = (Button) myView.findViewById(R.id.baozhangbiao_btn_one_ok);
		ImageView pop_Cancel123 = (ImageView) myView.findViewById(R.id.baoizhangbiao_one_close);
	    TextView baozhangbiao_one_ketouMoney=(TextView) myView.findViewById(R.id.baozhangbiao_one_ketouMoney);
	    TextView baozhangbiao_one_apr=(TextView) myView.findViewById(R.id.baozhangbiao_one_apr);
	    TextView baozhangbiao_one_month=(TextView) myView.findViewById(R.id.baozhangbiao_one_month);
	    TextView baozhangbiao_one_useyi=(TextView) myView.findViewById(R.id.baozhangbiao_one_useyi);
	    TextView baozhangbiao_one_useMoney=(TextView) myView.findViewById(R.id.baozhangbiao_one_useMoney);
	    final TextView baozhangbiao_tv_one_shiji_money = (TextView) myView.findViewById(R.id.baozhangbiao_tv_one_shiji_money);
	    RelativeLayout layout = (RelativeLayout) myView.findViewById(R.id.baozhangbiao_rel_gone);
	    final EditText baozhangbiao_et_one_yi = (EditText) myView.findViewById(R.id.baozhangbiao_et_one_yi);
		final EditText baozhangbiao_et_one_touMoney = (EditText) myView.findViewById(R.id.baozhangbiao_et_one_touMoney);
		baozhangbiao_et_one_touMoney.setHint("2000元起投，千元累计");
		// Read-only fields come from the loaded model; clickEvent opens this popup only when
		// status is 1, so the values have been loaded.
		baozhangbiao_one_ketouMoney.setText(baoZhangBiaoinformation.getAccount_ketou()+"元");
		baozhangbiao_one_apr.setText(baoZhangBiaoinformation.getApr()+"%");
		baozhangbiao_one_month.setText(baoZhangBiaoinformation.getTime_limit_desc());
		baozhangbiao_one_useyi.setText(baoZhangBiaoinformation.getYibi()+"个");
		baozhangbiao_one_useMoney.setText(baoZhangBiaoinformation.getUsermoney()+"元");
		// Recomputes the amount actually paid as the invested amount minus yibi, with a floor of
		// zero, whenever the amount changes.
		baozhangbiao_et_one_touMoney.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
		    		int count1 = 0;
		    		int yib = 0;
		    		// Parsing happens only when both fields have text; otherwise both values stay
		    		// 0 and only the branches below apply.
		    		if(!baozhangbiao_et_one_touMoney.getText().toString().equals("") && !baozhangbiao_et_one_yi.getText().toString().equals("")){
		    			count1 = Integer.parseInt(baozhangbiao_et_one_touMoney.getText().toString());
		    			yib = Integer.parseInt(baozhangbiao_et_one_yi.getText().toString());
		    		}
		    		if(!baozhangbiao_et_one_touMoney.getText().toString().equals("") && !baozhangbiao_et_one_yi.getText().toString().equals("")){
			    		// Example: amount 5000 with yibi 300 shows "4700元"; yibi 6000 shows "0.0元"
			    		// instead of a negative amount.
			    		if(count1 <= yib){
			    			baozhangbiao_tv_one_shiji_money.setText("0.0元");
			    		}else{
			    			baozhangbiao_tv_one_shiji_money.setText((count1-yib)+"元");
			    		}
		    		}else if(baozhangbiao_et_one_yi.getText().toString().equals("")){
		    			baozhangbiao_tv_one_shiji_money.setText(baozhangbiao_et_one_touMoney.getText().toString()+"元");
		    		}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// Same calculation as the amount watcher, placed in afterTextChanged, so editing either
		// field refreshes the label.
		baozhangbiao_et_one_yi.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void afterTextChanged(Editable arg0) {
				int count1 = 0;
	    		int yib = 0;
	    		if(!baozhangbiao_et_one_touMoney.getText().toString().equals("") && !baozhangbiao_et_one_yi.getText().toString().equals("")){
	    			count1 = Integer.parseInt(baozhangbiao_et_one_touMoney.getText().toString());
	    			yib = Integer.parseInt(baozhangbiao_et_one_yi.getText().toString());
	    		}
	    		if(!baozhangbiao_et_one_touMoney.getText().toString().equals("") && !baozhangbiao_et_one_yi.getText().toString().equals("")){
		    		if(count1 <= yib){
		    			baozhangbiao_tv_one_shiji_money.setText("0.0元");
		    		}else{
		    			baozhangbiao_tv_one_shiji_money.setText((count1-yib)+"元");
		    		}
	    		}else if(baozhangbiao_et_one_yi.getText().toString().equals("")){
	    			baozhangbiao_tv_one_shiji_money.setText(baozhangbiao_et_one_touMoney.getText().toString()+"元");
	    		}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
		});
		 // Focusable is true so the EditTexts inside can take input and the keyboard.
		 pw = new PopupWindow(myView, width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pw.setAnimationStyle(R.style.popwin_anim_style);
		// setSoftInputMode replaces the value each time, so ADJUST_RESIZE from the next line is
		// what applies.
		pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Shown at the bottom of the activity's window.
		pw.showAtLocation(parent, Gravity.BOTTOM,
				0, 0);
		// 此处添加确认按钮的点击事件
		lp.alpha=0.3f;
		// Dims the activity window to 0.3 while the popup is up; each close path restores it.
		getWindow().setAttributes(lp);
		pop_OK.setText("立即投资");
		pop_OK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The typed amount and yibi are saved before validation; the second popup reads
				// them back from these preferences rather than receiving them directly.
				SharedPreferences sharedPreferences = getSharedPreferences("touzimoney", Context.MODE_PRIVATE);
				Editor editor = sharedPreferences.edit();
				editor.putString("touzimoneyNum", baozhangbiao_et_one_touMoney.getText().toString());
				editor.putString("touziyibi", baozhangbiao_et_one_yi.getText().toString());
				editor.commit();
				// Only emptiness is checked here; the amount is not checked against the hinted
				// minimum or step before the second popup opens.
				if (baozhangbiao_et_one_touMoney.getText().toString().equals("")
						||   baozhangbiao_et_one_touMoney.getText().toString() == null){
					
		    		Toast.makeText(BaozhangBiaoInformationActivity.this, "请选择或者输入您要投资的金额", 3).show();
				}else{
					/**
					 * 条件满足后，弹出第二个投资PopupWindow，并关闭当前PopupWindow
					 */
					showPop_PopWindow();
					// Closes the first popup after the second is shown; the window stays dimmed
					// for the second one.
					handler.sendMessage(new Message());
				} 
			}
			// Builds the confirmation popup, which sends the payment.
			private void showPop_PopWindow() {
				View myView = getLayoutInflater().inflate(R.layout.baozhangbiaotouzi, null);
				pw_pw=new PopupWindow(myView, width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
				pw_pw.setAnimationStyle(R.style.popwin_anim_style);
				SharedPreferences sharedPreferences = BaozhangBiaoInformationActivity.this
						.getSharedPreferences("config",
								Context.MODE_PRIVATE);
				// The session is read when the popup opens and captured for the payment thread.
				final String sessid = sharedPreferences.getString(
						"SESSION_ID", "");
				sharedPreferences.getString(
						"PHONE", "");
				
				Button pop_pop_OK = (Button) myView.findViewById(R.id.baotouzi_btOk);
				pop_pop_OK.setText("确认投资");
				ImageView pop_pop_Cancel = (ImageView) myView.findViewById(R.id.baotouzi_close);
				final TextView tvKetou = (TextView) myView.findViewById(R.id.baotouzi_ketouMoney);
				TextView tvlixi = (TextView) myView.findViewById(R.id.baotouzi_lixi);
				final TextView ettouMoney = (TextView) myView.findViewById(R.id.baotouzi_touMoney);
				final EditText etPaypwd = (EditText) myView.findViewById(R.id.baozhangbiao_et_two_paypwd);
				final CheckBox ckis = (CheckBox) myView.findViewById(R.id.baotouzi_ischeck);
				TextView tvXieyi=(TextView) myView.findViewById(R.id.tv_xieyi);
				final EditText etCodeSms = (EditText) myView.findViewById(R.id.baozhangbiao_et_two_yan);
				final ImageView iv = (ImageView) myView.findViewById(R.id.baozhangbiao_two_yan);
				// The image comes from Code's singleton; tapping it draws a new one, and
				// submission compares the typed text with the same singleton's getCode().
				iv.setImageBitmap(Code.getInstance().createBitmap());
				iv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
			            iv.setImageBitmap(Code.getInstance().createBitmap());
					}
				});
				// The agreement box starts checked, so submission is blocked only if the user
				// unticks it.
				ckis.setChecked(true);
				etCodeSms.setSelection(etPaypwd.getText().length());
				etPaypwd.setSelection(etPaypwd.getText().length());
				tvlixi.setText(baoZhangBiaoinformation.getApr()+"%");
				tvKetou.setText(baoZhangBiaoinformation.getAccount_ketou()+"元");
				tvXieyi.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent itXieyi=new Intent(BaozhangBiaoInformationActivity.this, AgreementBaoZBActivity.class);
						startActivity(itXieyi);
					}
				});
				// Reads back the amount and yibi stored by the first popup's confirm listener;
				// empty defaults apply if they are missing.
				SharedPreferences sharedPreferences1 = getSharedPreferences("touzimoney", Context.MODE_APPEND);
				String moneyTouzi = sharedPreferences1.getString("touzimoneyNum", "");
				final String yibi = sharedPreferences1.getString("touziyibi", "");
				ettouMoney.setText(moneyTouzi+"元");
				pop_pop_Cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pw_pw.dismiss();
						lp.alpha=1f;
						getWindow().setAttributes(lp);
					}
				});
				// Final copy so the anonymous listener and thread below can capture the amount.
				final String moneyTouzi1=moneyTouzi;
				pop_pop_OK.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The typed code is lowercased before comparison, so it matches only if
						// getCode() returns lowercase text.
						final String s=etCodeSms.getText().toString().toLowerCase();
						// The checks run in order (agreement, non-empty password, code match,
						// connectivity), and the first one that fails shows its message and stops
						// the submission.
						if(ckis.isChecked() == false){
							Toast.makeText(BaozhangBiaoInformationActivity.this, "请阅读协议！", 3000).show();
						}else{
							if(etPaypwd.getText().toString().equals("")){
								Toast.makeText(BaozhangBiaoInformationActivity.this, "支付密码不能为空！", 3000).show();
							}else{
								if(!s.equals(Code.getInstance().getCode())){
									ToastUtils.DiyToast(BaozhangBiaoInformationActivity.this, "验证码输入有误！");
								}else{
									if(!IsConnectInternet.HasConnectInternet(BaozhangBiaoInformationActivity.this)){
										NoInternet noInternet = new NoInternet(
												BaozhangBiaoInformationActivity.this);
										setContentView(noInternet);
									}else{
										// Payment spinner; it is dismissed in each handled result
										// branch and by outTimeHandler1.
										progressDialog = new ProgressDialog(BaozhangBiaoInformationActivity.this);
										progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
										progressDialog.setMessage("正在提交数据...");
										progressDialog.setCancelable(true);
										progressDialog.show();
										new Thread() {
											public void run() {
												Looper.prepare();
												// The inputs are read when the thread starts, after
												// all checks have passed.
												String payPwd = etPaypwd.getText().toString();
												String codeSms = etCodeSms.getText().toString();
												try {
													HttpClient client = new DefaultHttpClient();
													List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
													params.add(new BasicNameValuePair("money",moneyTouzi1));
													// The pay password is sent as an MD5 digest from
													// MD5ByPasswd, never as typed text; money and
													// yibi_money are the strings saved by the first
													// popup.
													params.add(new BasicNameValuePair("paypassword",MD5ByPasswd.md5(payPwd)));
													params.add(new BasicNameValuePair("identifying",codeSms));
													params.add(new BasicNameValuePair("yibi_money",yibi));
													params.add(new BasicNameValuePair("apr",baoZhangBiaoinformation.getApr()));
													params.add(new BasicNameValuePair("SESSION_ID",sessid));
													// The payment URL is urltou with the item id
													// appended, posted with the same 30-second limits as
													// the info request.
													HttpPost post = new HttpPost(urltou+oldid);
													client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
													client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
													post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
													HttpResponse response=client.execute(post);
													String meg = EntityUtils.toString(response.getEntity(), "utf-8");
													try {
														JSONObject object = new JSONObject(meg);
														String aa = object.optString("no");
														String nn1=object.optString("error");
														String bb = object.optString("msg");
														// Success if either the "no" or the "error" field is
														// "0", so both response shapes are accepted.
														if (aa.equals("0") || nn1.equals("0")) {
															progressDialog.dismiss();
															ConfigConstant.TEST = 1;
															MobclickAgent.onEvent(getApplicationContext(), "Investment_Bao");

															// Closes the second popup and restores window alpha
															// on the UI thread, then stores refresh flag 1.
															handlerclose.sendMessage(new Message());
															setRefreshSharePerfrences(1);
															// The success dialog is built on this worker thread,
															// which has a Looper; its confirm button opens
															// MyInvestmentTestActivity and finishes this screen,
															// and its cancel button only closes the dialog.
															dialoga = new DialogTouzi(BaozhangBiaoInformationActivity.this, R.style.TouziDialog,new DialogTouzi.LeaveMyDialogListener() {

																@Override
																public void onClick(View view) {
																	switch (view.getId()) {
																	case R.id.dia_touzi_btcanl:
																		dialoga.dismiss();
																		break;
																	case R.id.dia_touzi_btok:
																		dialoga.dismiss();
																		Intent intent = new Intent();
																		intent.setClass(
																				BaozhangBiaoInformationActivity.this,
																				MyInvestmentTestActivity.class);
																		startActivity(intent);
																		BaozhangBiaoInformationActivity.this.finish();
																		break;

																	default:
																		break;
																	}

																}

															});
															dialoga.show();
															// The amount label is looked up only after show(),
															// then set to the submitted amount with a currency
															// sign.
															TextView text = (TextView) dialoga.findViewById(R.id.dia_touzi_tvMoney);
															text.setText("￥" + moneyTouzi1);
															// Reloads the item through handlerRefech so the page
															// shows the new progress.
															handlerRefech.sendMessage(new Message());
														} 
														// This is a separate if, not part of the else chain
														// above; code 1 toasts the server message and, only
														// when the message equals the exact low-balance
														// text, also shows a PhoneDialog whose confirm
														// button toasts a top-up prompt.
														if (aa.equals("1") || nn1.equals("1")) {
															progressDialog.dismiss();
															ToastUtils.DiyToast(BaozhangBiaoInformationActivity.this, bb);
															if(bb.equals("余额不足")){
																dialoga = new PhoneDialog(BaozhangBiaoInformationActivity.this, R.style.MyDialog,new PhoneDialog.LeaveMyDialogListener() {

																	@Override
																	public void onClick(View view) {
																		switch (view.getId()) {
																		case R.id.dialog_btcanl:
																			dialoga.dismiss();
																			break;
																		case R.id.dialog_btok:
																			dialoga.dismiss();
																			Toast.makeText(BaozhangBiaoInformationActivity.this, "快去网站上充值吧", 5).show();
																			break;

																		default:
																			break;
																		}

																	}

																});
																dialoga.show();
																ImageView img = (ImageView) dialoga.findViewById(R.id.dialog_img);
																img.setBackgroundResource(R.drawable.rmb);
																TextView etPhone = (TextView) dialoga.findViewById(R.id.dialog_etname);
																etPhone.setText("余额不足!");
															}
														} 
														else if (aa.equals("2") || nn1.equals("2")) {
															progressDialog.dismiss();
															ToastUtils.DiyToast(BaozhangBiaoInformationActivity.this,bb);
															
														} 
														else if (aa.equals("3") || nn1.equals("3")) {
															progressDialog.dismiss();
															ToastUtils.DiyToast(BaozhangBiaoInformationActivity.this,bb);
															
														} 
														else if (aa.equals("4") || nn1.equals("4")) {
															progressDialog.dismiss();
															ToastUtils.DiyToast(BaozhangBiaoInformationActivity.this,bb);
															
														} 
														else if (aa.equals("5") || nn1.equals("5")) {
															progressDialog.dismiss();
															ToastUtils.DiyToast(BaozhangBiaoInformationActivity.this,bb);
															
														} 
														else if (aa.equals("6") || nn1.equals("6")) {
															progressDialog.dismiss();
															ToastUtils.DiyToast(BaozhangBiaoInformationActivity.this,bb);
															
														} 
														else if (aa.equals("7") || nn1.equals("7")) {
															progressDialog.dismiss();
															ToastUtils.DiyToast(BaozhangBiaoInformationActivity.this,bb);
															
														} 
														else if (aa.equals("8") || nn1.equals("8")) {
															progressDialog.dismiss();
															ToastUtils.DiyToast(BaozhangBiaoInformationActivity.this,bb);
														} 
														else if (aa.equals("9") || nn1.equals("9")) {
															progressDialog.dismiss();
															ToastUtils.DiyToast(BaozhangBiaoInformationActivity.this,bb);
															
														} 
														else if (aa.equals("10") || nn1.equals("10")) {
															progressDialog.dismiss();
															ToastUtils.DiyToast(BaozhangBiaoInformationActivity.this,bb);
															
														}
														else if (aa.equals("11") || nn1.equals("11")) {
															progressDialog.dismiss();
															ToastUtils.DiyToast(BaozhangBiaoInformationActivity.this,bb);
															
														}
														else if (aa.equals("100") || nn1.equals("100")) {
															// Code 100 shows the message with a plain Toast
															// instead of ToastUtils.
															progressDialog.dismiss();
															Toast.makeText(BaozhangBiaoInformationActivity.this, bb, 3000).show();
														}
																
													}catch (JSONException e) {
														// An unparseable payment reply closes the spinner
														// and toasts a server error.
														e.printStackTrace();
														progressDialog.dismiss();
														ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
													}
												}catch (IOException e) {
													// Network failures and timeouts are passed to
													// outTimeHandler1 on the UI thread.
													e.printStackTrace();
													outTimeHandler1.sendMessage(new Message());
												}
												ToastUtils.loopForToasts(dialoga);
											}
										}.start();
									}
								}
							}
						}
					}

				});
				// As with the first popup, the second call decides the soft-input mode that
				// applies.
				pw_pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
				pw_pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				// Anchored to btok's window and shown at the bottom, in the same place as the
				// first popup.
				pw_pw.showAtLocation(btok,
						Gravity.BOTTOM, 0, 0);
			}
		});
		pop_Cancel123.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the first popup by its close icon restores full window alpha.
				pw.dismiss();
				lp.alpha=1f;
				getWindow().setAttributes(lp);
			}
		});
		
		// 触发悬浮窗
		pw.showAsDropDown(btok);
		lp.alpha=0.3f;
		getWindow().setAttributes(lp);
		
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		// The ids must exist in the baozhangbiaoinformation layout set in onCreate; every view
		// field used later is assigned here.
		relfenxiang=(RelativeLayout) findViewById(R.id.touzi_fenxiang);
		tvTop = (TextView) findViewById(R.id.top_title);
		relback=(RelativeLayout) findViewById(R.id.rl_back);
		tvTop.setText("项目详情");
		btMore = (RelativeLayout) findViewById(R.id.baozhangbiao_information_btMore);
		btok = (Button) findViewById(R.id.baozhangbiao_information_btok);
		tvname = (TextView) findViewById(R.id.baozhangbiao_information_name);
		tvmoney = (TextView) findViewById(R.id.baozhangbiao_information_money);
		tvshouyi = (TextView) findViewById(R.id.baozhangbiao_information_lilv);
		tvMonth = (TextView) findViewById(R.id.baozhangbiao_information_month);
		tvType = (TextView) findViewById(R.id.baozhangbiao_information_moneyType);
		tvzongMoney = (TextView) findViewById(R.id.baozhangbiao_information_zongMoney);
		tvhuanbenDate = (TextView) findViewById(R.id.baozhangbiao_information_huanbendate);
		tvfabuDate = (TextView) findViewById(R.id.baozhangbiao_information_fabudate);
		proBar=(RoundProgressBar) findViewById(R.id.bzbInfo_progressBar1);
		rela=(RelativeLayout) findViewById(R.id.root);
	}

	/**
	 * 
	 * @param url
	 * 
	 *            登陆之前访问的数据
	 */
	private void getbaozhangbiaoinformation1(final String url) {
		// Same connectivity fallback as the session loader: the content is replaced and nothing is
		// requested.
		if(!IsConnectInternet.HasConnectInternet(this)){
			NoInternet noInternet = new NoInternet(
					BaozhangBiaoInformationActivity.this);
			setContentView(noInternet);
		}else{
		dialog = new ProgressDialog(BaozhangBiaoInformationActivity.this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在玩命加载中...");
		dialog.setCancelable(true);
		dialog.show();
		new Thread() {
			@SuppressLint("ShowToast")
			public void run() {
				Looper.prepare();
				try {
					HttpClient client = new DefaultHttpClient();
					// Anonymous request: a POST with no body and no session, to the same info URL
					// with the item id.
					HttpPost request = new HttpPost(new URI(url + oldid));
					client.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
					client.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 30000);
					HttpResponse response = client.execute(request);
					// Only HTTP 200 is parsed and rendered; any other status skips both parsing
					// and handler1.
					if (response.getStatusLine().getStatusCode() == 200) {

						HttpEntity entity = response.getEntity();
						
						if (entity != null) {
							String jsonString = EntityUtils.toString(entity,
									"UTF-8");
							JSONObject jsonObj = new JSONObject(jsonString);
							// Strict lookups for "one" and "report" throw JSONException when
							// either is missing; in this loader that is only logged.
							JSONObject personObj = jsonObj.getJSONObject("one");
							jsonObj.getJSONObject("report");
							JSONObject linkage_aa = personObj
									.optJSONObject("linkage_aa");
							baoZhangBiaoinformation.setId(personObj.optString("id"));
							baoZhangBiaoinformation.setName(personObj.optString("name"));
							baoZhangBiaoinformation.setAccount_w(personObj.optString("account_w"));
							baoZhangBiaoinformation.setApr(personObj.optString("apr"));
							baoZhangBiaoinformation.setTime_limit_desc(personObj.optString("time_limit_desc"));
							baoZhangBiaoinformation.setLinkage_aa(linkage_aa.optString("name"));
							baoZhangBiaoinformation.setScale(personObj.optString("scale"));
							baoZhangBiaoinformation.setAccount_ketou(personObj.optString("account_ketou"));
							baoZhangBiaoinformation.setOpen_lave_time(personObj.optString("account_ketou"));
							baoZhangBiaoinformation.setVerify_time(personObj.optString("verify_time"));
							baoZhangBiaoinformation.setEnd_time(personObj.optString("end_time"));
							baoZhangBiaoinformation.setOpen_lave_time(personObj.optString("open_lave_time"));
							baoZhangBiaoinformation.setRest_use_money(personObj.optString("rest_use_money"));
							baoZhangBiaoinformation.setYibiInfo(personObj.optString("(yibiInfo.)‘use_money"));
							// This loader also fills the list and paypwd fields but not yibi or
							// usermoney; the invest popup that shows those is reachable only with
							// a session, which uses the other loader.
							baoZhangBiaoinformation.set_tender_aList_list(personObj.optString("(_tender_aList.)‘list"));
							baoZhangBiaoinformation.setAccount_yes_w(personObj.optString("account_yes_w"));
							baoZhangBiaoinformation.setUsername(personObj.optString("username"));
							baoZhangBiaoinformation.setMoney(personObj.optString("money"));
							baoZhangBiaoinformation.setAdd_time(personObj.optLong("add_time"));
							baoZhangBiaoinformation.set_tender_aList_page(personObj.optString("(_tender_aList.)‘page"));
							baoZhangBiaoinformation.setStatus_sign(personObj.optString("status_sign"));
							baoZhangBiaoinformation.setPaypwd(personObj.optString("paypwd"));
						}
						// Inside the 200 branch: the spinner closes and handler1 renders even when
						// the entity is null, in which case it shows the model's existing
						// contents.
						dialog.dismiss();
						Message message = new Message();
						handler1.sendMessage(message);
					}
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
				}

				ToastUtils.loopForToasts();
			}

		}.start();
		}
	}
	/**
	 * 投资成功后自动刷新数据和页面样式，重新加载
	 */
	Handler handlerRefech = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message arg0) {
			// Runs on the UI thread, so the loaders can build their dialogs here; status is set to
			// 1 before reloading, and the loader is chosen from the sessid field the same way
			// onResume chooses it.
			status = 1;
			if (sessid.equals("")) {
				getbaozhangbiaoinformation1(url);
			} else {
				getbaozhangbiaoinformation(url);
			}
			return false;
		}
	});
}
