/*
 * Shows the user-agreement screen. It loads the shared cp_main_layout, sets its title bar to
 * "用户协议", hides the add button and makes the back area close the activity. It then inflates the
 * agreement layout into the cp_main container and bolds six heading text views. The push agent is
 * told the app started, and the analytics agent is told when the page starts in onResume and ends
 * in onPause.
 */
package com.selvalin.activity.Lottery;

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

public class CP_AggrementActivity extends BasicActivity
{

	private LinearLayout ll_parent;
	private LinearLayout.LayoutParams child_Params;
	private RelativeLayout rl_aggrement;
	private TextView tv_title_1;
	private TextView tv_title_2;
	private TextView tv_title_3;
	private TextView tv_title_4;
	private TextView tv_title_5;
	private TextView tv_title_6;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cp_main_layout);
		PushAgent.getInstance(CP_AggrementActivity.this).onAppStart();
		
		// setTitle runs after setContentView because it looks up the title views inside
		// cp_main_layout.
		setTitle();
		
		ll_parent = (LinearLayout) findViewById(R.id.cp_main);
		// The inflated agreement fills the container's width and wraps its content in height.
		child_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		initView();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// This page name must match the one passed to onPageEnd in onPause, so the two calls pair
		// up.
		MobclickAgent.onPageStart("SplashScreen");						//友盟日志统计
		MobclickAgent.onResume(CP_AggrementActivity.this);
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");						//友盟日志统计
		MobclickAgent.onPause(CP_AggrementActivity.this);
	}
	
	private void initView() 
	{
		// Clears the container so that the agreement layout is its only child.
		ll_parent.removeAllViews();
		
		rl_aggrement = (RelativeLayout) LayoutInflater.from(CP_AggrementActivity.this).inflate(R.layout.activity_cp_aggrement, null);
		ll_parent.addView(rl_aggrement ,child_Params);
		
		tv_title_1 = (TextView) rl_aggrement.findViewById(R.id.tv_cp_agreement_one);
		tv_title_2 = (TextView) rl_aggrement.findViewById(R.id.tv_cp_agreement_two);
		tv_title_3 = (TextView) rl_aggrement.findViewById(R.id.tv_cp_agreement_three);
		tv_title_4 = (TextView) rl_aggrement.findViewById(R.id.tv_cp_agreement_four);
		tv_title_5 = (TextView) rl_aggrement.findViewById(R.id.tv_cp_agreement_five);
		tv_title_6 = (TextView) rl_aggrement.findViewById(R.id.tv_cp_agreement_six);
		
		// Fake bold makes the paint draw heavier strokes for these six headings.
		tv_title_1.getPaint().setFakeBoldText(true);
		tv_title_2.getPaint().setFakeBoldText(true);
		tv_title_3.getPaint().setFakeBoldText(true);
		tv_title_4.getPaint().setFakeBoldText(true);
		tv_title_5.getPaint().setFakeBoldText(true);
		tv_title_6.getPaint().setFakeBoldText(true);
		
	}
	
	
	private void setTitle() 
	{
		TextView tv_title = (TextView)findViewById(R.id.tv_cp_title);	//设置标题
		tv_title.setText("用户协议");
		ImageButton ibtn_add = (ImageButton) findViewById(R.id.ibtn_cp_add);
		ibtn_add.setVisibility(View.GONE);
		LinearLayout ll_back = (LinearLayout)findViewById(R.id.ll_cp_back);
		ll_back.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				// Sets R.anim.in and R.anim.out as the transition, then closes the screen.
				overridePendingTransition(R.anim.in, R.anim.out);
				finish();
			}
		});
		
	}

}
