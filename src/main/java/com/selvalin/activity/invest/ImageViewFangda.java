/*
 * Shows a set of cached bitmaps full screen as swipeable pages. onCreate reads the page count and
 * start index from the launching intent. It builds one centered ImageView page per index from
 * BZBBitmap and opens the flipper at the requested page. onTouch turns a horizontal drag into
 * showNext or showPrevious, and a tap with no horizontal movement into a click, which closes the
 * screen. onResume and onPause report the page start and end to the analytics agent.
 */
package com.selvalin.activity.invest;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.selvalin.Service.ImageService;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.entity.BZBBitmap;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 查看的图片信息
 */
public class ImageViewFangda extends BasicActivity implements View.OnTouchListener  {
	/** 查看的图片URL */
	private String url;
	/** 返回按钮 */
	private RelativeLayout rlback,rl,rlfen;
	/** 标题 */
	private TextView tv;
	/** 进度条 */
	private ProgressDialog dialog;
	/** 图片控件 */
	private ImageView iv;
	private ImageService service;
	/** 显示的图片 */
	private Bitmap bmp;
	/** 位置 */
	private int position;
	/**
	 * Number of pages, taken from the "size" extra; pages 0 to size-1 are built in onCreate.
	 */
	private int size;
	private ViewFlipper vf;
    /**
     * X of the last ACTION_DOWN, compared with the ACTION_UP X in onTouch to choose the swipe
     * direction.
     */
    private float startX; 
	private Handler handler2 = new Handler();  
	private Context mcontext = this;
	private ActionBar.LayoutParams lp;
	/**
	 * onCreate生命周期
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.image_fangda);
		PushAgent.getInstance(this).onAppStart();
		// 网络数据加载器
		service = new ImageService(this);

		// 获取传入的图片URL
		Intent im = getIntent();
		url =im.getStringExtra("url") ;
		// Both extras must be passed as decimal strings; a missing or non-numeric value makes
		// parseInt throw and stops onCreate.
		size = Integer.parseInt(im.getStringExtra("size"));
		position =Integer.parseInt(im.getStringExtra("position"));
		vf = (ViewFlipper) findViewById(R.id.vf_img);
		rlback = (RelativeLayout) findViewById(R.id.rl_back);
		rlfen =(RelativeLayout)findViewById(R.id.touzi_fenxiang);
		rlfen.setVisibility(rl.GONE);
		tv = (TextView) findViewById(R.id.top_title);
		tv.setText("项目资料");
		// rl, iv, lp and bmp are overwritten on every pass, so after the loop they refer only to
		// the last page built.
		for (int i = 0; i < size; i++) {
			rl = new RelativeLayout(this);
			iv = new ImageView(this);
			lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
			bmp = BZBBitmap.getBitmap(i, ImageViewFangda.this);
			iv.setImageBitmap(bmp);
			rl.addView(iv, lp);
			vf.addView(rl);
		}
		vf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// onTouch returns true for every event, so the flipper's own click handling never sees
		// them; the listener above runs only through performClick in onTouch.
		vf.setOnTouchListener(this);

		// position is meant to index one of the size pages built in the loop.
		vf.setDisplayedChild(position);
}
    public void doClick(View v) {
		finish();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction())  
        {  
        //记录开始时候手所在的坐标  
        case MotionEvent.ACTION_DOWN:  
            startX = event.getX();  
            break;  
        //获抬起时的坐标 ，并进行相应的动画效果  
        case MotionEvent.ACTION_UP:  
            // A drag to the right, such as down at x=100 and up at x=300, shows the next page;
            // down at 300 and up at 100 shows the previous one.
            if (event.getX() > startX) {  
                vf.setInAnimation(this, R.anim.in_leftright);  
                vf.setOutAnimation(this, R.anim.out_leftright);  
                vf.showNext();  
            } else if (event.getX() < startX) {  
                vf.setInAnimation(this, R.anim.in_rightleft);  
                vf.setOutAnimation(this, R.anim.out_rightleft);  
                vf.showPrevious();  
            } else {
                // Equal X values mean no horizontal movement, so the gesture counts as a tap and
                // fires the click listener that finishes the screen.
                v.performClick();
            }  
            break;  
        }  
		return true;
	}
	/**
	 * 页面可见触发
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The same page name is used here and in onPageEnd, so the analytics start and end calls
		// pair up.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}
	/**
	 * 页面退出触发
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
   
}
