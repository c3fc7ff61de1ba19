/*
 * Shows the user's subscribed transfer records in an expandable list. The records are fetched by
 * posting the stored session id to a server endpoint and parsing the JSON reply. onCreate picks
 * the endpoint and sets state to REFRESH. On each resume, judgeState acts only while state is
 * REFRESH: it either shows a no-network layout, or rebuilds the list view and starts a background
 * fetch. The fetch thread fills the shared list field and then signals handler on success or
 * outTimeHandler on failure; handler binds the adapter and sets NO_REFRESH, so later resumes skip
 * reloading until a five-minute timer thread sets REFRESH again.
 */
package com.selvalin.activity.MyInvestment.Transfer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvalin.activity.MyInvestment.MyInvestmentTestActivity;
import com.selvalin.activity.R;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscribedTransferFragment extends Fragment {

    /**
     * Values stored in state and checked by judgeState; REFRESH is also used as the message what
     * sent by the timer thread.
     */
    private static final int REFRESH = 1;//再刷新
    private static final int NO_REFRESH = 0;//不再刷新

    private RelativeLayout rl_parent;//根布局
    private ExpandableListView expandableListView;
    private RelativeLayout.LayoutParams child_Params;//listview的布局属性

    private Button no_set;
    private Button no_bt;
    private ImageView no_iv;
    private Context context;
    /**
     * 自己的Dialog 加载
     */
    private ProgressDialog dialog;

    /**
     * Set once in onCreate and read by the fetch thread on every load.
     */
    private String url;//url请求地址
    private Transfer_Subscribed_Adapter adapter;//适配器
    /**
     * Replaced as a whole by the fetch thread, then read on the main thread by handler once the
     * success message arrives.
     */
    private List<Subscribed> list = new ArrayList<Subscribed>();
    /**
     * Written by onCreate, the retry button, refresh_handler and handler; read only by judgeState.
     */
    private int state;//是否再次刷新
    private Thread refresh_thread;

    /**
     * Created during field initialisation on the main thread, so handleMessage runs there; it
     * ignores the message content and only re-arms state, leaving the reload itself to the next
     * judgeState call.
     */
    private Handler refresh_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            state = REFRESH;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presence of a marker file at the external storage root selects which of the two
        // endpoints is used.
        File file = new File(Environment.getExternalStorageDirectory(), "selvalin.txt");
        if (file.exists()) {// 如果根目录下有该标记文件，使用测试服务器地址
            url = "https://test.p2p-app.example/appServer/user/debt/subscribed.html";
        } else if (!file.exists()) {// 如果根目录下没有该标记文件，使用正式服务器地址
            url = "https://www.p2p-app.example/appServer/user/debt/subscribed.html";
        }

        //默认为刷新
        state = REFRESH;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.transfer_parent, container, false);
        rl_parent = (RelativeLayout) view.findViewById(R.id.transfer_parent);

        // Built once here and reused by initView, which sets its top margin each time the list is
        // rebuilt.
        child_Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The application context is used for toasts, resources, preferences and inflating views;
        // it is set here because onStart runs before onResume calls judgeState.
        context = getActivity().getApplicationContext();
        // 加载时提示等待
        dialog = MyInvestmentTestActivity.getDialog();
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();


        MobclickAgent.onPageStart("MainScreen");
        //判断状态
        judgeState();


        // The wait is 5 * 1000 * 60 = 300000 ms, five minutes. Every resume starts another such
        // thread, and each one sets state to REFRESH when it wakes. An interrupted sleep is only
        // logged, and the message is still sent.
        refresh_thread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    Thread.sleep(5 * 1000 * 60);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                refresh_handler.sendEmptyMessage(REFRESH);
            }
        });

        refresh_thread.start();
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    /**
     * 判断状态
     */
    private void judgeState() {

        // With NO_REFRESH nothing here runs, so the list built by the last successful load stays
        // on screen.
        if (state == REFRESH) {

            //判断是否有网
            if (!IsConnectInternet.HasConnectInternet(context)) {
                ToastUtils.DiyToast(context, "\u65e0\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
                dialog.dismiss();
                getNoInternetView();
            } else {
                //展示view
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                // The list view must exist before the fetch starts, because handler later calls
                // setAdapter on it.
                initView();
                //获取数据
                getTouziData();
            }
        }
    }


    /**
     * 没有网
     */
    private void getNoInternetView() {

        // Clears whatever the container held, either the list or an earlier no-network layout, so
        // only one child is shown.
        rl_parent.removeAllViews();
        View view = LayoutInflater.from(context).inflate(
                R.layout.no_internet, null);
        rl_parent.addView(view);

        no_iv = (ImageView) view.findViewById(R.id.iv_nointernet);//背景

        no_iv.setImageDrawable(context.getResources().getDrawable(
                R.drawable.no_internet));

        no_bt = (Button) view.findViewById(R.id.Refresh);

        no_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重新刷新页面
                state = REFRESH;

                // Retrying runs the whole onResume again: page tracking, judgeState with REFRESH,
                // and one more five-minute timer thread.
                onResume();
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initView() {
        rl_parent.removeAllViews();

        // A fresh list view is created on every load, so the previous adapter and view are
        // dropped.
        expandableListView = new ExpandableListView(context);

        expandableListView.setCacheColorHint(0);
        expandableListView.setChildDivider(context.getResources().getDrawable(R.drawable.child_bg));//子项分隔线
        expandableListView.setDivider(context.getResources().getDrawable(R.drawable.expandablelistview_divide));
        expandableListView.setDividerHeight((int) context.getResources().getDimension(R.dimen.expandablelistview_divider_height));

        // A null indicator hides the default expand arrow on group rows.
        expandableListView.setGroupIndicator(null);

        // The top margin equals the divider height, so the first group is offset like the gaps
        // between groups.
        child_Params.setMargins(0, (int) context.getResources().getDimension(R.dimen.expandablelistview_divider_height), 0, 0);
        expandableListView.setLayoutParams(child_Params);

        rl_parent.addView(expandableListView);
    }

    /**
     * 从sharedperference中获取sessid
     */
    private String getSessid() {
        // Mode 0 is private mode; when no SESSION_ID is stored, the default is posted unchanged.
        SharedPreferences prefs = context.getSharedPreferences("config", 0);
        String sessid = prefs.getString("SESSION_ID", "");
        return sessid;
    }

    /**
     * 获取数据
     */
    public void getTouziData() {

        new Thread() {
            public void run() {
                // Gives this worker thread its own Looper before any ToastUtils call runs on it;
                // ToastUtils.loopForToasts is the last call in run.
                Looper.prepare();

                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    List<BasicNameValuePair> paramsLogin = new ArrayList<BasicNameValuePair>();

                    String sessid = getSessid();
                    paramsLogin.add(new BasicNameValuePair("SESSION_ID", sessid));

                    HttpPost httppost = new HttpPost(
                            url);

                    // 设置超时
                    httpclient.getParams().setParameter(
                            "http.connection.timeout", 100000);
                    httpclient.getParams().setParameter(
                            "http.socket.timeout", 100000);

                    httppost.setEntity(new UrlEncodedFormEntity(paramsLogin,
                            "utf-8"));
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();
                    String meg = EntityUtils.toString(entity, "utf-8");
                    JSONObject object = new JSONObject(meg);

                    // A missing "no" reads as 2; only 100 triggers the re-login toast and closes
                    // the hosting activity if it is still attached.
                    int no = object.optInt("no", 2);
                    if (no == 100) {

                        ToastUtils.DiyToast(context, "\u7f51\u7edc\u8fde\u63a5\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u9646");
                        //关闭当前页面
                        Activity a = getActivity();
                        if (a != null) {
                            a.finish();
                        }
                    }

					/*
                     * 获取数据
					 */

                    list = new ArrayList<Subscribed>();

                    // getJSONArray throws JSONException when "list" is absent or not an array,
                    // which sends control to the catch that shows the failure screen.
                    JSONArray jsonArray = object.getJSONArray("list");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject opt = jsonArray.optJSONObject(i);

                        Subscribed subscribed = new Subscribed();

                        // optString returns an empty string for missing keys, so the trim calls
                        // here never see null.
                        subscribed.setId(opt.optString("tender_id"));
                        subscribed.setBorrowName(opt.optString("borrowName").trim());
                        subscribed.setInterest_sum(opt.optString("interest_sum").trim());
                        subscribed.setMoney(opt.optString("money").trim());
                        subscribed.setAddtime(opt.optString("addtime").trim());


                        //人
                        JSONArray jsonArray_ = opt.getJSONArray("collection");

                        // Each record's "collection" array becomes its child rows in the
                        // expandable list; the getJSONArray call just before this line requires
                        // that array to be present.
                        List<Subscribed_Item> list_s = new ArrayList<Subscribed_Item>();
                        for(int j = 0;j < jsonArray_.length(); j++){
                            JSONObject opt_0 = jsonArray_.optJSONObject(j);
                            Subscribed_Item people = new Subscribed_Item();
                            people.setRepay_account(opt_0.optString("repay_account").trim());
                            // repay_time is read in seconds; a missing value reads as 0 and
                            // formats as the start of the epoch.
                            people.setRepay_time(getDateToString(opt_0.optLong("repay_time")));
                            people.setStatus(opt_0.optString("status").trim());

                            list_s.add(people);
                        }

                        subscribed.setCollection(list_s);

                        //放入集合中
                        list.add(subscribed);
                    }


                    /*
                     * 发送消息
                     */
                    handler.sendMessage(new Message());

                } catch (ClientProtocolException e) {
                    // Every failure branch posts to outTimeHandler, which switches the screen to
                    // the retry layout.
                    e.printStackTrace();
                    outTimeHandler.sendMessage(new Message());
                } catch (ParseException e) {
                    e.printStackTrace();
                    outTimeHandler.sendMessage(new Message());
                } catch (IOException e) {
                    e.printStackTrace();
                    //联网失败或超时时，显示无网络界面
                    outTimeHandler.sendMessage(new Message());
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.DiyToast(context, "\u670d\u52a1\u5668\u5f02\u5e38\uff01");
                    outTimeHandler.sendMessage(new Message());
                }
                // Reached after success or after any caught failure.
                ToastUtils.loopForToasts();
            }
        }.start();
    }

    /**
     * Created on the main thread, so the dialog and view changes run there. state stays REFRESH,
     * so the retry button or the next resume loads again.
     */
    Handler outTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dialog.dismiss();
            ToastUtils.DiyToast(context, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u52a0\u8f7d\uff01");
            getNoInternetView();
        }
    };

    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // An empty result only dismisses the dialog and toasts; state stays REFRESH and the
            // list view remains empty, so the next resume fetches again.
            if (list.size() == 0) {
                dialog.dismiss();
                ToastUtils.DiyToast(context, "\u6682\u65e0\u6570\u636e");
            } else {

                dialog.dismiss();//移除dialog

                // The adapter receives the list the worker thread just built, one group per record
                // with its collection items as children.
                adapter = new Transfer_Subscribed_Adapter(context, list);

                expandableListView.setAdapter(adapter);

                //加载完毕 不再刷新
                state = NO_REFRESH;
            }

            // Returning false lets the Handler go on to its own handleMessage, which is not
            // overridden here.
            return false;
        }
    });

    /**
     * Turns a seconds value into a day string in the device's default time zone; for example, 90
     * becomes 90000 ms before formatting.
     */
    private String getDateToString(long time) {
        Date d = new Date(time * 1000);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(d);
    }
}
