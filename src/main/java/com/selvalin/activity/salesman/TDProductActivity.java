/*
 * Shows one team product's detail page: it loads the product's info and return rows from a server,
 * lets the user enter an investment amount in a dialog, and submits an order. onCreate reads the
 * product id from the intent and the session id from the "config" preferences, picks test or
 * production endpoints, then, when a connection exists, starts getTdProduct and wires the submit
 * button. Network calls run on plain threads, and results come back to the UI thread through
 * Handler fields, which fill the views or dismiss a progress dialog and show an error toast. A
 * valid amount triggers initDate, which posts the order and, on success, saves it and opens the
 * payment screen.
 */
package com.selvalin.activity.salesman;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.selvalin.Adapter.ProductInfoListAdapter;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.entity.TDProductPo;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.nointernet.NoInternet;
import com.selvalin.util.Phone_line_Dialog;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团队-线路详情页TDProductActivity
 */

public class TDProductActivity extends BasicActivity {

	private ListView listView;
	private String sessid;
	private String oldId;
	private ProductInfoListAdapter adapter;
	private Button button;
	private TextView tvshouhui;
	private TextView tvshuoming;
	private String time_limit;
	private String money;
	private String touMoney;

	private Dialog dialoga;
	private RelativeLayout relback;
	private String name;
	private TextView tvproName;
	private String phone;
	private String shuoming;
	private String shouhui;
	private String shouyi_desc;
	private RelativeLayout relfen;
	private String url;
	private String urlfen;
	private TextView tvlimi;
	private ProgressDialog progressDialog;
	private ProgressDialog dialog;
	EditText etmoney;

	private String urltou;
	private String urlicon;

	private TextView tvTitle;
	/**
	 * Created while the activity is constructed on the UI thread, so runnables posted to it from
	 * getTdProduct's worker run on the UI thread.
	 */
	private Handler handler2 = new Handler();

	// 第三方分享实例
	UMSocialService mController;

	/**
	 * Share text passed to ShareUtils.Share when the share area is tapped.
	 */
	private String msg = "1分钟了解投资的那些事儿";

