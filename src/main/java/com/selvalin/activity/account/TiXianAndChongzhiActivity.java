/*
 * Hosts two tabs, each a child activity: the withdrawal list, which is passed the "total" extra,
 * and the recharge list. The "page" extra chooses the initial tab. Reflection on the TabHost's
 * mCurrentTab keeps addTab from starting the first tab itself. It then sets mCurrentTab to the
 * other index so the final setCurrentTab really switches and launches only the requested tab. Tab
 * label colors are repainted on every tab change, and an exit broadcast finishes the screen.
 */
package com.selvalin.activity.account;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.umeng.message.PushAgent;

import java.lang.reflect.Field;

public class TiXianAndChongzhiActivity extends TabActivity {

    private View vTixain, vChongzhi;
    private TextView tvTixian, tvChongzhi;
    private String total;
    /**
     * tadid is the initial tab index taken from the "page" extra, defaulting to 0 (withdrawals).
     */
    private int tadid, status_num = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tixianandchongzhi);
        PushAgent.getInstance(this).onAppStart();
        Intent in = getIntent();
        total = in.getStringExtra("total");
        tadid = in.getIntExtra("page", 0);
        final TabHost tHost = getTabHost();
        vTixain = View.inflate(this, R.layout.tv_tab_left, null);
        tvTixian = (TextView) vTixain.findViewById(R.id.tv);
        vChongzhi = View.inflate(this, R.layout.tv_tab_right, null);
        tvChongzhi = (TextView) vChongzhi.findViewById(R.id.tv);

        // 通过反射修改mCurrentTab，使addTab时不自动加载第一页
        Field mCurrentTab = null;
        try {
            // getDeclaredField searches only the runtime class of tHost; if any step fails the
            // exception is printed and mCurrentTab may stay null, making the later setInt throw,
            // which the generic catch absorbs.
            mCurrentTab = tHost.getClass().getDeclaredField("mCurrentTab");
            mCurrentTab.setAccessible(true);// 抑制Java对权限的检查
            mCurrentTab.setInt(tHost, -2);// 设置mCurrentTab新值为：-2
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        tHost.addTab(tHost.newTabSpec("0").setIndicator(vTixain)
                .setContent(new Intent(this, TiXianListActivity.class).putExtra("total", total)));

        tHost.addTab(tHost.newTabSpec("1").setIndicator(vChongzhi)
                .setContent(new Intent(this, RechargeListActivity.class)));

        // 先把mCurrentTab设为另一页，保证setCurrentTab一定会切换
        try {
            if (tadid == 0) {
                // Example: page=0 marks tab 1 as current, so setCurrentTab(0) sees a different
                // index and actually loads the withdrawal list; page=1 does the reverse.
                mCurrentTab.setInt(tHost, 1);// 设置mCurrentTab新值为：1
            } else {
                mCurrentTab.setInt(tHost, 0);// 设置mCurrentTab新值为：0
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tHost.setCurrentTab(tadid);

        // Colors the labels once here because the change listener is only attached afterwards.
        updateTabBackground(tHost);
        tHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                updateTabBackground(tHost);

            }
        });

    }

    private void updateTabBackground(TabHost tabHost) {

        // Both indicator layouts contain a TextView with id tv; the selected tab gets the red
        // color and every other tab black.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tv);

            if (tabHost.getCurrentTab() == i) {

                tv.setTextColor(getResources().getColor(R.color.mudanred));

            } else {

                tv.setTextColor(Color.BLACK);
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter2 = new IntentFilter();
        // Any broadcast with this action finishes this tab host.
        filter2.addAction("net.loonggg.exitapp");
        registerReceiver(finishAppReceiver, filter2);
    }
    /** 关闭所有页面广播接收器 */
    protected BroadcastReceiver finishAppReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishAppReceiver);
    }


}
