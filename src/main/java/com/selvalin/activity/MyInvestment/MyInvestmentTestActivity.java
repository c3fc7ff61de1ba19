/*
 * Shows the user's investment screen: a header with a returned-money total and two tab fragments
 * switched by a radio group. onCreate builds the shared progress dialog, the fragment list and the
 * tab adapter, then picks a server address and starts a worker thread that posts the session id.
 * The worker parses the JSON reply and passes its "sum" string to the main-thread handler, which
 * splits it into integer and decimal text views. The static dialog and the static CanGetSecondData
 * flag are shared with other classes through static getters.
 */
package com.selvalin.activity.MyInvestment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvalin.activity.MyInvestment.FragmentTabAdapter.OnRgsExtraCheckedChangedListener;
import com.selvalin.activity.MyInvestment.Record.RecordFragment;
import com.selvalin.activity.MyInvestment.Transfer.TransferFragment;
import com.selvalin.activity.R;
import com.selvalin.util.ToastUtils;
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
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的投资
 * 
 * 
 */
public class MyInvestmentTestActivity extends FragmentActivity {
	private RadioGroup radioGroup;
	private LinearLayout ll_back;
	private RadioButton rb_record, rb_transfer;
	/**
	 * Holds the two tab fragments in the order added in onCreate; the list is handed to
	 * FragmentTabAdapter together with the radio group.
	 */
	private List<Fragment> list = new ArrayList<Fragment>();
	private TextView tv_int, tv_float;
	/**
	 * Static so fragments can reach it through getDialog(); each onCreate replaces it with a
	 * dialog bound to the newest activity.
	 */
	static ProgressDialog dialog;
	private Thread history_thread;
	private String history_url;
	/**
	 * Starts false and becomes true only once a non-empty sum has been shown; other code reads it
	 * through CanGetSecondData().
	 */
	private static Boolean CanGetSecondData = false;

