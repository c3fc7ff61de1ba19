/*
 * Shows a fixed rules page for the two-colour ball game inside a shared frame layout. onCreate
 * sets up the title bar and keeps the content container. onResume inflates the rules layout into
 * that container again each time the screen comes back to the front.
 */
package com.selvalin.activity.Lottery.Introduction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class CP_IntroductionActivity extends BasicActivity {
	
	private LinearLayout ll_parent;
	private LinearLayout.LayoutParams child_Params;
	private RelativeLayout rl_introduction;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android throws once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cp_main_layout);
		
		PushAgent.getInstance(this).onAppStart();//umeng PushSDK
		
		// setTitle looks up views in cp_main_layout, so it has to run after setContentView.
		setTitle();
		
		ll_parent = (LinearLayout) findViewById(R.id.cp_main);
		child_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);//子View布局参数
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);//友盟统计
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);//友盟统计
		initView();
	}
	
	private void initView() {
		// The container is cleared first so that repeated onResume calls replace the rules view
		// rather than stack copies of it.
		ll_parent.removeAllViews();
		
		rl_introduction = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.activity_cp__intriduce,null);
		ll_parent.addView(rl_introduction,child_Params);
	}
	
	private void setTitle() {
		
		TextView tv_title = (TextView)findViewById(R.id.tv_cp_title);
		tv_title.setText("双色球玩法说明");
		//添加
		ImageButton ibtn_add = (ImageButton)findViewById(R.id.ibtn_cp_add);
		// The shared title bar has an add button that this page doesn't use, so it is hidden;
		// tapping the back row closes the activity.
		ibtn_add.setVisibility(View.GONE);
		//返回
		LinearLayout ll_back = (LinearLayout)findViewById(R.id.ll_cp_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
}
