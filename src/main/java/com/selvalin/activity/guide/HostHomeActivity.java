/*
 * Main screen: a TabHost holds four child activities, and a custom bottom bar of four clickable
 * layouts selects tabs by tag and recolors itself. onCreate reads login data from the "config"
 * preferences and the caller's extras, and may prompt the user to set a gesture pattern. Then init
 * wires up the bar and initTab builds the tabs and opens the one named by "first_page". Each
 * initView method leaves only its own bar item red with the tab background and the others grey,
 * matching the selected tag. Pressing back twice within two seconds exits through the shared
 * ExitApplication.
 */
package com.selvalin.activity.guide;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.selvalin.Application.ExitApplication;
import com.selvalin.activity.R;
import com.selvalin.activity.account.MessageActivity;
import com.selvalin.activity.invest.InvestHomeActivity;
import com.selvalin.activity.salesman.TDAccountActivity;
import com.selvalin.activity.setting.LockPatternActivity;
import com.selvalin.activity.setting.SettingActivity;
import com.selvalin.util.LockPatternUtils;
import com.selvalin.util.PhoneDialog;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.reflect.Field;

public class HostHomeActivity extends TabActivity {

	/**
	 * Taken from the "login_state" extra. It is -1 when there are no extras or the key is missing.
	 */
	private int loginState;
	private String sessid;
	TabHost tabHost;
	private ImageView img_tab_addExam, img_tab_myExam, img_tab_message,
			img_tab_settings;
	private TextView text_tab_addExam, text_tab_myExam, text_tab_message,
			text_tab_settings, tv;
	private RelativeLayout main_tab_addExam, main_tab_myExam, main_tab_message,
			main_tab_settings;
	/**
	 * Created only when the gesture prompt is shown, and dismissed through the handler.
	 */
	private PhoneDialog dialog;
	private SharedPreferences sharedPreferences;

	private LinearLayout main_layout_addExam, main_layout_myExam,
			main_layout_message, main_layout_settings;
	private LockPatternUtils lockPatternUtils;
	/**
	 * stored holds the saved lock pattern for userId, and an empty value means none has been set.
	 */
	private String stored, userId;
	private TextView main_tab_unread_tv;
	private int itemId;
	/**
	 * Index of the tab to open first, from the "first_page" extra (default 0). tab_second is
	 * passed on to the second tab's activity.
	 */
	private int tab_first_id;
	private int tab_second;
	private int userType;
	/**
	 * Refers to this activity and serves as the context inside the anonymous listeners.
	 */
	private Context mContext = this;

	/**
	 * Message 1 closes the gesture prompt. Both dialog buttons send it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		ExitApplication.getInstance().addActivity(this);

		/**
		 * 友盟推送：统计应用启动
		 */
		PushAgent mPushAgent = PushAgent.getInstance(HostHomeActivity.this);
		mPushAgent.onAppStart();

		// Must run before the login-state check below, which reads sessid and stored.
		getSharedpreference();

		Intent intent = getIntent();
		tab_first_id = intent.getIntExtra("first_page", 0);
		tab_second = intent.getIntExtra("second_page", 0);

		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {

			loginState = -1;

		} else {
			loginState = bundle.getInt("login_state", -1);
		}

