/*
 * Checks a server for a newer version of the app and, if one is reported, walks the user through
 * an update prompt, a cancellable download and the system installer. checkUpdate posts the
 * installed versionName from a worker thread. It shows the prompt when the JSON reply's "no"
 * equals "0", and a toast otherwise. Accepting the prompt opens a progress dialog and starts a
 * second thread that streams the APK to external storage. That thread shares progress and
 * interceptFlag with the UI and reports through mHandler: DOWNLOAD_ING refreshes the bar, and
 * DOWNLOAD_OVER closes the dialog and launches installApk.
 */
package com.selvalin.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.selvalin.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新：向服务器请求版本信息，有新版本时弹出提示，
 * 用户选择更新后显示下载进度对话框（可取消），下载完成后调用系统安装界面。
 */
public final class UpdateManager {
    /* 下载中 */
    private static final int DOWNLOAD_ING = 1;

    /* 下载结束 */
    private static final int DOWNLOAD_OVER = 2;

    /**
     * Fixed download source; the url given to the constructor is used only for the version check.
     */
    private static final String apkUrl = "http://www.app-download.example/download/LendApp.apk";

    /* 升级保存路径 */
    private static final String savePath = Environment
            .getExternalStorageDirectory().getPath()
            + File.separator
            + "UpdateDemo";
    /* 保存apk的文件名 */
    private static final String saveFileName = savePath + File.separator
            + "LendApp.apk";

    /* 下载是否取消 */
    private Boolean interceptFlag = false;

    /* 总进度 */
    private int progress = 0;

    /*后台访问UI处理Handler*/
    private Handler mHandler = null;

    /* 信息框 */
    private Dialog noticeDialog = null;

    /* 下载框 */
    private Dialog downloadDialog;

    /* 进度条 */
    private ProgressBar mProgressBar;

    private Context mContext;

    private static final String TAG = "版本更新";
    /**
     * Base address of the version service; checkUpdate appends its path with no separator, so the
     * value needs a trailing slash.
     */
    private String Url;

    /**
     * Construct on a thread that has a Looper, normally the main thread. mHandler and handler are
     * created here and bind to that thread's Looper, which is where progress updates, dialog
     * dismissal and install then run.
     */
    public UpdateManager(Context context,String url) {
        this.mContext = context;
        this.Url = url;
        mHandler = new RefreshUIHandler();
    }