	/**
	 * Created during field initialisation on the main thread, so messages from the worker are
	 * handled where the text views can be touched.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {
			String data = (String) msg.obj;
			// An empty string comes from optString when the reply has no "sum", and it is shown as
			// "0." plus "00".
			if (data.equals("")) {
				tv_int.setText("0.");
				tv_float.setText("00" + "元");
			} else {
				// Locale.US forces '.' as the decimal separator so the split below works; "#.00"
				// always gives two decimals, e.g. "1234.5" becomes "1234.50", then "1234." and
				// "50".
				DecimalFormat df = new DecimalFormat("#.00",
						new DecimalFormatSymbols(Locale.US));
				String[] history = df.format(Double.parseDouble(data)).split(
						"\\.");
				// The "#" pattern drops a zero integer part, so 0.5 formats as ".50" and
				// history[0] is empty; "0." is shown instead.
				if (history[0].equals("")) {
					tv_int.setText("0.");
				} else {
					tv_int.setText(history[0] + ".");
				}
				tv_float.setText(history[1] + "元");
				CanGetSecondData = true;
			}
			return false;
		}
	});
	/**
	 * Finishes this activity when the exit broadcast registered in onResume arrives.
	 */
	protected BroadcastReceiver finishAppReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_investment);
		PushAgent.getInstance(this).onAppStart();
		// The dialog is built before the fragments and the tab adapter, so fragment code calling
		// getDialog() finds an instance.
		initDialog();
		list.add(new RecordFragment());
		list.add(new TransferFragment());
		ll_back = (LinearLayout) findViewById(R.id.ll_my_investment_back);
		ll_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		radioGroup = (RadioGroup) findViewById(R.id.rg_my_investment_choose);
		rb_record = (RadioButton) radioGroup
				.findViewById(R.id.rb_my_investment_record);
		rb_transfer = (RadioButton) radioGroup
				.findViewById(R.id.rb_my_investment_transfer);
		tv_int = (TextView) findViewById(R.id.tv_my_investment_history_int);
		tv_float = (TextView) findViewById(R.id.tv_my_investment_history_float);
		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, list,
				R.id.fl_my_investment, radioGroup);

		tabAdapter
				.setOnRgsExtraCheckedChangedListener(new OnRgsExtraCheckedChangedListener() {

					@Override
					public void OnRgsExtraCheckedChanged(
							RadioGroup radioGroup, int checkedId, int index) {
						// Restyles both buttons from the group's current checked id: the chosen
						// one gets the "choosed" shape and #E5536A text, and the other gets the
						// "unchoose" shape and black text.
						int Id = radioGroup.getCheckedRadioButtonId();
						switch (Id) {
						case R.id.rb_my_investment_record:
							rb_record
									.setBackgroundResource(R.drawable.first_level_button_left_choosed_shape);
							rb_record.setTextColor(Color.parseColor("#E5536A"));
							rb_transfer
									.setBackgroundResource(R.drawable.first_level_button_right_unchoose_shape);
							rb_transfer.setTextColor(Color.parseColor("#000000"));
							break;
						case R.id.rb_my_investment_transfer:
							rb_record
									.setBackgroundResource(R.drawable.first_level_button_left_unchoose_shape);
							rb_record.setTextColor(Color.parseColor("#000000"));
							rb_transfer
									.setBackgroundResource(R.drawable.first_level_button_right_choosed_shape);
							rb_transfer.setTextColor(Color.parseColor("#E5536A"));
							break;
						}
					}
				});
		// getUrl must run first, since the worker thread reads history_url when it builds the
		// POST.
		getUrl();
		init_Thread();
	}

	private void initDialog() {
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在提交数据...");
		dialog.setCancelable(true);
		dialog.setMax(5);
		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				dialog.dismiss();

			}
		});
	}

	/**
	 * The marker file on external storage switches requests to the test server; without it the
	 * regular server is used.
	 */
	private void getUrl() {
		File file = new File(Environment.getExternalStorageDirectory(),
				"selvalin.txt");
		if (file.exists()) {
			history_url = "https://test-server.example/appServer/user/invest/backList.html";
		} else if (!file.exists()) {
			history_url = "https://app-server.example/appServer/user/invest/backList.html";
		}
	}

	private void init_Thread() {
		history_thread = new Thread() {
			@Override
			public void run() {
				// Gives the worker thread a message queue so ToastUtils can be called from it.
				Looper.prepare();
				try {
					HttpClient client = new DefaultHttpClient();
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("SESSION_ID",
							getSessionID()));
					HttpPost post = new HttpPost(history_url);
					// Both the connect and read timeouts are 100000 ms, i.e. 100 seconds.
					client.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 100000);
					client.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 100000);
					post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
					HttpResponse response;
					response = client.execute(post);
					String meg = EntityUtils.toString(response.getEntity(),
							"utf-8");
					JSONObject object = new JSONObject(meg);
					System.out.println("FFFFFFF" + meg);
					// A "no" of 100 is handled as an expired session; the default of 2 keeps a
					// missing field from matching.
					if (object.optInt("no", 2) == 100) {
						ToastUtils.DiyToast(MyInvestmentTestActivity.this,
								"网络连接失效，请重新登陆");
						finish();
					}
					// The sum is still sent after finish(); optString returns "" when "sum" is
					// absent, which selects the handler's empty branch.
					Message message = new Message();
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
					ToastUtils.DiyToast(MyInvestmentTestActivity.this,
							"历史数据加载失败，正在重新加载加载！");
					if (!history_thread.isAlive()) {
						history_thread.start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Called last, after every toast call this thread can make.
				ToastUtils.loopForToasts();
			}
		};
		history_thread.start();
	}

	private String getSessionID() {
		return getSharedPreferences("config", Context.MODE_PRIVATE).getString(
				"SESSION_ID", "");
	}

	/**
	 * Static getter for the flag set by the handler.
	 */
	public static Boolean CanGetSecondData() {
		return CanGetSecondData;
	}

	public static ProgressDialog getDialog() {
		return dialog;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("net.loonggg.exitapp");
		// Listens for the "net.loonggg.exitapp" action while resumed; the receiver is unregistered
		// in onDestroy.
		registerReceiver(finishAppReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishAppReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