		// Prompts only right after a login (login_state 1), when a session exists but no pattern
		// is stored for this user.
		if (loginState == 1 && !sessid.equals("") && sessid != null
				&& stored.equals("")) {
			dialog = new PhoneDialog(mContext, R.style.MyDialog,
					new PhoneDialog.LeaveMyDialogListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.dialog_btok:
								// 点击之后关闭dialog
								handler.sendEmptyMessage(1);
								// 跳转到设置手势的activity
								Intent intent_pattern = new Intent();
								intent_pattern.setClass(mContext,
										LockPatternActivity.class);
								// OK opens LockPatternActivity on top of this screen, which stays
								// underneath.
								startActivity(intent_pattern);
								break;

							case R.id.dialog_btcanl:
								// 点击之后关闭dialog
								handler.sendEmptyMessage(1);
								break;

							default:
								break;
							}
						}
					});

			dialog.show();
			TextView tv = (TextView) dialog.findViewById(R.id.dialog_etname);
			tv.setText("为了安全，现在设置手势密码吗？");
		}

		// init must run before initTab, because the initView calls in initTab restyle the views
		// that init looks up.
		init();
		initTab();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	/**
	 * 功能:获取SharedPreference里的值
	 */
	private void getSharedpreference() {
		sharedPreferences = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		sessid = sharedPreferences.getString("SESSION_ID", "");
		userType = sharedPreferences.getInt("userType", -1);
		userId = sharedPreferences.getString("user_id", "");
		// Reads the lock pattern saved for this user id; onCreate tests the result to decide on
		// the prompt.
		lockPatternUtils = new LockPatternUtils((Context) mContext, userId);
		stored = lockPatternUtils.getLockPaternString();
	}

	/**
	 * 功能:view的初始化
	 */
	private void init() {
		main_tab_addExam = (RelativeLayout) findViewById(R.id.main_tab_addExam1);
		main_tab_myExam = (RelativeLayout) findViewById(R.id.main_tab_myExam);
		main_tab_message = (RelativeLayout) findViewById(R.id.main_tab_message);
		main_tab_settings = (RelativeLayout) findViewById(R.id.main_tab_settings);

		img_tab_addExam = (ImageView) findViewById(R.id.img_tab_addExam);
		img_tab_myExam = (ImageView) findViewById(R.id.img_tab_myExam);
		img_tab_message = (ImageView) findViewById(R.id.img_tab_message);
		img_tab_settings = (ImageView) findViewById(R.id.img_tab_settings);

		text_tab_addExam = (TextView) findViewById(R.id.tab_addExam_text);
		text_tab_myExam = (TextView) findViewById(R.id.img_myExam_text);
		text_tab_message = (TextView) findViewById(R.id.img_message_text);
		text_tab_settings = (TextView) findViewById(R.id.img_settings_text);
		tv = (TextView) findViewById(R.id.top_title);

		main_layout_addExam = (LinearLayout) findViewById(R.id.main_layout_addExam);
		main_layout_myExam = (LinearLayout) findViewById(R.id.main_layout_myExam);
		main_layout_message = (LinearLayout) findViewById(R.id.main_layout_message);
		main_layout_settings = (LinearLayout) findViewById(R.id.main_layout_settings);

		// The starting bar state matches initViewFirst: the first item is highlighted and the
		// others are plain.
		img_tab_addExam.setImageResource(R.drawable.one_red);
		img_tab_myExam.setImageResource(R.drawable.two);
		img_tab_message.setImageResource(R.drawable.three);
		img_tab_settings.setImageResource(R.drawable.four);

		main_layout_addExam.setBackgroundResource(R.drawable.tab_bg);
		main_layout_myExam.setBackgroundResource(0);
		main_layout_message.setBackgroundResource(0);
		main_layout_settings.setBackgroundResource(0);

		text_tab_addExam.setTextColor(getResources().getColor(R.color.red));
		text_tab_myExam.setTextColor(getResources().getColor(R.color.grey));
		text_tab_message.setTextColor(getResources().getColor(R.color.grey));
		text_tab_settings.setTextColor(getResources().getColor(R.color.grey));

		main_tab_addExam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initViewFirst();
			}
		});

		main_tab_myExam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initViewSecond();
			}
		});

		main_tab_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a session, this item shows a toast and opens MenuActivity instead of
				// switching tabs. userType 1 opens TDAccountActivity, and any other type shows the
				// third tab.
				if (sessid.equals("") || sessid == null) {
					ToastUtils.DiyToast(HostHomeActivity.this, "请先登录！");
					Intent itBack = new Intent(HostHomeActivity.this,
							MenuActivity.class);
					startActivity(itBack);
				} else {
					if(userType==1){
						Intent itTd = new Intent(HostHomeActivity.this, TDAccountActivity.class);
						startActivity(itTd);
					}else{
						initViewThird();
					}
				}
			}
		});

		main_tab_settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initViewFourth();
			}
		});
	}

	private void initTab() {
		tabHost = getTabHost();
		Field mCurrentTab = null;
		try {
			// Sets TabHost's private current-tab field to -2. addTab selects tab 0 when that field
			// is -1, so this keeps the first child activity from starting while the tabs are being
			// added.
			mCurrentTab = tabHost.getClass().getDeclaredField("mCurrentTab");
			mCurrentTab.setAccessible(true);
			mCurrentTab.setInt(tabHost, -2);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		// The tag order first, second, third, four gives indices 0 to 3, the same numbering as
		// tab_first_id.
		Intent intent_home = new Intent(this, HomeActivity.class);
		tabHost.addTab(tabHost.newTabSpec("first").setIndicator("first")
				.setContent(intent_home));

		Intent intentTouzi = new Intent(this, InvestHomeActivity.class);
		// Forwards the requested sub-page index to InvestHomeActivity.
		intentTouzi.putExtra("second_page", tab_second);
		tabHost.addTab(tabHost.newTabSpec("second").setIndicator("second")
				.setContent(intentTouzi));

		Intent intent_message = new Intent(this, MessageActivity.class);
		tabHost.addTab(tabHost.newTabSpec("third").setIndicator("third")
				.setContent(intent_message));

		Intent intent_setting = new Intent(this, SettingActivity.class);
		tabHost.addTab(tabHost.newTabSpec("four").setIndicator("four")
				.setContent(intent_setting));

		try {
			// Makes the stored index differ from the target, so that the following tag switch is
			// not skipped as already current. For tab_first_id 0 it becomes 1, and otherwise 0.
			// For example, tab_first_id 2 sets 0, then switching to index 2 goes ahead. If the
			// field lookup above failed, mCurrentTab is null and the exception is caught here.
			if (tab_first_id == 0) {
				mCurrentTab.setInt(tabHost, 1);
			} else {
				mCurrentTab.setInt(tabHost, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Values outside 0 to 3 select no tab. Case 2 shows the third tab without the session
		// check that the message item's click handler applies.
		switch (tab_first_id) {
		case 0:
			initViewFirst();
			break;
		case 1:
			initViewSecond();
			break;
		case 2:
			initViewThird();
			break;
		case 3:
			initViewFourth();
			break;

		default:
			break;
		}

	}

	/**
	 * Each of the four initView methods selects its tag, then gives its own item the red icon,
	 * tab_bg background and red text. The other three get plain icons, no background and grey
	 * text, so adding a tab means updating all four methods.
	 */
	private void initViewFirst() {
		tabHost.setCurrentTabByTag("first");
		img_tab_addExam.setImageResource(R.drawable.one_red);
		img_tab_myExam.setImageResource(R.drawable.two);
		img_tab_message.setImageResource(R.drawable.three);
		img_tab_settings.setImageResource(R.drawable.four);

		main_layout_addExam.setBackgroundResource(R.drawable.tab_bg);
		main_layout_myExam.setBackgroundResource(0);
		main_layout_message.setBackgroundResource(0);
		main_layout_settings.setBackgroundResource(0);

		text_tab_addExam.setTextColor(getResources().getColor(R.color.red));
		text_tab_myExam.setTextColor(getResources().getColor(R.color.grey));
		text_tab_message.setTextColor(getResources().getColor(R.color.grey));
		text_tab_settings.setTextColor(getResources().getColor(R.color.grey));
	}

	private void initViewSecond() {
		tabHost.setCurrentTabByTag("second");
		img_tab_addExam.setImageResource(R.drawable.one);
		img_tab_myExam.setImageResource(R.drawable.two_red);
		img_tab_message.setImageResource(R.drawable.three);
		img_tab_settings.setImageResource(R.drawable.four);

		main_layout_addExam.setBackgroundResource(0);
		main_layout_myExam.setBackgroundResource(R.drawable.tab_bg);
		main_layout_message.setBackgroundResource(0);
		main_layout_settings.setBackgroundResource(0);

		text_tab_addExam.setTextColor(getResources().getColor(R.color.grey));
		text_tab_myExam.setTextColor(getResources().getColor(R.color.red));
		text_tab_message.setTextColor(getResources().getColor(R.color.grey));
		text_tab_settings.setTextColor(getResources().getColor(R.color.grey));
	}

	private void initViewThird() {
		tabHost.setCurrentTabByTag("third");
		img_tab_addExam.setImageResource(R.drawable.one);
		img_tab_myExam.setImageResource(R.drawable.two);
		img_tab_message.setImageResource(R.drawable.three_red);
		img_tab_settings.setImageResource(R.drawable.four);

		main_layout_addExam.setBackgroundResource(0);
		main_layout_myExam.setBackgroundResource(0);
		main_layout_message.setBackgroundResource(R.drawable.tab_bg);
		main_layout_settings.setBackgroundResource(0);

		text_tab_addExam.setTextColor(getResources().getColor(R.color.grey));
		text_tab_myExam.setTextColor(getResources().getColor(R.color.grey));
		text_tab_message.setTextColor(getResources().getColor(R.color.red));
		text_tab_settings.setTextColor(getResources().getColor(R.color.grey));
	}

	private void initViewFourth() {
		tabHost.setCurrentTabByTag("four");
		img_tab_addExam.setImageResource(R.drawable.one);
		img_tab_myExam.setImageResource(R.drawable.two);
		img_tab_message.setImageResource(R.drawable.three);
		img_tab_settings.setImageResource(R.drawable.four_red);

		main_layout_addExam.setBackgroundResource(0);
		main_layout_myExam.setBackgroundResource(0);
		main_layout_message.setBackgroundResource(0);
		main_layout_settings.setBackgroundResource(R.drawable.tab_bg);

		text_tab_addExam.setTextColor(getResources().getColor(R.color.grey));
		text_tab_myExam.setTextColor(getResources().getColor(R.color.grey));
		text_tab_message.setTextColor(getResources().getColor(R.color.grey));
		text_tab_settings.setTextColor(getResources().getColor(R.color.red));
	}

	// 点击退出按钮计时器
	private long waitTime = 2000;
	/**
	 * Time of the last back press that showed the hint. Starting at 0 means the first press always
	 * shows it.
	 */
	private long touchTime = 0;

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// Example: presses at 10,000 and 11,500 ms are 1,500 apart, under 2,000, so the second one
		// exits. A gap of 2,000 or more only shows the hint again and resets touchTime.
		if ((currentTime - touchTime) >= waitTime) {
			ToastUtils.DiyToast(this, "再按一次退出");
			touchTime = currentTime;
		} else {
			// Calls exit on the shared ExitApplication instance rather than only finishing this
			// activity.
			ExitApplication.getInstance().exit();
		}
	}

}
