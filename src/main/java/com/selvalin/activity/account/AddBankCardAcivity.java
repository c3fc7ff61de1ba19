/*
 * Collects a card number, branch name, chosen bank and province/city/district, and posts them to
 * the add-bank endpoint. The bank and location are chosen in SelectProvinceActivity and
 * ShowAllBankListActivity, and those screens hand the choices back through the "BankList" and
 * "ProvinceList" preferences. onCreate clears those keys so earlier choices don't reappear, and
 * onResume reads them back each time the screen returns. addBank checks the card length, then
 * posts on a worker thread and branches on the reply's "no" code. Success and network failure both
 * set the "Message_refresh" flag before moving to another screen.
 */
package com.selvalin.activity.account;

import android.app.ProgressDialog;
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
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalin.Application.QiyIDaiApplication;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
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
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加银行卡
 */
public class AddBankCardAcivity extends BasicActivity {

	private EditText bank_etBankNum,bank_etzhihangName;
	private TextView tvBankName,tvaddAddress_Bank,bk1,bk2,bk3;
	private ImageButton ivb;
	private Button btReturn,btok;
	private int requestCode;
	private String bankText,cityTetx,provinceTetx,quTetx,bankName,provinceName,cityName,quName;
	private ProgressDialog dialog,progressDialog;
	private RelativeLayout relback,rlfen;
	private TextView tv;
	private RelativeLayout lin,lin1;
	private TextView tvaddBankLsitTextView;
	private String url;
	private Handler handlerd = new Handler();
	private Handler handler2 = new Handler();
	final QiyIDaiApplication application = (QiyIDaiApplication) getApplication(); 
	private SharedPreferences set_refresh_share;
	private Editor set_refresh_share_editor;
	/**
	 * Stored under "refresh" in the Message_refresh preferences by setRefreshSharePerfrences.
	 */
	private static final int REFRESH = 1;
	
