/*
 * Collects the SMS code for a phone number passed in the intent and logs in with it. On creation
 * it masks and shows the number, picks the send-code and login addresses by whether a marker file
 * exists on external storage, starts a 60-second resend countdown, and registers an SMS content
 * observer that is handed the code field. The resend and next buttons each post a form on a
 * background Looper thread and toast the server's "msg". A successful login stores the returned
 * user fields in two SharedPreferences files and opens a screen chosen by userType, while
 * handlerSms, a Timer and handler1 drive the countdown that onDestroy stops.
 */
package com.selvalin.activity.guide;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalin.Application.ExitApplication;
import com.selvalin.activity.R;
import com.selvalin.activity.salesman.TDMenuActivity;
import com.selvalin.entity.CommonUtils;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.nointernet.NoInternet;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/*******************************************************
 * 功能：输入手机收到的验证码。实现自动填充验证码
 *****************************************************/
public class InputyanzhengmaActivity extends BasicActivity {
    /**
     * Holds the code the user types or the SMS observer fills in; the login thread sends its text
     * as the "identifying" parameter.
     */
    private EditText etCode;
    private Button btSend;
    private String msg;
    private Button btok;
    private ImageView ivBot;
    /**
     * url and phoneLogin are set only by initUrl, oldPhone comes from the "phoneNum" intent extra,
     * and no receives the status string of the login response.
     */
    private String no, url, phoneLogin, oldPhone;
    private String invest;
    private String sessionId;
    private int userType;
    private TextView tvPhone,tvTop,tvJishi,tv1;
    /**
     * A new Timer replaces this one on every handlerSms message; it is cancelled when the
     * countdown reaches zero and in onDestroy.
     */
    private Timer timer;
    /**
     * Created only when the next button is pressed, so it stays null until then; this is why the
     * send path checks it for null before dismissing.
     */
    private ProgressDialog progressDialog;
    private RelativeLayout rlBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phonelogintwo_activity);
        ExitApplication.getInstance().addActivity(this);
        PushAgent.getInstance(this).onAppStart();
        // initView must run first, because addListener, the countdown started below and the
        // observer all use views it looks up, and these would otherwise be null.
        initView();
        initUrl();
        addListener();
        // Starts the countdown as soon as the screen opens, so btSend is disabled for the first 60
        // seconds; handlerSms ignores the message contents.
        handlerSms.sendMessage(new Message());
        initContentObserver();
    }

    /**
     * Kept as fields so onDestroy can unregister the same observer instance from the same
     * resolver.
     */
    private ContentResolver mContentResolver = null;
    private SMSContentObserver observer;
    private Uri mUri = null;

    private void initContentObserver() {
        // Registered below with notifyForDescendants set to true, so changes under any sub-URI of
        // this one also reach the observer.
        mUri = Uri.parse("content://sms");
        // 获取内容解析者
        mContentResolver = getContentResolver();
        // The Handler is created on the main thread, so the observer's change callbacks are
        // delivered there, where it can safely write to etCode.
        observer = new SMSContentObserver(new Handler());
        observer.setmContentResolver(mContentResolver);
        observer.setEtCode(etCode);
        mContentResolver.registerContentObserver(mUri, true, observer);
    }

    /** 发送短信验证码事件 */
    private void addListener() {
        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection the whole content view is swapped for a NoInternet view and
                // no request is made.
                if (!IsConnectInternet.HasConnectInternet(InputyanzhengmaActivity.this)) {
                    setContentView(new NoInternet(InputyanzhengmaActivity.this));
                } else {
                    // 防止重复点击
                    if (!CommonUtils.isfastClick(60000)) {
                        // The network call must leave the UI thread. Looper.prepare lets
                        // Toast.makeText be called on this worker thread, and
                        // ToastUtils.loopForToasts is called last, after every toast has been
                        // queued.
                        new Thread() {
                            public void run() {
                                // 将线程转换为Looper线程
                                Looper.prepare();
                                // 初始化HttpClient
                                try {
                                    String mobile = etCode.getText().toString();
                                    // 将值提交到URL
                                    HttpClient httpClient = new DefaultHttpClient();
                                    List<BasicNameValuePair> BasicPair = new ArrayList<BasicNameValuePair>();
                                    // 添加要提交的参数
                                    BasicPair.add(new BasicNameValuePair("mobile", oldPhone));
                                    // 通过post提交参数传值
                                    HttpPost httpPost = new HttpPost(url);
                                    UrlEncodedFormEntity UrlEntity = new UrlEncodedFormEntity(BasicPair, "utf-8");
                                    httpPost.setEntity(UrlEntity);
                                    // 当给URi传输值的时候
                                    HttpResponse response = httpClient.execute(httpPost);
                                    // 接收相响应的内容
                                    String strResult = EntityUtils.toString(response.getEntity(), "utf-8");
                                    // 解析返回的json格式数据
                                    try {
                                        // optString returns "" for a missing key, so a reply
                                        // without "no" matches no branch and shows nothing. For
                                        // statuses "0" to "3" the server's msg is toasted and
                                        // handlerSms restarts the countdown; any other status does
                                        // nothing. For example, {"no":"2","msg":"..."} toasts the
                                        // message and disables btSend for another 60 seconds.
                                        // handlerSms was created on the main thread, so its
                                        // handleMessage runs there even though it is sent from
                                        // here.
                                        JSONObject jsonObject = new JSONObject(strResult);
                                        String aa = jsonObject.optString("no");
                                        String bb = jsonObject.optString("msg");
                                        if (aa.equals("0")) {
                                            Toast.makeText(InputyanzhengmaActivity.this, bb, 3000).show();
                                            Message m = new Message();
                                            handlerSms.sendMessage(m);
                                        }
                                        if (aa.equals("1")) {
                                            Toast.makeText(InputyanzhengmaActivity.this, bb, 3000).show();
                                            Message m = new Message();
                                            handlerSms.sendMessage(m);
                                        }
                                        if (aa.equals("2")) {
                                            Toast.makeText(InputyanzhengmaActivity.this, bb, 3000).show();
                                            Message m = new Message();
                                            handlerSms.sendMessage(m);
                                        }
                                        if (aa.equals("3")) {
                                            Toast.makeText(InputyanzhengmaActivity.this, bb, 3000).show();
                                            Message m = new Message();
                                            handlerSms.sendMessage(m);
                                        }
                                    } catch (JSONException e) {
                                        // A reply that is not JSON dismisses the login dialog if
                                        // one was ever shown, then shows a server-error toast.
                                        e.printStackTrace();
                                        // 关闭弹窗
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                        ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    // Encoding, protocol and I/O failures are only printed, with
                                    // no toast and no countdown restart.
                                    e.printStackTrace();
                                } catch (ClientProtocolException e) {
                                    e.printStackTrace();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                ToastUtils.loopForToasts();// 进入loop中的循环，发送消息
                            }
                        }.start();
                    } else {
                        ToastUtils.DiyToast(InputyanzhengmaActivity.this,"验证码已发送，请稍作等待");
                    }
                }
            }
        });

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The presence of selvalin.txt at the root of external storage selects the test hosts for both
     * addresses; otherwise the production hosts are used.
     */
    private void initUrl() {
        // 1:检查leichi.txt 文件是否存在，如果存在表示是测试线，
        // selvalin.txt文件位于sd卡根目录，
        // 直接把测试地址传给url
        File file = new File(
                Environment.getExternalStorageDirectory(), "selvalin.txt");
        // 2:判断文件是否存在（true ：存在；false：不存在）
        if (file.exists()) {
            // 测试地址下：发送验证码的接口
            url = "https://test.loan-app.example/appServer/common/sendFind.html";
            // 测试地址下的手机登录接口
            phoneLogin = "https://test.loan-app.example/appServer/common/phoneLogin.html";
        } else if (!file.exists()) {
            // 生产地址下：发送验证码的接口
            url = "https://www.loan-app.example/appServer/common/sendFind.html";
            // 生产地址下的手机登录接口
            phoneLogin = "https://www.loan-app.example/appServer/common/phoneLogin.html";
        }
    }

    private void initView() {
        // 获取 传值过来的 电话号码
        oldPhone = getIntent().getStringExtra("phoneNum");
        tvPhone= (TextView) findViewById(R.id.inputCode_Phone);
        btok= (Button) findViewById(R.id.inputCode_btNext);
        rlBack= (RelativeLayout) findViewById(R.id.rl_back);
        etCode = (EditText) findViewById(R.id.inputCode_etCode);
        btSend = (Button) findViewById(R.id.inputCode_btCode);
        tv1= (TextView) findViewById(R.id.inputCode_tv1);
        tvTop= (TextView) findViewById(R.id.top_title);
        tvJishi= (TextView) findViewById(R.id.tv_jishi);
        tvTop.setText("输入验证码");
        // Each digit that has at least three digits before it and three after it is replaced with
        // '*'; the lookarounds test the original string. For example, "13812345678" has 11 digits,
        // so indices 3 to 7 are masked, giving "138*****678".
        String outMobile2 = oldPhone.replaceAll("(?<=\\d{3})\\d(?=\\d{3})", "*");
        tvPhone.setText(outMobile2);
        // 底部图片
        ivBot = (ImageView) findViewById(R.id.image_imageView);
        WindowManager wm = this.getWindowManager();
        Display d = wm.getDefaultDisplay();
        // The image fills the screen width, and its height keeps a 480:223 ratio; for example, a
        // width of 1080 gives 1080/480*223 = 501.75, truncated to 501.
        int newWidth = d.getWidth();
        // 按 480:223 的宽高比缩放
        ivBot.getLayoutParams().width = newWidth;
        ivBot.getLayoutParams().height = (int) (newWidth / (480.0) * (223));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name given here must match the one passed to onPageEnd in onPause so the
        // analytics calls pair up.
        MobclickAgent.onPageStart("SplashScreen"); // 统计页面
        MobclickAgent.onResume(this);
        // 下一步
        btok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 首先判断短信验证码是否为空，为空提示
                if (etCode.getText().toString().equals("")) {
                    Toast.makeText(InputyanzhengmaActivity.this, "验证码不能为空！", 5).show();
                }
                else {
                    progressDialog = new ProgressDialog(InputyanzhengmaActivity.this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage("正在提交数据...");
                    // Cancelable, so the back key can close the dialog, but the request thread
                    // keeps running and may still start the next screen.
                    progressDialog.setCancelable(true);
                    progressDialog.show();
                    new Thread() {
                        public void run() {
                            // 将线程转换为Looper线程
                            Looper.prepare();
                            // 初始化HttpClient
                            try {
                                // The code is read on the worker thread, just before it is posted
                                // with the phone number to the login address.
                                String mobile = etCode.getText().toString();
                                // 将值提交到URL
                                HttpClient httpClient = new DefaultHttpClient();
                                List<BasicNameValuePair> BasicPair = new ArrayList<BasicNameValuePair>();
                                // 添加要提交的参数
                                BasicPair.add(new BasicNameValuePair("mobile", oldPhone));
                                BasicPair.add(new BasicNameValuePair("identifying", mobile));
                                // 通过post提交参数传值
                                HttpPost httpPost = new HttpPost(phoneLogin);
                                UrlEncodedFormEntity UrlEntity = new UrlEncodedFormEntity(BasicPair, "utf-8");
                                httpPost.setEntity(UrlEntity);
                                // 当给URi传输值的时候
                                HttpResponse response = httpClient.execute(httpPost);
                                // 接收相响应的内容
                                String strResult = EntityUtils.toString(response.getEntity(), "utf-8");
                                // 解析返回的json格式数据
                                try {
                                    JSONObject jsonObject = new JSONObject(strResult);
                                    // getString throws JSONException when "no" or "msg" is
                                    // missing, which jumps to the catch below; that catch only
                                    // prints the stack trace.
                                    no = jsonObject.getString("no");
                                    msg = jsonObject.getString("msg");
                                    // 0：登录成功
                                    if (no.equals("0")) {

                                        // 统计手机验证码登陆次数
                                        MobclickAgent.onEvent(getApplicationContext(), "Mobile_Phone_Login"); // 注意参数是注册函数中的key,不是value
                                        // 关闭弹窗
                                        progressDialog.dismiss();
                                        // 解析data
                                        JSONObject json = jsonObject.getJSONObject("data");
                                        String user_id = json.optString("user_id");
                                        String username = json.optString("username");
                                        String realname = json.optString("realname");
                                        String phone = json.optString("phone");
                                        sessionId = json.optString("SESSION_ID");
                                        // A missing userType defaults to -1, which is not 1, so
                                        // the user is routed to HostHomeActivity.
                                        userType = json.optInt("userType",-1);
                                        invest = json.optString("invest");

                                        // "invest" goes to its own "investMan" preferences file,
                                        // and the other user fields go to "config". commit writes
                                        // synchronously, which is acceptable here because this
                                        // runs off the UI thread.
                                        SharedPreferences.Editor editor_invest = InputyanzhengmaActivity.this.getSharedPreferences("investMan", Context.MODE_PRIVATE).edit();

                                        editor_invest.putString("invest", invest);
                                        editor_invest.commit();
                                        SharedPreferences.Editor editor = InputyanzhengmaActivity.this.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
                                        editor.putString("user_id", user_id);
                                        editor.putString("username", username);
                                        editor.putString("realname", realname);
                                        editor.putString("phone", phone);
                                        editor.putString("SESSION_ID", sessionId);
                                        editor.putInt("userType", userType);
                                        editor.commit();
                                        Toast.makeText(InputyanzhengmaActivity.this, msg, 3000).show();
                                        // userType 1 opens TDMenuActivity; every other value opens
                                        // HostHomeActivity with login_state 1. This activity is
                                        // not finished, so it stays on the back stack.
                                        if (userType == 1) {
                                            // 进入到 投标
                                            Intent intent = new Intent();
                                            intent.setClass(InputyanzhengmaActivity.this, TDMenuActivity.class);
                                            startActivity(intent);
                                        } else if (userType != 1) {
                                            // 进入到 首页
                                            Intent intent = new Intent();
                                            intent.setClass(InputyanzhengmaActivity.this, HostHomeActivity.class);
                                            intent.putExtra("login_state",1);
                                            startActivity(intent);
                                        }
                                    }
                                    else if (no.equals("1")) {
                                        // 关闭弹窗
                                        progressDialog.dismiss();
                                        ToastUtils.DiyToast(InputyanzhengmaActivity.this, msg);
                                    }
                                    else if (no.equals("2")) {
                                        // 关闭弹窗
                                        progressDialog.dismiss();
                                        ToastUtils.DiyToast(InputyanzhengmaActivity.this, msg);
                                    }
                                    else if (no.equals("3")) {
                                        // 关闭弹窗
                                        progressDialog.dismiss();
                                        ToastUtils.DiyToast(InputyanzhengmaActivity.this, msg);
                                    }
                                    else if (no.equals("5")) {
                                        // 关闭弹窗
                                        progressDialog.dismiss();
                                        ToastUtils.DiyToast(InputyanzhengmaActivity.this, msg);
                                    }
                                    else if (no.equals("4")) {
                                        // 关闭弹窗
                                        progressDialog.dismiss();
                                        ToastUtils.DiyToast(InputyanzhengmaActivity.this, msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (UnsupportedEncodingException e) {
                                // Network and encoding failures are only printed; the dialog stays
                                // up until the user cancels it.
                                e.printStackTrace();
                            } catch (ClientProtocolException e) {
                                e.printStackTrace();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            ToastUtils.loopForToasts();// 进入loop中的循环，发送消息
                        }
                    }.start();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page started in onResume and pauses the session tracking started there.
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    /**
     * 修改发送验证码按钮
     **/
    Handler handlerSms = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            jishi = 60;
            btSend.setEnabled(false);
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    // Post-decrement sends the current value and then lowers it, so handler1
                    // receives 60, 59, … 0, reaching 0 about 60 seconds after the start.
                    handler1.sendEmptyMessage(jishi--);
                }
            }, 0, 1000);
        }
    };

    /**
     * Shared between the timer thread, which decrements it, and handlerSms on the main thread,
     * which resets it to 60.
     */
    int jishi = 60;
    Handler handler1 = new Handler() { // 创建Handler类对象 重写handleMessage()方法
        @Override
        public void handleMessage(Message msg) { // 重写handleMessage()方法
            // msg.what获取发送的标识
            if (msg.what == 0) {
                btSend.setEnabled(true);
                btSend.setText("发送验证码");
                // Without this cancel the timer would keep sending negative counts and the label
                // would keep changing.
                timer.cancel();
            } else {
                btSend.setText(msg.what + "秒后重发");
            }
        }
    };
    private Handler handlerd=new Handler();

    @Override
    public void onDestroy() {
        // The observer is registered in onCreate, so the resolver is set here. Cancelling the
        // timer stops further ticks from reaching handler1 after the views are gone.
        mContentResolver.unregisterContentObserver(observer);
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }



}
