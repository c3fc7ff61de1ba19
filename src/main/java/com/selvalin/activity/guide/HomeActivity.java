/*
 * Builds a home screen with a rotating banner, a single featured listing card and shortcut
 * buttons, filling them from two JSON endpoints. Loading runs as a chain: a banner thread fetches
 * the banner list, its handler builds the flipper pages and then starts listThread, and the list
 * handler fills the card and then starts imageThread, which downloads each banner bitmap and hands
 * it back by index. Background threads talk to the UI only through Handlers created on the main
 * thread, and bmplist_cache is the banner list they share. The static state flag decides whether
 * onResume reloads anything, and a timer thread started on each resume sets it back to REFRESH
 * after five minutes.
 */
package com.selvalin.activity.guide;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.Round;
import com.selvalin.activity.Lottery.BetList.CP_BetListActivity;
import com.selvalin.activity.Lottery.BetList.LotteryStopNotryActivity;
import com.selvalin.activity.Lottery.numselect.CP_NumSelectActivity;
import com.selvalin.activity.R;
import com.selvalin.activity.account.FriendAndTuiguangActivity;
import com.selvalin.activity.invest.BaozhangBiaoInformationActivity;
import com.selvalin.entity.AddExamBitman;
import com.selvalin.entity.Home;
import com.selvalin.nointernet.IsConnectInternet;
import com.selvalin.entity.CommonUtils;
import com.selvalin.util.FormatTools;
import com.selvalin.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BasicActivity {

	// 主要内容布局
	private LinearLayout ll_parent;

	// 定义往返切换的图片
	private ViewFlipper viewflipper;

	// 包裹指示点的LinearLayout
	private LinearLayout group;
	// 定义与指示点相关的Image
	private ImageView[] tips;
	// 子视图层参数
	private ViewGroup.LayoutParams child_Params;

	// 车贷宝标布局
	private LinearLayout ll_home_biao;
	// 车贷宝
	public TextView name;
	// 年化收益率
	public TextView apr;
	// 期限
	public TextView time_limit_desc;
	// 余额
	public TextView account;
	// 进度圆环
	public Round progressbar;
	// 标状态
	public TextView b_status;
	// 推荐标签
	public ImageView reltui;
	// 还款方式
	private TextView tv_return_type;

	/**
	 * Created fresh in getData but not started there; the handler chain starts them, so banner
	 * pages exist before the list loads and before bitmaps arrive.
	 */
	private Thread imageThread;
	private Thread listThread;
	private Thread refresh_thread;

	// 定义List缓存
	private List<AddExamBitman> bmplist_cache;
	/**
	 * Replaced by listThread with the most recent parsed list.
	 */
	private List<Home> homelist_cache = new ArrayList<Home>();

	// 九宫格
	private ImageButton ib_caipiao;
	private ImageButton ib_tuijian;

	/**
	 * Chosen once in onCreate from the marker file; both are posted to with no parameters.
	 */
	private String image_Url;
	private String list_Url;

	/**
	 * Values for state; refresh_handler also sends REFRESH as its message code, but only the
	 * arrival of the message matters.
	 */
	private final static int REFRESH = 1;
	private final static int NO_REFRESH = 0;
	/**
	 * Static, so the flag outlives this activity instance and every instance shares it.
	 */
	private static int state;

	/**
	 * Read by the lottery button to choose between the number picker and the bet list.
	 */
	private SharedPreferences sharedPreferencesDoubleBall;

	/**
	 * Shown by judgeState and dismissed by the list handler, by the timeout handler or from a
	 * background thread after a JSON error.
	 */
	private ProgressDialog dialog;

	private FrameLayout fl_home;

	/**
	 * Runs on the main thread when the five-minute timer thread ends, so the next onResume
	 * reloads.
	 */
	private Handler refresh_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			state = REFRESH;
		}

	};

	// 定义Handler对象
	Handler list_handler = new Handler() {

		// Receives the parsed listings from listThread; only the first entry is shown, and a
		// non-empty result ends the load by clearing state and starting the bitmap download.
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			// listThread only posts a non-empty list, so the first entry exists whenever it is
			// read below.
			final List<Home> homelists = (List<Home>) msg.obj;
			if (homelists.size() == 0) {
				ToastUtils.DiyToast(HomeActivity.this, "对不起，没有任何相关信息!");
			} else {
				// Parsed in base 10 and divided with integer division, so an account of "1250000"
				// becomes 125 and shows as "125万"; a non-numeric value throws
				// NumberFormatException here.
				int money = Integer.parseInt(homelists.get(0).getAccount(),
						10);
				int bb = money / 10000;
				name.setText(homelists.get(0).getName());
				apr.setText(homelists.get(0).getApr() + "%");
				time_limit_desc.setText(homelists.get(0).getTime_limit_desc()
						+ homelists.get(0).getTime_unit());
				progressbar.setProgress(Float
						.parseFloat(homelists.get(0).getScale()));
				account.setText(bb + "万");
				tv_return_type.setText("还款方式:"
						+ homelists.get(0).getRepayment_type());
				// Each status code from 1 to 6 sets its own label and colour; codes 1 and 2 show
				// the recommend tag and the rest hide it. Any other value leaves the label as the
				// layout set it.
				if (homelists.get(0).getB_status().equals("1")) {
					b_status.setText("即将开放");
					reltui.setVisibility(View.VISIBLE);
					b_status.setTextColor(Color.parseColor("#536be5"));
				}
				if (homelists.get(0).getB_status().equals("2")) {
					b_status.setText("立即投资");
					reltui.setVisibility(View.VISIBLE);
					b_status.setTextColor(Color.parseColor("#e5536a"));
				}
				if (homelists.get(0).getB_status().equals("3")) {
					b_status.setText("还款中");
					reltui.setVisibility(View.GONE);
					b_status.setTextColor(Color.parseColor("#3fbdea"));
				}
				if (homelists.get(0).getB_status().equals("4")) {
					b_status.setText("已完成");
					reltui.setVisibility(View.GONE);
					b_status.setTextColor(Color.parseColor("#3fbdea"));
				}
				if (homelists.get(0).getB_status().equals("5")) {
					b_status.setText("审核中");
					reltui.setVisibility(View.GONE);
					b_status.setTextColor(Color.parseColor("#3fbdea"));
				}
				if (homelists.get(0).getB_status().equals("6")) {
					b_status.setText("已满标");
					reltui.setVisibility(View.GONE);
					b_status.setTextColor(Color.parseColor("#3fbdea"));
				}
				// The listener captures this list, so a later reload installs a new listener
				// holding the newer list.
				ll_home_biao.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// isFastDoubleClick filters out repeated taps so that one tap opens only
						// one detail screen.
						if (!CommonUtils.isFastDoubleClick()) {
							Home home = homelists.get(0);
							String id = home.getId();
							String status = home.getB_status();
							// The id and status go into the "baoId" preferences under "bid" and
							// "bsta" rather than into intent extras, and the detail screen is
							// opened right after the commit.
							SharedPreferences sharedPreferences = getSharedPreferences(
									"baoId", MODE_PRIVATE);
							Editor editor = sharedPreferences.edit();
							editor.putString("bid", id);
							editor.putString("bsta", status);
							editor.commit();
							Intent intent = new Intent();
							intent.setClass(HomeActivity.this,
									BaozhangBiaoInformationActivity.class);
							startActivity(intent);
						}
					}
				});
				// Set only on a successful load; any failure leaves REFRESH, so the next resume or
				// a retry loads again.
				state = NO_REFRESH;
				// Starts the bitmap download only if that thread is not already running.
				if (!imageThread.isAlive()) {
					imageThread.start();
				}
			}
		}
	};

	// 定义Handler对象
	Handler image_URL_handler = new Handler() {
		// Receives the banner list and creates one ImageView per entry, in list order, so a
		// flipper child index equals its list index.
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// 创建图片
			List<AddExamBitman> bmplists = (List<AddExamBitman>) msg.obj;
			// Every page starts with the logo drawable as a placeholder until load_image_handler
			// swaps in the downloaded bitmap.
			Drawable drawable = getResources().getDrawable(R.drawable.logog);
			for (int i = 0; i < bmplists.size(); i++) {
				final int k = i;
				ImageView iv = new ImageView(HomeActivity.this);

				iv.setBackgroundDrawable(drawable);
				(bmplists.get(i)).setIv(iv);
				viewflipper.addView((bmplists.get(i)).getIv(), i);
				// Only entries with a non-empty link are clickable; k is a final copy of i so each
				// listener opens its own entry's URL in BannerActivity.
				if (!bmplist_cache.get(k).getLinkUrl().equals("")) {
					viewflipper.getChildAt(i).setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent it = new Intent();
									it.setClass(HomeActivity.this,
											BannerActivity.class);
									it.putExtra("url", bmplist_cache.get(k)
											.getLinkUrl());
									startActivity(it);
								}
							});
				}
			}
			// With exactly one banner the flipper does not auto-advance; otherwise pages change
			// every 2000 ms.
			if (bmplists.size() != 1) {
				// 设置自动播放时间
				viewflipper.setFlipInterval(2000);
				// 开始
				viewflipper.startFlipping();
			}
			// The background thread already stored this same list before posting, so this
			// reassignment does not change what imageThread reads.
			bmplist_cache = bmplists;
			// One indicator dot per banner, 10 by 10 pixels; dot 0 gets the selected image and the
			// others get the unselected one.
			group = (LinearLayout) findViewById(R.id.ll_home_viewGroup);// 定义作为指示点的总布局
			tips = new ImageView[bmplists.size()];// 初始化指示区域的数组
			for (int i = 0; i < tips.length; i++) {
				// 新建一个ImageView,用于显示指示点图片
				ImageView imageView = new ImageView(HomeActivity.this);
				// 设置宽高
				imageView.setLayoutParams(new LayoutParams(10, 10));
				tips[i] = imageView;// 将创建的ImageView赋值给指示点数组
				if (i == 0) {
					tips[i].setBackgroundResource(R.drawable.dian0);// 默认第一个指示点选中
				} else {
					tips[i].setBackgroundResource(R.drawable.dian1);// 其他默认未选中
				}
				group.addView(tips[i]);
			}
			// Starting the listing request here makes it wait until the banner pages exist.
			listThread.start();
		}
	};

	// 加载图片Handler
	Handler load_image_handler = new Handler() {
		// arg1 is the index imageThread downloaded; it finds the matching child because pages were
		// added in list order.
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// 获取更新部分的位置，即哪一个View
			int position = msg.arg1;
			// 广告列表
			List<AddExamBitman> bmplists = (List<AddExamBitman>) msg.obj;
			// 获取图片
			Bitmap bmp = bmplists.get(position).getBmp();
			// 获取ViewFlipper中对应位置的ImageView
			ImageView imageview = (ImageView) viewflipper.getChildAt(position);
			// 设置背景
			imageview.setBackgroundDrawable(FormatTools.getInstance()
					.bitmap2Drawable(bmp));
		}
	};

	// 定义超时Handler
	Handler outTimeHandler = new Handler() {
		// Reached on an IOException from the banner or listing request, including a timeout; it
		// swaps the content for the retry view.
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			ToastUtils.DiyToast(HomeActivity.this, "数据加载失败，请重新加载！");
			getNoInternetView();
		}
	};

	/**
	 * Only prepares the URLs, the dialog and the REFRESH flag; the actual loading starts from
	 * onResume through judgeState.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_activity_title);
		// 推送
		PushAgent.getInstance(this).onAppStart();
		// 获取存放双色球投注信息
		sharedPreferencesDoubleBall = getSharedPreferences("double_ball",
				MODE_PRIVATE);

		ll_parent = (LinearLayout) findViewById(R.id.ll_home_parent);
		child_Params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A file named selvalin.txt in external storage root selects the first URL pair; without
		// it the second pair is used.
		File file = new File(Environment.getExternalStorageDirectory(),
				"selvalin.txt");
		if (file.exists()) {
			image_Url = "https://www.app.test-server.example/appServer/common/img.html";
			list_Url = "https://www.app.test-server.example/appServer/index_n.html";
		} else if (!file.exists()) {
			image_Url = "https://www.main-server.example/appServer/common/img.html";
			list_Url = "https://www.main-server.example/appServer/index_n.html";
		}
		// Created with getParent() as its context, so the activity is expected to run inside a
		// parent activity.
		dialog = new ProgressDialog(getParent());
		// 设置样式为圆形样式
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在玩命加载中...");
		// 允许取消该对话框
		dialog.setCancelable(true);
		// Forces the first onResume to load, even if a previous instance left the static flag at
		// NO_REFRESH.
		state = REFRESH;

	}

	/**
	 * Each resume reloads only when the flag is REFRESH, and it also starts a new timer that marks
	 * the data stale later.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 统计时长
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		MobclickAgent.updateOnlineConfig(HomeActivity.this);
		judgeState();
		refresh_thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// 5分钟后标记为需要刷新
				try {
					// 300000 ms is five minutes; the message is sent even if the sleep is
					// interrupted.
					Thread.sleep(300000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				refresh_handler.sendEmptyMessage(REFRESH);
			}
		});
		refresh_thread.start();
	}

	/**
	 * With no connection it shows the retry view and keeps state at REFRESH; otherwise it rebuilds
	 * the views and starts a fresh load.
	 */
	private void judgeState() {
		if (state == REFRESH) {
			if (!IsConnectInternet.HasConnectInternet(HomeActivity.this)) {
				ToastUtils.DiyToast(HomeActivity.this, "无网络，请检查网络设置");
				getNoInternetView();
			} else {
				if (!dialog.isShowing()) {
					dialog.show();
				}
				initView();
				getData();
			}
		}
	}

	private ImageView no_iv;
	private Button no_refresh;

	/**
	 * Replaces whatever is in ll_parent with the no-internet layout, whose retry button calls
	 * onResume directly.
	 */
	private void getNoInternetView() {
		ll_parent.removeAllViews();
		ll_parent.addView(LayoutInflater.from(HomeActivity.this).inflate(
				R.layout.no_internet, null));
		no_iv = (ImageView) findViewById(R.id.iv_nointernet);
		no_iv.setImageDrawable(getResources()
				.getDrawable(R.drawable.no_internet));
		no_refresh = (Button) findViewById(R.id.Refresh);
		no_refresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Calling onResume again reruns judgeState, and because state is still REFRESH
				// after a failure the load is retried; it also starts another five-minute timer
				// thread.
				onResume();
			}
		});
	}

	/**
	 * An empty string, the default when no SESSION_ID is stored, is treated as not logged in by
	 * both shortcut buttons.
	 */
	private String getSessionId() {
		SharedPreferences sharedPreferences = getSharedPreferences("config",
				MODE_PRIVATE);
		String sessionId = sharedPreferences.getString("SESSION_ID", "");
		return sessionId;

	}

	@Override
	protected void onPause() {
		super.onPause();
		// 统计时长
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	/**
	 * Inflates a new content view each time, so every reload rebinds the card fields and replaces
	 * the flipper used by the handlers.
	 */
	private void initView() {
		ll_parent.removeAllViews();
		View view = LayoutInflater.from(HomeActivity.this).inflate(
				R.layout.activity_home, null);
		ll_parent.addView(view, child_Params);

		ib_caipiao = (ImageButton) view.findViewById(R.id.ib_home_caipiao);
		ib_caipiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Login is checked first. After that, a remote config value of "OFF" opens the
				// stop page and "NO" opens the lottery; any other value makes the tap do nothing.
				String value = MobclickAgent.getConfigParams(HomeActivity.this,
						"Lottery");
				if (getSessionId().equals("")) {
					ToastUtils.DiyToast(getApplicationContext(), "尚未登录，请先登录");
					Intent intent = new Intent(HomeActivity.this,
							MenuActivity.class);
					startActivity(intent);
					finish();
				} else if (value.equals("OFF")) {
					Intent intent = new Intent();
					intent.setClass(HomeActivity.this,
							LotteryStopNotryActivity.class);
					startActivity(intent);
				} else if (value.equals("NO")) {
					// With no saved bet record the number picker opens; otherwise the saved bets
					// are listed.
					if (sharedPreferencesDoubleBall.getString("bet_record", "")
							.equals("")) {
						Intent intent = new Intent(HomeActivity.this,
								CP_NumSelectActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(HomeActivity.this,
								CP_BetListActivity.class);
						startActivity(intent);
					}
				}
			}
		});

		ib_tuijian = (ImageButton) view.findViewById(R.id.ib_home_tuijian);
		ib_tuijian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-out users are sent to MenuActivity and this screen finishes; logged-in
				// users open the friends page with page 1.
				if (getSessionId().equals("")) {
					ToastUtils.DiyToast(getApplicationContext(), "尚未登录，请先登录");
					Intent intent = new Intent(HomeActivity.this,
							MenuActivity.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(HomeActivity.this,
							FriendAndTuiguangActivity.class);
					intent.putExtra("page", 1);
					startActivity(intent);
				}

			}
		});

		WindowManager wm = (WindowManager) getBaseContext().getSystemService(
				Context.WINDOW_SERVICE);
		// Sets the banner frame height to 7/16 of the screen width, for example 1080 px wide gives
		// 7560 / 16 = 472 px.
		int width = wm.getDefaultDisplay().getWidth();

		fl_home = (FrameLayout) view.findViewById(R.id.fl_home);
		LayoutParams lp = fl_home.getLayoutParams();
		lp.height = width * 7 / 16;
		fl_home.setLayoutParams(lp);

		viewflipper = (ViewFlipper) view.findViewById(R.id.vf_home);
		ll_home_biao = (LinearLayout) view.findViewById(R.id.ll_home_biao);
		name = (TextView) view.findViewById(R.id.home_item_tv_companyName);
		account = (TextView) view.findViewById(R.id.home_item_tv_money);
		apr = (TextView) view.findViewById(R.id.home_item_tv_percentage);
		time_limit_desc = (TextView) view.findViewById(R.id.home_item_tv_month);
		b_status = (TextView) view.findViewById(R.id.home_item_bt_ok);
		progressbar = (Round) view
				.findViewById(R.id.home_item_progressBarresult);
		reltui = (ImageView) view.findViewById(R.id.home_tuijian);
		tv_return_type = (TextView) view
				.findViewById(R.id.tv_huan_kuan_type_baozhangbiao_item);
		rb_baozhangbiao = (RadioButton) view
				.findViewById(R.id.rb_home_baozhangbiao);
		rb_yibaobiao = (RadioButton) view.findViewById(R.id.rb_home_yibaobiao);
		rb_zhaiquanzhuanrang = (RadioButton) view
				.findViewById(R.id.rb_home_zhaiquanzhuanrang);
		// Read once per initView; "NO" enables the second category, and both of the last two
		// buttons depend on it.
		final String value = MobclickAgent.getConfigParams(this,
				"StartOrStop_Yi");
		rb_baozhangbiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						HostHomeActivity.class);
				intent.putExtra("first_page", 1);
				intent.putExtra("second_page", 0);
				startActivity(intent);
				finish();
			}
		});
		rb_yibaobiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the category is enabled it opens the host screen at second page 1;
				// otherwise it only shows a paused message.
				if (value.equals("NO")) {
					Intent intent = new Intent(HomeActivity.this,
							HostHomeActivity.class);
					intent.putExtra("first_page", 1);
					intent.putExtra("second_page", 1);
					startActivity(intent);
					finish();
				} else {
					ToastUtils.DiyToast(getApplicationContext(),
							"已暂停，敬请期待！");
				}
			}
		});
		rb_zhaiquanzhuanrang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						HostHomeActivity.class);
				intent.putExtra("first_page", 1);
				// The third category opens second page 2 when the middle one is enabled, and
				// second page 1 when it is not.
				if (value.equals("NO")) {
					intent.putExtra("second_page", 2);
				} else {
					intent.putExtra("second_page", 1);
				}
				startActivity(intent);
				finish();
			}
		});
	}

	private RadioButton rb_baozhangbiao;
	private RadioButton rb_yibaobiao;
	private RadioButton rb_zhaiquanzhuanrang;

	/**
	 * Only the banner request starts here; imageThread and listThread are created for the handlers
	 * to start in turn.
	 */
	private void getData() {
		// Looper.prepare lets this thread call ToastUtils in the error path; loopForToasts at the
		// end pairs with it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				try {

					// 获取广告图片信息并解析得到广告列表
					HttpClient clientImg = new DefaultHttpClient();
					HttpPost requesImg = new HttpPost(image_Url);
					// Connect and read timeouts are both 30000 ms; exceeding either raises an
					// IOException, which goes to outTimeHandler.
					clientImg.getParams().setParameter(
							HttpConnectionParams.CONNECTION_TIMEOUT, 30000);
					clientImg.getParams().setParameter(
							HttpConnectionParams.SO_TIMEOUT, 30000);
					HttpResponse responseImg = clientImg.execute(requesImg);

					String meg = EntityUtils.toString(responseImg.getEntity());
					JSONObject objImg = new JSONObject(meg);
					objImg.optInt("no");
					objImg.optString("msg");
					JSONArray data = objImg.optJSONArray("data");
					List<AddExamBitman> bmplists = new ArrayList<AddExamBitman>();
					// A missing "data" array makes data null, so the loop call throws a
					// NullPointerException, which none of these catches handle.
					for (int i = 0; i < data.length(); i++) {
						JSONObject url = data.optJSONObject(i);
						// The base string loses its last character, its trailing slash, and the
						// "img" value is appended, so the value is expected to start with its own
						// slash.
						String imageURL = ("http://www.app.test-server.example/".substring(0,
								"http://www.app.test-server.example/".length() - 1) + url.optString(
								"img", ""));
						String linkUrl = url.optString("url", "");
						AddExamBitman examBitman = new AddExamBitman(imageURL,
								linkUrl);
						bmplists.add(i, examBitman);

					}

					// Written before posting so imageThread and the banner click listeners read
					// the same list.
					bmplist_cache = bmplists;
					Message message = new Message();
					message.obj = bmplists;
					image_URL_handler.sendMessage(message);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					outTimeHandler.sendMessage(new Message());
				} catch (JSONException e) {
					e.printStackTrace();
					// A JSON parse error dismisses the dialog and shows a server-error toast from
					// this background thread and does not show the retry view.
					dialog.dismiss();
					ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
				}
				ToastUtils.loopForToasts();
			}
		}).start();
		// Reuses one HttpClient to fetch every banner URL in order, decodes each stream into a
		// Bitmap and posts its index; the first IOException stops the remaining downloads.
		imageThread = new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				try {
					HttpClient client = new DefaultHttpClient();
					// 循环加载图片
					for (int i = 0; i < bmplist_cache.size(); i++) {
						HttpResponse response = client
								.execute(new HttpGet(bmplist_cache.get(i)
										.getImageURL()));
						HttpEntity entity = response.getEntity();
						InputStream inputStream = entity.getContent();
						Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
						// 将图片保存到实体类中，便于再次使用
						bmplist_cache.get(i).setBmp(bitmap);
						// 设置Handler传过来的信息
						Message msg = new Message();
						// The whole list travels with each message, and arg1 tells the handler
						// which entry's bitmap is new.
						msg.obj = bmplist_cache;
						msg.arg1 = i;
						load_image_handler.sendMessage(msg);
					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				ToastUtils.loopForToasts();
			}
		});
		// Posts the listing endpoint and posts to list_handler only when the reply has status 200,
		// a body and at least one element; otherwise the thread ends without any UI update.
		listThread = new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				try {

					List<Home> homelists = new ArrayList<Home>();
					HttpClient client = new DefaultHttpClient();
					HttpPost request = new HttpPost(list_Url);
					client.getParams().setParameter(
							HttpConnectionParams.CONNECTION_TIMEOUT, 30000); // 请求超时
					client.getParams().setParameter(
							HttpConnectionParams.SO_TIMEOUT, 30000);
					HttpResponse response = client.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = response.getEntity();
						if (entity != null) {
							String meg = EntityUtils.toString(entity, "UTF-8");
							// new JSONArray never yields null, so an empty array or a non-array
							// body (a JSONException) are the cases that matter here.
							JSONArray array = new JSONArray(meg);
							if (array == null) {
								return;
							} else if (array.length() == 0) {
								return;
							} else {

								for (int i = 0; i < array.length(); i++) {
									JSONObject result = array.getJSONObject(i);
									Home home = new Home();
									home.setId(result.optString("id").trim());
									home.setName(result.optString("name")
											.trim());
									home.setAccount(result.optString("account")
											.trim());
									home.setScale(result.optString("scale")
											.trim());
									home.setApr(result.optString("apr").trim());
									home.setTime_limit_desc(result.optString(
											"time_limit_desc").trim());
									// The status keys use hyphens, unlike the other fields, and
									// this value drives the status label in list_handler.
									home.setB_status(result.optString(
											"b-status").trim());
									home.setB_status_name(result.optString(
											"b-status-name").trim());
									home.set_repayment(result.optString(
											"_repayment").trim());
									home.setRepayment_type(result
											.optString("repayment_type"));
									// The "day" field becomes the time unit appended to
									// time_limit_desc on the card; it and repayment_type are the
									// only fields not trimmed.
									home.setTime_unit(result.optString("day"));
									homelists.add(home);
								}
								homelist_cache = homelists;
								Message message = new Message();
								message.obj = homelists;
								list_handler.sendMessage(message);
							}
						}

					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					outTimeHandler.sendMessage(new Message());
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
					ToastUtils.DiyToast(getApplicationContext(), "服务器异常！");
				}
				ToastUtils.loopForToasts();
			}
		});
	}

	private long waitTime = 2000;
	private long touchTime = 0;

	@Override
	public void onBackPressed() {
		// A second press within 2000 ms of the first exits; for example presses at t and at t +
		// 1500 give 1500 < 2000. touchTime starts at 0, so the first press always only shows the
		// hint.
		long currentTime = System.currentTimeMillis();
		if ((currentTime - touchTime) >= waitTime) {
			ToastUtils.DiyToast(HomeActivity.this, "再按一次退出程序");
			touchTime = currentTime;
		} else {
			Intent intent = new Intent();
			// Exiting sends this broadcast action rather than finishing this activity.
			intent.setAction("net.loonggg.exitapp");
			sendBroadcast(intent);
		}
	}
}