	// 请求超时处理句柄
	Handler outTimeHandler = new Handler(){
		public void handleMessage(Message msg) {
			dialog.dismiss();
			ToastUtils.DiyToast(TDProductActivity.this, "数据加载失败，请重新加载！");
		}

	};
	// 请求超时处理句柄1
		Handler outTimeHandler1 = new Handler(){
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				ToastUtils.DiyToast(TDProductActivity.this, "数据加载失败，请重新加载！");
			}

		};
	/**
	 * Return-table rows, appended to by getTdProduct's worker thread and read by handler on the UI
	 * thread only after the worker has sent its message.
	 */
	List<TDProductPo> lspo = new ArrayList<TDProductPo>();
	/**
	 * Runs on the UI thread after getTdProduct has parsed the response; the worker writes name,
	 * time_limit, shouhui and shuoming before sending, so they are ready here.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message arg0) {
			dialog.dismiss();
			// For example, a time_limit of "12" is shown as "(12个月)".
			tvlimi.setText("("+time_limit+"个月)");
			tvproName.setText(name);
			tvshouhui.setText(shouhui);

			tvshuoming.setText(shuoming);
			if (lspo != null && lspo.size() != 0) {
				adapter = new ProductInfoListAdapter(
						TDProductActivity.this, lspo);
				listView.setAdapter(adapter);
			} else {
				ToastUtils.DiyToast(TDProductActivity.this,"对不起，没有任何相关信息!");
				adapter = new ProductInfoListAdapter(
						TDProductActivity.this,  lspo);
				listView.setAdapter(adapter);

				adapter.notifyDataSetChanged();
			}
			// Returning false lets Handler go on to its own handleMessage, which does nothing for
			// this instance.
			return false;

		}
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_td_product);
		PushAgent.getInstance(this).onAppStart();
		tvTitle = (TextView) this.findViewById(R.id.top_title);
		tvTitle.setText("产品详情");
		// Views must be looked up before the button listener below and the handlers use them.
		this.initViews();
		// The product id feeds the detail URL query, the order form and the amount limits below.
		oldId = this.getIntent().getStringExtra("id");

		SharedPreferences sharedPreferences = getSharedPreferences("config",
				MODE_PRIVATE);
		// Falls back to an empty session id when none has been stored.
		sessid = sharedPreferences.getString("SESSION_ID", "");

		/**---------判断是否为内部测试网---*/
				File file = new File(Environment.getExternalStorageDirectory(),
						"selvalin.txt");
				// The presence of selvalin.txt on external storage selects the test hosts;
				// otherwise the production hosts are used.
				if (file.exists()) {
					url = "https://test-server.example/appServer/O2O/liInfo.html?id="+oldId;

					urltou = "https://test-server.example/appServer/O2O/confirm.html";
					urlicon = "http://test-server.example/v3/media/img/app_ico.png";
					// 分享
					urlfen = "http://test-server.example/m/common/classroom.html";
				} else if (!file.exists()) {
					url = "https://prod-server.example/appServer/O2O/liInfo.html?id="+oldId;

					urltou = "https://prod-server.example/appServer/O2O/confirm.html";
					urlicon = "http://prod-server.example/v3/media/img/app_ico.png";

					// 分享
					urlfen = "http://prod-server.example/m/common/classroom.html";
				}
				// Without a connection the whole content is replaced by the NoInternet view, so no
				// request is made and the button gets no listener.
				if (!IsConnectInternet.HasConnectInternet(this)) {
					this.setContentView(new NoInternet(this));
				} else {
		// 数据rest
		this.getTdProduct(sessid);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialoga = new Phone_line_Dialog(TDProductActivity.this,
							R.style.MyDialog,
							new Phone_line_Dialog.LeaveMyDialogListener() {
								@Override
								public void onClick(View view) {
									switch (view.getId()) {
									case R.id.phone_line_dialog_btok:
										// Checks run in order and stop at the first failure:
										// amount 60 for id "21" passes the 5–1000 range but fails
										// the 50 cap; amount 8 for id "26" passes the range, skips
										// the cap, and fails the minimum of 10.
										if (etmoney.getText().toString().equals("")) {
											ToastUtils.DiyToast(TDProductActivity.this,"投资金额不能为空！");
										}else if (Integer.parseInt(etmoney.getText()
												.toString()) < 5
												|| Integer.parseInt(etmoney
														.getText().toString()) > 1000) {
											ToastUtils.DiyToast(TDProductActivity.this,"投资金额过低或超出范围！");
										}else if ((oldId.equals("21")||oldId.equals("29"))&&Integer.parseInt(etmoney
												.getText().toString()) > 50) {
											ToastUtils.DiyToast(TDProductActivity.this,"月月红单笔只限50万！");
										}else if ((oldId.equals("21")||oldId.equals("27")||oldId.equals("28")||oldId.equals("26"))&&Integer.parseInt(etmoney
												.getText().toString()) < 10) {
											
											ToastUtils.DiyToast(TDProductActivity.this,"此理财产品10万起投！");
										} else {
											// initDate reads etmoney on its thread, so the amount
											// is taken from the dialog's field that was just
											// validated.
											initDate();
											dialoga.dismiss();
										}
										break;
									case R.id.phone_line_dialog_btcanl:
										dialoga.dismiss();
										break;
									default:
										break;
									}
								}
							});
					dialoga.show();// 显示dialoga
					// Assigned after show, once the dialog's layout exists; the listener above
					// only reads it later, on a click.
					etmoney = (EditText) dialoga
							.findViewById(R.id.phone_line_dialog_etmoney1);
			}
		});
				}

	}

	/**
	 * 一键分享
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		 oks.setNotification(R.drawable.qiyidailogo,getString(R.string.app_name));
		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle(getString(R.string.share));
		oks.setUrl(urlfen);
		// 分享评论
		oks.setComment("1分钟了解投资的那些事儿...");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(urlfen);

		oks.setTitle("一分钟了解投资的那些事儿...");

		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl(urlfen);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(urlfen);
		oks.setImageUrl(urlicon);

		// 启动分享GUI
		oks.show(this);
	}

	// 3. 下单
	private void initDate() {
		// Without a connection the page is replaced by the NoInternet view and nothing is posted.
		if (!IsConnectInternet.HasConnectInternet(this)) {
			this.setContentView(new NoInternet(this));
		} else {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在提交数据...");
			progressDialog.setCancelable(true);
			progressDialog.setMax(5);
			progressDialog.show();

			new Thread() {
				public void run() {
					// Gives this worker thread a message queue so toasts can be created from it;
					// loopForToasts is called at the end of run.
					Looper.prepare();
					try {
						HttpClient httpClient = new DefaultHttpClient();
						// 提交投资订单
						List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
						list.add(new BasicNameValuePair("SESSION_ID", sessid));
						list.add(new BasicNameValuePair("id", oldId));
						// The amount is sent exactly as typed, the same text that passed the
						// dialog's checks.
						list.add(new BasicNameValuePair("money", etmoney
								.getText().toString()));
						HttpPost httpPost = new HttpPost(urltou);
						httpClient.getParams().setParameter(
								CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
						httpClient.getParams().setParameter(
								CoreConnectionPNames.SO_TIMEOUT, 30000);
						httpPost.setEntity(new UrlEncodedFormEntity(list,
								"utf-8"));
						HttpResponse httpResponse = httpClient.execute(httpPost);
						String meg = EntityUtils.toString(
								httpResponse.getEntity(), "utf-8");
						try {

							JSONObject jsonObject = new JSONObject(meg);
							String no = jsonObject.optString("no");
							String msg = jsonObject.optString("msg");
							// "0" means the order was accepted; "2" and "3" show the server's msg;
							// any other code dismisses nothing and shows nothing.
							if (no.equals("0")) {
								progressDialog.dismiss();
								// Stores id, name and amount under "saveId" so later screens can
								// read the pending order.
								SharedPreferences preferences = getSharedPreferences(
										"saveId", MODE_PRIVATE);
								SharedPreferences.Editor editor = preferences
										.edit();
								editor.putString("id", oldId);
								editor.putString("name", name);
								editor.putString("money", etmoney.getText()
										.toString());
								editor.commit();

								Intent ine = new Intent();
								ine.setClass(TDProductActivity.this,
										TDMethodspaymentActivity.class);
								ine.putExtra("money", etmoney.getText()
										.toString());
								ine.putExtra("name", name);

								startActivity(ine);
							}
							if (no.equals("2")) {
								progressDialog.dismiss();
								ToastUtils.DiyToast(TDProductActivity.this, msg);
							}
							if (no.equals("3")) {
								progressDialog.dismiss();
								ToastUtils.DiyToast(TDProductActivity.this, msg);

							}
						} catch (JSONException e) {
							// A body that is not valid JSON closes the dialog and reports a server
							// error.
							e.printStackTrace();
							progressDialog.dismiss();
							ToastUtils.DiyToast(TDProductActivity.this.getApplicationContext(),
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
						// Only IOException, which includes the 30-second connect and read
						// timeouts, routes to the timeout handler.
						outTimeHandler1.sendMessage(new Message());
					}
					// Reached after every branch, so it runs whatever the request's outcome.
					ToastUtils.loopForToasts();
				}
			}.start();
		}
	}

	/**
	 * 接口：获取线路详情产品详情
	 * 
	 * @param sessid
	 * @return 收益列表
	 */
	List<TDProductPo> getTdProduct(final String sessid) {
		// Returns at once; the request, parsing and list filling all happen on this thread.
		new Thread() {
			public void run() {
				Looper.prepare();
				try {
					// The loading dialog must be created on the UI thread, so it is posted through
					// handler2 rather than built here.
					handler2.post(new Runnable() {
						public void run() {
							dialog = new ProgressDialog(
								TDProductActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage("正在玩命加载中...");
							dialog.setCancelable(true);
							dialog.show();
						}
					});
					HttpClient httpClient = new DefaultHttpClient();
					List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
					list.add(new BasicNameValuePair("SESSION_ID", sessid));
					HttpPost httpPost1 = new HttpPost(url);
					httpClient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
					httpClient.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 30000);
					httpPost1
							.setEntity(new UrlEncodedFormEntity(list, "utf-8"));
					HttpResponse httpResponse1 = httpClient.execute(httpPost1);
					String meg1 = EntityUtils.toString(httpResponse1
							.getEntity(), "utf-8");
					JSONObject jsonObject1 = new JSONObject(meg1);

					// The product fields sit inside the "info" object, while the return rows are a
					// separate top-level array.
					JSONObject jsonObject = jsonObject1.getJSONObject("info");
					// getString throws JSONException when "fshshouyi" is missing, which skips the
					// rows and the handler message; the optString calls yield an empty string
					// instead.
					shouyi_desc = jsonObject.getString("fshshouyi");
					name = jsonObject.optString("name");
					shouhui = jsonObject.optString("fshshouyi");
					shuoming = jsonObject.optString("fshbaozhang");
					time_limit = jsonObject.optString("time_limit");
					JSONArray results = jsonObject1
							.getJSONArray("shouyi_desc");
					// Each array entry becomes one row with its tou, li and shou values, kept in
					// server order.
					for (int i = 0; i < results.length(); i++) {
						JSONObject result = results.optJSONObject(i);
						TDProductPo tdProductPo = new TDProductPo();
						tdProductPo.setTou(result.optString("tou"));
						tdProductPo.setLi(result.optString("li"));
						tdProductPo.setShou(result.optString("shou"));

						lspo.add(tdProductPo);

					}
					Message message = new Message();
					handler.sendMessage(message);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (ParseException e) {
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
		// Returns the shared list before the thread has filled it.
		return lspo;
	}


	private void initViews() {

		// Binds every view the handlers and listeners use; the ids come from activity_td_product.
		button = (Button) findViewById(R.id.bt_submit);
		listView = (ListView) findViewById(R.id.line_list1);
		tvshouhui = (TextView) findViewById(R.id.line_shouhui);
		tvshuoming = (TextView) findViewById(R.id.line_shuoming);
		relback = (RelativeLayout) findViewById(R.id.rl_back);
		tvproName = (TextView) findViewById(R.id.line_product_name);
		relfen = (RelativeLayout) findViewById(R.id.touzi_fenxiang);
		tvlimi = (TextView) findViewById(R.id.line_product_yue);
	}

	/**
	 * 点击返回，关闭当前页面
	 * 
	 * @param v
	 *            当前控件
	 */
	public void doClick(View v) {
		this.finish();
	}

	private void showMsg(String s) {
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}

	// 友盟添加的一键分享
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// Rebuilt on each resume; onActivityResult uses this instance to find SSO handlers.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// Removes that platform from the share panel's choices.
		mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
		mController.setShareContent("1分钟了解投资的那些事儿," + urlfen);
		mController.setShareMedia(new UMImage(getApplicationContext(), urlicon));
		// Setting the listener again on each resume replaces the previous one rather than adding
		// another.
		relfen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShareUtils.Share(TDProductActivity.this, urlfen,urlicon,msg);
				MobclickAgent.onEvent(getApplicationContext(), "Mobile_line_Share");
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result to the SSO handler registered for requestCode, if there is one, so an
		// authorization started while sharing can finish.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onPageStart and onResume so the page's analytics session is closed.
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

}
