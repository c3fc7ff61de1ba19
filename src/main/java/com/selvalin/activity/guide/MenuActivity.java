/*
 * Shows the entry menu, which routes to browsing, registration, account login or phone login, and
 * adds a two-press Back gesture for exiting. onCreate records in "first_pref" that the first
 * launch has happened, then binds the button. doClick starts the activity that matches the clicked
 * view's id. onBackPressed compares press times against waitTime.
 */
package com.selvalin.activity.guide;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.selvalin.activity.R;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class MenuActivity extends BasicActivity {
    private Button btok;
    /**
     * Width of the double-press exit window, in milliseconds.
     */
    private long waitTime = 2000;
    /**
     * Time of the last Back press that showed the hint; it starts at 0, so the first press always
     * shows the hint.
     */
    private long touchTime = 0;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu);
        //sdk开启，才能接收到push消息
        PushAgent.getInstance(this).onAppStart();
        firstIn();
        initViews();

    }
    /**
     * Writes isFirstIn = false every time this activity is created, not only the first time.
     */
    private void firstIn(){
    	SharedPreferences preferences = getSharedPreferences("first_pref", MODE_PRIVATE);  
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isFirstIn", false);
        editor.commit();
    }

    private void initViews() {
        btok = (Button) findViewById(R.id.bt_login);
    }

    /**
     * Public handler that takes a View and dispatches on its id; ids not listed here do nothing.
     */
    public void doClick(View v) {
        Intent intentSkim = null;
        Intent intentMain = null;
        Intent intentLogin = null;
        switch (v.getId()) {
            case R.id.bt_skim:
                intentSkim = new Intent(this, HostHomeActivity.class);
                startActivity(intentSkim);
                break;
            case R.id.bt_reg:
                intentMain = new Intent(this, RegisterActivity.class);
                startActivity(intentMain);
                break;
            case R.id.bt_login:
                intentLogin = new Intent(this, LoginActivity.class);
                startActivity(intentLogin);
                break;
            case R.id.bt_phoneLogin:
            	intentLogin = new Intent(this, PhoneLoginActivity.class);
                startActivity(intentLogin);
            	break;
            default:
                break;
        }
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
    
    @Override
    public void onBackPressed() {
    	// Example: a press at t=10000 shows the hint, a second press at 11500 (1500 < 2000)
    	// broadcasts the exit action, and a press at 12500 instead shows the hint again.
    	long currentTime = System.currentTimeMillis(); 
        if((currentTime-touchTime)>=waitTime) { 
             ToastUtils.DiyToast(MenuActivity.this,"再按一次退出程序");
             touchTime = currentTime; 
        }else{
    		Intent intent = new Intent();
    		intent.setAction("net.loonggg.exitapp");
    		// Super is never called, so Back never finishes this activity directly; it only sends
    		// the exit broadcast.
    		sendBroadcast(intent);
        }
        }
}
