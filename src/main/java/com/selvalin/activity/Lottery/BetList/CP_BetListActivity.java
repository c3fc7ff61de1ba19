/*
 * Shows the double-color-ball bet slip: the user's picked tickets, the two account balances and
 * the cost, and sends a purchase request to the server. Each onResume reloads the slip from the
 * "double_ball" preferences, starts a background balance request whose result reaches setUser
 * through user_handler, rebuilds the layout and rewires every listener. Tickets added by random
 * pick or by shaking are inserted at the front of the static list_new, totalled by setNeedMoney
 * and written back to preferences by list2share. Paying posts the slip on a worker thread, and
 * back_handler applies the reply on the main thread. Several fields are static and shared with
 * setActivityList.
 */
package com.selvalin.activity.Lottery.BetList;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalin.activity.Lottery.CP_AggrementActivity;
import com.selvalin.activity.Lottery.MyLottery.CP_MyLotteryActivity;
import com.selvalin.activity.Lottery.numselect.CP_NumSelectActivity;
import com.selvalin.activity.Lottery.numselect.DoubleBallConstant;
import com.selvalin.activity.Lottery.numselect.DoubleBallSelected;
import com.selvalin.activity.Lottery.numselect.NumComparator;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.entity.CommonUtils;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 双色球投注单界面
 */
public class CP_BetListActivity extends BasicActivity implements SensorEventListener {

    // ListView数据
    private static BetListAdapter adapter;
    /**
     * Candidate red numbers; getRandomData draws indexes 0 to 32, so this array must have at least
     * 33 entries.
     */
    private String[] numsRed = DoubleBallConstant.numsRed;
    private String[] numsBlue = DoubleBallConstant.numsBlue;
    /**
     * Shared by getRandomData for both the red draw and the blue draw.
     */
    public static Random random = new Random();
    // 布局文件
    private static TextView tv_name, tv_cache_rest, tv_yiGold_rest, tv_count, tv_money;
    private ListView listview;
    private LinearLayout ll_optional_choose, ll_auto_choose, ll_delete, ll_list_no_data, ll_check;
    private CheckBox cb_check;
    private RelativeLayout rl_list_parent, rl_error_waring;
    private PopupWindow pop;
    private ImageView iv_pop_close, iv_cache, iv_yiGold;

    private TextView tv_aggrement, tv_yiGold, tv_cache;
    private Button btn_pay, no_set, no_bt;
    private ProgressDialog dialog;
    private SharedPreferences sharedPreferences;
    private SharedPreferences set_refresh_share;
    /**
     * back_data and msg hold the last purchase reply; back_handler shows msg once the worker
     * thread has stored it.
     */
    private String sessionid, str_list, back_data, msg;
    /**
     * periodCode comes from the balance reply and is sent as lotteryTermName. state is YIGOLD or
     * CASH and is compared with equals when paying, so it must be set first, which initView does.
     */
    private String periodCode, state;

    // 摇动刷新
    private SensorManager sensorManager = null;
    private Vibrator vibrator = null;
    /**
     * Minimum gap in milliseconds between two shake-triggered picks; onSensorChanged compares it
     * with touchTime.
     */
    private long waitTime = 2000L; // 设备摇一摇的间隔，
    private long touchTime = 0L; // 设备摇一摇的时间

    // 排序比较器
    private NumComparator compatator = new NumComparator();

    // 投注单页面参数
    private final static int REFRESH = 1;
    /**
     * bool is written by the purchase thread and read by back_handler; 0 means the purchase
     * succeeded.
     */
    private int bool, error_number;
    /**
     * Totals are recomputed from list_new by setNeedMoney and are static so that setActivityList
     * can refresh them without an instance.
     */
    private static Long total_yuan = 0L;
    private static int total_zhu = 0;
    /**
     * Periods and multiplier stay at 1 in this class; bei is sent as lotteryTime and both appear
     * in the count text.
     */
    private static int qi = 1;
    private static int bei = 1;
    private static String name = "";
    private static double yiGold_rest = 0.0;
    private static double cache_rest = 0.0;
    /**
     * The slip itself, static and shared across instances; getList, getRandomData, the clear
     * actions, setActivityList and a successful purchase all replace or change it.
     */
    private static List<DoubleBallSelected> list_new = new ArrayList<DoubleBallSelected>();
    /**
     * JSON copy of the slip kept next to list_new; list2share rebuilds it and expects it to hold
     * at least list_new.size() - 1 entries.
     */
    private JSONArray shareArray;
    private static final int CAN_PAY = 1;// 允许支付
    private static final int CAN_NOY_PAY = 0;// 不允许支付
    /**
     * Payment type codes sent as lotteryMontyType; YIGOLD is the default that initView selects.
     */
    private static final String YIGOLD = "yjb";
    private static final String CASH = "cash";

    // 数据请求
    private String url;     //余额请求URL
    private String buy_url;  //支付URL

