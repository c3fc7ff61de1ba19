/*
 * TabActivity with two tabs, Alipay and bank card, each hosting its own child activity. On create
 * it hides the title, registers itself with ExitApplication and as ConfigConstant.ACTIVITY, and
 * reports the app start to the Umeng push agent. It then builds the tabs and makes the back row
 * finish the activity. onResume registers a receiver that finishes the activity on the
 * net.loonggg.exitapp broadcast, and onDestroy unregisters it.
 */
package com.selvalin.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.selvalin.Application.ConfigConstant;
import com.selvalin.Application.ExitApplication;
import com.selvalin.activity.account.CardPayMewthordsActivity;
import com.umeng.message.PushAgent;

public class AliPayAndCardActivity extends TabActivity implements OnClickListener {
    private Context mcontext = this;
    private TabHost tabHost;
    private View vRecharge;
    private View vTixian;
    private TextView tv_alPayDate;
    private RelativeLayout rlBack;

    protected BroadcastReceiver finishAppReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws, so this order is
        // required.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
        setContentView(R.layout.ali_pay_activity_recharge);
        ExitApplication.getInstance().addActivity(this);
        ConfigConstant.ACTIVITY = this;
        PushAgent.getInstance(this).onAppStart();
        // Both calls look up views in the layout set above, so they must come after
        // setContentView.
        initTab();
        initViews();
    }

    private void initViews() {

        rlBack = (RelativeLayout) findViewById(R.id.rl_recharge_tixian_back);
        rlBack.setOnClickListener(this);

    }

    private void initTab() {
        tabHost = getTabHost();
        // Custom indicator views replace the default labels. Each layout needs a TextView with id
        // tv, which updateTabBackground also looks up.
        vRecharge = View.inflate(this, R.layout.tv_tab_first, null);
        TextView tv1 = (TextView) vRecharge.findViewById(R.id.tv);
        tv1.setText("支付宝");
        vTixian = View.inflate(this, R.layout.tv_tab_last, null);
        TextView tv2 = (TextView) vTixian.findViewById(R.id.tv);
        tv2.setText("银行卡");

        // The tags "1" and "2" reach onTabChanged as tabId, but the listener ignores them and
        // recolors by index instead.
        tabHost.addTab(tabHost.newTabSpec("1").setIndicator(vRecharge)
                .setContent(new Intent(mcontext, AlipayMethodsActivity.class)));


        tabHost.addTab(tabHost
                .newTabSpec("2")
                .setIndicator(vTixian)
                .setContent(
                        new Intent(mcontext, CardPayMewthordsActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
        tabHost.setOnTabChangedListener(new OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                updateTabBackground();
            }
        });

    }

    private void updateTabBackground() {
        // The selected index gets mudanred text on a blackwei background, and every other tab gets
        // black on white. For example, with tab 1 selected, index 0 turns black on white and index
        // 1 is highlighted.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            TextView txt = (TextView) tabHost.getTabWidget().getChildAt(i)
                    .findViewById(R.id.tv);
            if (tabHost.getCurrentTab() == i) {
                txt.setTextColor(getResources().getColor(R.color.mudanred));
                txt.setBackgroundColor(getResources().getColor(R.color.blackwei));
            } else {
                txt.setTextColor(Color.BLACK);
                txt.setBackgroundColor(Color.WHITE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_recharge_tixian_back:
                finish();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts carrying exactly this action reach finishAppReceiver, which then calls
        // finish().
        filter.addAction("net.loonggg.exitapp");
        registerReceiver(finishAppReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishAppReceiver);
    }

}
