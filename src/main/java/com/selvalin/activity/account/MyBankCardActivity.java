/*
 * Shows the signed-in user's bank cards, loaded from a server with the saved session id, lets the
 * user pick one card for a withdrawal and deletes a card after confirmation. onCreate chooses the
 * endpoints, reads SESSION_ID and calls getAccountJson. That method's worker thread posts the
 * form, fills acList from the JSON and then messages handler on the main thread, which attaches a
 * new MyBankCardAdapter over acList. Tapping a row stores the card in the "tiXian" preferences. A
 * row's delete area opens a PhoneDialog whose OK button posts the card id to delurl and, on
 * success, restarts this screen so the list reloads.
 */
package com.selvalin.activity.account;

import android.app.Dialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.entity.UserBankCard;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.nointernet.NoInternet;
import com.selvalin.util.PhoneDialog;
import com.selvalin.util.PhoneDialog.LeaveMyDialogListener;
import com.selvalin.util.SlideView;
import com.selvalin.util.SlideView.OnSlideListener;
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
 * The empty interface methods below do nothing; the row tap and click handling is done by the
 * anonymous listeners set in onCreate and in the adapter.
 */
public class MyBankCardActivity extends BasicActivity implements
		OnItemClickListener, OnClickListener, OnSlideListener {

	/**
	 * Spinner built on the main thread through handler2 in getAccountJson; it is dismissed by
	 * handler, by outTimeHandler or by the JSON error path.
	 */
	private ProgressDialog dialog;
	/**
	 * sessid comes from the "config" preferences; meg holds the last response body and is written
	 * by both the load thread and the delete thread.
	 */
	String sessid, meg;
	private ListView lv;
	private MyBankCardAdapter acAdapter;
	private TextView tv;
	private String bankMyName;
	private String myBankAccount_4;
	private String myCardId;
	private String url;
	/**
	 * Read in onResume from the "add" preferences with a default of 0; it decides whether a row
	 * tap closes this screen.
	 */
	private int status_num;
	private String delurl;
	private SharedPreferences set_refresh_share;
	private Editor set_refresh_share_editor;
	private int resultCode = 0;
	Dialog dialog1;
	private ImageButton img;
	private LinearLayout re1, rel2;
	/**
	 * Built when the activity is created, so it is bound to the main looper and runnables posted
	 * from the worker run on the UI thread.
	 */
	private Handler handler2 = new Handler();

	/**
	 * The flag value stored under "refresh" after a card is deleted.
	 */
	private static final int REFRESH = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mybanckcard);
		PushAgent.getInstance(this).onAppStart();
		tv = (TextView) findViewById(R.id.top_title);
		lv = (ListView) findViewById(R.id.mybanck_listView);
		re1 = (LinearLayout) findViewById(R.id.ll_add_bank_card1);
		tv.setText("我的银行卡");
		// With no connection the whole content is replaced by a NoInternet view and no data is
		// loaded and no listeners are set.
		if (!IsConnectInternet.HasConnectInternet(this)) {
			setContentView(new NoInternet(this));
		} else {
			File file = new File(Environment.getExternalStorageDirectory(),
					"selvalin.txt");
			// The presence of selvalin.txt in external storage selects the first pair of
			// endpoints; otherwise the second branch runs, so url and delurl are always set before
			// loading starts.
			if (file.exists()) {
				url = "https://test.app.example/appServer/user/bank/bankList_n.html";
				delurl = "https://test.app.example/appServer/user/bank/delBank.html";
			} else if (file.exists() == false) {
				url = "https://www.app.example/appServer/user/bank/bankList_n.html";
				delurl = "https://www.app.example/appServer/user/bank/delBank.html";
			}

			// 从SharedPreferences中读取cookie
			SharedPreferences config = getSharedPreferences("config", 0);
			// An empty string is used when no session was saved, and it is still sent to the
			// server.
			sessid = config.getString("SESSION_ID", "");
			// Loading runs asynchronously; the returned list is still being filled, so the return
			// value is ignored here.
			getAccountJson(sessid);

			// The add-card row opens AddBankCardAcivity and closes this screen.
			re1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MyBankCardActivity.this,
							AddBankCardAcivity.class);
					startActivity(intent);
					finish();
				}
			});

			lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The position indexes acList directly because the adapter shows acList in the
					// same order.
					account = acList.get(position);
					bankMyName = account.getZn_name();
					myBankAccount_4 = account.getAccount_4();
					myCardId = account.getId();

					// commit writes synchronously, so the next screen can read the chosen card at
					// once.
					SharedPreferences share = getSharedPreferences("tiXian", 0);
					Editor editor = share.edit();
					editor.putString("bankName", bankMyName);
					editor.putString("myBankAccount_4", myBankAccount_4);
					editor.putString("myCardId", myCardId);
					editor.commit();

					// A non-zero status_num means this screen was opened to pick a card, so the
					// tap returns to the caller; with 0 the screen stays open.
					if (status_num != 0) {
						finish();
					}

				}
			});
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen"); // 页面名称需与onPageStart传入的页面名称保持一致。
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);
		// This is re-read on every resume so that a value changed by another screen takes effect.
		SharedPreferences sp = getSharedPreferences("add", MODE_PRIVATE);
		status_num = sp.getInt("status_num", 0);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Stores now_state under "refresh" in the "Message_refresh" preferences; it is called with
	 * REFRESH only after a successful delete.
	 */
	private void setRefreshSharePerfrences(int now_state) {
		set_refresh_share = getSharedPreferences("Message_refresh",
				Context.MODE_PRIVATE);
		set_refresh_share_editor = set_refresh_share.edit();
		set_refresh_share_editor.putInt("refresh", now_state);
		set_refresh_share_editor.commit();
	}

	/**
	 * Caches the row's child views; the lookups run against the SlideView that wraps the inflated
	 * item, so the ids resolve inside its content.
	 */
	private static class ViewHolder {
		public TextView bankname;
		public TextView account_4;
		public ImageView img;
		public ViewGroup deleteHolder;

		ViewHolder(View view) {
			bankname = (TextView) view.findViewById(R.id.tixian_bankname);
			account_4 = (TextView) view.findViewById(R.id.tixian_banknum);
			img = (ImageView) view.findViewById(R.id.myBankList1);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
		}
	}

	/**
	 * The card from the most recent row tap.
	 */
	private UserBankCard account = new UserBankCard();
	/**
	 * The worker thread only appends to this list; handler attaches the adapter only after the
	 * parsing loop has finished.
	 */
	final List<UserBankCard> acList = new ArrayList<UserBankCard>();

	/**
	 * Runs on the main thread when the load request fails with an IOException such as a connect or
	 * read timeout; it hides the spinner and shows an error toast.
	 */
	Handler outTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			ToastUtils.DiyToast(MyBankCardActivity.this, "数据加载失败，请重新加载！");

		}
	};
	/**
	 * Runs on the main thread after parsing. An empty list shows a toast asking the user to add a
	 * card; otherwise the add-card row is hidden. A fresh adapter is attached either way.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (acList.size() == 0) {
				ToastUtils.DiyToast(MyBankCardActivity.this,
						"您还尚未添加银行卡，猛戳右上角快去添加吧");
			} else {
				re1.setVisibility(re1.GONE);
			}
			dialog.dismiss();
			acAdapter = new MyBankCardAdapter();
			lv.setAdapter(acAdapter);
			return false;
		}
	});

	/**
	 * Starts a background thread that requests the card list with the given session id and appends
	 * each card to acList, then returns acList immediately.
	 */
	public List<UserBankCard> getAccountJson(final String seeionid) {
		new Thread() {
			@Override
			public void run() {
				// Prepares a looper on this thread, because ToastUtils is used to show toasts from
				// it.
				Looper.prepare();
				try {

					// The spinner is created on the main thread; the request below goes ahead
					// without waiting for it to appear.
					handler2.post(new Runnable() {

						@Override
						public void run() {
							dialog = new ProgressDialog(MyBankCardActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage("正在玩命加载中...");
							dialog.setCancelable(true);
							dialog.show();

						}
					});
					HttpClient client = new DefaultHttpClient();
					// 将提交的参数放到网络里
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("SESSION_ID", seeionid));// 第一个是key

					HttpPost post = new HttpPost(url);
					// 设置连接超时时间
					client.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 30 * 1000);
					client.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 30 * 1000);
					// The body is form-encoded in UTF-8, with SESSION_ID as its only field.
					post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
					HttpResponse response = client.execute(post);

					// 将服务器返回来的内容转成String字符串
					meg = EntityUtils
							.toString(response.getEntity(), "utf-8");

					try {
						JSONObject jsonObject = new JSONObject(meg);

						// optJSONArray gives null when the key is missing or is not an array; the
						// loop guard then skips parsing, and handler reports an empty list.
						JSONArray accountlist = jsonObject
								.optJSONArray("user_bank_list");

						for (int i = 0; accountlist != null && i < accountlist.length(); i++) {
							JSONObject cardJson = accountlist.optJSONObject(i);
							UserBankCard card = new UserBankCard();
							// optString returns an empty string rather than null for a missing
							// key, so the equals checks in getView do not throw for parsed cards.
							card.setId(cardJson.optString("id"));

							// Trimmed because the value is shown right after the masking prefix.
							card.setAccount_4(cardJson.optString("account_4")
									.trim());
							card.setZn_name(cardJson.optString("zn_name"));

							acList.add(card);
						}

						// The message carries no data; handler reads acList instead.
						Message message = new Message();
						handler.sendMessage(message);

					} catch (JSONException e) {
						e.printStackTrace();
						dialog.dismiss();
						ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");

					}

				} catch (UnsupportedEncodingException e) {
					// UnsupportedEncodingException and ClientProtocolException are IOExceptions
					// but are caught first, so only the other IOExceptions reach outTimeHandler;
					// these cases and ParseException are only logged.
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					outTimeHandler.sendMessage(new Message());
				}
				// This is reached after both the success and the failure paths.
				ToastUtils.loopForToasts();
			}
		}.start();
		return acList;

	}

	// 返回按钮
	public void doClick(View v) {
		finish();
	}

	private class MyBankCardAdapter extends BaseAdapter {

		private LayoutInflater mInflater = getLayoutInflater();

		@Override
		public int getCount() {
			// The count reads acList live, so it always matches the list's current size.
			return acList.size();
		}

		@Override
		public Object getItem(int position) {
			return acList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled views are always SlideViews, because getView only ever returns SlideView
			// instances.
			SlideView slideView = (SlideView) convertView;
			ViewHolder holder;
			if (slideView == null) {
				// 自定义的一个View
				View itemView = mInflater.inflate(R.layout.activity_myback_item,
						null);
				slideView = new SlideView(MyBankCardActivity.this);
				slideView.setContentView(itemView);

				holder = new ViewHolder(slideView);
				slideView
						.setOnSlideListener(MyBankCardActivity.this);
				slideView.setTag(holder);
			} else {
				holder = (ViewHolder) slideView.getTag();

			}

			final UserBankCard item = acList.get(position);
			// Each card keeps a reference to its current row; shrink resets the slide state, so a
			// recycled row does not appear already opened.
			item.slideView = slideView;
			item.slideView.shrink();
			// Shows a fixed mask followed by the card's last digits.
			holder.account_4.setText("*** *** ***"
					+ acList.get(position).getAccount_4());
			holder.bankname.setText(acList.get(position).getZn_name());
			// Clears the icon left by a recycled row; a bank name that matches none of the checks
			// below ends up with no icon. Each check is an exact match, so at most one applies:
			// for example "交通银行" selects R.drawable.comm.
			holder.img.setBackgroundResource(0);

			if (acList.get(position).getZn_name().equals("中国农业银行")) {
				holder.img.setBackgroundResource(R.drawable.abc);
			}
			if (acList.get(position).getZn_name().equals("交通银行")) {
				holder.img.setBackgroundResource(R.drawable.comm);
			}
			if (acList.get(position).getZn_name().equals("中国建设银行")) {
				holder.img.setBackgroundResource(R.drawable.ccb);
			}
			if (acList.get(position).getZn_name().equals("光大银行")) {
				holder.img.setBackgroundResource(R.drawable.ceb);
			}
			if (acList.get(position).getZn_name().equals("兴业银行")) {
				holder.img.setBackgroundResource(R.drawable.cib);
			}
			if (acList.get(position).getZn_name().equals("招商银行")) {
				holder.img.setBackgroundResource(R.drawable.cmb);
			}
			if (acList.get(position).getZn_name().equals("中国民生银行")) {
				holder.img.setBackgroundResource(R.drawable.cmbc);
			}
			if (acList.get(position).getZn_name().equals("中信银行")) {
				holder.img.setBackgroundResource(R.drawable.citic);
			}
			if (acList.get(position).getZn_name().equals("农村商业银行")) {
				holder.img.setBackgroundResource(R.drawable.abc);
			}
			if (acList.get(position).getZn_name().equals("中国工商银行")) {
				holder.img.setBackgroundResource(R.drawable.icbc);
			}
			if (acList.get(position).getZn_name().equals("中国邮政储蓄银行")) {
				holder.img.setBackgroundResource(R.drawable.psbc);
			}
			if (acList.get(position).getZn_name().equals("上海浦东发展银行")) {
				holder.img.setBackgroundResource(R.drawable.abc);
			}
			if (acList.get(position).getZn_name().equals("中国银联")) {
				holder.img.setBackgroundResource(R.drawable.abc);
			}
			if (acList.get(position).getZn_name().equals("城市商业银行")) {
				holder.img.setBackgroundResource(R.drawable.abc);
			}
			if (acList.get(position).getZn_name().equals("发展银行")) {
				holder.img.setBackgroundResource(R.drawable.abc);
			}
			if (acList.get(position).getZn_name().equals("深圳发展银行")) {
				holder.img.setBackgroundResource(R.drawable.sdb);
			}
			if (acList.get(position).getZn_name().equals("华夏银行")) {
				holder.img.setBackgroundResource(R.drawable.abc);
			}
			if (acList.get(position).getZn_name().equals("重庆三峡银行")) {
				holder.img.setBackgroundResource(R.drawable.abc);
			}
			if (acList.get(position).getZn_name().equals("上海银行")) {
				holder.img.setBackgroundResource(R.drawable.banksh);
			}
			if (acList.get(position).getZn_name().equals("平安银行")) {
				holder.img.setBackgroundResource(R.drawable.pinganbank);
			}
			if (acList.get(position).getZn_name().equals("上海农村商业银行")) {
				holder.img.setBackgroundResource(R.drawable.abc);
			}
			if (acList.get(position).getZn_name().equals("江苏银行")) {
				holder.img.setBackgroundResource(R.drawable.abc);
			}

			// A new listener is set on each bind, so it captures the card position of the row's
			// current binding.
			holder.deleteHolder.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog1 = new PhoneDialog(MyBankCardActivity.this,
							R.style.MyDialog, new LeaveMyDialogListener() {

								@Override
								public void onClick(View v) {
									// Any dialog button other than OK only closes the dialog.
									if (v.getId() != R.id.dialog_btok) { dialog1.dismiss(); return; }
									if (!IsConnectInternet
											.HasConnectInternet(MyBankCardActivity.this)) {
										setContentView(new NoInternet(
												MyBankCardActivity.this));
									} else {
										new Thread() {

											@Override
											public void run() {
												Looper.prepare();
												try {
													HttpClient client = new DefaultHttpClient();
													List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
													params.add(new BasicNameValuePair(
															"SESSION_ID",
															sessid));// 第一个是key
													// The card id is looked up by the captured position
													// when the thread runs.
													params.add(new BasicNameValuePair(
															"id",
															acList.get(position)
																	.getId()));// 第一个是key

													HttpPost post = new HttpPost(
															delurl);
													post.setEntity(new UrlEncodedFormEntity(
															params, "utf-8"));
													HttpResponse response = client
															.execute(post);
													meg = EntityUtils
															.toString(
																	response.getEntity(),
																	"utf-8");

													try {
														JSONObject jsonObject = new JSONObject(
																meg);
														String no = jsonObject
																.optString("no");
														String msg = jsonObject
																.optString("msg");
														// "0" means the delete succeeded: the refresh flag
														// is set, the server's message is shown, and this
														// activity is restarted so the list is fetched
														// again. "1" only shows the message; any other value
														// shows nothing.
														if (no.equals("0")) {
															setRefreshSharePerfrences(REFRESH);
															ToastUtils
																	.DiyToast(
																			MyBankCardActivity.this,
																			msg);
															Intent intent = new Intent();
															intent.setClass(
																	MyBankCardActivity.this,
																	MyBankCardActivity.class);
															startActivity(intent);

															finish();
														} else if (no
																.equals("1")) {
															ToastUtils
																	.DiyToast(
																			MyBankCardActivity.this,
																			msg);
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}

												} catch (UnsupportedEncodingException e) {
													e.printStackTrace();
												} catch (ClientProtocolException e) {
													e.printStackTrace();
												} catch (ParseException e) {
													e.printStackTrace();
												} catch (IOException e) {
													e.printStackTrace();
												}

												ToastUtils.loopForToasts();
											}

										}.start();
									}
								}
							});
					// The dialog is shown first and then its icon and prompt text are looked up
					// and set.
					dialog1.show();
					ImageView img = (ImageView) dialog1
							.findViewById(R.id.dialog_img);
					img.setBackgroundResource(R.drawable.warning);
					TextView tv_tip = (TextView) dialog1
							.findViewById(R.id.dialog_etname);
					tv_tip.setText("您确定要删除吗？");
				}
			});
			return slideView;
		}

	}

	/**
	 * This does nothing; row taps are handled by the listener set in onCreate.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * This does nothing; slide changes are not acted on here.
	 */
	@Override
	public void onSlide(View view, int status) {

	}


}
