/*
 * Shows a list of bank names loaded from the server and saves the one the user taps. onCreate
 * checks connectivity, picks the endpoint, then calls getAllBankListJson. That method shows a
 * spinner and starts a worker thread that posts the session id, parses the "data" array into
 * allBankList and messages handler. The handler then binds the adapter on the main thread, while
 * an IOException goes to outTimeHandler instead. A tap stores the chosen name in the
 * "cardBankList" preferences under "bank" and closes the activity.
 */
package com.selvalin.activity.account;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalin.Adapter.CardMethodsAllBankListAdapter;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.entity.AllBankList;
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
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现银行列表的查询
 */
public class CardMethodsAllBankList extends BasicActivity {
	
	private Button btReturn;
	private Intent intent;
	private ImageButton imb;
	private String cityName;

	private String url ; //联网地址
	private String bankName;
	private String sessid;
	private String meg;
	private CardMethodsAllBankListAdapter allBankListAdapter;
	private AllBankList allBankList2 = new AllBankList();

	private int resultCode = 0;
    private String provinceName ;
    private String cityTetx;
    private String provinceTetx;
    private String bankText;
    private String quName;  //区 、县
    private String quTetx ;

    private Handler handler2 = new Handler();

	/**
	 * Filled by the worker thread and then read by the adapter and the click listener, so row
	 * positions line up with list indexes.
	 */
	final List<AllBankList> allBankList = new ArrayList<AllBankList>();

    private ListView lv;
    private RelativeLayout reltouzi_fenxiang;
    private RelativeLayout relativeLayout;
    private TextView tv;
    private ProgressDialog dialog;

    /**
     * Created during construction on the main thread, so its handleMessage runs there; only the
     * IOException branch of the worker sends to it.
     */
    Handler outTimeHandler = new Handler() {//关闭加载框

        @Override
        public void handleMessage(Message msg) {

            dialog.dismiss();
            ToastUtils.DiyToast(CardMethodsAllBankList.this, "数据加载失败，请重新加载！");
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.allbanklist_activity);
		PushAgent.getInstance(this).onAppStart();  // 检测推送消息
		SharedPreferences preferences = this.getSharedPreferences("config",
				MODE_PRIVATE);
		// Read from the "config" preferences and sent as the SESSION_ID form field of the request.
		sessid = preferences.getString("SESSION_ID", "");
		lv = (ListView)this.findViewById(R.id.allBank_listView1);

		tv = (TextView)this.findViewById(R.id.top_title);
		reltouzi_fenxiang = (RelativeLayout)this.findViewById(R.id.touzi_fenxiang);

		reltouzi_fenxiang.setVisibility(View.GONE);

		tv.setText("选择开户银行");
		// Without a connection the whole content is replaced, so no listeners are set and no
		// request is made.
		if(!IsConnectInternet.HasConnectInternet(this)){

			this.setContentView(new NoInternet(this));

		}else{
			//网络连接
			// 存储卡上有 selvalin.txt 时使用测试服务器
			File f = new File(Environment.getExternalStorageDirectory(), "selvalin.txt");
			// A marker file on external storage selects the staging endpoint, otherwise
			// production; url must be set before getAllBankListJson because the worker thread
			// reads it.
			if (f.exists()) {
				url = "https://staging-server.example/appServer/user/payment/bank_all.html";
			} else if (!f.exists()) {
				url = "https://api-server.example/appServer/user/payment/bank_all.html";
			}
			//返回按钮
			relativeLayout = (RelativeLayout) this.findViewById(R.id.rl_back);
			relativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();

				}
			});
			//调用数据
			getAllBankListJson(sessid);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					// The index maps straight into allBankList because the adapter was built from
					// that same list.
					allBankList2 = allBankList.get(i);
					bankName = allBankList2.getNameBank();
					SharedPreferences preferences =
							getSharedPreferences("cardBankList", MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("bank",bankName);
					// commit writes synchronously, so the value is stored before finish returns
					// control to the previous screen.
					editor.commit();
					finish();
				}
			});

		}//else，网络连接的
	}

	//银行列表数据的获取
	public List<AllBankList> getAllBankListJson(final String seeionid){
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在玩命加载中...");
		// Back dismisses the spinner, but the worker thread keeps running.
		dialog.setCancelable(true);
		dialog.show();
		new Thread(){
			@Override
			public void run() {
				// Gives the worker thread a message queue, which a Toast shown from this thread
				// needs; loopForToasts runs after every branch.
				Looper.prepare();
				try {
					HttpClient httpClient = new DefaultHttpClient();
					List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
					BasicNameValuePair basicNameValuePair = new BasicNameValuePair("SESSION_ID", seeionid);
					nvps.add(basicNameValuePair);
					HttpPost httpPost = new HttpPost(url);
					// Both limits are 30000 ms (30 s); a timeout surfaces as an IOException and
					// lands in the branch that notifies outTimeHandler.
					httpClient.getParams().setParameter("http.connection.timeout", 30000);
					httpClient.getParams().setParameter("http.socket.timeout", 30000);
					httpPost.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
					HttpResponse response = httpClient.execute(httpPost);
					meg = EntityUtils.toString(response.getEntity(), "utf-8");
					JSONObject jsonObj = new JSONObject(meg);
					// getJSONArray throws JSONException when "data" is missing or not an array;
					// optString gives an empty name for a row without "bank_name".
					JSONArray jArry = jsonObj.getJSONArray("data");
					for(int i=0;i<jArry.length();i++){
						JSONObject t = jArry.getJSONObject(i);
						AllBankList allBankList1 = new AllBankList();
						allBankList1.setNameBank(t.optString("bank_name"));
						allBankList.add(allBankList1);
					}
					Message message = new Message();
					// An empty message is enough, because handler ignores its contents.
					handler.sendMessage(message);

				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				} catch (ClientProtocolException e1) {
					e1.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					Message msg = new Message();
					outTimeHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
					ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
				}
				ToastUtils.loopForToasts();
			};
		}.start();
		// Returns the same list object at once, before the thread fills it; contents are usable
		// only once handler has run, and onCreate ignores the return value.
		return allBankList;
	}


    /**
     * Built on the main thread, so dismissing the spinner and setting the adapter happen on the UI
     * thread after a successful parse.
     */
    Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			dialog.dismiss();
			allBankListAdapter = new CardMethodsAllBankListAdapter(CardMethodsAllBankList.this,allBankList);
			lv.setAdapter(allBankListAdapter);
			return false;
		}
	});
	
	

	@Override
protected void onResume() {
	super.onResume();
	// Reports the page as "SplashScreen" to the analytics agent; onPause ends the same page name
	// so starts and ends pair up.
	MobclickAgent.onPageStart("SplashScreen");
	MobclickAgent.onResume(this);
}

@Override
protected void onPause() {
	super.onPause();
	MobclickAgent.onPageEnd("SplashScreen");
	MobclickAgent.onPause(this);
}
}
