/*
 * Lets a user set a payment password by entering their login password, a new payment password and
 * its confirmation, then posting MD5 hashes of all three to a server. onCreate picks the endpoint,
 * and each onResume checks connectivity and builds either the form or a no-network screen into one
 * container. Typing the new password repaints a three-bar strength meter through the static
 * checkPassword, which uses static views that initView assigns. The confirm button validates
 * locally, then sends the request on a worker thread; success stores a refresh flag and closes the
 * screen, and an IO failure reaches the UI thread through outTimeHandler.
 */
package com.selvalin.activity.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.activity.guide.FindPwdActivity;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.nointernet.NoInternet;
import com.selvalin.util.MD5ByPasswd;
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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SetPayPwdActivity extends BasicActivity {
    private EditText etLoginPwd, etPayPwd, etPayPwdTwo;
    /**
     * Static so the static checkPassword can recolour them; they hold whatever views initView last
     * inflated, so checkPassword must not run before initView.
     */
    private static TextView tvpay, tvpay1, tvpay2;
    private RelativeLayout rlBack, relfenxiang;
    private Button btok;
    private TextView tv;
    private String payPwd, payPwdTwo, payloginPwd;
    /**
     * Set once in onCreate to one of two endpoints and read by the worker thread when it builds
     * the POST.
     */
    private String url;
    private LinearLayout ll_parent;
    private ViewGroup.LayoutParams child_Params;
    /**
     * Value stored by setRefreshSharePerfrences after a successful save.
     */
    private static final int REFRESH = 1;
    private ImageView no_iv;
    private Button no_bt, no_set;
    private SharedPreferences set_refresh_share;
    private SharedPreferences.Editor set_refresh_share_editor;
    private static final int WEEK = 0;
    private static final int NOMAL = 1;
    private static final int STRONG = 2;
    private TextView tvPwd;
    int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.set_paypwd_activity);
        PushAgent.getInstance(this).onAppStart();
        // Container whose children initView and getNoInternetView replace wholesale, so only one
        // of the two screens is shown at a time.
        ll_parent = (LinearLayout) findViewById(R.id.ll_set_password_parent);
        child_Params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //得到是否使用测试数据
        File file = new File(Environment.getExternalStorageDirectory(), "selvalin.txt");
        // The endpoint depends only on whether a file named selvalin.txt exists at the external
        // storage root, checked once per activity creation.
        if (file.exists()) {
            url = "https://test.app.example/appServer/common/payPass.html";
        } else if (!file.exists()) {
            url = "https://www.app.example/appServer/common/payPass.html";
        }
    }

    private void initView() {
        // onResume calls this on every resume, so returning to the screen inflates a fresh form
        // and any typed text is dropped.
        ll_parent.removeAllViews();
        ll_parent.addView(LayoutInflater.from(this).inflate(R.layout.set_password_detail, null));
        tv = (TextView) findViewById(R.id.top_title);
        tv.setText("设置支付密码");
        etLoginPwd = (EditText) findViewById(R.id.addbank_etBankNum);
        etPayPwd = (EditText) findViewById(R.id.addbank_etBankUserName);
        etPayPwdTwo = (EditText) findViewById(R.id.pay_paypwdTwo);
        btok = (Button) findViewById(R.id.pay_paybtOk);
        tvpay = (TextView) findViewById(R.id.payPasswdInfo);
        tvpay1 = (TextView) findViewById(R.id.payPasswdInfo1);
        tvpay2 = (TextView) findViewById(R.id.payPasswdInfo2);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        relfenxiang = (RelativeLayout) findViewById(R.id.touzi_fenxiang);
        relfenxiang.setVisibility(View.GONE);
        tvPwd = (TextView) findViewById(R.id.tv_pwd);

        // All three bars start grey until the first keystroke in the payment password field calls
        // checkPassword.
        tvpay.setBackgroundColor(Color.parseColor("#c0c0c0"));
        tvpay1.setBackgroundColor(Color.parseColor("#c0c0c0"));
        tvpay2.setBackgroundColor(Color.parseColor("#c0c0c0"));
        tvpay.setTextColor(Color.parseColor("#c0c0c0"));
        tvpay1.setTextColor(Color.parseColor("#c0c0c0"));
        tvpay2.setTextColor(Color.parseColor("#c0c0c0"));

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent itFind = new Intent(SetPayPwdActivity.this, FindPwdActivity.class);
                // Extra "page" = "1" is passed to FindPwdActivity, which reads it on its side.
                itFind.putExtra("page", "1");
                startActivity(itFind);
            }
        });

        etPayPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rates the text on every change; the returned label is not used here, only the
                // bar colours change.
                checkPassword(s + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Tries the patterns in order and the first full match wins, as String.matches needs the whole
     * input to match. Examples: "123456" matches \d* and gives 弱 with only the first bar red;
     * "abc!" has no digit, fails the first three and matches \D*, giving 中 with two blue bars;
     * "12!@" fails \D* and matches [\d\W]*, giving 中; "abc123" matches \w*, giving 中; "a1!" fails
     * all of those and matches [\w\W]*, giving 强 with all three bars green. The empty string
     * matches \d*, so clearing the field shows 弱.
     */
    public static String checkPassword(String passwordStr) {
        String regexZ = "\\d*";     // 全数字
        String regexS = "[a-zA-Z]+";    // 全字符
        String regexT = "\\W+$";    // 全特殊字符
        String regexZT = "\\D*";    // 字符+特殊字符
        String regexST = "[\\d\\W]*";   // 数字+特殊字符
        String regexZS = "\\w*";    // 数字+字符
        String regexZST = "[\\w\\W]*";  // 数字+字符+特殊字符
        // \d* also matches the empty string, so an empty field ends in this branch.
        if (passwordStr.matches(regexZ)) {
            tvpay.setBackgroundColor(Color.parseColor("#e5536a"));
            tvpay.setTextColor(Color.parseColor("#c0c0c0"));
            tvpay1.setBackgroundColor(Color.parseColor("#c0c0c0"));
            tvpay1.setTextColor(Color.parseColor("#c0c0c0"));
            tvpay2.setBackgroundColor(Color.parseColor("#c0c0c0"));
            tvpay2.setTextColor(Color.parseColor("#c0c0c0"));
            passwordStr = "弱";

        } else if (passwordStr.matches(regexS)) {
            tvpay.setBackgroundColor(Color.parseColor("#e5536a"));
            tvpay.setTextColor(Color.parseColor("#c0c0c0"));
            tvpay1.setBackgroundColor(Color.parseColor("#c0c0c0"));
            tvpay1.setTextColor(Color.parseColor("#c0c0c0"));
            tvpay2.setBackgroundColor(Color.parseColor("#c0c0c0"));
            tvpay2.setTextColor(Color.parseColor("#c0c0c0"));
            passwordStr = "弱";
        } else if (passwordStr.matches(regexT)) {

            tvpay.setBackgroundColor(Color.parseColor("#e5536a"));
            tvpay.setTextColor(Color.parseColor("#c0c0c0"));
            tvpay1.setBackgroundColor(Color.parseColor("#c0c0c0"));
            tvpay1.setTextColor(Color.parseColor("#c0c0c0"));
            tvpay2.setBackgroundColor(Color.parseColor("#c0c0c0"));
            tvpay2.setTextColor(Color.parseColor("#c0c0c0"));
            passwordStr = "弱";
        } else if (passwordStr.matches(regexZT)) {
            System.out.println("中");

            tvpay1.setBackgroundColor(Color.parseColor("#5398e5"));
            tvpay1.setTextColor(Color.parseColor("#c0c0c0"));
            tvpay.setBackgroundColor(Color.parseColor("#5398e5"));
            tvpay.setTextColor(Color.parseColor("#5398e5"));
            tvpay2.setBackgroundColor(Color.parseColor("#c0c0c0"));
            tvpay2.setTextColor(Color.parseColor("#5398e5"));
            passwordStr = "中";
        } else if (passwordStr.matches(regexST)) {
            tvpay1.setBackgroundColor(Color.parseColor("#5398e5"));
            tvpay1.setTextColor(Color.parseColor("#c0c0c0"));
            tvpay.setBackgroundColor(Color.parseColor("#5398e5"));
            tvpay.setTextColor(Color.parseColor("#5398e5"));
            tvpay2.setBackgroundColor(Color.parseColor("#c0c0c0"));
            tvpay2.setTextColor(Color.parseColor("#5398e5"));
            passwordStr = "中";
        } else if (passwordStr.matches(regexZS)) {
            tvpay1.setBackgroundColor(Color.parseColor("#5398e5"));
            tvpay1.setTextColor(Color.parseColor("#c0c0c0"));
            tvpay.setBackgroundColor(Color.parseColor("#5398e5"));
            tvpay.setTextColor(Color.parseColor("#5398e5"));
            tvpay2.setBackgroundColor(Color.parseColor("#c0c0c0"));
            tvpay2.setTextColor(Color.parseColor("#5398e5"));
            passwordStr = "中";
        } else if (passwordStr.matches(regexZST)) {
            tvpay2.setBackgroundColor(Color.parseColor("#64d63c"));
            tvpay2.setTextColor(Color.parseColor("#c0c0c0"));
            tvpay1.setBackgroundColor(Color.parseColor("#64d63c"));
            tvpay1.setTextColor(Color.parseColor("#64d63c"));
            tvpay.setBackgroundColor(Color.parseColor("#64d63c"));
            tvpay.setTextColor(Color.parseColor("#64d63c"));
            passwordStr = "强";
        }
        return passwordStr;
    }

    private void showMsg(String s) {
        ToastUtils.DiyToast(SetPayPwdActivity.this, s);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name passed here must match the one passed to onPageEnd in onPause for the
        // analytics session to pair up.
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(SetPayPwdActivity.this);
        // Connectivity is checked on every resume, so turning the network back on and pressing
        // refresh rebuilds the form.
        if (!IsConnectInternet.HasConnectInternet(this)) {
            ToastUtils.DiyToast(SetPayPwdActivity.this, "无网络，请检查网络设置！");
            getNoInternetView();
        } else {
            initView();
            // The listener is attached after initView because btok only exists once the form has
            // been inflated.
            btok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payloginPwd = etLoginPwd.getText().toString();
                    payPwd = etPayPwd.getText().toString();
                    payPwdTwo = etPayPwdTwo.getText().toString();
                    // Checks run in order and only the first failure is shown; the two payment
                    // passwords must match exactly, including case and spaces.
                    if (payloginPwd.equals("")) {
                        showMsg("登录密码不能为空！");
                    } else if (payPwd.equals("")) {
                        ToastUtils.DiyToast(SetPayPwdActivity.this, "支付密码不能为空！");
                    } else if (payPwdTwo.equals("")) {
                        showMsg("确认支付密码不能为空！");
                    } else if (!payPwd.equals(payPwdTwo)) {
                        showMsg("两次支付密码不符，请重新输入！");
                    } else if (!IsConnectInternet.HasConnectInternet(SetPayPwdActivity.this)) {
                        // A connection lost between resume and click swaps the whole content view,
                        // not just the container, for a NoInternet view.
                        setContentView(new NoInternet(SetPayPwdActivity.this));
                    } else {
                        new Thread() {
                            @Override
                            public void run() {

                                // Gives this worker thread a message queue, which the Toast and
                                // ToastUtils calls made on it need.
                                Looper.prepare();
                                try {
                                    //获得用户session_id
                                    SharedPreferences sharedPreferences = getSharedPreferences(
                                            "config", Context.MODE_PRIVATE);
                                    // Falls back to an empty session id if nothing has been stored
                                    // under SESSION_ID in the "config" preferences.
                                    String sessid = sharedPreferences.getString(
                                            "SESSION_ID", "");
                                    //new一个HttpClient发送请求
                                    HttpClient client = new DefaultHttpClient();
                                    //设置向后台发送数据的名字和内容
                                    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                                    params.add(new BasicNameValuePair(
                                            "SESSION_ID", sessid));
                                    // All three passwords are hashed with MD5ByPasswd.md5 before
                                    // sending; the plain text never goes into the request body.
                                    params.add(new BasicNameValuePair("password",
                                            MD5ByPasswd.md5(payloginPwd)));
                                    params.add(new BasicNameValuePair("payPass",
                                            MD5ByPasswd.md5(payPwd)));
                                    params.add(new BasicNameValuePair("againPay",
                                            MD5ByPasswd.md5(payPwdTwo)));
                                    HttpPost post = new HttpPost(url);
                                    //如果设置这两个参数的话，可以让请求超时，括号内的参数以毫秒为单位
                                    client.getParams().setParameter(
                                            HttpConnectionParams.CONNECTION_TIMEOUT,
                                            30000);
                                    // Both the connect timeout and the read timeout are 30000 ms,
                                    // so a silent server fails with an IOException after at most
                                    // about 30 s of waiting per phase.
                                    client.getParams().setParameter(
                                            HttpConnectionParams.SO_TIMEOUT, 30000);
                                    //设置post的内容格式，并设置编码
                                    post.setEntity(new UrlEncodedFormEntity(
                                            params, "utf-8"));
                                    //执行post，返回的是个response
                                    HttpResponse response = client.execute(post);
                                    //获得string response
                                    String meg = EntityUtils.toString(
                                            response.getEntity(), "utf-8");
                                    JSONObject jsonString = new JSONObject(meg);
                                    // A reply without "no" defaults to 100, so only an explicit 0
                                    // counts as success.
                                    int no = jsonString.optInt("no", 100);
                                    String msg = jsonString.optString("msg", "");
                                    // The server's message is toasted whatever the outcome, so
                                    // failure reasons come straight from the response.
                                    Toast.makeText(SetPayPwdActivity.this, msg,
                                            Toast.LENGTH_SHORT).show();
                                    // 0为成功
                                    if (no == 0) {
                                        // Stores refresh = 1 before finish so the flag is written
                                        // before the screen closes.
                                        setRefreshSharePerfrences(REFRESH);
                                        MobclickAgent.onEvent(getApplicationContext(), "Set_PayPwd");
                                        finish();
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                    Intent in = new Intent();
                                    in.setClass(SetPayPwdActivity.this, MessageActivity.class);
                                    startActivity(in);
                                } catch (ClientProtocolException e) {
                                    e.printStackTrace();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // The message carries no data; sending it moves the failure
                                    // handling onto the thread that owns outTimeHandler so the
                                    // views can be swapped.
                                    Message msg = new Message();
                                    outTimeHandler.sendMessage(msg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Reached when the body is not valid JSON, for example an HTML
                                    // error page.
                                    ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
                                }
                                // Called after the try block, so it runs after success and after
                                // each caught failure.
                                ToastUtils.loopForToasts();
                            }
                        }.start();
                    }
                }
            });
        }
    }

    /**
     * Built with the no-argument Handler constructor while the activity is created on the main
     * thread, so handleMessage runs on the main looper and may touch views.
     */
    Handler outTimeHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            ToastUtils.DiyToast(SetPayPwdActivity.this, "数据加载失败，请重新加载！");
            getNoInternetView();
        }
    };

    private void getNoInternetView() {
        ll_parent.removeAllViews();
        // Replaces the form in the same container, so anything typed is discarded.
        ll_parent.addView(LayoutInflater.from(this).inflate(R.layout.no_internet, null));
        no_iv = (ImageView) findViewById(R.id.iv_nointernet);
        no_iv.setImageDrawable(getResources().getDrawable(R.drawable.no_internet));
        no_bt = (Button) findViewById(R.id.Refresh);
        no_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh re-runs onResume directly, repeating the analytics calls and the
                // connectivity check that decides which screen to build.
                onResume();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the page session opened in onResume under the same "SplashScreen" name.
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(SetPayPwdActivity.this);

    }

    /**
     * Writes now_state under key "refresh" in the "Message_refresh" preferences; commit writes
     * synchronously, which is acceptable here because the caller is the worker thread.
     */
    private void setRefreshSharePerfrences(int now_state) {
        set_refresh_share = getSharedPreferences("Message_refresh", MODE_PRIVATE);
        set_refresh_share_editor = set_refresh_share.edit();
        set_refresh_share_editor.putInt("refresh", now_state);
        set_refresh_share_editor.commit();
    }
}