    /**
     * Turns the download thread's messages into UI work on the constructing thread, where the
     * progress bar and dialog may be touched.
     */
    private class RefreshUIHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what)
            {
                case DOWNLOAD_ING:

                    // progress is read when the message is handled, not when it was sent, so
                    // queued DOWNLOAD_ING messages all show the newest value.
                    mProgressBar.setProgress(progress);
                    break;
                case DOWNLOAD_OVER:
                    downloadDialog.dismiss();
                    installApk();
                    break;
                default:
                    break;
            }
        }

    }
    /**
     * 向服务器请求版本信息，有新版本时弹出更新提示
     *
     */
    public void checkUpdate(){
        // Network I/O runs off the main thread. Looper.prepare gives this worker a Looper so it
        // can show the Toast and the notice dialog itself, and Looper.loop then keeps the thread
        // serving them.
        new Thread(){

            @Override
            public void run() {
                Looper.prepare();
                String meg;
                try {
                    HttpClient client=new DefaultHttpClient();
                    List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
                    params.add(new BasicNameValuePair("version", getVersionName()));
                    params.add(new BasicNameValuePair("type","android"));
                    // Form-encoded UTF-8 POST of the current versionName and the platform; a
                    // NameNotFoundException from getVersionName ends up in the catch below with
                    // nothing shown.
                    HttpPost post=new HttpPost(Url+"appServer/common/version.html");
                    post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                    HttpResponse response=client.execute(post);
                    // Any status other than 200 is ignored without feedback. optString gives an
                    // empty string when "no" is absent, so that case gets the up-to-date toast;
                    // only the exact string "0" opens the prompt.
                    if(response.getStatusLine().getStatusCode()==200){
                        meg=EntityUtils.toString(response.getEntity(), "utf-8");
                        System.out.println("返回信息"+meg);
                        JSONObject object=new JSONObject(meg);
                        if(object.optString("no").equals("0")){
                            // 显示提示对话框
                            showNoticeDialog();
                        }else {
                            Toast.makeText(mContext, "当前版本为最新版本！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                Looper.loop();
            }

        }.start();
    }

    /**
     * 显示软件更新对话框
     */
    private void showNoticeDialog() {
        // The prompt is built and shown only on the first call; later calls on the same instance
        // find the field set and do nothing.
        if(noticeDialog==null){
            noticeDialog = new PhoneDialog(mContext, R.style.MyDialog, new PhoneDialog.LeaveMyDialogListener() {

                @Override
                public void onClick(View v) {
                    // Both buttons close the prompt by posting to handler, which dismisses it on
                    // the constructing thread; only OK goes on to the download dialog.
                    switch (v.getId()) {
                        case R.id.dialog_btcanl:
                            handler.sendMessage(new Message());
                            break;
                        case R.id.dialog_btok:
                            handler.sendMessage(new Message());
                            showDownloadDialog();
                            break;

                        default:
                            break;
                    }
                }
            });
            noticeDialog.show();
            ((PhoneDialog) noticeDialog).setOKText("更新").setName("版本更新")
                    .setCancelText("以后再说").setImg(R.drawable.warning);
        }
    }

    /**
     * 显示软件下载对话框
     */
    private void showDownloadDialog() {
        // Keeps the inflated ProgressBar in mProgressBar and shows the dialog before starting the
        // download, so DOWNLOAD_ING and DOWNLOAD_OVER messages find both views already set.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // 设置下载对话框标题
        builder.setTitle("软件版本更新");
        // 给下载对话框增加进度条
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.progress, null);
        mProgressBar = (ProgressBar) v.findViewById(R.id.progress);
        builder.setView(v);
        // 取消更新
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 设置取消状态
                downloadDialog.dismiss();
                // Read by the download thread after each chunk is written. Once set, the thread
                // stops reading and closes the streams without sending DOWNLOAD_OVER, so the
                // partial file is not installed.
                interceptFlag = true;
            }
        });
        downloadDialog = builder.create();
        downloadDialog.show();
        // 下载文件
        downloadLatestVersionApk();
    }

    /**
     * Shared by both prompt buttons; the callback returns false, so Handler.handleMessage also
     * runs, which does nothing here.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            noticeDialog.dismiss();
            return false;
        }
    });
    private void downloadLatestVersionApk() {
        //因为下载是耗时操作，需要放在线程中
        Thread downloadApkThread = new Thread(downloadApkRunnable);
        //开启线程
        downloadApkThread.start();
    }

    private Runnable downloadApkRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on its own thread and reaches the UI only through mHandler.
            try {

                // 检查父文件夹是否存在
                File file = new File(savePath);
                boolean file_exists = file.exists();
                // mkdir creates only the last directory level; if it fails nothing is downloaded
                // and no message is sent, so the progress dialog stays until cancelled.
                if (!file_exists) {
                    file_exists = file.mkdir();
                }

                if (file_exists) {
                    URL url = new URL(apkUrl);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    // 设置超时间为5秒
                    conn.setConnectTimeout(5*1000);
                    // 连接
                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();
                    Log.e("版本更新", "总字节数:" + length);
                    InputStream is = conn.getInputStream();

                    FileOutputStream FileOutputStream = new FileOutputStream(
                            new File(saveFileName));
                    byte[] buffer = new byte[1024];
                    // 已下载字节数
                    int count=0;
                    while (true) {
                        int read_num = is.read(buffer);
                        count+=read_num;
                        // Percent of Content-Length received so far, e.g. 3072 of 10240 bytes
                        // gives (3072/10240)*100 = 30.
                        progress = (int) (((float) count / length) * 100);
                        Log.e("版本更新", "下载进度" + progress);
                        // 更新进度
                        mHandler.sendEmptyMessage(DOWNLOAD_ING);
                        // read returns -1 at end of stream; DOWNLOAD_OVER is queued then, which on
                        // the UI thread dismisses the dialog and calls installApk.
                        if (read_num <= 0) {
                            mHandler.sendEmptyMessage(DOWNLOAD_OVER);
                            break;
                        }

                        FileOutputStream.write(buffer, 0, read_num);
                        if (interceptFlag) {
                            break;
                        }

                    }
                    is.close();
                    FileOutputStream.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 安装APK文件
     */
    private void installApk() {
        File apkfile = new File(saveFileName);
        if (!apkfile.exists()) {
            return;
        }

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }

    /**
     * 获取软件版本名
     */
    private String getVersionName() throws PackageManager.NameNotFoundException {
        String verName = null;

        PackageManager packageManager = mContext.getPackageManager();
        // versionName of this app's own package; NameNotFoundException propagates to checkUpdate's
        // catch.
        PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
        verName = packInfo.versionName;
        return verName;
    }

}
