/*
 * Shows the user's investment screen: a two-page pager with an investment-record fragment and a
 * debt-transfer fragment, switched by a radio group, above a historical investment total. onCreate
 * builds the fragment list and adapter, wires views and the listener, picks the server URL, then
 * starts a worker thread that POSTs the stored session ID and reads a JSON reply. The worker hands
 * the reply's sum string to a main-thread Handler, which splits it into whole and two-digit
 * fractional parts for two TextViews and sets a static flag. The progress dialog, shared with
 * MyInvestmentTestActivity, and that flag are exposed through static getters.
 */
package com.selvalin.activity.MyInvestment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvalin.activity.MyInvestment.Record.RecordFragment;
import com.selvalin.activity.MyInvestment.Transfer.TransferFragment;
import com.selvalin.activity.R;
import com.selvalin.util.ToastUtils;
import com.selvalin.widget.CustomViewPager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Title: MyInvestmentActivity.java
 * @Package com.selvalin.activity.MyInvestment
 * @Description: 我的投资页面，包含投资记录和债权转让两页
 */
public class MyInvestmentActivity extends FragmentActivity {
	/** radio组 */
	private RadioGroup radioGroup;
	/** 记录按钮 */
	private RadioButton rb_record;
	/** 转让按钮 */
	private RadioButton rb_transfer;
	/** 显示页面 */
	private CustomViewPager view_pager;
	/** 承载fragment的容器 */
	private ArrayList<Fragment> fragmentlist;
	/** 管理fragment */
	private FragmentManager fragmentManager;
	/** fragment事物 */
	private FragmentTransaction transaction;
	/** 将fragment和view联系起来 */
	private FragmentAdapter adapter;
	/** 投资记录 */
	private RecordFragment fragment_record;
	/** 债券转让 */
	private TransferFragment fragment_transfer;
	/** 进度条对话框 */
	private static ProgressDialog dialog;
	/** 历史投资总额整数 */
	private TextView tv_int;
	/** 历史投资总额小数 */
	private TextView tv_float;
	/** 获取历史数据的线程 */
	private Thread history_thread;
	/** 历史总数ＵＲＬ*/
	private String history_url;
	/** 历史投资数据是否已加载 */
	private static Boolean CanGetSecondData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_investment);

		PushAgent.getInstance(this).onAppStart();// 友盟统计推送
		Log.i("Activity", "onCreate()");
		// The adapter is built around the still-empty list; initView fills it later and calls
		// notifyDataSetChanged, so the list must exist before initView runs.
		fragmentlist = new ArrayList<Fragment>();
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		adapter = new FragmentAdapter(fragmentManager, fragmentlist);
		initDialog();
		initView();
		setListener();
		// getUrl must run before init_Thread, because the worker thread reads history_url when it
		// builds the POST.
		getUrl();
		init_Thread();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("Activity", "onStart()");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below so the analytics session covers only the time this
		// screen is in the foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * 初始化加载进度条
	 */
	private void initDialog() {
		// One instance is stored in both this class's static field and MyInvestmentTestActivity's,
		// so either class reaches the same dialog, and a new onCreate replaces it for both.
		dialog = MyInvestmentTestActivity.dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在提交数据...");
		dialog.setCancelable(true);
		dialog.setMax(5);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		radioGroup = (RadioGroup) findViewById(R.id.rg_my_investment_choose);
		rb_record = (RadioButton) radioGroup.findViewById(R.id.rb_my_investment_record);
		rb_transfer = (RadioButton) radioGroup.findViewById(R.id.rb_my_investment_transfer);
		tv_int = (TextView) findViewById(R.id.tv_my_investment_history_int);
		tv_float = (TextView) findViewById(R.id.tv_my_investment_history_float);
		view_pager = (CustomViewPager) findViewById(R.id.vp_my_investment_page);
		view_pager.setScanScroll(false);

		// 投资记录页
		fragment_record = new RecordFragment();
		// Insertion order sets page indexes: record is page 0 and transfer is page 1, matching the
		// setCurrentItem calls in the radio listener.
		fragmentlist.add(fragment_record);

		// 转让债券页
		fragment_transfer = new TransferFragment();
		fragmentlist.add(fragment_transfer);

		adapter.notifyDataSetChanged();
		view_pager.setAdapter(adapter);
		view_pager.setCurrentItem(0);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch restyles both buttons, so exactly one appears selected, and moves
				// the pager to the page whose index matches the list order.
				int Id = group.getCheckedRadioButtonId();
				switch (Id) {
				case R.id.rb_my_investment_record:
					rb_record.setBackgroundResource(R.drawable.first_level_button_left_choosed_shape);
					rb_record.setTextColor(Color.parseColor("#E5536A"));
					rb_transfer.setBackgroundResource(R.drawable.first_level_button_right_unchoose_shape);
					rb_transfer.setTextColor(Color.parseColor("#000000"));
					view_pager.setCurrentItem(0);
					break;
				case R.id.rb_my_investment_transfer:
					rb_record.setBackgroundResource(R.drawable.first_level_button_left_unchoose_shape);
					rb_record.setTextColor(Color.parseColor("#000000"));
					rb_transfer.setBackgroundResource(R.drawable.first_level_button_right_choosed_shape);
					rb_transfer.setTextColor(Color.parseColor("#E5536A"));
					view_pager.setCurrentItem(1);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 获取URL，存储卡上有标记文件时使用测试服务器
	 */
	private void getUrl(){
		// The presence of this marker file in the external storage root selects the test server;
		// otherwise the production address is used.
		File file = new File(Environment.getExternalStorageDirectory(), "selvalin.txt");
		if (file.exists()) {
			history_url = "https://test.app.example/appServer/user/invest/backList.html";
		} else if (!file.exists()) {
			history_url = "https://www.app.example/appServer/user/invest/backList.html";
		}
	}
	
	/**
	 * 开启线程获取历史投资数据
	 */
	private void init_Thread() {
		history_thread = new Thread() {
			@Override
			public void run() {
				// Prepares a Looper on this worker thread, since the toasts raised below need one
				// on the thread that creates them.
				Looper.prepare();
				try {
					HttpClient httpClient = new DefaultHttpClient();
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					// The session ID comes from the private "config" preferences and is an empty
					// string when none has been saved.
					params.add(new BasicNameValuePair("SESSION_ID", getSessionID()));
					HttpPost httpPost = new HttpPost(history_url);
					// Both timeouts are in milliseconds, so each is 100 seconds.
					httpClient.getParams().setParameter("http.connection.timeout", 100000); // 设置连接超时
					httpClient.getParams().setParameter("http.socket.timeout", 100000); // 读取超时
					httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
					HttpResponse httpResponse = httpClient.execute(httpPost);
					String meg = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
					JSONObject object = new JSONObject(meg);
					// A missing "no" field defaults to 2, so only an explicit 100 shows the
					// re-login toast and closes the screen.
					if (object.optInt("no", 2)==100) {
						ToastUtils.DiyToast(MyInvestmentActivity.this, "网络连接失效，请重新登陆");
						finish();
					}
					Message message = new Message();
					// optString returns "" when "sum" is absent, which the Handler shows as 0.00.
					message.obj = object.optString("sum");
					handler.sendMessage(message);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// Only network I/O failures retry; encoding, protocol and JSON errors just
					// print the stack trace and leave the total unset.
					ToastUtils.DiyToast(MyInvestmentActivity.this, "历史数据加载失败，正在重新加载加载！");
					// 线程不能重复启动，重新创建线程加载
					init_Thread();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after both the success and failure paths, following the Looper prepared at
				// the start of run.
				ToastUtils.loopForToasts();
			}
		};
		history_thread.start();
	}

	/**
	 * 显示历史投资总额
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			String data = (String) msg.obj;
			if (data.equals("")) {
				tv_int.setText("0.");
				tv_float.setText("00元");
			} else {
				// Locale.US guarantees a '.' separator so the split below works; for example,
				// "1234.5" formats to "1234.50" and displays as "1234." and "50元".
				DecimalFormat df = new DecimalFormat("#.00",
						new DecimalFormatSymbols(Locale.US));
				String[] history = df.format(Double.parseDouble(data)).split("\\.");
				tv_int.setText(history[0]+".");
				tv_float.setText(history[1]+"元");
				// The flag is set only when a non-empty sum arrives, so an empty reply leaves it
				// false.
				CanGetSecondData = true;
			}
			return false;
		}
	});

	/**
	 * 获取SessionID
	 * 
	 * @return SessionID
	 */
	private String getSessionID() {
		return getSharedPreferences("config", MODE_PRIVATE).getString("SESSION_ID", "");
	}

	/**
	 * 返回是否可以获取历史投资数据
	 * 
	 * @return
	 */
	public static Boolean CanGetSecondData() {
		// Reads a static field, so the value persists across activity instances within the
		// process.
		return CanGetSecondData;
	}
	
	/**
	 * 返回dialog
	 * 
	 * @return
	 */
	public static ProgressDialog getDialog() {
		return dialog;
	}
}
