/*
 * Shows the user's referral details: an invite code, a referrer name, a link built from the code,
 * and a QR image. When state is REFRESH and the device is online, judgeState rebuilds the view,
 * reads the session id, recreates both threads and starts text_Thread. text_Thread POSTs the
 * session id and stores the reply fields. Its message to text_handler fills or hides the views,
 * based on the saved real-name and invest preferences, then starts image_thread. image_thread
 * loads a QR bitmap through ImageService and passes it to image_handler. Only that last handler
 * sets NO_REFRESH, and nothing in this class sets REFRESH again except the retry button.
 */
package com.selvalin.activity.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvalin.Service.ImageService;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.nointernet.IsConnectInternet;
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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MySpreadActivity extends BasicActivity {
	private static final int REFRESH = 1;
	private static final int NO_REFRESH = 0;
	/**
	 * Holds REFRESH or NO_REFRESH; judgeState only loads in the REFRESH case.
	 */
	private int state;
	private Thread refresh_thread;
	private RelativeLayout.LayoutParams child_Params;
	/**
	 * text_Thread writes these on a worker thread; text_handler and image_thread read them only
	 * after text_Thread's message is sent.
	 */
	private String sessid, num, url, person, shot_id, shot_name;
	private Thread text_Thread, image_thread;
	private ProgressDialog dialog;
	private View ll_parent;
	private ImageView  iv_image,no_iv;
	private TextView tv_spNum, tv_spPerson, tv_spUrl, tv_shouid, tv_shouname,tuiguangim;
	private String loadurl;
	private ImageService service;
	private LinearLayout lin;
	private Button no_bt;
	private Button no_set;
	private ScrollView scroll;
	private String status;
	private String invest;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myspread);
		PushAgent.getInstance(this).onAppStart();
		Log.i("Tab2",
				"Tab2");
		scroll = (ScrollView) findViewById(R.id.sc_spread);
		child_Params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 外部存储中存在该标记文件时使用测试服务器
        File file = new  File(Environment.getExternalStorageDirectory(),
                "selvalin.txt");       
        // The marker file decides which server loadurl points to; one branch always runs.
        if(file.exists()){
        	loadurl="https://www.staging-site.example/appServer/user/popularize_n.html";
        }else if(!file.exists()){
        	loadurl = "https://www.lending-site.example/appServer/user/popularize_n.html";
        }
		// When status is "0" or invest is empty, text_handler hides the link, the QR image and its
		// caption instead of filling them in.
		SharedPreferences sp = getSharedPreferences("realNameStatus", MODE_APPEND);
		status = sp.getString("reanName", "");
		SharedPreferences sp1 = getSharedPreferences("investMan", MODE_PRIVATE);
		invest = sp1.getString("invest", "");
		initThread();
		initDialog();
		state = REFRESH;
		// Building the view here means tv_spUrl is not null when onResume attaches its listener,
		// even if the first resume finds no network.
		initView();
        // image_thread uses service, so it must exist before text_handler starts that thread.
        service = new ImageService(MySpreadActivity.this);
	}

	private void initThread() {
		text_Thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					HttpClient client = new DefaultHttpClient();
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					// sessid is filled by getSessid in judgeState just before this thread is
					// started.
					params.add(new BasicNameValuePair("SESSION_ID", sessid));
					HttpPost post = new HttpPost(loadurl);
					final HttpParams params2 = client.getParams();
					HttpConnectionParams.setConnectionTimeout(params2, 30000);
					HttpConnectionParams.setSoTimeout(params2, 30000);
					post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
					HttpResponse response = client.execute(post);
					String meg = EntityUtils.toString(response.getEntity());
					System.out.println(meg);
					JSONObject jsonObject = new JSONObject(meg);
					// Defaults to 2 when "no" is absent; 100 is treated as an expired login.
					int no = jsonObject.optInt("no", 2);
					if (no == 100) {
						ToastUtils.DiyToast(MySpreadActivity.this,
								"网络连接失效，请重新登陆！");
						finish();
					}
					num = jsonObject.optString("invite");
					person = jsonObject.optString("popularize_name");
					shot_id = jsonObject.optString("shot_id");
					shot_name = jsonObject.optString("shot_name");
					// The invite value is appended as the last path segment of the share link that
					// tv_spUrl shows and opens.
					url = "http://www.lending-site.example/u/" + num;
					text_handler.sendMessage(new Message());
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
					dialog.dismiss();
					ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
				}
				ToastUtils.loopForToasts();
			}
		});
		image_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// shot_name and shot_id come from the text reply, so this thread is only
					// useful after text_Thread has set them, which is why text_handler starts it.
					String address = "http://m.lending-site.example/m/qr.html?url=http://m.lending-site.example/m/common/reg.html?u='.$user['"
							+ shot_name + "'].$user['0" + shot_id;
					Bitmap bmp = service.getImage(address);
					Message message = new Message();
					message.obj = bmp;
					image_handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.DiyToast(MySpreadActivity.this, "服务器忙，请稍后再试！");
				}
			}
		});
	}

	private void initDialog() {
		dialog = new ProgressDialog(MySpreadActivity.this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在玩命加载数据...");
		dialog.setCancelable(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		judgeState();
		// The listener is attached again on every resume and opens url with ACTION_VIEW in
		// whatever app handles it.
		tv_spUrl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri=Uri.parse(url);
				Intent it = new Intent();  
		        it.setAction(Intent.ACTION_VIEW);  
		        it.setData(uri);  
		        startActivity(it);  
			}
		});
	}

	private void judgeState() {

		// NO_REFRESH has no case, so once the QR image has loaded, later resumes do nothing.
		switch (state) {
		case REFRESH:
			if (!IsConnectInternet.HasConnectInternet(MySpreadActivity.this)) {
				ToastUtils.DiyToast(this, "无网络，请检查网络设置");
				getNoInternetView();
			} else {
				// The guard avoids showing the dialog twice when a retry arrives while it is still
				// visible.
				if (!dialog.isShowing()) {
					dialog.show();
				}
					// The view is rebuilt first so that the handlers fill the widgets of the new
					// layout.
					initView();
					getSessid();
					initThread();// 线程只能启动一次：每次加载都新建
					if (text_Thread.isAlive()) {
						text_Thread.stop();
					}
					text_Thread.start();
			}
			break;
		}
	}

	private void getNoInternetView() {
		// Removes the loaded layout; the old view fields still point to the detached widgets until
		// initView runs again.
		scroll.removeAllViews();
		scroll.addView(LayoutInflater.from(this).inflate(
				R.layout.no_internet, null));
		no_iv = (ImageView) findViewById(R.id.iv_nointernet);
		no_iv.setImageDrawable(getResources().getDrawable(
				R.drawable.no_internet));
		no_bt = (Button) findViewById(R.id.Refresh);
		no_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				state = REFRESH;
				// Retry forces REFRESH and reruns onResume, repeating the whole load from
				// judgeState.
				onResume();
			}
		});
	}

	private void initView() {
		// Views are looked up inside ll_parent, which is the freshly inflated tree, so each
		// rebuild gets new widget references.
		scroll.removeAllViews();
		ll_parent = LayoutInflater.from(this).inflate(
				R.layout.my_friend_spread, null);
		scroll.addView(ll_parent);
		iv_image = (ImageView) ll_parent
				.findViewById(R.id.iv_myspreadimage);
		tv_spNum = (TextView) ll_parent
				.findViewById(R.id.tv_myspreadNum);
		tv_spUrl = (TextView) ll_parent.findViewById(R.id.tv_myspreadUrl);
		tv_spPerson = (TextView) ll_parent
				.findViewById(R.id.tv_myspreadPerson);
		tuiguangim=(TextView) ll_parent
				.findViewById(R.id.tuiguangim);
	}

	private void getSessid() {
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		sessid = sp.getString("SESSION_ID", "");
	}

	Handler outTimeHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			dialog.dismiss();
			ToastUtils.DiyToast(MySpreadActivity.this, "数据加载失败，请重新加载！");
			// After a failed load the retry screen replaces the content, so the user can start
			// again.
			getNoInternetView();
		}
	};
	Handler text_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// For example, status "1" with a non-empty invest shows the invite code, link and
			// referrer name; status "0" hides the link and QR parts.
			if (status.equals("0")||invest.equals("")) {
				tv_spUrl.setVisibility(View.GONE);
				iv_image.setVisibility(View.GONE);
				tuiguangim.setVisibility(View.GONE);
			}else{
				tv_spNum.setText(num);
				tv_spUrl.setText(url);
				tv_spPerson.setText(person);
			}
			// The spinner closes before the image loads, so the QR fetch happens without it.
			dialog.dismiss();
			initThread();// 线程只能启动一次：每次都新建
			if (image_thread.isAlive()) {
				image_thread.stop();
			}
			image_thread.start();
			return false;
		}
	});
	Handler image_handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			Bitmap bmp = (Bitmap) msg.obj;
			iv_image.setImageBitmap(bmp);
			// NO_REFRESH is set only once the image arrives, so a load that fails before this
			// point is repeated on the next resume.
			state = NO_REFRESH;
		}
	};
}
