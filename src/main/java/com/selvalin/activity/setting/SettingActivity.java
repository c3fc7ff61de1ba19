/*
 * Builds the settings screen. It picks the update server according to whether a marker file exists
 * on external storage, and reads the session id and user id from the "config" preferences. It then
 * shows the app version and the state of the visitor pattern. Taps on the layout's views arrive in
 * doClick, which opens the pattern, feedback, agreement, call and logout screens or dialogs, and
 * sends logged-out users to MenuActivity for the guarded items. A toggle mirrors the push agent's
 * enabled state and reports each change by broadcast and through the "message" preferences file.
 */
package com.selvalin.activity.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.activity.guide.MenuActivity;
import com.selvalin.util.LockPatternUtils;
import com.selvalin.util.PhoneDialog;
import com.selvalin.util.ToastUtils;
import com.selvalin.util.UpdateManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;

/**
 * 程序设置类
 * */
public class SettingActivity extends BasicActivity {
	private Context mContext = this;
	private TextView servicePhone;
	private Button btExit;
	private int aa = 1;
	private String url;
	private UpdateManager update;
	private SharedPreferences sharedPreferences;
	String sessid;
	String userId;
	Dialog dialog;
	/**
	 * Shared by the pattern screen and by the MenuActivity started on logout, so onActivityResult
	 * treats a result from either one the same way.
	 */
	static final int REQUEST_CODE = 1;
	
	// 用户来访密码管理
	private LockPatternUtils lockPatternUtils;

	private TextView tvPattern;
	/**
	 * Saved pattern string for userId; an empty string means no pattern is set.
	 */
	String stored;
	