    private LinearLayout.LayoutParams child_Params;
    private LinearLayout ll_parent;
    private RelativeLayout rl_bet_list;
    private ImageView no_iv;
    private DeleteDialog d_dialog, e_dialog;


    //双色球类
    private DoubleBallSelected doubleBall;


    /**
     * Only builds the shell: title bar, parent layout and endpoints. List, views and listeners are
     * built in onResume so they are refreshed every time the screen returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cp_main_layout);

        //开启推送功能
        PushAgent.getInstance(this).onAppStart();

        //设置标题头
        setTitle();
        //父布局
        ll_parent = (LinearLayout) findViewById(R.id.cp_main);
        // Each content layout added to ll_parent (bet list, no-internet page) fills the width and
        // wraps its height.
        child_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //匹配开发环境
        File file = new File(Environment.getExternalStorageDirectory(), "selvalin.txt");
        // Whether this file exists on external storage picks which pair of balance and purchase
        // endpoints both requests use.
        if (file.exists()) {
            url = "https://test.lottery-server.example/appServer/lottery/selection.html";
            buy_url = "https://test.lottery-server.example/appServer/lottery/buy.html";
        } else if (!file.exists()) {
            url = "https://www.lottery-server.example/appServer/lottery/selection.html";
            buy_url = "https://www.lottery-server.example/appServer/lottery/buy.html";
        }
        // The dialog must exist before onResume, which shows it right away.
        initProgress();
    }


    /**
     * 初始化Progress
     */
    private void initProgress() {
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("正在玩命加载中...");
    }


    /**
     * Runs on every return to the screen and also directly from the no-internet Refresh button, so
     * each step here must cope with running again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        /** 友盟页面统计的活动引入 */
        MobclickAgent.onPageStart("SplashScreen"); //统计页面
        MobclickAgent.onResume(this);  //统计时长

