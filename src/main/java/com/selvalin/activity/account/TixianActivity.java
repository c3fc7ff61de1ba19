/*
 * Withdrawal form inside a tab. onCreate clears the tiXian preferences. onResume reads back any
 * card picked in MyBankCardActivity, resets add.status_num to 0, and calls loadTixian until a load
 * succeeds. getTixianJson makes two posts on a worker thread with one client: the balance and
 * payment-password status from the user index, then the bank list. From the list it prefers the
 * card whose last four digits match the bankNum extra. The main-thread handler fills tiXian but
 * keeps a card the user already picked. submit checks the amount, card and password, then posts to
 * the cash endpoint.
 */
package com.selvalin.activity.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.entity.TiXian;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.util.MD5ByPasswd;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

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
 * 提现（RechargeAndTixianActivity 的“提现”标签页，参数 bankNum：账户页最后一张银行卡的后四位，可能为空）
 * 可用余额来自 user/index_n.html，默认银行卡来自 user/bank/bankList_n.html；
 * 点银行卡进入 MyBankCardActivity 选卡（add.status_num!=0），选中的卡写在 tiXian 里，onResume 读回；
 * 提交到 user/cash/cash.html
 */
public class TixianActivity extends BasicActivity implements OnClickListener {
	private TextView tvKeyong, tvBankName, tvBankNum;
	private ImageView ivBank;
	private RelativeLayout rlBank;
	private EditText etMoney, etPayPwd;
	private Button btOk;
	private ProgressDialog dialog;
	private String url, bankUrl, cashUrl;
	private String sessid;
	/** 账户页传来的银行卡后四位 */
	private String oldBank;
	/** 提现信息：选中的银行卡、可用余额、提现金额 */
	private TiXian tiXian = new TiXian();
	/** 0：未设置支付密码  1：已设置 */
	private int payPwdStatus = -1;
	/** 可用余额和默认银行卡是否已加载 */
	private boolean loaded = false;
	/**
	 * Captured in submit so the worker thread reads the values as they were when OK was pressed.
	 */
	private String money, payPwd;
	private SharedPreferences set_refresh_share;
	private Editor set_refresh_share_editor;
	/**
	 * Written to Message_refresh/refresh after a successful withdrawal.
	 */
	private static final int REFRESH = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tixian);
		PushAgent.getInstance(this).onAppStart();

		// May be null when the caller passed no extra. getTixianJson compares it with each card's
		// trimmed account_4.
		oldBank = getIntent().getStringExtra("bankNum");
		// The marker file on external storage switches all three endpoints to the test host
		// together.
		File file = new File(Environment.getExternalStorageDirectory(), "selvalin.txt");
		if (file.exists()) {
			url = "https://test.app.example/appServer/user/index_n.html";
			bankUrl = "https://test.app.example/appServer/user/bank/bankList_n.html";
			cashUrl = "https://test.app.example/appServer/user/cash/cash.html";
		} else if (!file.exists()) {
			url = "https://www.app.example/appServer/user/index_n.html";
			bankUrl = "https://www.app.example/appServer/user/bank/bankList_n.html";
			cashUrl = "https://www.app.example/appServer/user/cash/cash.html";
		}

		// 每次进入这个页面时，清空上次选择的银行卡
		SharedPreferences share = getSharedPreferences("tiXian", Context.MODE_PRIVATE);
		Editor editor = share.edit();
		// Without this, a card chosen on an earlier visit would be read back by the onResume that
		// follows. It would then win over the server's default card.
		editor.clear();
		editor.commit();

		initViews();
	}

	private void initViews() {
		tvKeyong = (TextView) findViewById(R.id.tv_tixian_keyong);
		rlBank = (RelativeLayout) findViewById(R.id.rl_tixian_bank);
		ivBank = (ImageView) findViewById(R.id.iv_tixian_bank);
		tvBankName = (TextView) findViewById(R.id.tv_tixian_bankname);
		tvBankNum = (TextView) findViewById(R.id.tv_tixian_banknum);
		etMoney = (EditText) findViewById(R.id.et_tixian_money);
		etPayPwd = (EditText) findViewById(R.id.et_tixian_paypwd);
		btOk = (Button) findViewById(R.id.bt_tixian_ok);
		rlBank.setOnClickListener(this);
		btOk.setOnClickListener(this);
		// Shows the passed last four right away so the row is not blank while loading. The bank
		// name and logo come after the load.
		if (oldBank != null && !oldBank.equals("") && !oldBank.equals("null")) {
			tvBankNum.setText("*** *** *** " + oldBank);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		SharedPreferences config = getSharedPreferences("config", Context.MODE_PRIVATE);
		// Read again on each resume, so both the load and the submit use the session id held in
		// config at that moment.
		sessid = config.getString("SESSION_ID", "");

		// 从银行卡列表选卡回来
		SharedPreferences share = getSharedPreferences("tiXian", Context.MODE_PRIVATE);
		String myCardId = share.getString("myCardId", "");
		// An empty myCardId means nothing was picked. A picked card fills tiXian, and the handler
		// then keeps it because cardid is no longer empty.
		if (!myCardId.equals("")) {
			tiXian.setCardid(myCardId);
			tiXian.setZn_name(share.getString("bankName", ""));
			tiXian.setAccount_4(share.getString("myBankAccount_4", ""));
			showBank();
		}
		// 退出选卡模式
		SharedPreferences sp = getSharedPreferences("add", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Cleared on every resume, whether or not a card was picked. onClick sets it to 1 just
		// before opening the card list.
		editor.putInt("status_num", 0);
		editor.commit();

		// Loads only until the first success. A failed load is retried on the next resume or when
		// OK is pressed.
		if (!loaded) {
			loadTixian();
		}
	}

	/**
	 * 加载可用余额和默认银行卡
	 */
	private void loadTixian() {
		if (!IsConnectInternet.HasConnectInternet(this)) {
			ToastUtils.DiyToast(this, "无网络，请检查网络设置！");
		} else {
			showProgress("正在玩命加载中...");
			getTixianJson();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	/**
	 * Creates a new dialog on each call and stores it in dialog. Every handler and catch block
	 * dismisses that field.
	 */
	private void showProgress(String message) {
		// 标签页内的页面用父页面作为对话框的 Context
		dialog = new ProgressDialog(getParent() != null ? getParent() : this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(message);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * 读取可用余额、支付密码状态（user/index_n.html）和默认银行卡（user/bank/bankList_n.html）
	 */
	private void getTixianJson() {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					HttpClient client = new DefaultHttpClient();
					// One client serves both requests, and the same SESSION_ID params are posted
					// to both endpoints.
					client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30 * 1000);// 请求超时
					client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30 * 1000);// 读取超时
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("SESSION_ID", sessid));

					HttpPost post = new HttpPost(url);
					post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
					HttpResponse response = client.execute(post);
					String meg = EntityUtils.toString(response.getEntity(), "utf-8");
					JSONObject jsonObj = new JSONObject(meg);
					int no = jsonObj.optInt("no", 2);
					if (no == 100) {
						// sessionID过期
						sessionHandler.sendMessage(new Message());
						return;
					}
					JSONObject personObj = jsonObj.getJSONObject("user_info");
					// optJSONObject returns null instead of throwing. A missing user or account
					// therefore falls back to a balance of "0" and a pay status of -1. Only a
					// missing user_info throws.
					JSONObject userJson = personObj.optJSONObject("user");
					JSONObject accountJson = personObj.optJSONObject("account");
					Bundle data = new Bundle();
					data.putString("use_money", accountJson == null ? "0" : accountJson.optString("use_money", "0"));
					data.putInt("pay_pwd_status", userJson == null ? -1 : userJson.optInt("pay_pwd_status", -1));

					// 默认银行卡：账户页传来的后四位对应的卡，没有则第一张
					HttpPost postBank = new HttpPost(bankUrl);
					postBank.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
					HttpResponse responseBank = client.execute(postBank);
					String megBank = EntityUtils.toString(responseBank.getEntity(), "utf-8");
					JSONObject jsonBank = new JSONObject(megBank);
					JSONArray bankList = jsonBank.optJSONArray("user_bank_list");
					// With a missing or empty list no id goes into the Bundle. The handler then
					// finds data.getString("id") null and leaves the card as it is.
					if (bankList != null && bankList.length() > 0) {
						JSONObject card = bankList.optJSONObject(0);
						for (int i = 0; i < bankList.length(); i++) {
							JSONObject cardJson = bankList.optJSONObject(i);
							// Example: oldBank "5678" and list last fours "1234" and "5678" pick
							// the second card. A null oldBank or no match keeps the first card.
							if (oldBank != null && oldBank.equals(cardJson.optString("account_4").trim())) {
								card = cardJson;
								break;
							}
						}
						data.putString("id", card.optString("id"));
						data.putString("account_4", card.optString("account_4").trim());
						data.putString("zn_name", card.optString("zn_name"));
					}
					Message msg = new Message();
					msg.setData(data);
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					dialog.dismiss();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					dialog.dismiss();
				} catch (ParseException e) {
					e.printStackTrace();
					dialog.dismiss();
				} catch (IOException e) {
					e.printStackTrace();
					outTimeHandler.sendMessage(new Message());
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
					ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
				}
				ToastUtils.loopForToasts();
			}
		}.start();
	}

	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			dialog.dismiss();
			Bundle data = msg.getData();
			// Stored as the server's text. getKeyong parses it later for the balance check.
			tiXian.setbRemain(data.getString("use_money"));
			tvKeyong.setText(tiXian.getbRemain() + "元");
			// -1 means the server left the field out. submit blocks only on 0, so -1 lets a
			// submission through.
			payPwdStatus = data.getInt("pay_pwd_status", -1);
			// 还没有选卡时用默认银行卡
			if ((tiXian.getCardid() == null || tiXian.getCardid().equals(""))
					&& data.getString("id") != null) {
				tiXian.setCardid(data.getString("id"));
				tiXian.setAccount_4(data.getString("account_4"));
				tiXian.setZn_name(data.getString("zn_name"));
			}
			showBank();
			// Set after showBank. onResume and submit read it to decide whether to load again.
			loaded = true;
			return false;
		}
	});

	Handler outTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			ToastUtils.DiyToast(TixianActivity.this, "数据加载失败，请重新加载！");
		}
	};

	Handler sessionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			ToastUtils.DiyToast(TixianActivity.this, "网络连接失效，请重新登陆！");
			finish();
		}
	};

	/**
	 * 显示选中的银行卡
	 */
	private void showBank() {
		// With no card the row shows the add-or-select prompts, and ivBank keeps whatever image it
		// had.
		if (tiXian.getCardid() == null || tiXian.getCardid().equals("")) {
			tvBankName.setText("您尚未添加银行卡");
			tvBankNum.setText("点击添加或选择银行卡");
			return;
		}
		tvBankName.setText(tiXian.getZn_name());
		tvBankNum.setText("*** *** *** " + tiXian.getAccount_4());
		int logo = getBankLogo(tiXian.getZn_name());
		if (logo != 0) {
			ivBank.setImageResource(logo);
		} else {
			ivBank.setImageDrawable(null);
		}
	}

	/**
	 * 银行中文名对应的图标（同 MyBankCardActivity）
	 */
	private int getBankLogo(String zn_name) {
		// Null gives 0, which showBank uses to clear the image. Names not listed fall back to the
		// abc drawable, so null is the only input that returns 0.
		if (zn_name == null) {
			return 0;
		}
		// Matches exact Chinese bank names. A name with other spacing or wording gets the fallback
		// icon.
		if (zn_name.equals("中国农业银行") || zn_name.equals("农村商业银行")) {
			return R.drawable.abc;
		} else if (zn_name.equals("中国银行")) {
			return R.drawable.boc;
		} else if (zn_name.equals("交通银行")) {
			return R.drawable.comm;
		} else if (zn_name.equals("中国建设银行")) {
			return R.drawable.ccb;
		} else if (zn_name.equals("光大银行")) {
			return R.drawable.ceb;
		} else if (zn_name.equals("兴业银行")) {
			return R.drawable.cib;
		} else if (zn_name.equals("招商银行")) {
			return R.drawable.cmb;
		} else if (zn_name.equals("中国民生银行")) {
			return R.drawable.cmbc;
		} else if (zn_name.equals("中信银行")) {
			return R.drawable.citic;
		} else if (zn_name.equals("中国工商银行")) {
			return R.drawable.icbc;
		} else if (zn_name.equals("中国邮政储蓄银行")) {
			return R.drawable.psbc;
		} else if (zn_name.equals("深圳发展银行")) {
			return R.drawable.sdb;
		} else if (zn_name.equals("上海银行")) {
			return R.drawable.banksh;
		} else if (zn_name.equals("平安银行")) {
			return R.drawable.pinganbank;
		}
		return R.drawable.abc;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 选择银行卡：以选卡模式打开我的银行卡
		case R.id.rl_tixian_bank:
			SharedPreferences sp = getSharedPreferences("add", Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			// onResume sets this back to 0 after the card list closes.
			editor.putInt("status_num", 1);
			editor.commit();
			startActivity(new Intent(this, MyBankCardActivity.class));
			break;
		case R.id.bt_tixian_ok:
			submit();
			break;
		}
	}

	/**
	 * 可用余额（元），读不出时为 -1
	 */
	private double getKeyong() {
		try {
			// Thousands separators are removed first, so "1,234.50" gives 1234.5. A null or
			// unparseable balance throws, which is caught, and returns -1.
			return Double.parseDouble(tiXian.getbRemain().replace(",", "").trim());
		} catch (Exception e) {
			return -1;
		}
	}

	private void submit() {
		money = etMoney.getText().toString().trim();
		payPwd = etPayPwd.getText().toString();
		// The checks run in order and the first failure wins. While not loaded, pressing OK only
		// starts a reload.
		if (!loaded) {
			// 可用余额还没加载成功，重新加载
			loadTixian();
		} else if (tiXian.getCardid() == null || tiXian.getCardid().equals("")) {
			ToastUtils.DiyToast(this, "请选择提现银行卡！");
		} else if (money.equals("")) {
			ToastUtils.DiyToast(this, "提现金额不能为空！");
		} else if (!money.matches("^\\d+(\\.\\d{1,2})?$")) {
			ToastUtils.DiyToast(this, "提现金额为整数或2位小数");
		} else if (Double.parseDouble(money) <= 0) {
			ToastUtils.DiyToast(this, "提现金额必须大于0！");
		} else if (getKeyong() >= 0 && Double.parseDouble(money) > getKeyong()) {
			ToastUtils.DiyToast(this, "提现金额不能大于可用余额！");
		} else if (payPwdStatus == 0) {
			ToastUtils.DiyToast(this, "您尚未设置支付密码，请先设置！");
			// Clearing loaded makes the next onResume reload, so the new password status is read.
			loaded = false;// 设置完回来重新读取
			startActivity(new Intent(this, SetPayPwdActivity.class));
		} else if (payPwd.equals("")) {
			ToastUtils.DiyToast(this, "支付密码不能为空！");
		} else if (!IsConnectInternet.HasConnectInternet(this)) {
			ToastUtils.DiyToast(this, "无网络，请检查网络设置！");
		} else {
			// Stored in tiXian, where the worker thread reads the amount from.
			tiXian.setCash_new(money);
			showProgress("正在提交数据...");
			// Made non-cancelable after showProgress, which builds the dialog as cancelable.
			dialog.setCancelable(false);
			new Thread() {
				@Override
				public void run() {
					Looper.prepare();
					try {
						HttpClient client = new DefaultHttpClient();
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("SESSION_ID", sessid));
						params.add(new BasicNameValuePair("money", tiXian.getCash_new()));
						params.add(new BasicNameValuePair("cardid", tiXian.getCardid()));
						// Only the MD5 hash of the payment password is sent.
						params.add(new BasicNameValuePair("payPass", MD5ByPasswd.md5(payPwd)));
						HttpPost post = new HttpPost(cashUrl);
						client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30 * 1000);
						client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30 * 1000);
						post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
						HttpResponse response = client.execute(post);
						String meg = EntityUtils.toString(response.getEntity(), "utf-8");
						JSONObject jsonObject = new JSONObject(meg);
						// Read as a string here. A missing no gives "", which goes to the last
						// branch and shows msg.
						String no = jsonObject.optString("no");
						String msg = jsonObject.optString("msg");
						// Dismissed before branching, so every parsed reply clears the spinner.
						dialog.dismiss();
						if (no.equals("100")) {
							ToastUtils.DiyToast(TixianActivity.this, "网络连接失效，请重新登陆！");
							finish();
						} else if (no.equals("0")) {
							// 0为成功：账户页需要重新加载
							ToastUtils.DiyToast(TixianActivity.this, msg.equals("") ? "提现申请已提交！" : msg);
							// Tells the account page to reload before finish returns the user
							// there.
							setRefreshSharePerfrences(REFRESH);
							MobclickAgent.onEvent(getApplicationContext(), "Apply_Tixian");
							finish();
						} else {
							ToastUtils.DiyToast(TixianActivity.this, msg);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						dialog.dismiss();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						dialog.dismiss();
					} catch (ParseException e) {
						e.printStackTrace();
						dialog.dismiss();
					} catch (IOException e) {
						e.printStackTrace();
						outTimeHandler.sendMessage(new Message());
					} catch (JSONException e) {
						e.printStackTrace();
						dialog.dismiss();
						ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
					}
					ToastUtils.loopForToasts();
				}
			}.start();
		}
	}

	/**
	 * commit writes synchronously, so the flag is stored before the account page resumes.
	 */
	private void setRefreshSharePerfrences(int now_state) {
		set_refresh_share = getSharedPreferences("Message_refresh", MODE_PRIVATE);
		set_refresh_share_editor = set_refresh_share.edit();
		set_refresh_share_editor.putInt("refresh", now_state);
		set_refresh_share_editor.commit();
	}
}
