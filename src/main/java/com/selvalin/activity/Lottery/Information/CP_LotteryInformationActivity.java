/*
 * Shows the details of one lottery ticket. On each resume it reads a stored session id and ticket
 * id, rebuilds the detail view and, when a connection is present, posts the session id to an info
 * endpoint on a worker thread. A successful JSON reply is copied into the shared informationPo.
 * The main-thread handler then fills the status, order, prize and period views and splits the
 * prize code into the seven ball views. Failures dismiss the spinner dialog and show a toast, and
 * a server code of 100 closes the page.
 */
package com.selvalin.activity.Lottery.Information;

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
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.entity.LotteryInformationPo;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.nointernet.NoInternet;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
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
import org.json.JSONException;
import org.json.JSONObject;

//双色球页面
public class CP_LotteryInformationActivity extends BasicActivity {
    private LinearLayout ll_cp_back;
    private LinearLayout ll_parent;
    private LinearLayout rl_aggrement;
    private TextView tv_loInformation_sum;
    private TextView tv_loInformation_account;
    private TextView tv_loInformation_cp_status;
    private TextView tv_loInformation_cp_num_order;
    private TextView tv_loInformation_status;
    private TextView buleBallSix;
    private TextView redBallOne;
    private TextView redBallTwo;
    private TextView redBallThree;
    private TextView redBallFour;
    private TextView redBallFive;
    private TextView redBallsix;
    private String id;
    private String url;
    private String sessid;
    /**
     * Filled on the worker thread in initJsonData and read by handler only after the success
     * message is sent.
     */
    private LotteryInformationPo informationPo = new LotteryInformationPo();
    /**
     * Set in onCreate and reused for both the detail layout and the NoInternet view, so each fills
     * the width of ll_parent.
     */
    private LinearLayout.LayoutParams child_Params;
    /**
     * Created in initDialog only when a connection is found; both handlers and the worker's error
     * branches dismiss it.
     */
    private ProgressDialog dialog;
    //提示没网
    Handler outTimeHandler=new Handler(){
        public void handleMessage(Message msg) {
            dialog.dismiss();
            Toast.makeText(CP_LotteryInformationActivity.this, "数据加载失败，请重新加载！", 5).show();
        }
    };
    /**
     * Runs on the main thread once the worker has filled informationPo, so the text views are only
     * touched from the main thread.
     */
    Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            tv_loInformation_status.setText(informationPo.getTicketStatusDesc());
            tv_loInformation_cp_num_order.setText(informationPo.getOrderID());
            tv_loInformation_account.setText(informationPo.getPrizeMoney());
            // Only a prize status of exactly "1" counts as won; any other value, including the
            // empty string optString returns for a missing key, shows the not-won label.
            if (informationPo.getPrizeStatus().equals("1")){
                tv_loInformation_cp_status.setText("【已中奖】");
            } else {
                tv_loInformation_cp_status.setText("【未中奖】");
            }
            tv_loInformation_sum.setText("双色球第"+"\t"+informationPo.getPeriodCode()+"\t"+"期");
            String ary=informationPo.getPrizeCode();
            // \d* also matches an empty string at every non-digit position, which is why empty
            // groups are skipped below; for example "01 05 12 20 28 33 07 09" yields eight digit
            // runs.
            String regex = "\\d*";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(ary);
            List<String> lss = new ArrayList<String>();
            while (m.find()) {
                if (!"".equals(m.group())) {
                    lss.add(m.group());
                }
            }
            // With at least eight runs, the first six go to the red views and the seventh to the
            // blue view (07 in the example above), and later runs are not shown; with fewer, every
            // ball shows a placeholder character.
            if (lss.size()>=8){
                redBallOne.setText(lss.get(0));
                redBallTwo.setText(lss.get(1));
                redBallThree.setText(lss.get(2));
                redBallFour.setText(lss.get(3));
                redBallFive.setText(lss.get(4));
                redBallsix.setText(lss.get(5));
                buleBallSix.setText(lss.get(6));
            } else {
                redBallOne.setText("彩");
                redBallTwo.setText("彩");
                redBallThree.setText("彩");
                redBallFour.setText("彩");
                redBallFive.setText("彩");
                redBallsix.setText("彩");
                buleBallSix.setText("彩");
            }
            // Dismissed last so the spinner stays up until every view has its value.
            dialog.dismiss();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature can only be requested before
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cp_main_layout);
        PushAgent.getInstance(this).onAppStart();

        // Runs after setContentView because it looks up the title views in cp_main_layout.
        setTitle();
        ll_parent = (LinearLayout) findViewById(R.id.cp_main);
        child_Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics page end and pause pair with the start and resume calls in onResume.
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
        // Read on every resume, so a session saved elsewhere is picked up on return; an absent key
        // sends an empty SESSION_ID.
        SharedPreferences prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        sessid = prefs.getString("SESSION_ID", "");
        // Rebuilds the detail layout before the connectivity check; without a connection it is
        // replaced by the NoInternet view below.
        initView();
        // An absent id gives an empty string, which is still appended to the query.
        id = getSharedPreferences("LotteryId", Context.MODE_APPEND).getString("id", "");
        File textFile = new File(Environment.getExternalStorageDirectory(), "selvalin.txt");
        // A marker file on external storage switches the request to the test host; otherwise the
        // production host is used.
        if (textFile.exists()) {
            url = "https://app.test-server.example/appServer/lottery/info.html?lotteryId="+id;
        }else if (!textFile.exists()){
            url = "https://www.server.example/appServer/lottery/info.html?lotteryId="+id;
        }
        boolean flag = IsConnectInternet.HasConnectInternet(this);

        // Without a connection no dialog is created and no request is sent.
        if (!flag) {
            ll_parent.removeAllViews();
            ll_parent.addView(new NoInternet(this), child_Params);
        } else {
            // 初始化请求框
            initDialog();
            // 获取彩票信息
            initJsonData();
        }
    }
    private void initDialog() {
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("正在玩命加载中...");
        dialog.setCancelable(false);
        dialog.show();
    }

    //初始化控件
    private void initView() {
        // Clears earlier content, including a NoInternet view, so repeated resumes do not stack
        // layouts.
        ll_parent.removeAllViews();
        rl_aggrement = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.cp_activity_lottery_information, null);
        ll_parent.addView(rl_aggrement, child_Params);
        //返回
        ll_cp_back = (LinearLayout) findViewById(R.id.ll_cp_back);
        // These lookups find the views only because the inflated layout was added to ll_parent
        // just above, putting it in the activity's view tree.
        tv_loInformation_sum = (TextView) findViewById(R.id.tv_loInformation_sum);
        tv_loInformation_account = (TextView) findViewById(R.id.tv_loInformation_account);
        tv_loInformation_cp_status  = (TextView) findViewById(R.id.tv_loInformation_cp_status);
        tv_loInformation_cp_num_order = (TextView) findViewById(R.id.tv_loInformation_cp_num_order);
        tv_loInformation_status  = (TextView) findViewById(R.id.tv_loInformation_status);
        buleBallSix = (TextView) findViewById(R.id.buleBallSix);
        redBallOne = (TextView) findViewById(R.id.redBallOne);
        redBallTwo = (TextView) findViewById(R.id.redBallTwo);
        redBallThree = (TextView) findViewById(R.id.redBallThree);
        redBallFour = (TextView) findViewById(R.id.redBallFour);
        redBallFive = (TextView) findViewById(R.id.redBallFive);
        redBallsix = (TextView) findViewById(R.id.redBallsix);
        //返回
        ll_cp_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * 获取彩票信息
     */
    private void initJsonData() {
        new Thread() {
            @Override
            public void run() {
                // Gives the worker thread a looper, which Toast.makeText needs when called off the
                // main thread in the branches below.
                Looper.prepare();
                try {
                    HttpClient httpClient = new DefaultHttpClient();// 开启一个客户端
                    // 进行URL请求
                    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    // The session id travels as a form-encoded POST field, while the ticket id is
                    // already in the URL query.
                    params.add(new BasicNameValuePair("SESSION_ID",sessid));
                    HttpPost httpPost = new HttpPost(new URI(url));
                    // Both connect and read timeouts are 30000 ms; exceeding either throws an
                    // IOException that is routed to outTimeHandler.
                    httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,30000);
                    httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,30000);
                    httpPost.setEntity(new UrlEncodedFormEntity(params,"utf-8"));
                    HttpResponse httpResponse = httpClient.execute(httpPost);// 发送请求
                    //判断service返回的状态码是否为200
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        HttpEntity httpEntity = httpResponse.getEntity();
                        if (httpEntity != null) {
                            String jsonString = EntityUtils.toString(httpEntity, "UTF-8");
                            JSONObject json = new JSONObject(jsonString);
                            String msg = json.optString("msg");
                            String no = json.optString("no");

                            // no is the server's result code: "0" fills informationPo from
                            // data.orderInfo and data.term and hands off to handler, "1" to "5"
                            // close the dialog and show the server's msg, and "100" closes the
                            // page; any other value, including a missing key, changes nothing on
                            // screen.
                            if (no.equals("0")) {
                                JSONObject data = json.optJSONObject("data");
                                JSONObject orderInfo = data.optJSONObject("orderInfo");
                                JSONObject term = data.optJSONObject("term");
                                informationPo.setOrderID(orderInfo.optString("orderID"));
                                informationPo.setTicketStatusDesc(orderInfo.optString("ticketStatusDesc"));
                                informationPo.setPrizeMoney(orderInfo.optString("prizeMoney"));
                                informationPo.setPrizeStatus(orderInfo.optString("prizeStatus"));
                                informationPo.setPeriodCode(term.optString("periodCode"));
                                informationPo.setPrizeCode(term.optString("prizeCode"));
                                // Sent only after all six fields are set, so handler never reads a
                                // half-filled informationPo.
                                handler.sendMessage( new Message());
                            }
                            if (no.equals("1")) {
                                dialog.dismiss();
                                Toast.makeText(CP_LotteryInformationActivity.this, msg, 5).show();
                            }
                            if (no.equals("2")) {
                                dialog.dismiss();
                                Toast.makeText(CP_LotteryInformationActivity.this, msg, 5).show();
                            }
                            if (no.equals("3")) {
                                dialog.dismiss();
                                Toast.makeText(CP_LotteryInformationActivity.this, msg, 5).show();
                            }
                            if (no.equals("4")) {
                                dialog.dismiss();
                                Toast.makeText(CP_LotteryInformationActivity.this, msg, 5).show();
                            }
                            if (no.equals("5")) {
                                dialog.dismiss();
                                Toast.makeText(CP_LotteryInformationActivity.this, msg, 5).show();
                            }
                            if (no.equals("100")) {
                                // Closes the page and still shows msg as a toast.
                                finish();
                                Toast.makeText(CP_LotteryInformationActivity.this, msg, 5).show();
                            }
                        }
                    }
                } catch (ClientProtocolException e) {
                    // ClientProtocolException is an IOException subclass caught first here, so it
                    // is only logged and never reaches outTimeHandler.
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Connection and timeout failures go through outTimeHandler so the dialog is
                    // dismissed on the main thread.
                    outTimeHandler.sendMessage(new Message());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when the body is not a JSON object or cannot be parsed.
                    dialog.dismiss();
                    ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
                }
                // Called on every path out of the try, after any toast has been queued on this
                // thread's looper.
                ToastUtils.loopForToasts();
            }
        }.start();
    }
    /**
     * Sets the title bar text and hides its add button for this page.
     */
    private void setTitle() {
        TextView title = (TextView) findViewById(R.id.tv_cp_title);
        title.setText("彩票详情");
        ImageButton add = (ImageButton) findViewById(R.id.ibtn_cp_add);
        add.setVisibility(View.GONE);
    }
}
