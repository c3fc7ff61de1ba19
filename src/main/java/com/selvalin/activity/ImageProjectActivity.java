/*
 * Shows a list for one investment item. onCreate takes the item id from the oldid intent extra,
 * appends it to an endpoint chosen by whether a marker file exists, and starts AsyncTaskListLoad
 * with this activity as its LoadDataInterface. The task hands the response text to result, which
 * parses it with ImageListUtils.getArticles and binds the list to the ListView through an
 * ImageAdapter.
 */
package com.selvalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvalin.Adapter.ImageAdapter;
import com.selvalin.activity.guide.BasicActivity;
import com.selvalin.asynctasks.AsyncTaskListLoad;
import com.selvalin.entity.BaoZhangBiaoinformation;
import com.selvalin.util.ImageListUtils;
import com.selvalin.util.LoadDataInterface;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.List;

import org.json.JSONException;

/**
 * 
 * 我投资的标的信息多图
 */
public class ImageProjectActivity extends BasicActivity implements
		LoadDataInterface {
	private ListView mLv_articles;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	private TextView tv6;
	private ImageView im1;
	private ImageView im2;
	private ImageView im3;
	private ImageView im4;
	private ImageView im5;
	private ImageView im6;
	private BaoZhangBiaoinformation baoZhangBiaoinformation = new BaoZhangBiaoinformation();
	private ImageListUtils imageListUtils = new ImageListUtils();
	private List<BaoZhangBiaoinformation> mDatas;
	private String url;
	private ImageAdapter imageAdapter;
	private String bId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.imagelist);

		// 友盟推送服务
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		File file = new File(Environment.getExternalStorageDirectory(),
				"selvalin.txt");
		// If selvalin.txt exists in the external storage root, the test server is used; otherwise
		// the production server is used.
		if (file.exists()) {// 测试
			url = "https://www.app.71.lyl.hk/appServer/invest/baoInfo.html?id=";
		} else if (!file.exists()) {// 正式
			url = "https://www.71dai.com/appServer/invest/baoInfo.html?id=";
		}
		// 投标id
		Intent intent = getIntent();
		bId = intent.getStringExtra("oldid");

		// Must run before initData so that mLv_articles is set when result later binds the
		// adapter.
		initView();
		// 请求数据
		initData();
	}

	private void initData() {
		// The item id is appended to the URL, which ends in "?id=".
		AsyncTaskListLoad asyncTask = new AsyncTaskListLoad(url + bId, this);
		asyncTask.execute();

	}

	private void initView() {
		mLv_articles = (ListView) findViewById(R.id.image_list);
	}
    
	/*友盟统计事件*/
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(ImageProjectActivity.this);
	}

	/*友盟统计事件*/
	@Override
	protected void onPause() {
		super.onPause();
	
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	public void result(String msg) {
		try {
			mDatas = new ImageListUtils().getArticles(msg);
			// 简单处理一下
			if (mDatas == null || mDatas.size() == 0) {
				ToastUtils.DiyToast(ImageProjectActivity.this, "对不起，没有任何相关信息!");
				imageAdapter = new ImageAdapter(ImageProjectActivity.this, mDatas);
				mLv_articles.setAdapter(imageAdapter);
				imageAdapter.notifyDataSetChanged();
				return;
			} else {
				imageAdapter = new ImageAdapter(ImageProjectActivity.this, mDatas);
				mLv_articles.setAdapter(imageAdapter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
