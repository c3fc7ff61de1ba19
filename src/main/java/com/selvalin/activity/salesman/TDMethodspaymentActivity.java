/*
 * Offers three payment methods as radio buttons on a shared title-bar layout whose share area is
 * hidden. Each button only reacts to a click. The first shows a "coming soon" toast, the second
 * opens TDCardPayActivity, passing on the amount and name received in the launching Intent, and
 * the third opens TDPhone_line_pay_lineActivity with no extras.
 */
package com.selvalin.activity.salesman;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class TDMethodspaymentActivity extends BasicActivity {
	private RadioButton radio1;
	private RadioButton radio2;
	private RadioButton radio3;
	private TextView tv;
	private RelativeLayout rel;
	private RelativeLayout relback;
	private String oldmoney;
	private String oldname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phone_line_methods_pay);
		// umeng推送
		PushAgent.getInstance(this).onAppStart();
		radio1 = (RadioButton) findViewById(R.id.phone_line_Bankcard_payment);
		radio2 = (RadioButton) findViewById(R.id.phone_line_balanceof_Spayments);
		radio3 = (RadioButton) findViewById(R.id.phone_line_Offline_payment);
		tv = (TextView) findViewById(R.id.top_title);
		tv.setText("支付方式");
		rel = (RelativeLayout) findViewById(R.id.touzi_fenxiang);
		// 8 is the value of View.GONE, so the share area takes no space in the layout.
		rel.setVisibility(8);
		Intent intent = getIntent();
		// Either extra is null if the caller did not supply it, and is forwarded unchanged.
		oldmoney = intent.getStringExtra("money");
		oldname = intent.getStringExtra("name");
		radio1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ToastUtils.DiyToast(TDMethodspaymentActivity.this, "敬请期待!");
			}
		});
		radio2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(TDMethodspaymentActivity.this,
						TDCardPayActivity.class);
				// The amount arrives under "money" but is passed on under "oldmoney".
				intent.putExtra("oldmoney", oldmoney);
				intent.putExtra("name", oldname);
				startActivity(intent);
			}
		});
		radio3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(TDMethodspaymentActivity.this,
						TDPhone_line_pay_lineActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Every view wired to doClick in the layout closes this screen, whichever one is tapped.
	 */
	public void doClick(View v) {
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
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