	//请求超时或网络异常
	Handler outTimeHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Called after an IOException: it dismisses the dialog, sets the refresh flag and goes
			// to MessageActivity in place of this screen.
			progressDialog.dismiss();
			ToastUtils.DiyToast(AddBankCardAcivity.this,"数据加载失败，请重新加载！");
			setRefreshSharePerfrences(REFRESH);
			Intent intent = new Intent();
			intent.setClass(AddBankCardAcivity.this, MessageActivity.class);
			startActivity(intent);
			finish();
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addbankcard_activity);
		PushAgent.getInstance(this).onAppStart();
		
		
		relback = (RelativeLayout) findViewById(R.id.rl_back);
		tv = (TextView) findViewById(R.id.top_title);
		
		rlfen = (RelativeLayout) findViewById(R.id.touzi_fenxiang);
		rlfen.setVisibility(View.GONE);
		lin = (RelativeLayout) findViewById(R.id.addBankList);
		lin1 = (RelativeLayout) findViewById(R.id.shouBankListList);
		tvBankName = (TextView) findViewById(R.id.addBank_Name);
		tvaddAddress_Bank = (TextView) findViewById(R.id.addAddress_Bank);
		bank_etBankNum = (EditText) findViewById(R.id.addbank_etBankNum);
		bank_etzhihangName = (EditText) findViewById(R.id.addbank_etzhihangName);
		bk1 = (TextView) findViewById(R.id.addbank1);
		bk2 = (TextView) findViewById(R.id.addbank2);
		bk3 = (TextView) findViewById(R.id.addbank3);
		btok = (Button) findViewById(R.id.apply_addCard);
		tv.setText("添加银行卡");
		
		//获取正式或则测试链接
		File file=new File(Environment.getExternalStorageDirectory(), "selvalin.txt");
		// The same marker-file test as elsewhere picks the test or live add-bank endpoint.
		if (file.exists()) {
			url = "https://test.lender.example/appServer/user/bank/addBank.html";
		}else if (!file.exists()) {
			url = "https://www.lender.example/appServer/user/bank/addBank.html";
		}
				
		//清除省份列表中的数据
		SharedPreferences pProvinceList = getSharedPreferences("ProvinceList", 0);
		// Removing every selection key here makes the first onResume show an empty bank and the
		// location hint until the user picks again.
		Editor ePro = pProvinceList.edit();
		ePro.remove("provinceName");
		ePro.remove("provinceText");
		ePro.remove("cityText");
		ePro.remove("cityName");
		ePro.remove("quText");
		ePro.remove("quName");
		ePro.commit();
		//清除银行列表中的数据
		SharedPreferences spBank = getSharedPreferences("BankList", 0);
		Editor eBank = spBank.edit();
		eBank.remove("bankName");
		eBank.remove("bankText");
		eBank.commit();
		
		
		
		//选择所在地
		lin.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(AddBankCardAcivity.this, SelectProvinceActivity.class);
				// Started without a request code; the chosen location comes back only through the
				// ProvinceList preferences that onResume reads.
				startActivity(in);
			}
		});
		//选择银行列表
		lin1.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(AddBankCardAcivity.this, ShowAllBankListActivity.class);
				// Request code 2 is the one onActivityResult looks for.
				startActivityForResult(in,2);
			}
		});
		
	}
	
	
	//返回按钮事件
	public void doClick(View v) { 
		onBackPressed();
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Acts only when both codes are 2; it shows the returned "address" extra only while no
		// bank name is displayed, and it assumes data carries extras in that case.
		if (resultCode==requestCode && requestCode==2) {//获取选择的银行列表
			if (tvBankName.getText().toString().isEmpty()) {
				String str = data.getExtras().getString("address");
				ToastUtils.DiyToast(getApplicationContext(), str);
			}
		}
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
        MobclickAgent.onResume(this);          // 统计时长
        //获取选择的银行
	    SharedPreferences spBank = getSharedPreferences("BankList", 0);
	    // Re-read on every resume, so returning from either picker refreshes the display; a
	    // missing key becomes an empty string.
	    bankName = spBank.getString("bankName", "");
        bankText = spBank.getString("bankText", "");
        tvBankName.setText(bankText);
        //省市判断
        SharedPreferences spPro = getSharedPreferences("ProvinceList", 0);
        provinceName = spPro.getString("provinceName", "");
    	provinceTetx = spPro.getString("provinceText", "");
    	// The city and district keys cross over: key cityText fills cityName (sent) and key
    	// cityName fills cityTetx (shown), and quText/quName follow the same pattern, so the
    	// pickers must write under this pairing.
    	cityName = spPro.getString("cityText", "");
    	cityTetx = spPro.getString("cityName", "");
    	quName = spPro.getString("quText", "");
    	quTetx = spPro.getString("quName", "");
    	// If any of the three display parts is empty, the whole location falls back to the hint.
    	if (provinceTetx.equals("") || cityTetx.equals("") || quTetx.equals("")) {
			tvaddAddress_Bank.setHint("选择所在地");
		}else {
			tvaddAddress_Bank.setText("开户银行所在地"+"\t\t\t\t\t"+provinceTetx+"-"+cityTetx+"-"+quTetx);
		}
		//提交
		btok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addBank();
			}
		});
	}
	
	private void setRefreshSharePerfrences(int now_state) {
		set_refresh_share = getSharedPreferences("Message_refresh", MODE_PRIVATE);
		set_refresh_share_editor = set_refresh_share.edit();
		set_refresh_share_editor.putInt("refresh", now_state);
		// commit writes synchronously, so the flag is stored before the caller goes on to start
		// the next activity.
		set_refresh_share_editor.commit();
	}
	
	//添加银行卡
	private void addBank() {
		// Accepts 16 to 19 characters inclusive: a 16-character number passes, while 15 or 20 gets
		// the warning toast. Only the length is checked here.
		if (bank_etBankNum.getText().toString().length()>=16 && bank_etBankNum.getText().toString().length()<=19) {
			if (IsConnectInternet.HasConnectInternet(this) != true) {//没有连接上网络，就去加载无网布局 
				setContentView(new NoInternet(this));
			}else {
					progressDialog = new ProgressDialog(AddBankCardAcivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("正在提交数据...");
					progressDialog.setCancelable(true);
					progressDialog.show();
					new Thread() {
						public void run() {
							// Prepares a Looper for this worker thread, as the ToastUtils calls on
							// it need one.
							Looper.prepare();
							try {
								// The session id and both text fields are read when the user
								// submits, not when the screen opens.
								SharedPreferences sh = getSharedPreferences("config", 0);
								String sessid = sh.getString("SESSION_ID", "");
								String bankNum = bank_etBankNum.getText().toString();
								String zhihang = bank_etzhihangName.getText().toString();
								HttpClient httpClient = new DefaultHttpClient();
								List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
								list.add(new BasicNameValuePair("SESSION_ID", sessid));
								// The bank and location codes are the values last read in
								// onResume; each is an empty string if nothing was picked.
								list.add(new BasicNameValuePair("bank", bankName));
								list.add(new BasicNameValuePair("branch", zhihang));
								list.add(new BasicNameValuePair("account", bankNum));
								list.add(new BasicNameValuePair("province", provinceName));
								list.add(new BasicNameValuePair("city", cityName));
								list.add(new BasicNameValuePair("area", quName));
								HttpPost request = new HttpPost(url);
								httpClient.getParams().setParameter(
										CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);// 连接超时
								httpClient.getParams().setParameter(
										CoreConnectionPNames.SO_TIMEOUT, 30000);// 请求超时
								request.setEntity(new UrlEncodedFormEntity(list, "utf-8"));
								HttpResponse response = httpClient.execute(request);
								String meg = EntityUtils.toString(response.getEntity(), "utf-8");
								JSONObject jsonObject = new JSONObject(meg);
								final String msg =jsonObject.optString("msg");																		
								// A missing "no" counts as 2 for this test. Code 100 opens the
								// bank list without finishing this screen, and the string checks
								// below still run.
								int error = jsonObject.optInt("no",2);
								if (error==100) {
									Intent in = new Intent();
									in.setClass(AddBankCardAcivity.this, ShowAllBankListActivity.class);
									startActivity(in);
								}
								// The same field is read again as a string, so a numeric 0 in the
								// reply compares equal to "0".
								final String no = jsonObject.optString("no");
								if (no.equals("0")) {
									// Code "0" means success: toast the server's message, log the
									// analytics event, set the refresh flag, then show
									// MyBankCardActivity and close this screen.
									ToastUtils.DiyToast(AddBankCardAcivity.this,msg);
									MobclickAgent.onEvent(getApplicationContext(), "Add_BankCard");
									progressDialog.dismiss();
									setRefreshSharePerfrences(REFRESH);
									Intent intent = new Intent();
									intent.setClass(AddBankCardAcivity.this, MyBankCardActivity.class);
									startActivity(intent);
									finish();
								}if (no.equals("1")) {
									// Codes 1, 2, 3, 7, 8 and 9 are handled alike: dismiss the
									// dialog and show the server's msg.
									progressDialog.dismiss();
									ToastUtils.DiyToast(AddBankCardAcivity.this,msg);
								}if (no.equals("2")) {
									progressDialog.dismiss();
									ToastUtils.DiyToast(AddBankCardAcivity.this,msg);
								}if (no.equals("3")) {
									progressDialog.dismiss();
									ToastUtils.DiyToast(AddBankCardAcivity.this,msg);
								}
								if (no.equals("7")) {
									progressDialog.dismiss();
									ToastUtils.DiyToast(AddBankCardAcivity.this,msg);
								}
								if (no.equals("8")) {
									progressDialog.dismiss();
									ToastUtils.DiyToast(AddBankCardAcivity.this,msg);
								}
								if (no.equals("9")) {
									progressDialog.dismiss();
									ToastUtils.DiyToast(AddBankCardAcivity.this,msg);
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (ParseException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
								// Only IOException hands off to outTimeHandler, which also leaves
								// this screen.
								outTimeHandler.sendMessage(new Message());
							} catch (JSONException e) {
								// Raised when the body is not valid JSON; the user stays on this
								// screen.
								e.printStackTrace();
								progressDialog.dismiss();
								ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
							}
							ToastUtils.loopForToasts();
						}
					}.start();
			}
		}else {
			ToastUtils.DiyToast(AddBankCardAcivity.this, "银行卡卡号位数不标准！");
		}
		
	}
	
	@Override
	public void onBackPressed() {
		
		// Back goes to MyBankCardActivity and finishes this screen, rather than returning to
		// whatever screen was before it.
		Intent intent = new Intent();
		intent.setClass(AddBankCardAcivity.this, MyBankCardActivity.class);
		startActivity(intent);
		finish();
	
	}
		
    //统计功能
    @Override
	protected void onPause() {
		super.onPause();
		 // Analytics end for this page, paired with the start calls in onResume.
		 MobclickAgent.onPageEnd("SplashScreen");
	     MobclickAgent.onPause(this);
	}
}
