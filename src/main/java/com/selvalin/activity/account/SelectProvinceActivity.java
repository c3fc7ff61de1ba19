/*
 * Lets the user pick a province, city and district from three chained spinners, then saves the
 * choice to shared preferences for another screen to read. Provinces and cities are read first
 * from DbService tables and fetched over HTTP on a worker thread only when the table returns
 * nothing; districts are always fetched. Each fetch parses a nested data.data JSON array, inserts
 * every row into the database, and hands the rows to a main-thread Handler that rebuilds the
 * spinner's adapter. Picking a province loads its cities and picking a city loads its districts,
 * so one selection cascades down the chain. All view lookup and wiring runs in onResume.
 */
package com.selvalin.activity.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvalin.Adapter.CityAdapter;
import com.selvalin.Adapter.ProvinceAdapter;
import com.selvalin.Adapter.QuAdapter;
import com.selvalin.Service.DbService;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.entity.City;
import com.selvalin.entity.Province;
import com.selvalin.entity.QU;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.nointernet.NoInternet;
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectProvinceActivity extends BasicActivity {

	private Button btReturn, btok;

	// 三个下拉框
	private Spinner spProvince, spCity, spQu;

	private TextView tv;

	/**
	 * Built on the main thread, so it uses the main Looper; runnables posted here share one queue
	 * with handlerd's messages and run in posting order.
	 */
	private Handler handlerdia = new Handler();

	private ProgressDialog dialoghand;

	City city1 = new City();
	Province provincel = new Province();
	QU qu1 = new QU();

	String meg, urlP, urlC, urlQ, cityName, bankName, cityTetx, bankText,
			cityId, provinceText, cityText, provinceNam, sessionid, quName,
			quTetx, quText;

	int provinceId;

	List<Province> lspr = new ArrayList<Province>();// 存放省份
	List<City> lsct = new ArrayList<City>();// 存放城市
	List<City> lspr1 = new ArrayList<City>();
	List<QU> lsqu = new ArrayList<QU>();// 存放区

	Intent intent;

	private ProgressDialog dialog;
	private RelativeLayout relativeLayout;
	ProvinceAdapter adapter;
	QuAdapter quAdapter;
	CityAdapter cityAdapter;
	DbService dbService = new DbService(this);

	/**
	 * Dismisses the submit dialog. btok posts the show runnable to handlerdia before sending this
	 * message, and both handlers use the main queue, so the dialog is shown first and dismissed
	 * right after.
	 */
	Handler handlerd = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			dialoghand.dismiss();
			return false;
		}
	});

	// 区
	Handler handler2 = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// lsqu is refilled in place rather than replaced, because the spQu listener reads the
			// chosen item from lsqu by position.
			lsqu.clear();
			lsqu.addAll((List<QU>) msg.obj);
			if (lsqu != null && lsqu.size() != 0) {
				quAdapter = new QuAdapter(SelectProvinceActivity.this, lsqu);
				spQu.setAdapter(quAdapter);
			} else {
				quAdapter = new QuAdapter(SelectProvinceActivity.this, lsqu);
				spQu.setAdapter(quAdapter);
				quAdapter.notifyDataSetChanged();
			}
			return false;
		}
	});

	// 城市
	Handler handler1 = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// msg.what carries the province id the request was made for. If the user picks
			// province 11 and then 12 before the first reply arrives, the reply tagged 11 fails
			// this check and is dropped, so it cannot overwrite the cities of 12.
			if (msg.what != provinceId) {
				return false;
			}
			lsct.clear();
			lsct.addAll((List<City>) msg.obj);
			if (lsct != null && lsct.size() != 0) {
				// 切换到主线程更新UI
				cityAdapter = new CityAdapter(SelectProvinceActivity.this, lsct);
				spCity.setAdapter(cityAdapter);
			} else {
				cityAdapter = new CityAdapter(SelectProvinceActivity.this, lsct);
				spCity.setAdapter(cityAdapter);
				cityAdapter.notifyDataSetChanged();
			}
			return false;
		}
	});

	// 省
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Only provinceListGetJson sends to this handler, and it assigns dialog before
			// starting its thread, so dialog is set by the time this runs.
			dialog.dismiss();
			// 切换到主线程更新UI
			adapter = new ProvinceAdapter(SelectProvinceActivity.this, lspr);
			spProvince.setAdapter(adapter);
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android throws if content has
		// already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_selectprovince);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen"); // 保证 onPageEnd 在onPause 之前调用

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面

		MobclickAgent.onResume(this);
		// The views are looked up and wired here rather than in onCreate, so this whole setup,
		// including loading data, repeats each time the activity resumes.
		findViewById(R.id.touzi_fenxiang).setVisibility(View.GONE);

		tv = (TextView) findViewById(R.id.top_title);
		spProvince = (Spinner) findViewById(R.id.spinner_province);
		spCity = (Spinner) findViewById(R.id.spinner_city);
		spQu = (Spinner) findViewById(R.id.spinner_quxian);
		btok = (Button) findViewById(R.id.spinner_btOk);
		btok.setBackgroundColor(Color.parseColor("#e5536a"));
		relativeLayout = (RelativeLayout) findViewById(R.id.rl_back);

		// Whether selvalin.txt exists on external storage decides which of two hosts all three
		// endpoints use. urlC and urlQ end in a query key, and the province or city id is appended
		// to it at request time.
		File sdCardDir = Environment.getExternalStorageDirectory();
		File sdFile = new File(sdCardDir, "selvalin.txt");

		if (sdFile.exists()) {
			urlP = "https://test-server.example/appServer/common/province.html";
			urlC = "https://test-server.example/appServer/common/city.html?province=";
			urlQ = "https://test-server.example/appServer/common/area.html?city=";
		} else if (!sdFile.exists()) {
			urlP = "https://www.app-server.example/appServer/common/province.html";
			urlC = "https://www.app-server.example/appServer/common/city.html?province=";
			urlQ = "https://www.app-server.example/appServer/common/area.html?city=";
		}

		SharedPreferences setting = getSharedPreferences("config", 0);

		tv.setText("归属地");
		sessionid = setting.getString("SESSION_ID", "");

		relativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectProvinceActivity.this.finish();
			}
		});

		// Without a connection the layout is replaced by the NoInternet view, and none of the
		// spinner or button listeners are attached.
		if (!IsConnectInternet.HasConnectInternet(this)) {
			setContentView(new NoInternet(SelectProvinceActivity.this));
		} else {
			// lspr now refers to the list DbService returned. When that list is empty,
			// provinceListGetJson appends the fetched rows to this same list from its worker
			// thread.
			lspr = dbService.Search_Province();
			if (lspr.size() == 0) {
				provinceListGetJson();
			} else {
				adapter = new ProvinceAdapter(SelectProvinceActivity.this, lspr);
				spProvince.setAdapter(adapter);
			}
			// 省选择器
			spProvince
					.setOnItemSelectedListener(new OnItemSelectedListener() {

						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							provincel = lspr.get(position);
							// getName must hold the province id as a decimal string, because
							// parseInt throws NumberFormatException on anything else. The parsed
							// id also becomes the tag that handler1 compares against.
							provinceId = Integer.parseInt(provincel.getName());
							provinceText = provincel.getText();

							// Emptying lsct and notifying the old adapter clears the city spinner
							// at once, so no stale city stays visible while a network load is
							// pending.
							lsct.clear();
							if (cityAdapter != null) cityAdapter.notifyDataSetChanged();
							List<City> lss = new ArrayList<City>();
							lss = dbService.Search_City(provinceId);
							// A cache miss for this province id goes to the network. The cached
							// path below copies lss into lsct and builds the adapter on lss, so
							// both hold the same items.
							if (lss.size() == 0) {
								cityListGetJson();
							} else {
								// 城市选择器从 lsct 取值，需与显示的列表一致
								lsct.addAll(lss);
								cityAdapter = new CityAdapter(
										SelectProvinceActivity.this, lss);
								spCity.setAdapter(cityAdapter);
							}

						}

						public void onNothingSelected(AdapterView<?> parent) {

						}
					});

			// 城市选择器
			spCity.setOnItemSelectedListener(new OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {

					city1 = lsct.get(position);
					cityId = city1.getName();
					cityTetx = city1.getText();

					lsqu.clear();
					if (quAdapter != null) quAdapter.notifyDataSetChanged();
					// Districts are not looked up in the database here; each city selection starts
					// a new request for urlQ plus cityId.
					quListGetJson();

				}

				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			// 区选择器
			spQu.setOnItemSelectedListener(new OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {

					// handler2 sets lsqu and the spQu adapter together, so position indexes the
					// row that is displayed.
					qu1 = lsqu.get(position);
					quName = qu1.getName();
					quTetx = qu1.getText();

				}

				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			btok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// 将数据存本地，在添加用户信息页面取出
					SharedPreferences sp = getSharedPreferences("ProvinceList",
							0);
					SharedPreferences.Editor edit = sp.edit();

					// Keys are stored as written: provinceName holds the numeric province id,
					// cityText the city id, cityName the city text, quText the district id and
					// quName the district text.
					edit.putString("provinceName", provinceId + "");
					edit.putString("provinceText", provinceText);
					edit.putString("cityText", cityId);
					edit.putString("cityName", cityTetx);
					edit.putString("quText", quName);
					edit.putString("quName", quTetx);

					// commit writes synchronously, so the values are saved before finish runs.
					edit.commit();
					handlerdia.post(new Runnable() {

						@Override
						public void run() {
							// 创建ProgressDialog对象
							dialoghand = new ProgressDialog(
									SelectProvinceActivity.this);

							// 设置进度条风格，风格为圆形，旋转的
							dialoghand
									.setProgressStyle(ProgressDialog.STYLE_SPINNER);

							// 设置ProgressDialog 提示信息
							dialoghand.setMessage("正在提交数据...");

							// 设置ProgressDialog 是否可以按退回按键取消
							dialoghand.setCancelable(true);

							// 让ProgressDialog显示
							dialoghand.show();
						}
					});
					handlerd.sendMessage(new Message());
					// finish is called right after both queue entries are added; the dialog show
					// and dismiss still run from the main queue afterwards.
					SelectProvinceActivity.this.finish();
				}
			});
		}

	}

	// 省信息
	private List<Province> provinceListGetJson() {
		// This dialog is dismissed only in handler, which receives a message only after a
		// successful parse; because it is cancelable, the user can close it with Back if the load
		// fails.
		dialog = new ProgressDialog(SelectProvinceActivity.this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在玩命加载中...");

		dialog.setCancelable(true);

		dialog.show();

		new Thread() {

			public void run() {
				// Gives this worker thread its own Looper, which Android toasts need when they are
				// shown from a non-UI thread, as ToastUtils does at the end of run.
				Looper.prepare();
				HttpClient httpClient;
				HttpPost httpPost;
				HttpResponse httpResponse;
				try {
					httpClient = new DefaultHttpClient();
					List<String> parameters = new ArrayList<String>();
					httpPost = new HttpPost(urlP);
					httpResponse = httpClient.execute(httpPost);
					meg = EntityUtils.toString(httpResponse.getEntity(),
							"utf-8");
					// 解析获得的string数据
					try {
						// Expected shape: an object whose data field is an object with a data
						// array of items that each have text and name.
						JSONObject jsonObject = new JSONObject(meg);
						JSONObject jsonObjectList = jsonObject
								.getJSONObject("data");
						JSONArray jsonArrayList = jsonObjectList
								.optJSONArray("data");
						for (int i = 0; i < jsonArrayList.length(); i++) {
							JSONObject jsonObjectItem = jsonArrayList
									.optJSONObject(i);
							Province item = new Province();
							item.setText(jsonObjectItem.optString("text"));
							item.setName(jsonObjectItem.optString("name"));
							// Rows go straight into lspr, the list handler wraps in a new
							// ProvinceAdapter, and each row is also inserted into the database as
							// a cache for the next visit.
							lspr.add(item);
							dbService.insert_Province(item);
						}
						handler.sendMessage(new Message());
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

		// Returns lspr at once, before the thread has added anything; the caller ignores the value
		// and relies on handler instead.
		return lspr;
	}

	// 区信息
	private List<QU> quListGetJson() {
		new Thread() {

			public void run() {
				Looper.prepare();
				HttpClient httpClient;
				HttpPost httpPost;
				HttpResponse httpResponse;
				try {
					httpClient = new DefaultHttpClient();
					httpPost = new HttpPost(urlQ + cityId);
					// Only the district request sets 30-second connect and read timeouts.
					httpClient.getParams().setParameter(
							HttpConnectionParams.CONNECTION_TIMEOUT, 30000);
					httpClient.getParams().setParameter(
							HttpConnectionParams.SO_TIMEOUT, 30000);
					httpResponse = httpClient.execute(httpPost);
					meg = EntityUtils.toString(httpResponse.getEntity(),
							"utf-8");
					// 解析获得的string数据
					try {
						JSONObject jsonObject = new JSONObject(meg);
						JSONObject jsonObjectList = jsonObject
								.getJSONObject("data");
						JSONArray jsonArrayList = jsonObjectList
								.optJSONArray("data");
						// A new list is built and passed as the message object, so this thread
						// never writes lsqu; handler2 copies the rows into it on the main thread.
						List<QU> items = new ArrayList<QU>();
						for (int i = 0; i < jsonArrayList.length(); i++) {
							JSONObject jsonObjectItem = jsonArrayList
									.optJSONObject(i);
							QU item = new QU();
							item.setText(jsonObjectItem.optString("text"));
							item.setName(jsonObjectItem.optString("name"));
							items.add(item);
							dbService.insert_District(item);
						}
						handler2.sendMessage(handler2.obtainMessage(0, items));
					} catch (JSONException e) {
						e.printStackTrace();
						// On a parse failure the submit dialog, if one was ever created, is
						// dismissed and an error toast is shown; the IOException branch below does
						// the same.
						if (dialoghand != null) {
							dialoghand.dismiss();
						}
						ToastUtils.DiyToast(
								SelectProvinceActivity.this.getApplicationContext(),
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
					if (dialoghand != null) {
						dialoghand.dismiss();
					}
					ToastUtils.DiyToast(
							SelectProvinceActivity.this
									.getApplicationContext(), "连接服务器失败！");
				}
				ToastUtils.loopForToasts();
			}

		}.start();

		return lsqu;
	}

	// 城市信息
	private List<City> cityListGetJson() {
		// Copying provinceId into pid fixes the URL and the reply tag to the province selected at
		// call time, even if provinceId changes before the thread runs.
		final int pid = provinceId;
		new Thread() {

			public void run() {
				Looper.prepare();
				HttpClient httpClient;
				HttpPost httpPost;
				HttpResponse httpResponse;
				try {
					httpClient = new DefaultHttpClient();
					httpPost = new HttpPost(urlC + pid);
					httpResponse = httpClient.execute(httpPost);
					meg = EntityUtils.toString(httpResponse.getEntity(),
							"utf-8");

					// 解析获得的string数据
					try {
						JSONObject jsonObject = new JSONObject(meg);
						JSONObject jsonObjectList = jsonObject
								.getJSONObject("data");
						JSONArray jsonArrayList = jsonObjectList
								.optJSONArray("data");
						List<City> items = new ArrayList<City>();
						for (int i = 0; i < jsonArrayList.length(); i++) {
							JSONObject jsonObjectItem = jsonArrayList
									.optJSONObject(i);
							City item = new City();
							item.setText(jsonObjectItem.optString("text"));
							item.setName(jsonObjectItem.optString("name"));
							items.add(item);
							dbService.insert_City(item);
						}

						// Tagging the message with pid lets handler1 tell a current reply from a
						// stale one.
						handler1.sendMessage(handler1.obtainMessage(pid, items));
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

		// Returns lsct as it stands; the fetched cities reach the spinner only through handler1.
		return lsct;
	}

}
