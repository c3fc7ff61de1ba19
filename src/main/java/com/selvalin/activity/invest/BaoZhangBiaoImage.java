/*
 * Shows the images of one investment item in a grid, using the item id that the list screen stored
 * as "bid" in SharedPreferences "baoId". initdate fetches a JSON object holding parallel "keys"
 * and "values" arrays on a new thread, pairs them into a map, and turns each entry into a
 * BaoZhangBiaoinformation in infoList. handler then gives infoList to an ImageAdapter, and tapping
 * a cell opens ImageViewFangda with that entry's value as "url" plus its position and the total
 * count. selvalin.txt in external storage selects the test host, as on the list screen.
 */
package com.selvalin.activity.invest;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.selvalin.Adapter.ImageAdapter;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.entity.BaoZhangBiaoinformation;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.nointernet.NoInternet;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaoZhangBiaoImage extends BasicActivity {
	ImageAdapter adapter;
	private GridView gridView;
	private String bId;
	private ProgressDialog dialog;

	/**
	 * Filled by the worker thread and read by handler and the click listener; grid positions index
	 * it directly.
	 */
	List<BaoZhangBiaoinformation> infoList = new ArrayList<BaoZhangBiaoinformation>();
	BaoZhangBiaoinformation baoZhangBiaoinformation = new BaoZhangBiaoinformation();

	private Handler handler2 = new Handler();


	String loadurl;
	/**
	 * Number of values in the response, passed on as the image count.
	 */
	int size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_layout_activity);
		PushAgent.getInstance(BaoZhangBiaoImage.this).onAppStart();

		gridView = (GridView) BaoZhangBiaoImage.this.findViewById(R.id.gridview);

		File file=new File(Environment.getExternalStorageDirectory(), "selvalin.txt");

		if(file.exists()){
			loadurl="https://test.server.example/appServer/invest/baoInfo_n.html?id=";
		}else if(!file.exists()){
			loadurl="https://www.server.example/appServer/invest/baoInfo_n.html?id=";
		}

		SharedPreferences sharedPreferences=getSharedPreferences("baoId", 0);
		// Defaults to "" when no id was stored, in which case the request ends in an empty id.
		bId=sharedPreferences.getString("bid", "");

		initdate();
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				baoZhangBiaoinformation = infoList.get(position);
				String url = baoZhangBiaoinformation.getValues();
				Intent it = new Intent();
				it.setClass(BaoZhangBiaoImage.this, ImageViewFangda.class);
				it.putExtra("url", url);
				// Position and count are sent as strings, so ImageViewFangda has to parse them.
				it.putExtra("position", String.valueOf(position));
				it.putExtra("size", String.valueOf(size));
				startActivity(it);

			}
		});
	}
	
	/**
	 * Reached when the request fails or either array is missing: hides the spinner and shows a
	 * failure toast.
	 */
	Handler outTimeHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			dialog.dismiss();
			ToastUtils.DiyToast(BaoZhangBiaoImage.this, "数据加载失败，请重新加载！");
		};
	};

	/**
	 * Returning false lets Handler.handleMessage run after this callback; it does nothing here.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			dialog.dismiss();
			for (int i = 0; i < infoList.size(); i++) {
				
			}
			adapter=new ImageAdapter(BaoZhangBiaoImage.this, infoList);
			gridView.setAdapter(adapter);
			return false;
		}
	});

	private void initdate() {
		// Offline, the whole content becomes a NoInternet view and no request or dialog is
		// created.
		if (!IsConnectInternet.HasConnectInternet(BaoZhangBiaoImage.this)) {
			View view = new NoInternet(BaoZhangBiaoImage.this);
			setContentView(view);
		} else {
			dialog = new ProgressDialog(this.getParent());
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("正在玩命加载中...");
			dialog.setCancelable(true);
			new Thread() {
				public void run() {
					try {
						HttpClient client = new DefaultHttpClient();
						HttpPost request2 = new HttpPost(loadurl + bId);
						HttpResponse response2;

						client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
						client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);

						response2 = client.execute(request2);

						String res = EntityUtils.toString(response2.getEntity(),"UTF-8");

						JSONObject json = new JSONObject(res);

						// optJSONArray gives null when the key is absent or not an array, which is
						// treated as a failure.
						JSONArray jsonKey = json.optJSONArray("keys");
						JSONArray jsonValue = json.optJSONArray("values");
						if (jsonKey == null || jsonValue == null) {
							outTimeHandler.sendMessage(new Message());
							return;
						}

						// The loop walks the values and reads keys at the same index, so 3 values
						// with 2 keys make getString(2) throw JSONException.
						size=jsonValue.length();

						// Duplicate keys collapse, with the later value kept, and infoList follows
						// HashMap order rather than server order; keys ["a","a"] with values
						// ["x","y"] give one entry a→y while size stays 2.
						Map<String, String> map = new HashMap<String, String>();

						for (int i = 0; i < jsonValue.length(); i++) {
							String jsonKeys = jsonKey.getString(i);
							String jsonValues = jsonValue.getString(i);
							map.put(jsonKeys, jsonValues);
						}
						for (String keys : map.keySet()) {
							BaoZhangBiaoinformation baoZhangBiaoinformation2 = new BaoZhangBiaoinformation();
							baoZhangBiaoinformation2.setKeys(keys);
							baoZhangBiaoinformation2.setValues(map.get(keys));
							infoList.add(baoZhangBiaoinformation2);
						}
						// handler was created on the UI thread, so the adapter is built there.
						handler.sendMessage(new Message());

					} catch (ClientProtocolException e) {
						e.printStackTrace();
						outTimeHandler.sendMessage(new Message());
					} catch (IOException e) {
						e.printStackTrace();
						outTimeHandler.sendMessage(new Message());
					} catch (JSONException e) {
						e.printStackTrace();
						dialog.dismiss();
						// The toast is posted to the UI thread through runOnUiThread.
						runOnUiThread(() -> ToastUtils.DiyToast(getApplicationContext(), "服务器异常！"));
					}
				}
			}.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 手动统计页面
		// 友盟统计
		MobclickAgent.onResume(BaoZhangBiaoImage.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		// you can use MobclickAgent.onPageEnd(“SplashScreen”) for page
		// statistics 手动统计页面
		MobclickAgent.onPause(BaoZhangBiaoImage.this);
	}
}