	private TextView tvVersion;
	String version;
    //友盟推送
	private ToggleButton settting_switch_status;//开关按钮
	
	
	// 关闭对话框
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Handles any message on the main thread. Dialog buttons post an empty Message here to
			// close whichever PhoneDialog was last assigned to dialog.
			dialog.dismiss();
			return false;
		}
	});
	
	/**
	 * 设置界面创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏Title（页面顶端信息），不会使手机界面成为全屏幕
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		PushAgent.getInstance(this).onAppStart();
		// The presence of this marker file switches the update base URL between two servers;
		// SettingFeedbackActivity repeats the same check for its endpoint.
		File file = new File(Environment.getExternalStorageDirectory(),
				"selvalin.txt");
		if (file.exists()) {
			url = "https://beta.loans.example/";
		} else {
			url = "https://www.loans.example/";
		}
		update = new UpdateManager(this, url);
		sharedPreferences = getSharedPreferences("config", 0);
		// An empty session id means logged out; initViews and doClick both test for that empty
		// string.
		sessid = sharedPreferences.getString("SESSION_ID", "");
		userId = sharedPreferences.getString("user_id", "");
		// Must run before the toggle is used below, because it assigns settting_switch_status.
		initViews();
		//友盟推送开启和关闭
		 final PushAgent mPushAgent = PushAgent.getInstance(this);
		 //友盟推送获得推送的状态
		 isen = mPushAgent.isEnabled(); settting_switch_status.setChecked(isen);
		 
		 if(isen==true){
			 settting_switch_status.setBackgroundResource(R.drawable.switch_red);	
		 }else{
			 settting_switch_status.setBackgroundResource(R.drawable.switch_wite);	
		 }
		 //友盟状态改变监听事件
		 settting_switch_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				
				//切换后将状态添加到sahredpreferences里面
				if(isen==true)
				{
		            // The broadcast carries the checked state as the string "true" or "false" in
		            // the extra "message"; the same string is stored under the key "baoderstatus".
		            String action = "com.selvalin.activity.setting";
		            Intent intent= new Intent(action);
		        	intent.putExtra("message"	,""+isChecked);
		        	sendBroadcast(intent);
		        	
		            SharedPreferences sp = getSharedPreferences("message", MODE_PRIVATE);
		            SharedPreferences.Editor editor = sp.edit();
		            editor.putString("baoderstatus", ""+isChecked);
		            editor.commit();
		        	settting_switch_status.setBackgroundResource(R.drawable.switch_wite);
		        	isChecked=true;
				}
				// Example: isen is false, the agent is disabled and the user checks the toggle.
				// isChecked is true, so the background turns red, "true" is broadcast and stored,
				// and isChecked becomes false; the next block then runs only if the agent reports
				// enabled.
				if(isChecked==true&&mPushAgent.isEnabled()==false){
					settting_switch_status.setBackgroundResource(R.drawable.switch_red);
					settting_switch_status.setText("");
			        String action = "com.selvalin.activity.setting";
			        Intent intent= new Intent(action);
		        	intent.putExtra("message"	,""+isChecked);
		        	sendBroadcast(intent);
		        	
		            SharedPreferences sp = getSharedPreferences("message", MODE_PRIVATE);
		            SharedPreferences.Editor editor = sp.edit();
		            editor.putString("baoderstatus", ""+isChecked);
		            editor.commit();
		            isChecked=false;
				}
				// Reached with isChecked false either from an unchecked toggle or from the block
				// above. With the agent enabled, it sets the white background and broadcasts and
				// stores "false".
				if(isChecked==false&&mPushAgent.isEnabled()==true)
					{
						settting_switch_status.setBackgroundResource(R.drawable.switch_wite);
		                settting_switch_status.setText("");
		                String action = "com.selvalin.activity.setting";
				        Intent intent= new Intent(action);
			        	intent.putExtra("message"	,""+isChecked);
			        	sendBroadcast(intent);
			        	
			            SharedPreferences sp = getSharedPreferences("message", MODE_PRIVATE);
			            SharedPreferences.Editor editor = sp.edit();
			            editor.putString("baoderstatus", ""+isChecked);
			            editor.commit();
					}
				
			}
		});
		
	}

	private void initViews() {
		settting_switch_status = (ToggleButton) findViewById(R.id.settting_switch_status);
		tvVersion = (TextView) findViewById(R.id.tv_version);
		try {
			version = getVersionName();
			tvVersion.setText(getVersionName());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		servicePhone = (TextView) findViewById(R.id.setting_servicePhone);
		tvPattern = (TextView) findViewById(R.id.setting_password_tip);
		btExit = (Button) findViewById(R.id.bt_Exit);
		// For a logged-out user the exit button is recoloured and relabelled as a login prompt; a
		// click on it in doClick then opens MenuActivity and finishes this screen.
		if (sessid.equals("")) {// 未登录
			btExit.setBackgroundColor(Color.parseColor("#0078fe"));
			btExit.setText("点我去登陆");
		}
		// The pattern is looked up by the user id from the config preferences, so the label
		// reflects only that account's saved pattern.
		lockPatternUtils = new LockPatternUtils(mContext, userId);
		stored = lockPatternUtils.getLockPaternString();
		// 判断是否登录
		if (sessid.equals("") || sessid == null) {

			tvPattern.setText("尚未设置");
		} else {// 已登录
			if (stored.equals("")) {
				tvPattern.setText("尚未设置");
			} else {
				tvPattern.setText("修改密码");
			}
		}

	}
	
	boolean isen;//判断友盟推送是否是开启或者关闭
	/**
	 * Dispatches by view id. The pattern, feedback and exit entries need a non-empty session id;
	 * otherwise they show a toast and open MenuActivity.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		// 用户来访密码管理
		case R.id.setting_password:

			// 判断是否登录
			if (sessid.equals("") || sessid == null) {
				showMsg("请先登录！");
				// 返回主界面
				Intent itBack = new Intent(SettingActivity.this,
						MenuActivity.class);
				startActivity(itBack);
			} else {
				Intent intentPattern = new Intent();
				intentPattern.setClass(mContext, LockPatternActivity.class);
				// Started for a result so that onActivityResult can update the pattern label when
				// the pattern screen closes.
				startActivityForResult(intentPattern, REQUEST_CODE);
			}
			break;
		// 版本更新
		case R.id.setting_versionUpdating:
			update.checkUpdate();
			break;
		// 意见反馈
		case R.id.setting_feedback:
			// 判断是否登陆
			if (sessid.equals("") || sessid == null) {
				showMsg("请先登录！");
				// 返回主界面
				Intent itBack = new Intent(SettingActivity.this,
						MenuActivity.class);
				startActivity(itBack);
			} else {
				Intent intentFeedback = new Intent();
				intentFeedback.setClass(mContext, SettingFeedbackActivity.class);
				startActivity(intentFeedback);
			}
			break;
		// 授权协议
		case R.id.setting_abort:
			Intent intentAbort = new Intent();
			intentAbort.setClass(mContext, SettingAbortActivity.class);
			startActivity(intentAbort);
			break;
		// 客服电话
		case R.id.setting_service:
			// Each tap creates a new dialog and stores it in dialog, replacing the reference that
			// the handler dismisses.
			dialog = new PhoneDialog(this, R.style.MyDialog,
					new PhoneDialog.LeaveMyDialogListener() {

						@Override
						public void onClick(View view) {
							switch (view.getId()) {
							case R.id.dialog_btok:
								handler.sendMessage(new Message());
								// Hyphens are stripped from the displayed number before dialing,
								// e.g. "123-456" becomes "tel:123456"; ACTION_CALL places the call
								// directly instead of opening the dialer.
								String phone = servicePhone.getText()
										.toString().replace("-", "");
								Intent intentPhone = new Intent(
										Intent.ACTION_CALL, Uri.parse("tel:"
												+ phone));
								startActivity(intentPhone);
								break;
							case R.id.dialog_btcanl:
								handler.sendMessage(new Message());
								break;

							default:
								break;
							}
						}
					});
			dialog.show();
			// The call and logout dialogs share one layout, so the icon (and for logout the
			// question text) is set on the shown dialog.
			ImageView image = (ImageView) dialog.findViewById(R.id.dialog_img);
			image.setBackgroundResource(R.drawable.phone_dial);
			break;
		// 退出账号
		case R.id.bt_Exit:
			if (sessid.equals("") || sessid == null) {
				showMsg("请先登录！");
				// 返回主界面
				Intent itBack = new Intent(SettingActivity.this,
						MenuActivity.class);
				startActivity(itBack);
				finish();
			} else {
				dialog = new PhoneDialog(this, R.style.MyDialog,
						new PhoneDialog.LeaveMyDialogListener() {

							@Override
							public void onClick(View view) {
								switch (view.getId()) {
								case R.id.dialog_btok:
									handler.sendMessage(new Message());
									// Calls RemoveSessionId.remove before returning to
									// MenuActivity; because REQUEST_CODE is reused, a result from
									// MenuActivity also lands in onActivityResult.
									RemoveSessionId.remove(SettingActivity.this);
									Intent intentExit = new Intent();
									intentExit.setClass(mContext, MenuActivity.class);
									startActivityForResult(intentExit, REQUEST_CODE);
									break;
								case R.id.dialog_btcanl:
									handler.sendMessage(new Message());
									break;
	
								default:
									break;
								}
							}
						});
				dialog.show();
				ImageView image1 = (ImageView) dialog.findViewById(R.id.dialog_img);
				image1.setBackgroundResource(R.drawable.warning);
				TextView name1 = (TextView) dialog.findViewById(R.id.dialog_etname);
				name1.setText("您确定要退出当前账户吗？");
			}
			break;

		
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 返回密码设置页面数据处理
		if (requestCode == REQUEST_CODE) {
			// 0 and -1 are Activity.RESULT_CANCELED and RESULT_OK: a cancel labels the pattern as
			// not set, and success offers to change it.
			if (resultCode == 0) {
				tvPattern.setText("还未设置");
			} else if (resultCode == -1) {
				tvPattern.setText("修改密码");
			}
		}
	}

	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Throws NameNotFoundException if the package lookup fails; initViews catches it and leaves
	 * the version label unchanged.
	 */
	private String getVersionName() throws PackageManager.NameNotFoundException {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		String version = packInfo.versionName;
		return version;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page name here pairs with onPageEnd in onPause, which uses the same name.
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	

	/**
	 * Window for a second back press. Example: a first press at 10000 ms (touchTime 0, gap of
	 * 10000 ≥ 2000) shows the prompt; a second press at 11500 ms (gap of 1500) sends the exit
	 * broadcast.
	 */
	private long waitTime = 2000;
	private long touchTime = 0;

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		if ((currentTime - touchTime) >= waitTime) {
			ToastUtils.DiyToast(SettingActivity.this, "再按一次退出程序");
			touchTime = currentTime;
		} else {
			Intent intent = new Intent();
			intent.setAction("net.loonggg.exitapp");
			sendBroadcast(intent);
		}
	}
	
}
