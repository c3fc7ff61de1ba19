/*
 * Shows a paged list of records, each with amount, bank, status and time, plus a running total,
 * reloading only when a refresh is due. onCreate picks the endpoint, builds the progress dialog
 * and sets state to REFRESH. Each onResume calls judgeState, which, when state is REFRESH and the
 * device is online, rebuilds the content, resets pageNo to 1 and starts getTixianJson. onResume
 * also starts a timer thread that sets state back to REFRESH after five minutes. The worker thread
 * fills lstx from url+pageNo, and handler then either replaces the shown rows (first page) or
 * appends them (pages requested by the list's onLoad). Finally handler sets state to NO_REFRESH so
 * later resumes skip the request.
 */
package com.selvalin.activity.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalin.Adapter.TiXianAdapter;
import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.customListView.CustomListView;
import com.selvalin.entity.TixianListPo;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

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

public class TiXianListActivity extends BasicActivity implements CustomListView.OnLoadListener {

    /**
     * Static, so it is shared by every instance of this activity; judgeState resets it to 1 and
     * each request advances it.
     */
    static int pageNo = 1;
    private TixianListPo tiXian = new TixianListPo();
    /**
     * lstxs backs the adapter, while lstx holds only the most recently parsed page.
     */
    private List<TixianListPo> lstxs = new ArrayList<TixianListPo>();
    private List<TixianListPo> lstx;
    private String meg;
    private String sessionid;
    private String total;
    private TextView tv_total;
    private String url;
    private CustomListView listview;
    private TiXianAdapter adapter;
    private ProgressDialog dialog;
    /**
     * REFRESH and LOADDATA tag handler messages, while state uses REFRESH and NO_REFRESH.
     * NO_REFRESH has the same value 1 as LOADDATA, but the two pairs are compared in separate
     * places.
     */
    public static final int REFRESH = 0;
    public static final int LOADDATA = 1;
    private static final int NO_REFRESH = 1;
    private RelativeLayout rl_parent;
    private int state;
    private Thread refresh_thread;
    private ImageView no_iv;
    private Button no_bt;
    private Button no_set;
    private android.widget.RelativeLayout.LayoutParams child_Params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixianshoulist);
        PushAgent.getInstance(this).onAppStart();
        rl_parent = (RelativeLayout) findViewById(R.id.rl_tixian_record_parent);
        child_Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        File sdc = Environment.getExternalStorageDirectory();// 获取SD卡路径
        File file = new File(sdc, "devflag.txt");
        if (file.exists()) {
            // 测试环境
            url = "https://staging.example/appServer/user/cash/cashList.html?page=";
        } else if (!file.exists()) {
            // The page number is appended per request: with pageNo 2 the POST goes to
            // "…cashList.html?page=2". The staging/production choice follows devflag.txt as in the
            // bank list screen.
            url = "https://prod.example/appServer/user/cash/cashList.html?page="; // 接口

        }

        initDialog();
        // Makes the first onResume perform a load.
        state = REFRESH;
    }

    // 进度条
    private void initDialog() {
        // Built on getParent(), the activity this one is embedded in, rather than on this
        // activity.
        dialog = new ProgressDialog(getParent());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("正在玩命加载中...");
        dialog.setCancelable(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        /** 友盟页面统计 */
        MobclickAgent.onPageStart("SplashScreen"); // 手动统计页面("SplashScreen"为页面名称，可自定义)
        MobclickAgent.onResume(this);

        judgeState();

        // 刷新子线程：5分钟后允许重新请求数据
        refresh_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5 * 60 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                refresh_handler.sendEmptyMessage(REFRESH);
            }
        });
        refresh_thread.start();
    }

    /**
     * 判断状态，确定是否网络请求数据
     */
    private void judgeState() {
        // Only REFRESH leads to a request; NO_REFRESH, set after a successful load, skips
        // everything.
        if (state != NO_REFRESH) {
            if (state == REFRESH) {
                if (!IsConnectInternet.HasConnectInternet(TiXianListActivity.this)) {
                    ToastUtils.DiyToast(this, "无网络，请检查网络设置！");
                    getNoInternetView();
                } else {
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                    initView();
                    // Reset before the fetch so the worker labels its message REFRESH and handler
                    // replaces rather than appends the rows.
                    pageNo = 1;
                    getTixianJson();
                }
            }
        }

    }

    private void initView() {
        // Replaces whichever child is shown (the list or the no-internet view) with fresh content.
        // The lookups below succeed because the inflated views are now in the hierarchy.
        rl_parent.removeAllViews();
        rl_parent.addView(LayoutInflater.from(this).inflate(R.layout.tixian_record_content,  null));
        listview = (CustomListView) findViewById(R.id.tixian_list);
        tv_total = (TextView) findViewById(R.id.tixian_SumMoney);
        tv_total.setText("0.0元");
        // This activity receives onLoad when the list asks for more rows.
        listview.setOnLoadListener(this);
    }

    private void getNoInternetView() {
        rl_parent.removeAllViews();
        rl_parent.addView(LayoutInflater.from(this).inflate(R.layout.no_internet, null));
        no_iv = (ImageView) findViewById(R.id.iv_nointernet);
        no_iv.setImageDrawable(getResources().getDrawable(R.drawable.no_internet));
        no_bt = (Button) findViewById(R.id.Refresh);
        no_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                state = REFRESH;
                // Calls onResume directly to rerun judgeState, which also starts another timer
                // thread.
                onResume();
            }
        });

    }

    private void getSessid() {
        SharedPreferences config = this.getSharedPreferences("config", MODE_PRIVATE);
        sessionid = config.getString("SESSION_ID", "");
    }

    private void setTotal() {
        SharedPreferences share = getSharedPreferences("total", Context.MODE_PRIVATE);
        total = share.getString("total", "");
        // A missing or empty stored total is shown as 0.0元.
        if(total.equals("")){
            tv_total.setText("0.0元");
        }else{
            tv_total.setText(total+"元");
        }
    }

    private List<TixianListPo> getTixianJson() {
        new Thread() {
            @Override
            public void run() {

                Looper.prepare();

                Message msg = new Message();
                // The message type is fixed before pageNo advances: pageNo 1 gives REFRESH and
                // then becomes 2, so the next onLoad produces LOADDATA.
                if (pageNo == 1) {
                    msg.what = REFRESH;
                } else {
                    msg.what = LOADDATA;
                }
                // The session id is re-read from preferences for every request.
                getSessid();
                HttpClient httpClient = new DefaultHttpClient();
                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("SESSION_ID", sessionid));
                HttpPost httpPost = new HttpPost(url+pageNo);
                try {
                    httpClient.getParams().setParameter("http.connection.timeout", 30000);
                    httpClient.getParams().setParameter("http.socket.timeout", 30000);
                    // Advanced before the request is sent, so the next call asks for the following
                    // page.
                    pageNo++;
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
                    HttpResponse response = httpClient.execute(httpPost);
                    meg = EntityUtils.toString(response.getEntity(), "utf-8");
                    lstx = new ArrayList<TixianListPo>();
                    JSONObject jsonObject1 = new JSONObject(meg);
                    // A missing "no" defaults to 2. The value 100 closes the screen after a
                    // re-login toast and returns without messaging handler, so the list is left
                    // unchanged.
                    int no = jsonObject1.optInt("no", 2);
                    if (no == 100) {
                        ToastUtils.DiyToast(TiXianListActivity.this, "网络连接失效，请重新登陆！");
                        finish();
                        dialog.dismiss();
                        ToastUtils.loopForToasts();
                        return;
                    }
                    // The response-level total is stored on tiXian, apart from the per-row totals.
                    tiXian.setTotalpage(jsonObject1.optString("total"));
                    JSONArray array = jsonObject1.optJSONArray("cashAll");
                    for (int i = 0; i < array.length(); i++) {
                        TixianListPo tixianListPo = new TixianListPo();
                        JSONObject jsonObject = array.optJSONObject(i);
                        tixianListPo.setTotal(jsonObject.optString("total"));
                        tixianListPo.setBank(jsonObject.optString("bank"));
                        tixianListPo.setStatus(jsonObject.optString("status"));
                        // optLong gives 0 when addtime is missing.
                        tixianListPo.setAddtime(jsonObject.optLong("addtime"));
                        lstx.add(tixianListPo);
                    }

                    // Sent only after the whole page has parsed, so handler never sees a partly
                    // filled lstx.
                    handler.sendMessage(msg);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    Message mes = new Message();
                    // Timeouts and other IO failures go to outTimeHandler, which shows the
                    // no-internet view with its retry button.
                    outTimeHandler.sendMessage(mes);
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
                }
                ToastUtils.loopForToasts();
            }
        }.start();
        // Returns whatever lstx refers to when the thread starts, not this request's page. Callers
        // in this class ignore the value.
        return lstx;
    }

    /**
     * 刷新状态handler
     */
    private Handler refresh_handler = new Handler() {
        public void handleMessage(Message msg) {
            // Only changes state; the reload itself happens at the next judgeState.
            state = REFRESH;
        };
    };

    /**
     * 请求超时handler
     */
    Handler outTimeHandler = new Handler() {
        public void handleMessage(Message msg) {
            dialog.dismiss();
            ToastUtils.DiyToast(TiXianListActivity.this, "数据加载失败，请重新加载！");
            // Swapping in the no-internet view means the retry button's REFRESH/onResume path is
            // the way back to the list.
            getNoInternetView();
        }
    };

    /**
     * 接受请求数据handler
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            dialog.dismiss();
            // The total is re-read from preferences on every page, not derived from the rows.
            setTotal();
            switch (msg.what) {
            case REFRESH:
                // After clearing, lstxs points at the new page's list object itself, so later
                // LOADDATA appends go into that same list behind the adapter.
                lstxs.clear();
                lstxs = lstx;
                adapter = new TiXianAdapter(TiXianListActivity.this, lstxs);
                listview.setAdapter(adapter);
                break;
            case LOADDATA:
                listview.onLoadComplete();
                for (int i = 0; i < lstx.size(); i++) {
                    lstxs.add(lstx.get(i));
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    // Without an adapter the method returns early, skipping setResultSize and
                    // leaving state unchanged.
                    return;
                }
                break;
            default:
                break;
            }
            // Hands CustomListView the row count of the page just loaded.
            listview.setResultSize(lstx.size());
            // Marks the data as loaded so resumes do not fetch again until the timer sets REFRESH.
            state = NO_REFRESH;
        };
    };

    @Override
    public void onLoad() {
        // Fetches the page given by the current pageNo; handler appends it because pageNo is above
        // 1 by now.
        getTixianJson();

    }
}