        // Without a connection none of the slip views are built; the no-internet page replaces
        // them.
        if (IsConnectInternet.HasConnectInternet(this)) {
            if (dialog.isShowing() == false) {
                dialog.setCancelable(true);
                dialog.show();
            }

            // getList must run before initView, because initView decides between the list and the
            // empty view from list_new.size(). getData runs on its own thread and fills the
            // balances later.
            getList();//获取数据给list_new
            getData();
            initView();
            //监听
            setListeners();

            //支付按钮
            btn_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Order of checks: agreement box, then balance for the chosen payment type,
                    // then slip size. A short balance opens the warning popup and dims the window
                    // to 30% opacity; the popup's dismiss listener restores it.
                    if (cb_check.isChecked() == false) {
                        Toast.makeText(CP_BetListActivity.this, "请阅读并同意《用户委托投注协议》", Toast.LENGTH_LONG).show();
                    } else {
                        // Balances are compared in yuan against total_yuan; e.g. a balance of 3.50
                        // and a slip of two 2-yuan tickets (total 4) opens the warning.
                        if (state.equals(YIGOLD)) {
                            if (yiGold_rest < total_yuan) {
                                pop.showAtLocation(ll_parent, Gravity.CENTER, 0, 0);
                                WindowManager.LayoutParams lp = getWindow().getAttributes();
                                lp.alpha = 0.3f;
                                getWindow().setAttributes(lp);
                                return;
                            }
                        } else if (state.equals(CASH)) {
                            if (cache_rest < total_yuan) {
                                pop.showAtLocation(ll_parent, Gravity.CENTER, 0, 0);
                                WindowManager.LayoutParams lp = getWindow().getAttributes();
                                lp.alpha = 0.3f;
                                getWindow().setAttributes(lp);
                                return;
                            }
                        }


                        // A request is sent only for 1 to 10 entries; the limit counts slip rows,
                        // not notes.
                        if (list_new.size() == 0) {
                            Toast.makeText(CP_BetListActivity.this, "请投注1注彩票", Toast.LENGTH_SHORT).show();

                        } else if (list_new.size() > 10) { //投注数不能超过10注
                            Toast.makeText(CP_BetListActivity.this, "单次投注数不能超过10注", Toast.LENGTH_SHORT).show();

                        } else {
                            // Not cancelable while buying, so the user cannot leave the dialog
                            // while the request is in flight.
                            dialog.setCancelable(false);
                            dialog.show();

                            // Network work runs off the main thread. Results are stored in fields
                            // and passed to back_handler or outTimeHandler, whose Handlers were
                            // created on the main thread and run their code there.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Slip encoded as entries separated by ';', each
                                        // "reds|blues"; see list2String.
                                        String lottery = list2String(list_new);
                                        HttpClient clientSession = new DefaultHttpClient();
                                        List<BasicNameValuePair> paramsSession = new ArrayList<BasicNameValuePair>(); //投注请求参数
                                        paramsSession.add(new BasicNameValuePair("SESSION_ID", sessionid));
                                        paramsSession.add(new BasicNameValuePair("lotteryNumber", String.valueOf(lottery))); //格式：lotteryNumber=02,05,09,17,22,33|03;
                                        paramsSession.add(new BasicNameValuePair("lotteryCount", String.valueOf(total_zhu))); //格式：lotteryCount=3
                                        paramsSession.add(new BasicNameValuePair("lotteryTime", String.valueOf(bei))); //格式：lotteryTime=1
                                        // lotteryAccount and lotteryAmount both carry the yuan
                                        // total from setNeedMoney.
                                        paramsSession.add(new BasicNameValuePair("lotteryAccount", String.valueOf(total_yuan))); //格式：lotteryAccount=6
                                        paramsSession.add(new BasicNameValuePair("lotteryAmount", String.valueOf(total_yuan))); //格式：lotteryAmount=6
                                        paramsSession.add(new BasicNameValuePair("lotteryMontyType", state)); //yjb-易金币支付，cash-账户余额支付
                                        paramsSession.add(new BasicNameValuePair("lotteryTermName", periodCode)); //期号

                                        HttpPost postSession = new HttpPost(buy_url);

                                        // Connection and read timeouts of 30 s each; a timeout
                                        // ends in the IOException branch below.
                                        clientSession
                                                .getParams()
                                                .setParameter(
                                                        CoreConnectionPNames.CONNECTION_TIMEOUT,
                                                        30000);// 设置连接超时时间
                                        clientSession.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);// 设置读取超时时间

                                        postSession.setEntity(new UrlEncodedFormEntity(paramsSession, "utf-8"));
                                        HttpResponse responseSession = clientSession.execute(postSession);

                                        String meg = EntityUtils.toString(responseSession.getEntity(), "utf-8"); //服务器返回的数据
                                        JSONObject object = new JSONObject(meg); //服务器返回的整个的JSON数据
                                        // Missing "no" reads as 2, so only an explicit 100 takes
                                        // the session-expired path.
                                        int no = object.optInt("no", 2);//缺省值为2
                                        // Code 100 means the session is no longer valid: the toast
                                        // is posted to the UI thread and the screen closes without
                                        // calling back_handler.
                                        if (no == 100) {
                                            // Toast只能在主线程中显示
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(CP_BetListActivity.this, "网络连接失效，请重新登陆", 5).show();
                                                }
                                            });
                                            finish();
                                            return;
                                        }

                                        // Missing fields read as 0 or empty through optInt and
                                        // optString, so a reply without "bool" is treated as
                                        // success.
                                        bool = object.optInt("bool"); //服务器执行结果标记，0为成功
                                        back_data = object.optString("data"); //服务器返回的数据
                                        msg = object.optString("msg"); //服务器执行返回信息
                                        error_number = object.optInt("errorNumber"); //服务器返回的错误编号

                                        // Success is reported to the analytics agent only when
                                        // bool is 0.
                                        if (bool == 0) {
                                            //投注成功 对友盟的统计
                                            MobclickAgent.onEvent(getApplicationContext(), "Buy_Lottery");
                                        }

                                        // Hands the stored bool and msg to the main thread; an
                                        // empty Message is enough because the data lives in
                                        // fields.
                                        back_handler.sendMessage(new Message());
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        // Network or timeout failures go to outTimeHandler, which
                                        // swaps in the no-internet page. Parse and JSON errors
                                        // only print a trace.
                                        outTimeHandler.sendMessage(new Message());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } finally {
                                        // Runs on every outcome, so the spinner closes even after
                                        // a failure.
                                        dialog.dismiss();
                                    }
                                }
                            }).start();


                        }
                    }
                }
            });
        } else {
            // No views are inflated in this branch, so setListeners and the pay listener are not
            // installed until a later resume finds a connection.
            Toast.makeText(this, "无网络，请检查网络设置", Toast.LENGTH_SHORT).show();
            getNoInternetView();
        }
    }

    /**
     * Replaces the whole content area with the no-internet layout; its Refresh button re-runs
     * onResume, which rebuilds everything from the start.
     */
    private void getNoInternetView() {
        ll_parent.removeAllViews();
        ll_parent.addView(LayoutInflater.from(this).inflate(R.layout.no_internet, null));

        no_iv = (ImageView) findViewById(R.id.iv_nointernet);
        no_iv.setImageDrawable(getResources().getDrawable(R.drawable.no_internet));

        no_bt = (Button) findViewById(R.id.Refresh);
        no_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onResume();
            }
        });
    }

    /**
     * Rebuilds list_new from the JSON string saved under "bet_record". Each entry has redBall and
     * blueBall string arrays plus betType, betMoney and betNum.
     */
    private void getList() {
        // 获取list数组
        SharedPreferences getlist_share = getSharedPreferences("double_ball", 0);
        str_list = getlist_share.getString("bet_record", "");

        try {
            // With an empty stored string, list_new is not replaced and keeps whatever the static
            // field already holds.
            if (!str_list.equals("")) {
                shareArray = new JSONArray(str_list);
                // A fresh list is made, not cleared, so any adapter still holding the old list
                // keeps its own copy.
                list_new = new ArrayList<DoubleBallSelected>();

                for (int i = 0; i < shareArray.length(); i++) {
                    JSONObject object = shareArray.optJSONObject(i);
                    doubleBall = new DoubleBallSelected();

                    JSONArray blue_array = object.optJSONArray("blueBall");
                    JSONArray red_array = object.optJSONArray("redBall");
                    String type = object.optString("betType");
                    int money = object.optInt("betMoney");
                    int zhu = object.optInt("betNum");

                    doubleBall.setBetMoney(money);
                    doubleBall.setBetNum(zhu);
                    doubleBall.setBetType(type);

                    List<String> red_list = new ArrayList<String>();
                    for (int j = 0; j < red_array.length(); j++) {
                        red_list.add(red_array.getString(j));
                    }
                    doubleBall.setListRed(red_list);

                    List<String> blue_list = new ArrayList<String>();
                    for (int j = 0; j < blue_array.length(); j++) {
                        blue_list.add(blue_array.getString(j));
                    }
                    doubleBall.setListBlue(blue_list);

                    // Entries keep the stored order, which list2share writes in list order.
                    list_new.add(doubleBall);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dialog.dismiss();
            ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the user's name, both balances and the current period on a worker thread. On success
     * only the static fields change; user_handler then writes them into the views.
     */
    private void getData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    // Session id defaults to "" when none is stored, and is sent as is.
                    getSessionSharedPreferences();

                    HttpClient client = new DefaultHttpClient();
                    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(); //请求参数
                    params.add(new BasicNameValuePair("SESSION_ID", sessionid));
                    HttpPost post = new HttpPost(url);
                    client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);// 设置连接超时时间
                    client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);// 设置读取超时时间
                    post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

                    HttpResponse response = client.execute(post);

                    String meg = EntityUtils.toString(response.getEntity(), "utf-8"); //服务器返回的数据
                    JSONObject json = new JSONObject(meg);
                    // Same convention as the purchase reply: a missing "no" becomes 2, and 100
                    // closes the screen.
                    int no = json.optInt("no", 2);//缺省值为2
                    if (no == 100) { //会话失效
                        finish();
                    } else {

                        // Expected shape: data.user.realname, data.account.use_money,
                        // data.yibi.use_money and data.nowTermInfo.periodCode; a missing object
                        // ends in the NullPointerException branch and a non-numeric amount in the
                        // NumberFormatException branch.
                        JSONObject json_data = json.optJSONObject("data");

                        //用户信息
                        name = json_data.optJSONObject("user").getString("realname");

                        //钱
                        cache_rest = Double.parseDouble(json_data.optJSONObject("account").optString("use_money"));
                        // use_money strings are parsed as doubles, so e.g. "12.5" becomes 12.5
                        // yuan.
                        yiGold_rest = Double.parseDouble(json_data.optJSONObject("yibi").optString("use_money"));

                        //双色球期号信息
                        JSONObject json_nowTermInfo = json_data.optJSONObject("nowTermInfo");
                        periodCode = json_nowTermInfo.optString("periodCode"); //期号

                        // View updates are posted to the main thread instead of calling setUser
                        // here.
                        user_handler.sendMessage(new Message());
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Only I/O failures (including timeouts) switch to the no-internet page.
                    outTimeHandler.sendMessage(new Message());
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } finally {
                    // The spinner closes whether or not the data arrived.
                    dialog.dismiss();
                }
            }
        }).start();
    }

    /**
     * 初始化配置参数
     */
    private void initView() {
        //先移除所有子View
        ll_parent.removeAllViews();
        //添加布局
        rl_bet_list = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_cp__bet_list, null);
        // Everything is re-inflated and re-looked-up on each resume, so every view field below
        // points to the newly added layout.
        ll_parent.addView(rl_bet_list, child_Params);

        // 设置摇一摇
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is registered here and unregistered in onPause, so shake detection
        // only runs while the screen is in front.
        if (sensorManager != null) {
            sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        ll_optional_choose = (LinearLayout) findViewById(R.id.ll_cp_bet_list_optional);
        ll_auto_choose = (LinearLayout) findViewById(R.id.ll_cp_bet_list_auto);
        ll_delete = (LinearLayout) findViewById(R.id.ll_cp_bet_list_delete_list);

        tv_yiGold = (TextView) findViewById(R.id.tv_cp_bet_list_buy_by_yigold);
        tv_cache = (TextView) findViewById(R.id.tv_cp_bet_list_buy_by_cache);

        iv_yiGold = (ImageView) findViewById(R.id.iv_cp_bet_list_buy_by_yigold_triangle);
        iv_cache = (ImageView) findViewById(R.id.iv_cp_bet_list_buy_by_cache_triangle);

        tv_money = (TextView) findViewById(R.id.iv_cp_bet_list_money);
        tv_count = (TextView) findViewById(R.id.iv_cp_bet_list_count);
        btn_pay = (Button) findViewById(R.id.btn_cp_bet_list_pay);

        tv_name = (TextView) findViewById(R.id.btn_cp_bet_list_name);
        tv_yiGold_rest = (TextView) findViewById(R.id.tv_cp_bet_list_yigold_rest);
        tv_cache_rest = (TextView) findViewById(R.id.tv_cp_bet_list_cache_rest);

        tv_aggrement = (TextView) findViewById(R.id.cb_cp_bet_list_aggrement);
        ll_check = (LinearLayout) findViewById(R.id.ll_cp_bet_list_checkbox);
        cb_check = (CheckBox) findViewById(R.id.cb_cp_bet_list_checkbox);
        // The agreement box starts checked on every rebuild.
        cb_check.setChecked(true);

        rl_list_parent = (RelativeLayout) findViewById(R.id.rl_cp_bet_list);
        listview = (ListView) findViewById(R.id.lv_cp_bet_list);
        // 空数据
        ll_list_no_data = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.cp_bet_list_no_data, null);

        // 空余额警告
        rl_error_waring = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.cp_error_warning, null);
        iv_pop_close = (ImageView) rl_error_waring.findViewById(R.id.iv_cp_bet_listpop_close);
        // A 300 x 200 dp focusable popup; the background drawable together with
        // setOutsideTouchable lets a touch outside close it.
        pop = new PopupWindow(rl_error_waring, dip2px(this, 300),
                dip2px(this, 200), true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);

        // An empty slip shows the placeholder; otherwise a new adapter is bound to list_new.
        if (list_new.size() == 0) {
            isNoList();
        } else {
            setListView();
        }
        setNeedMoney();

        // Each rebuild resets payment to the gold-coin balance and highlights its tab.
        state = YIGOLD;
        setTextRed(tv_yiGold, iv_yiGold);
        setTextGray(tv_cache, iv_cache);

        // 添加底部
        ImageView rl = (ImageView) findViewById(R.id.iv_cp_bet_list_foot);
        // The footer image is the drawable tiled to 2500 px wide; see createRepeater.
        rl.setImageBitmap(createRepeater(2500, BitmapFactory.decodeResource(getResources(), R.drawable.cp_bet_list_title_foot)));
    }

    /**
     * 根据手机的分辨率从dip 的单位转成为px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Converts dp to px with rounding; e.g. density 2.0 makes 300 dp into 600 px, and density
        // 1.5 makes 200 dp into 300 px (300.5 cut to 300).
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 设置用户相关数据
     */
    private static void setUser() {
        // Static so it can run from user_handler and setActivityList; it needs the views set by
        // initView.
        tv_name.setText("您好," + name);
        DecimalFormat df = new DecimalFormat("###.00");
        // Zero is written out directly because the "###.00" pattern has no required integer digit
        // and would print ".00".
        if (yiGold_rest == 0) {
            tv_yiGold_rest.setText("易金币余额\n￥ 0.00元");
        } else {
            tv_yiGold_rest.setText("易金币余额\n￥ " + df.format(yiGold_rest) + "元");
        }
        if (cache_rest == 0) {
            tv_cache_rest.setText("账户余额\n￥ 0.00元");
        } else {
            tv_cache_rest.setText("账户余额\n￥ " + df.format(cache_rest) + "元");
        }
    }

    /**
     * 设置投入金额
     */
    private static void setNeedMoney() {
        // Totals are rebuilt from scratch on each call, so duplicates or removals are never
        // counted twice.
        total_yuan = 0L;
        total_zhu = 0;

        // Example: two random picks of 2 yuan and 1 note each give "共 4元" and "2注 1期1倍".
        for (int i = 0; i < list_new.size(); i++) {
            total_yuan = total_yuan + list_new.get(i).getBetMoney();
            total_zhu = total_zhu + list_new.get(i).getBetNum();
        }
        tv_money.setText("共 " + total_yuan + "元");
        tv_count.setText(total_zhu + "注" + " " + qi + "期" + bei + "倍");
    }

    /**
     * Swaps the list area between the placeholder and the ListView according to the current list
     * size.
     */
    private void isNoList() {
        if (list_new.size() == 0) {
            rl_list_parent.removeAllViews();
            rl_list_parent.addView(ll_list_no_data);
        } else {
            rl_list_parent.removeAllViews();
            rl_list_parent.addView(listview);
        }
    }

    /**
     * 展示list
     */
    private void setListView() {
        // The adapter gets the list and the views needed to switch back to the placeholder; it
        // shares the list_new instance in use at this moment.
        adapter = new BetListAdapter(this, list_new, rl_list_parent, ll_list_no_data, listview);
        listview.setAdapter(adapter);
    }

    /**
     * 设置布局监听
     */
    private void setListeners() {
        // 选号布局监听
        ll_optional_choose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks within 500 ms of the previous one are ignored.
                if (!CommonUtils.isfastClick(500)) {
                    Intent intent = new Intent(CP_BetListActivity.this, CP_NumSelectActivity.class);
                    // Opens number selection with state -1 and closes this screen, so onResume
                    // reloads the slip from preferences when it returns.
                    intent.putExtra("state", -1);
                    startActivity(intent);
                    // This screen is finished, not kept on the back stack.
                    finish();
                }
            }
        });

        // 自动选号布局监听
        ll_auto_choose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtils.isfastClick(500)) {
                    getRandomData();
                }
            }
        });

        // 清空列表数据
        ll_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Confirming in the dialog clears the list, erases the saved record, refreshes the
                // adapter and totals, and then shows the placeholder.
                if (list_new.size() == 0) {
                    Toast.makeText(CP_BetListActivity.this, "列表无数据", Toast.LENGTH_SHORT).show();
                } else {
                    d_dialog = new DeleteDialog(CP_BetListActivity.this, R.style.MyDialog, new DeleteDialog.DialogListener() {

                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.iv_cp_dialog_close:
                                    d_dialog.dismiss();
                                    break;
                                case R.id.btn_cp_dialog_btcanl:// 清空列表
                                    // Clearing the shared list in place keeps the adapter pointing
                                    // at the same, now empty, list.
                                    list_new.clear();
                                    setListPerfrences("");
                                    adapter.notifyDataSetChanged();
                                    setNeedMoney();
                                    d_dialog.dismiss();
                                    isNoList();
                                    break;
                                case R.id.btn_cp_dialog_btok:// 关闭弹窗
                                    d_dialog.dismiss();
                                    break;
                                default:
                                    break;
                            }

                        }
                    });

                    d_dialog.setText("是否清空选号", "确认", "取消");
                    d_dialog.show();
                }
            }
        });

        // 易金币支付监听
        tv_yiGold.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtils.isfastClick(500)) {
                    // The two payment tabs are exclusive: one turns red with its marker shown, the
                    // other gray with its marker gone, and state follows.
                    setTextGray(tv_cache, iv_cache);
                    setTextRed(tv_yiGold, iv_yiGold);
                    state = YIGOLD;
                }
            }
        });

        // 现金支付监听
        tv_cache.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtils.isfastClick(500)) {
                    setTextGray(tv_yiGold, iv_yiGold);
                    setTextRed(tv_cache, iv_cache);
                    state = CASH;
                }
            }
        });

        // 协议
        tv_aggrement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CP_BetListActivity.this, CP_AggrementActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in, R.anim.out);
            }
        });

        // 协议多选框
        ll_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The whole row toggles the box, so a tap anywhere on it flips the agreement
                // state.
                if (!CommonUtils.isfastClick(500)) {
                    if (cb_check.isChecked()) {
                        cb_check.setChecked(false);
                    } else {
                        cb_check.setChecked(true);
                    }
                }
            }
        });
        // Tapping the empty placeholder adds one random ticket.
        ll_list_no_data.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getRandomData();
            }
        });

        // 余额不足警告监听
        iv_pop_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        // Restores full opacity after the low-balance popup closes, undoing the dimming applied by
        // the pay check.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override

            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                pop.dismiss();
            }
        });
    }

    /**
     * list转换为string
     *
     * @param list
     * @return
     */
    private String list2String(List<DoubleBallSelected> list) {
        // Builds one "reds|blues;" block per entry; e.g. reds 02,05,09,17,22,33 and blue 03 give
        // "02,05,09,17,22,33|03;". An empty list returns "".
        String lottery = "";

        for (int i = 0; i < list.size(); i++) {
            String red = "";
            String blue = "";
            List<String> red_list = list.get(i).getListRed();

            for (int j = 0; j < red_list.size(); j++) {
                red = red + red_list.get(j);
                if (j != red_list.size() - 1) {
                    red = red + ",";
                }
            }
            // Numbers within a color are comma-separated with no trailing comma; '|' splits red
            // from blue.
            lottery = lottery + red + "|";

            List<String> blue_list = list.get(i).getListBlue();
            for (int j = 0; j < blue_list.size(); j++) {
                blue = blue + blue_list.get(j);
                if (j != blue_list.size() - 1) {
                    blue = blue + ",";
                }
            }

            // Every entry, the last included, ends with ';'.
            lottery = lottery + blue + ";";

        }

        return lottery;
    }

    /**
     * JSONArray类型删除
     *
     * @param jsonArray JSONArray对象
     * @param n         要删除的下标
     * @return
     */
    @SuppressWarnings("unchecked")
    public String array_delete(JSONArray jsonArray, int n) {

        // Removes index n from the JSONArray in place by reading its private "values" list through
        // reflection, then returns that list's toString(). Any index outside 0..size-1 returns ""
        // and leaves the array unchanged.
        try {
            if (n < 0) //数组越界请求
                return "";

            // Depends on the JSONArray implementation having a field named "values"; if it is
            // missing, the NoSuchFieldException branch returns "".
            Field valuesface = JSONArray.class.getDeclaredField("values");
            valuesface.setAccessible(true);
            List<Object> datas = (List<Object>) valuesface.get(jsonArray);
            if (n >= datas.size()) //数值等于或者超出请求
                return "";

            // This changes the array that was passed in, not a copy.
            datas.remove(n);
            return datas.toString();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return "";

    }

    /**
     * 文字颜色变红颜色监听
     *
     * @param textview  文字
     * @param imageview 图片
     */
    private void setTextRed(final TextView textview, final ImageView imageview) {
        // Selected style: red text and a visible marker image.
        textview.setTextColor(Color.parseColor("#DD0C20"));
        imageview.setVisibility(View.VISIBLE);
    }

    /**
     * 文字颜色变灰颜色监听
     *
     * @param textview  文字
     * @param imageview 图片
     */
    private void setTextGray(final TextView textview, final ImageView imageview) {
        // Unselected style: gray text with the marker removed from layout.
        textview.setTextColor(Color.parseColor("#909090"));
        imageview.setVisibility(View.GONE);
    }

    /**
     * 获取Shareferences
     */
    private void getSessionSharedPreferences() {
        // Reads the session id saved under "SESSION_ID" in the private "config" preferences; both
        // requests send it.
        sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        sessionid = sharedPreferences.getString("SESSION_ID", "");
    }

    /**
     * 创建自定义的Bitmap
     *
     * @param width
     * @param birnap
     * @return
     */
    public static Bitmap createRepeater(int width, Bitmap birnap) {
        // Ceiling of width over tile width; e.g. width 2500 and a 300 px tile give (2500 + 299) /
        // 300 = 9 tiles, and the ninth is cut off at the right edge.
        int count = (width + birnap.getWidth() - 1) / birnap.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(width, birnap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap); // 贴图
        for (int idx = 0; idx < count; ++idx) {
            canvas.drawBitmap(birnap, idx * birnap.getWidth(), 0, null);
        }
        return bitmap;
    }

    /**
     * 对已选列表更新数据；
     *
     * @param now_state 刷新标记
     */
    @SuppressLint("CommitPrefEdits")
    private void setRefreshSharePerfrences(int now_state) {
        // Stores the flag under "refresh" in the "Message_refresh" preferences; commit writes it
        // at once, before the next screen starts.
        set_refresh_share = getSharedPreferences("Message_refresh", 0);
        SharedPreferences.Editor set_refresh_share_editor = set_refresh_share
                .edit();
        set_refresh_share_editor.putInt("refresh", now_state);
        set_refresh_share_editor.commit();
    }

    /**
     * 设置标题头
     */
    private void setTitle() {
        // Fixed title text; the add button is hidden on this screen.
        TextView tv = (TextView) findViewById(R.id.tv_cp_title);
        tv.setText("双色球投注单");

        // 隐藏加号按钮
        ImageButton imageButton = (ImageButton) findViewById(R.id.ibtn_cp_add);
        imageButton.setVisibility(View.GONE);

        // 后退功能
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_cp_back);
        ll_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {

        // An empty slip exits at once. Otherwise the user chooses between clearing the saved
        // record and leaving it as it is.
        if (list_new.size() == 0) {
            finish();
        } else {
            // 弹窗提示退出 存数据
            e_dialog = new DeleteDialog(this, R.style.MyDialog, new DeleteDialog.DialogListener() {

                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.iv_cp_dialog_close:
                            e_dialog.dismiss();
                            break;
                        // This button empties both the static list and the saved record before
                        // closing.
                        case R.id.btn_cp_dialog_btcanl:// 清除并退出
                            list_new.clear();
                            setListPerfrences("");
                            e_dialog.dismiss();
                            finish();
                            break;
                        // The list is already saved by list2share after each pick, so closing
                        // without writing keeps it.
                        case R.id.btn_cp_dialog_btok:// 保存并退出
                            e_dialog.dismiss();
                            finish();
                            break;
                        default:
                            break;
                    }
                }
            });
            e_dialog.setText("是否保存本次选号", "清除", "保存");
            e_dialog.show();
        }
    }

    /**
     * 生成随机选号
     */
    private void getRandomData() {
        // Builds a single ticket: 6 distinct reds and 1 blue, 2 yuan, 1 note.
        doubleBall = new DoubleBallSelected();
        List<String> red_list = new ArrayList<String>();

        // Draws indexes until six different numbers are collected; repeats are skipped, so the
        // loop can run more than six times.
        do {
            int index = random.nextInt(33);
            if (!red_list.contains(numsRed[index])) {
                red_list.add(numsRed[index]);
            }
        } while (red_list.size() < 6);
        Collections.sort(red_list, compatator);
        doubleBall.setListRed(red_list);

        List<String> blue_list = new ArrayList<String>();
        // One blue from the first 16 entries of numsBlue; sorting a one-element list leaves it
        // unchanged.
        int index = random.nextInt(16);
        blue_list.add(0, numsBlue[index]);
        Collections.sort(blue_list, compatator);
        doubleBall.setListBlue(blue_list);

        doubleBall.setBetMoney(2);
        doubleBall.setBetNum(1);
        doubleBall.setBetType("单式");
        // New tickets go to the front, so the latest pick shows first.
        list_new.add(0, doubleBall);

        // The first entry starts a new JSON copy and binds a new adapter. Later entries only
        // notify the adapter already bound to list_new.
        if (list_new.size() == 1) { //加入新数据
            shareArray = new JSONArray();
        }
        if (list_new.size() == 1) {
            setListView();
        } else {
            adapter.notifyDataSetChanged();
        }

        // Order: totals, then persistence, then the placeholder/list switch, then a 200 ms
        // vibration.
        setNeedMoney();
        list2share(list_new);
        isNoList();
        vibrator.vibrate(200);
    }

    /**
     * 把list数组作为数据存入share
     *
     * @param list
     */
    private void list2share(List<DoubleBallSelected> list) {
        // An empty list stores "" so getList later skips parsing.
        if (list.size() == 0) {
            setListPerfrences("");
        } else {
            // Needs shareArray to hold at least size entries. Each pass puts entry i in front of
            // the first size old items; e.g. for list [o0, o1, o2] the passes give [o0, s0, s1],
            // [o1, o0, s0], [o2, o1, o0].
            int size = list.size() - 1;
            for (int i = 0; i < list.size(); i++) {
                doubleBall = list.get(i);
                JSONObject object = doubleBall.toJsonObject();
                try {
                    JSONArray temp = new JSONArray();
                    temp.put(object);
                    // A JSONException from a short shareArray ends that pass and keeps the earlier
                    // array.
                    for (int j = 0; j < size; j++) {
                        temp.put(shareArray.get(j));
                    }
                    shareArray = temp;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // 顺序颠倒
            JSONArray temp = new JSONArray();
            try {
                // Reversing the loop's result gives list order back; e.g. [o2, o1, o0] becomes
                // [o0, o1, o2], which getList reads in the same order.
                for (int i = shareArray.length(); i > 0; i--) {
                    temp.put(shareArray.get(i - 1));
                }
                shareArray = temp;
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // Overwrites the whole stored record with the rebuilt array.
            setListPerfrences(shareArray.toString());
        }
    }

    /**
     * 设置id为bet_record的Perfrences
     *
     * @param meg
     */
    @SuppressLint("CommitPrefEdits")
    private void setListPerfrences(String meg) {
        // All slip writes go to "bet_record" in "double_ball", the same key getList reads.
        SharedPreferences set_list_share;
        set_list_share = getSharedPreferences("double_ball", 0);
        SharedPreferences.Editor set_list_share_editor = set_list_share.edit();
        set_list_share_editor.putString("bet_record", meg);
        set_list_share_editor.commit();
    }

    /**
     * 更新list并更新列表
     *
     * @param lists
     */
    public static void setActivityList(List<DoubleBallSelected> lists) {
        // Replaces the shared list and updates totals and user text, but does not write
        // preferences. It uses the static adapter and views, so setListView and initView must have
        // run.
        list_new = lists;
        adapter.notifyDataSetChanged();
        setNeedMoney();
        setUser();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Shaking only adds a ticket while the slip is empty, so at most one shake pick happens
        // before a list exists.
        if (list_new.size() == 0) {
            int sensorType = event.sensor.getType();
            float[] values = event.values;
            if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                // Any axis above 17 m/s² counts as a shake.
                if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math
                        .abs(values[2]) > 17)) {
                    long currentTime = System.currentTimeMillis();
                    // Rate limit: with touchTime 10000 a shake at 11500 is ignored (1500 < 2000),
                    // and one at 12100 adds a ticket and moves touchTime.
                    if (currentTime - touchTime >= waitTime) {
                        getRandomData();
                        touchTime = currentTime;
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        /** 友盟页面统计的活动之引入 */
        MobclickAgent.onPageEnd("SplashScreen"); //统计页面
        MobclickAgent.onPause(this);

        // Paired with the registration in initView; sensorManager stays null if no resume has
        // reached initView.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }


    /**
     * Runs on the main thread after an I/O failure in either request: closes the spinner and shows
     * the no-internet page.
     */
    Handler outTimeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 处理消息
            dialog.dismiss();
            Toast.makeText(CP_BetListActivity.this, "数据加载失败，请重新加载！", 5).show();
            getNoInternetView();
        }
    };

    /**
     * Moves the balances and name read by getData's thread into the views.
     */
    Handler user_handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 处理消息
            setUser();
        }
    };
    /**
     * Shows the server message for every purchase reply that reaches it, success or not.
     */
    Handler back_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Toast.makeText(CP_BetListActivity.this, CP_BetListActivity.this.msg, Toast.LENGTH_SHORT).show();

            // On success the slip is cleared in memory and in preferences, the refresh flag is
            // set, and the lottery records screen replaces this one.
            if (bool == 0) {
                list_new.clear();
                setListPerfrences("");
                Intent intent = new Intent(CP_BetListActivity.this,
                        CP_MyLotteryActivity.class);
                setRefreshSharePerfrences(REFRESH);
                startActivity(intent);
                CP_BetListActivity.this.finish();
            }
        }

    };
}
