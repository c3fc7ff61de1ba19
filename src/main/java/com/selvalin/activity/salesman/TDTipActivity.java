/*
 * Shows the result screen after a salesman places an investment. On creation it reads the session,
 * product id and amount from preferences, and the investor and tender ids from the launching
 * intent. It picks a server by whether a marker file exists on external storage and posts these
 * values to the success page on a worker thread. A parsed reply is stored in tdTipPo and handed to
 * the main thread through handler, which fills three text views and then calls init to download a
 * banner image. Failures go through outTimeHandler or handler1, while onResume wires analytics and
 * the share button.
 */
package com.selvalin.activity.salesman;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.selvalin.Service.ImageService;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.activity.guide.HostHomeActivity;
import com.selvalin.activity.invest.InvestHomeActivity;
import com.selvalin.entity.TdTipPo;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.nointernet.NoInternet;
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
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务员投资成功展示
 */
public class TDTipActivity extends BasicActivity {

	private TextView tv;
	private String sessid;
	private String money;
	private String pid;
	private TextView tvhome;
	private TextView tvli;
	private TextView tvwork;
	private TextView tvyuan;
	private TextView tvfs;
	private TextView tvmoney;
	private TextView tvname;
	/**
	 * Created when the activity is constructed, so it is bound to the main looper; worker threads
	 * post dialog and view updates through it.
	 */
	private Handler handler2 = new Handler();
	private ProgressDialog dialog;
	private ImageService service;
	/**
	 * Holds the launching intent's "user_id" extra, which the request sends as tou_user_id.
	 */
	private String olddata;
	private LinearLayout tv_to_add;
	private String oldtender_id;
	private ImageView iv;
	private String url;
	private String userid;
	/**
	 * Written by the request thread and read by handler on the main thread; sending the message
	 * after the setters orders the two.
	 */
	TdTipPo tdTipPo = new TdTipPo();
	private String msg = "1分钟了解投资的那些事儿";
	private String urlicon;
	private String urlfen;
	private RelativeLayout rel;
	private RelativeLayout relback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tip);
		PushAgent.getInstance(this).onAppStart();
		tv = (TextView) findViewById(R.id.top_titlel1);
		tv.setText("投资成功");
		rel = (RelativeLayout) findViewById(R.id.touzi_fenxiang);
		tvhome = (TextView) findViewById(R.id.success_home);
		tvli = (TextView) findViewById(R.id.success_licai);
		tvwork = (TextView) findViewById(R.id.success_work);
		tvyuan = (TextView) findViewById(R.id.success_huiyuan);
		tvfs = (TextView) findViewById(R.id.product_fs);
		tvmoney = (TextView) findViewById(R.id.product_money);
		tvname = (TextView) findViewById(R.id.product_name);
		iv = (ImageView) findViewById(R.id.iv_appDwonLoad);
		tv_to_add = (LinearLayout) findViewById(R.id.product_add_detail);
		relback = (RelativeLayout) findViewById(R.id.rl_back);
		// The back button is hidden, so the screen is left through the navigation links below.
		relback.setVisibility(View.GONE);

		service = new ImageService(this);
		Intent intent = getIntent();
		olddata = intent.getStringExtra("user_id");
		// Forwarded unchanged to the detail screen opened from tv_to_add.
		oldtender_id = intent.getStringExtra("tender_id");

		tv_to_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TDTipActivity.this, TDBankDetailActivity.class);
				intent.putExtra("tender_id", oldtender_id);
				startActivity(intent);
			}
		});

		tvhome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TDTipActivity.this, HostHomeActivity.class);
				startActivity(intent);
			}
		});
		tvwork.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TDTipActivity.this, TDWorkManageActivity.class);
				startActivity(intent);
			}
		});
		tvli.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TDTipActivity.this, InvestHomeActivity.class);
				startActivity(intent);
			}
		});
		tvyuan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TDTipActivity.this, TDMenuActivity.class);
				startActivity(intent);

			}
		});

		// Missing keys yield empty strings, and these are sent as they are in the request.
		SharedPreferences prefs = getSharedPreferences("config", 0);
		sessid = prefs.getString("SESSION_ID", "");
		SharedPreferences prefscess = getSharedPreferences("saveId", 0);
		pid = prefscess.getString("id", "");
		money = prefscess.getString("money", "");
		// If selvalin.txt exists at the external storage root, all three addresses use the staging
		// host; otherwise they use the production host. The else-if test is always true when
		// reached, so one set is always assigned.
		File selvalinFile = new File(Environment.getExternalStorageDirectory(),
				"selvalin.txt");
		if (selvalinFile.exists()) {
			url = "https://staging.invest-platform.example/appServer/O2O/success.html";
			urlicon = "http://staging.invest-platform.example/v3/media/img/app_ico.png";
			urlfen = "http://staging.invest-platform.example/v3/app_share/app_sharel.html";
		} else if (!selvalinFile.exists()) {
			url = "https://www.invest-platform.example/appServer/O2O/success.html";
			urlicon = "http://www.invest-platform.example/v3/media/img/app_ico.png";
			urlfen = "http://www.invest-platform.example/v3/app_share/app_sharel.html";
		}
		// Runs last because the request reads url, sessid, pid and money set above.
		initDate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The listed keys fall through to break and return true, which consumes them, so for
		// example Back does not close the screen; every other key goes to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_CALL:
		case KeyEvent.KEYCODE_STAR:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_SYM:
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Called from handler after the data is shown. It shows a spinner through handler2, blocks
	 * this worker thread on the download, then dismisses the spinner and sets the bitmap. Any
	 * exception sends an empty message to handler1 instead.
	 */
	private void init() {
		new Thread() {
			@Override
			public void run() {
				Bitmap image;
				try {
					final String address = "http://img.invest-platform.example/v3/media/img/va_01.png";
					handler2.post(new Runnable() {
						@Override
						public void run() {
							dialog = new ProgressDialog(TDTipActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage("正在玩命加载中...");
							dialog.setCancelable(true);
							dialog.show();
						}
					});
					image = service.getImage(address);
					handler2.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							iv.setImageBitmap(image);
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
	 * Initialises ShareSDK and builds a one-key share that uses the classroom page as link and
	 * text and urlicon as image. setTitle is called twice, so the second title is the one kept.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 设置通知图标
		oks.setNotification(R.drawable.qiyidailogo, getString(R.string.app_name));
		oks.setTitle(getString(R.string.share));
		oks.setUrl("http://www.invest-platform.example/m/common/classroom.html");
		oks.setComment("谈谈您的看法");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://www.invest-platform.example/m/common/classroom.html");
		oks.setTitle("1分钟快速了解投资的那些事儿");
		oks.setTitleUrl("http://www.invest-platform.example/m/common/classroom.html");
		oks.setText("http://www.invest-platform.example/m/common/classroom.html");
		oks.setImageUrl(urlicon);
		oks.show(this);

	}

	/**
	 * Runs on the main thread: closes the spinner and shows the no_internet drawable in place of
	 * the banner. Returning false lets Handler's own handleMessage run as well.
	 */
	Handler handler1 = new Handler(new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			dialog.dismiss();
			iv.setImageResource(R.drawable.no_internet);
			return false;
		}
	});

	/**
	 * 判断网络情况
	 */
	private void initDate() {
		// Without a connection the whole layout is replaced by the NoInternet view and no request
		// is sent.
		if (!IsConnectInternet.HasConnectInternet(TDTipActivity.this)) {
			NoInternet noInternet = new NoInternet(TDTipActivity.this);
			setContentView(noInternet);
		} else {

			new Thread() {
				public void run() {
					// Gives this new worker thread a looper, which the toast shown from it on a
					// parse failure needs.
					Looper.prepare();
					try {
						// Only queues the spinner on the main thread, so the request below can
						// start before the dialog exists. Cancelling the spinner finishes the
						// activity.
						handler2.post(new Runnable() {
							public void run() {
								dialog = new ProgressDialog(TDTipActivity.this);
								dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								dialog.setMessage("正在玩命加载中...");
								dialog.setCancelable(true);
								dialog.setOnCancelListener(new OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										finish();
									}
								});
								dialog.show();
							}
						});
						HttpClient client = new DefaultHttpClient();
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("SESSION_ID", sessid));
						params.add(new BasicNameValuePair("id", pid));
						params.add(new BasicNameValuePair("money", money));
						params.add(new BasicNameValuePair("tou_user_id",
								olddata));
						HttpPost post = new HttpPost(url);
						// 设置链接超时，设置请求超时
						client.getParams().setParameter(
								CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
						client.getParams().setParameter(
								CoreConnectionPNames.SO_TIMEOUT, 30000);
						// Sends the four fields form-encoded as UTF-8; a null extra becomes a null
						// value here.
						post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
						HttpResponse response = client.execute(post);
						String meg = EntityUtils.toString(
								response.getEntity(), "utf-8");
						try {
							// The reply must be a JSON object with an "info" object. A missing
							// "info" is thrown as a JSONException so it takes the same path as
							// malformed text, and missing fields inside it become empty strings
							// through optString.
							JSONObject json = new JSONObject(meg);
							JSONObject optJSONObject = json
									.optJSONObject("info");
							if (optJSONObject == null) {
								throw new JSONException("info");
							}
							tdTipPo.setName(optJSONObject.optString("name"));
							tdTipPo.setShouyi(optJSONObject.optString("shouyi"));
							tdTipPo.setFshshouyi(optJSONObject
									.optString("fshshouyi"));

							Message message = new Message();
							handler.sendMessage(message);
						} catch (JSONException e) {
							e.printStackTrace();
							// On a parse failure the spinner closes and a server-error toast
							// shows, while the result views stay empty.
							dialog.dismiss();
							ToastUtils.DiyToast(getApplicationContext(),
									"服务器异常！");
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
					// Reached after success and after every caught failure.
					ToastUtils.loopForToasts();
				}
			}.start();
		}
	}

	/**
	 * Main-thread handler for IO failures: closes the spinner and asks the user to reload.
	 */
	Handler outTimeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dialog.dismiss();
			ToastUtils.DiyToast(TDTipActivity.this, "数据加载失败，请重新加载！");
		};
	};

	/**
	 * Copies fshshouyi into product_fs, name into product_name and shouyi into product_money,
	 * closes the spinner, and only then starts the banner download.
	 */
	Handler handler = new Handler(new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			tvfs.setText(tdTipPo.getFshshouyi());
			tvname.setText(tdTipPo.getName());
			tvmoney.setText(tdTipPo.getShouyi());
			dialog.dismiss();
			init();
			return false;
		}
	});

	@Override
	protected void onResume() {
		// Each resume fetches the social service again, removes the Tencent platform, sets the
		// text and icon, and rebinds the share listener.
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);

		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
		// 设置分享内容
		mController.setShareContent("1分钟了解投资的那些事儿," + urlfen);
		mController.setShareMedia(new UMImage(getApplicationContext(), urlicon));

		rel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shares urlfen with the urlicon image and msg text, then logs the share event.
				ShareUtils.Share(TDTipActivity.this, urlfen, urlicon, msg);
				MobclickAgent.onEvent(getApplicationContext(),
						"Mobile_line_Share");
			}
		});
	}

	/**
	 * 根据不同的requestCode, 获取不同的回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the result to the SSO handler registered for this request code, if one exists;
		// other codes are ignored. mController is set by the first onResume.
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	UMSocialService mController;

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page that onResume started under the same name.
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

}
