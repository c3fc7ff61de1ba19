/*
 * Shows a searchable, letter-indexed list of work records fetched from a server. onResume drives
 * each load: it binds the views, picks the endpoints and reads the session values from the
 * "config" preferences, runs getData, then attaches the listeners. getData posts the session id on
 * a worker thread and parses the reply into WorkManager beans, which are pinyin-sorted. It then
 * signals a main-thread Handler that builds the adapter. If the server answers with code 100, the
 * worker refreshes the session id and starts the load again. The shared fields list, adapter and
 * dialog link the worker thread, the handlers and filterData.
 */
package com.selvalin.activity.salesman;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.activity.guide.MenuActivity;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.nointernet.NoInternet;
import com.selvalin.util.ToastUtils;
import com.selvalin.workmanager.PinYinComparator;
import com.selvalin.workmanager.SearchEditText;
import com.selvalin.workmanager.SideBar;
import com.selvalin.workmanager.SideBar.OnTouchingLetterChangedListener;
import com.selvalin.workmanager.ToPinYin;
import com.selvalin.workmanager.WorkManager;
import com.selvalin.workmanager.WorkManagerAdapter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TDWorkManageActivity extends BasicActivity {
	/**
	 * Context used by the worker thread for toasts and for the intent to MenuActivity.
	 */
	private Context mcontext = this;
	private TextView tv_title;
	private RelativeLayout rl_back;
	private RelativeLayout rl_title_shzre;
	private String url;
	private String sessionurl;
	private JSONObject JsonResult;
	private SearchEditText et_search;
	private PinYinComparator pinyinComparator;

	private String search_name;
	private String search_quanPin;
	private String search_sortLetters;
	private String search_acronym;
	private List<WorkManager> filterlist;
	private List<WorkManager> list;
	private InputMethodManager imm;
	private ListView listview;
	private WorkManagerAdapter adapter;
	private WorkManager work_manager;

	private SideBar sidebar;
	/**
	 * Row index last found for a sidebar letter; -1 means no row starts with that letter.
	 */
	private int position;
	// 进度条
	private ProgressDialog dialog;
	// 当前连接websession标识
	private String sessionId;
	/**
	 * Stored value sent with SESSION_ID when asking the server for a new session.
	 */
	private String uEncode;
	// 共享参数
	private SharedPreferences sharedPreferences;
	// 后台的响应实体
	private HttpEntity entity;
	// UI线程的Handler
	private Handler handler2 = new Handler();

	// 后台返回的Meg
	private String meg;
	/**
	 * Raw body of the session-refresh reply.
	 */
	private String megSession;
	private JSONObject jsonobject;
	private JSONArray info;
	// HTTP访问网络的相关信息
	private HttpResponse response;
	private ArrayList<BasicNameValuePair> params;
	private HttpPost post;
	private DefaultHttpClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws when the window feature is requested.
		// Views are bound in onResume, not here.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_work_manager);
		PushAgent.getInstance(this).onAppStart();
		imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
	}

	/**
	 * 根据开发 or 正式的不同地址
	 */
	private void initUrl() {
		// The presence of this marker file on external storage selects the development endpoints;
		// otherwise the production ones are used.
		File file = new File(Environment.getExternalStorageDirectory(),
				"selvalin.txt");
		if (file.exists()) {
			url = "https://dev.lending.example/appServer/O2O/userList.html";
			sessionurl = "https://dev.lending.example/appServer/common/syncLogin.html";
		} else if (!file.exists()) {
			url = "https://www.lending.example/appServer/O2O/userList.html";
			sessionurl = "https://www.lending.example/appServer/common/syncLogin.html";
		}
		// Read on every resume, so a SESSION_ID saved by an earlier refresh is picked up. A
		// missing key yields an empty string.
		sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		sessionId = sharedPreferences.getString("SESSION_ID", "");
		uEncode = sharedPreferences.getString("u_encode", "");
	}

	/**
	 * 进行后台的数据请求和解析
	 */
	private void getData() {

		boolean isConnectInternet = IsConnectInternet
				.HasConnectInternet(TDWorkManageActivity.this);
		// When offline, the whole content is replaced by the NoInternet view and no request is
		// made.
		if (!isConnectInternet) {
			setContentView(new NoInternet(this));
		} else {

			new Thread() {
				public void run() {
					// Gives the worker thread a Looper, which toasts created from this thread
					// need; loopForToasts at the end of run works with it.
					Looper.prepare();
					// handler2 was created on the main thread, so the progress dialog is built and
					// shown there rather than on the worker.
					handler2.post(new Runnable() {

						@Override
						public void run() {
							dialog = new ProgressDialog(
									TDWorkManageActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置进度条的形式
							dialog.setMessage("正在玩命加载中..."); // 设置提示信息
							dialog.setCancelable(true); // 设置是否可以通过点击Back键取消
							dialog.show();
						}
					});
					try {
						client = new DefaultHttpClient();
						post = new HttpPost(url);
						params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("SESSION_ID",
								sessionId));
						post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
						response = client.execute(post);
						meg = EntityUtils
								.toString(response.getEntity(), "utf-8");
						list = new ArrayList<WorkManager>();
						jsonobject = new JSONObject(meg);
						// Code 100 takes the session-refresh path. The default of -1 sends a reply
						// with no "no" field to the parsing branch.
						if (jsonobject.optInt("no", -1) == 100) {
							// 请求session_id接口
							HttpClient client = new DefaultHttpClient();
							List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
							params.add(new BasicNameValuePair("SESSION_ID",
									sessionId));
							params.add(new BasicNameValuePair("u_encode",
									uEncode));
							HttpPost post = new HttpPost(sessionurl);
							HttpParams httpParams = client.getParams();
							// Both timeouts are 30000 ms, that is 30 seconds, and apply only to
							// the refresh client.
							httpParams.setParameter("http.connection.timeout",
									30000);
							httpParams.setParameter("http.socket.timeout",
									30000);
							post.setEntity(new UrlEncodedFormEntity(params,
									"utf-8"));
							HttpResponse response = client.execute(post);
							megSession = EntityUtils.toString(
									response.getEntity(), "utf-8");
							JSONObject jsonSession = new JSONObject(megSession);
							// The default of 2 makes a reply with no "no" field count as a failed
							// refresh.
							int noSen = jsonSession.optInt("no", 2);
							Editor editor = sharedPreferences.edit();
							// On success the new id is committed before getData runs again, so the
							// next worker thread posts the refreshed id.
							if (noSen == 0) {
								JSONObject data = jsonSession
										.optJSONObject("data");
								sessionId = data.optString("SESSION_ID");
								editor.putString("SESSION_ID", sessionId);
								editor.commit();
								handler2.post(() -> dialog.dismiss()); getData();
							} else {
								ToastUtils.DiyToast(mcontext, "连接失败，请重新登录！");
								// On failure the stored id is removed and the menu screen is
								// opened.
								editor.remove("SESSION_ID");
								editor.commit();
								Intent it = new Intent(mcontext,
										MenuActivity.class);
								startActivity(it);
							}
							// Ends the worker here in both cases, so loopForToasts is not reached
							// on this path.
							return;

						} else {
							info = jsonobject.optJSONArray("info");
							if (info == null) {
								// A reply without an "info" array goes to the JSONException
								// handler, which shows the server-error toast.
								throw new JSONException("info");
							}
							// Each element becomes one bean. optString gives "" for a missing key,
							// and optInt gives 0 for a missing check_bank.
							for (int i = 0; i < info.length(); i++) {
								JsonResult = info.optJSONObject(i);
								work_manager = new WorkManager();
								work_manager.setName(JsonResult.optString(
										"realname").trim());
								work_manager.setMoney(JsonResult.optString(
										"money").trim());
								work_manager.setPhone(JsonResult.optString(
										"phone").trim());
								work_manager.setTime(JsonResult.optString(
										"invest_time").trim());
								work_manager.setBack_mode(JsonResult.optString(
										"fshshouyi").trim());
								work_manager.setCheck_bank(JsonResult
										.optInt("check_bank"));
								work_manager.setTender_id(JsonResult.optString(
										"tender_id").trim());
								list.add(work_manager);
							}
							// The list is replaced by the ToPinYin result before sorting with
							// pinyinComparator. This sorted order is what the adapter and sidebar
							// receive.
							list = ToPinYin.getPinyinList(list);
							Collections.sort(list, pinyinComparator);
							// Hands off to handler, which runs on the main thread and is the only
							// place the adapter is built.
							Message message = handler.obtainMessage();
							message.what = 1;
							handler.sendMessage(message);
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						// Network and timeout errors go to outTimeHandler so the dialog is
						// dismissed and the toast shown on the main thread.
						// ClientProtocolException is only logged.
						outTimeHandler.sendMessage(new Message());
					} catch (JSONException e) {
						e.printStackTrace();
						dialog.dismiss();
						ToastUtils.DiyToast(TDWorkManageActivity.this
								.getApplicationContext(), "服务器异常！");
					}
					ToastUtils.loopForToasts();
				}
			}.start();
		}
	}

	/**
	 * Binds the title bar, the search box and the sidebar; the share button is hidden.
	 */
	private void intiViews() {
		tv_title = (TextView) findViewById(R.id.top_title);
		tv_title.setText("工作管理");
		rl_title_shzre = (RelativeLayout) findViewById(R.id.touzi_fenxiang);
		rl_title_shzre.setVisibility(View.GONE);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);

		et_search = (SearchEditText) findViewById(R.id.et_work_manager_search);
		et_search.clearFocus();
		sidebar = (SideBar) findViewById(R.id.sb_workmanager);
		sidebar.init(this);
	}

	/**
	 * Built during construction on the main thread, so handleMessage runs there even when sent
	 * from the worker.
	 */
	Handler outTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			ToastUtils.DiyToast(TDWorkManageActivity.this, "数据加载失败，请重新加载！");
		}

	};

	private void setListeners() {
		rl_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Touching the list clears search focus, which makes the focus listener hide the keyboard.
		// Returning false leaves scrolling to the list.
		listview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				et_search.clearFocus();

				return false;
			}
		});
		/* 侧边栏 */
		sidebar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				et_search.clearFocus();
				if (adapter != null) {
					// Only the first character of the touched letter is used. Nothing happens
					// before the first load, because adapter is still null.
					position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						listview.setSelection(position);
					}
				}
			}
		});

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every edit refilters the full list.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		et_search.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean hasfocus) {
				// The keyboard is hidden only when focus is lost, not when it is gained.
				if (!hasfocus) {
					imm.hideSoftInputFromWindow(et_search.getWindowToken(),
							0);
				}
			}
		});
	}

	/************************* Handler handleMsg 相关处理 ************************************/
	/**
	 * 处理完毕Json之后的Handler，加载数据到ListView上面去
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A fresh adapter is made on each load, and the search box is told how many records
			// there are.
			adapter = new WorkManagerAdapter(TDWorkManageActivity.this, list);
			adapter.setSearchEdittext(et_search);
			adapter.setActiviet(TDWorkManageActivity.this);
			et_search.setContactsCount(list.size());
			listview.setAdapter(adapter);
			dialog.dismiss();
		}
	};

	protected void filterData(String string) {
		// Before the first load finishes there is nothing to filter, so typing is ignored.
		if (list == null || adapter == null) {
			return;
		}
		filterlist = new ArrayList<WorkManager>();
		if (TextUtils.isEmpty(string)) {
			// An empty query shows all records. filterlist then aliases list, so the sort below
			// reorders list itself.
			filterlist = list;
		} else {
			filterlist.clear();
			for (WorkManager bean : list) {
				search_name = bean.getName();
				search_quanPin = bean.getQuanPin();
				search_sortLetters = bean.getSortLetters();
				search_acronym = bean.getAcronym();
				// A bean matches if the query as typed is a substring of its name, quanPin,
				// sortLetters or acronym, or if the upper-cased query is a substring of quanPin,
				// sortLetters or acronym. For example, "zh" matches a quanPin holding "zh" or
				// "ZH". Each indexOf != -1 test equals the contains test beside it.
				if ((search_name.indexOf(string.toString()) != -1 || search_name
						.contains(string.toString()))
						|| (search_quanPin.indexOf(string.toString()) != -1
								|| search_quanPin
										.contains(string.toUpperCase()
												.toString()) || search_sortLetters
								.indexOf(string.toString()) != -1)
						|| (search_sortLetters.contains(string.toUpperCase()
								.toString()) || search_acronym
								.indexOf(string.toString()) != -1)
						|| (search_acronym.contains(string.toUpperCase()
								.toString()))) {

					filterlist.add(bean);
				}
			}
		}
		try {
			// Sort errors are only logged, and the unsorted matches are still shown.
			Collections.sort(filterlist, pinyinComparator);
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter.updateListView(filterlist);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		// Order matters: views and listview are bound before setListeners uses them, and initUrl
		// sets url and sessionId before getData reads them. Every resume reloads the data and
		// re-attaches the listeners.
		intiViews();
		imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
		pinyinComparator = new PinYinComparator();
		listview = (ListView) findViewById(R.id.lv_workmanager);
		listview.setDividerHeight(0);
		listview.setDivider(null);
		initUrl();
		getData();
		setListeners();
		et_search.clearFocus();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Drops search focus when the activity comes back from the stopped state.
		et_search.clearFocus();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the page tracking opened in onResume under the same label.
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

}
