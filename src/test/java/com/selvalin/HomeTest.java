/*
 * Drives the four-tab home shell and the home screen against the stub backend. It covers tab
 * choice by click and by the first_page/second_page extras, the login gate on the account tab, the
 * double-back exit, the featured bid and banner flipper, the tile buttons, and the lottery tile
 * under online parameters. Expected values are read from the stub itself, through get over HTTP or
 * StubServer.data, so the assertions follow whatever data the stub serves. withOnlineConfig swaps
 * the umeng.online.config property only for the length of its body and restores it in every case.
 */
package com.selvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ViewFlipper;

import com.selvalin.activity.R;
import com.selvalin.activity.Lottery.BetList.CP_BetListActivity;
import com.selvalin.activity.Lottery.BetList.LotteryStopNotryActivity;
import com.selvalin.activity.Lottery.numselect.CP_NumSelectActivity;
import com.selvalin.activity.account.FriendAndTuiguangActivity;
import com.selvalin.activity.guide.BannerActivity;
import com.selvalin.activity.guide.HomeActivity;
import com.selvalin.activity.guide.HostHomeActivity;
import com.selvalin.activity.guide.MenuActivity;
import com.selvalin.activity.invest.BaozhangBiaoInformationActivity;
import com.selvalin.activity.salesman.TDAccountActivity;
import com.selvalin.stub.StubServer;
import com.umeng.analytics.MobclickAgent;

/** 首页外壳（四个标签）与首页（广告、推荐标、九宫格） */
public class HomeTest extends ScreenTest {

	/**
	 * Returns the tag of the selected tab; the tags asserted in this class are "first", "second",
	 * "third" and "four".
	 */
	private static String tab(HostHomeActivity host) {
		return host.getTabHost().getCurrentTabTag();
	}

	@Test
	public void hostTabsPickedByExtrasAndClicksAccountNeedsLoginAndDoubleBackExits() throws Exception {
		HostHomeActivity host = open(HostHomeActivity.class);
		// With no extras the shell starts on the first tab.
		assertEquals("first", tab(host));
		click(host, R.id.main_tab_myExam);
		assertEquals("second", tab(host));
		click(host, R.id.main_tab_settings);
		assertEquals("four", tab(host));
		click(host, R.id.main_tab_addExam1);
		assertEquals("first", tab(host));
		// 未登录点账户：先登录
		click(host, R.id.main_tab_message);
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		assertOpens(host, MenuActivity.class);
		// The redirect to MenuActivity does not switch tabs, so the account tab is never selected
		// while logged out.
		assertEquals("first", tab(host));

		// first_page 选外层标签，second_page 交给投资页
		HostHomeActivity invest = open(HostHomeActivity.class,
				new Intent(app(), HostHomeActivity.class).putExtra("first_page", 1).putExtra("second_page", 2));
		// first_page is a tab index: 1 selects "second", and 3 selects "four" below.
		assertEquals("second", tab(invest));
		// Reads the Intent set as the content of the "second" tab spec, to check that second_page
		// was forwarded into it unchanged.
		Intent second = shadowOf(shadowOf(invest.getTabHost()).getSpecByTag("second")).getContentAsIntent();
		assertEquals(2, second.getIntExtra("second_page", -1));
		assertEquals("four", tab(open(HostHomeActivity.class, new Intent(app(), HostHomeActivity.class).putExtra("first_page", 3))));

		// 登录后：普通用户进账户标签，业务员打开 TDAccountActivity
		login(newUser(0));
		HostHomeActivity user = open(HostHomeActivity.class);
		click(user, R.id.main_tab_message);
		assertEquals("third", tab(user));
		JSONObject td = newUser(0);
		// userType 1 turns an ordinary new user into the salesman case, whose account click opens
		// TDAccountActivity instead of switching tabs.
		td.put("userType", 1);
		login(td);
		HostHomeActivity tdHost = open(HostHomeActivity.class);
		click(tdHost, R.id.main_tab_message);
		assertOpens(tdHost, TDAccountActivity.class);
		assertEquals("first", tab(tdHost));

		// The first back press only shows the press-again toast; only the second one finishes.
		tdHost.onBackPressed();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(tdHost.isFinishing());
		tdHost.onBackPressed();
		assertTrue(tdHost.isFinishing());
		// The shell opened earlier for the ordinary user is finishing too, so the exit closes
		// every open shell and not just the current one.
		assertTrue(user.isFinishing());
	}

	/** 首页，作为外壳的第一个标签打开，等到推荐标显示 */
	private static HomeActivity home() throws Exception {
		// The home screen is checked as tab content of a fresh shell. A non-empty company name
		// marks the moment the featured bid has arrived asynchronously.
		HomeActivity home = openTab(open(HostHomeActivity.class), "first", HomeActivity.class);
		waitUntil(() -> !text(home, R.id.home_item_tv_companyName).isEmpty());
		return home;
	}

	@Test
	public void homeShowsBannersWithPicturesAndTheFirstFeaturedBid() throws Exception {
		HomeActivity home = home();
		// The featured bid is the first element of the array the stub serves for index_n.html.
		JSONObject first = new JSONArray(get("index_n.html")).getJSONObject(0);
		assertEquals(first.getString("name"), text(home, R.id.home_item_tv_companyName));
		// account is integer-divided by 10000 before the 万 suffix, so "1250000" shows 125万 and
		// "15000" truncates to 1万.
		assertEquals(Long.parseLong(first.getString("account")) / 10000 + "万", text(home, R.id.home_item_tv_money));
		assertEquals(first.getString("apr") + "%", text(home, R.id.home_item_tv_percentage));
		assertEquals(first.getString("time_limit_desc") + "个月", text(home, R.id.home_item_tv_month));
		assertEquals("立即投资", text(home, R.id.home_item_bt_ok));
		// scale is parsed as a float and compared with the Round view's progress, within a
		// tolerance of 0.01.
		assertEquals(Float.parseFloat(first.getString("scale")),
				((com.example.Round) home.findViewById(R.id.home_item_progressBarresult)).getProgress(), 0.01);

		JSONArray banners = StubServer.data("banners");
		ViewFlipper vf = (ViewFlipper) home.findViewById(R.id.vf_home);
		assertEquals(banners.length(), vf.getChildCount());
		// 每张广告都换上替身给的图，不再是占位图 logog
		for (int i = 0; i < banners.length(); i++) {
			// The image is fetched straight from the stub by the banner's img path, only to learn
			// its width and height.
			BufferedImage served = ImageIO.read(new URL("http://www.server.example" + banners.getJSONObject(i).getString("img")));
			View banner = vf.getChildAt(i);
			// Matching bitmap dimensions show the served image has replaced the placeholder; the
			// check polls because images load asynchronously.
			waitUntil(() -> banner.getBackground() instanceof BitmapDrawable
					&& ((BitmapDrawable) banner.getBackground()).getBitmap().getWidth() == served.getWidth()
					&& ((BitmapDrawable) banner.getBackground()).getBitmap().getHeight() == served.getHeight());
		}
		// 有链接的广告打开 BannerActivity，没有的点了不动
		for (int i = 0; i < banners.length(); i++) {
			String url = banners.getJSONObject(i).getString("url");
			vf.getChildAt(i).performClick();
			// getNextStartedActivity consumes the intent, so each iteration sees only the intent
			// from its own click, or null.
			Intent next = shadowOf(home).getNextStartedActivity();
			if (url.isEmpty()) {
				assertEquals(null, next);
			} else {
				assertEquals(BannerActivity.class.getName(), next.getComponent().getClassName());
				assertEquals(url, next.getStringExtra("url"));
			}
		}

		click(home, R.id.ll_home_biao);
		assertOpens(home, BaozhangBiaoInformationActivity.class);
		// The click stores the featured bid's id and b-status in the baoId prefs under the keys
		// bid and bsta.
		assertEquals(first.getString("id"), prefs("baoId").getString("bid", ""));
		assertEquals(first.getString("b-status"), prefs("baoId").getString("bsta", ""));
	}

	@Test
	public void homeTilesOpenRecommendAndTheInvestTabOnTheirProduct() throws Exception {
		login(newUser(0));
		HomeActivity home = home();
		click(home, R.id.ib_home_tuijian);
		Intent friends = nextScreen(home);
		assertEquals(FriendAndTuiguangActivity.class.getName(), friends.getComponent().getClassName());
		assertEquals(1, friends.getIntExtra("page", 0));
		// The array order fixes the expected second_page: 0, 1 and 2.
		int[] buttons = { R.id.rb_home_baozhangbiao, R.id.rb_home_yibaobiao, R.id.rb_home_zhaiquanzhuanrang };
		for (int i = 0; i < buttons.length; i++) {
			click(home, buttons[i]);
			Intent host = nextScreen(home);
			assertEquals(HostHomeActivity.class.getName(), host.getComponent().getClassName());
			assertEquals(1, host.getIntExtra("first_page", 0));
			assertEquals(i, host.getIntExtra("second_page", -1));
		}
		// Opening the shell from a tile also finishes this home screen.
		assertTrue(home.isFinishing());
	}

	@Test
	public void lotteryTileFollowsTheOnlineParameterAfterLogin() throws Exception {
		HomeActivity out = home();
		click(out, R.id.ib_home_caipiao);
		assertEquals("尚未登录，请先登录", ShadowToast.getTextOfLatestToast());
		assertOpens(out, MenuActivity.class);

		login(newUser(0));
		HomeActivity home = home();
		click(home, R.id.ib_home_caipiao);
		assertOpens(home, CP_NumSelectActivity.class);
		// A non-empty bet_record in double_ball prefs switches the lottery tile from number
		// selection to the bet list.
		prefs("double_ball").edit().putString("bet_record", "1").commit();
		click(home, R.id.ib_home_caipiao);
		assertOpens(home, CP_BetListActivity.class);

		// Lottery=OFF sends the tile to the stop notice, and StartOrStop_Yi=OFF pauses the
		// yibaobiao button.
		withOnlineConfig("Lottery=OFF\nStartOrStop_Yi=OFF\n", () -> {
			click(home, R.id.ib_home_caipiao);
			assertOpens(home, LotteryStopNotryActivity.class);
			// 易保标暂停时：易保标按钮只提示，债权转让是投资页的第二个标签
			HomeActivity paused = home();
			click(paused, R.id.rb_home_yibaobiao);
			assertEquals("已暂停，敬请期待！", ShadowToast.getTextOfLatestToast());
			assertEquals(null, shadowOf(paused).getNextStartedActivity());
			click(paused, R.id.rb_home_zhaiquanzhuanrang);
			// While yibaobiao is paused, debt transfer maps to second_page 1 instead of the 2 seen
			// in the previous test.
			assertEquals(1, nextScreen(paused).getIntExtra("second_page", -1));
		});
	}

	/**
	 * Unlike Runnable, this lets the body throw checked exceptions.
	 */
	interface Body {
		void run() throws Exception;
	}

	/** 友盟在线参数换成 properties 的内容跑 body，之后换回 */
	static void withOnlineConfig(String properties, Body body) throws Exception {
		// The properties text goes to a temporary file as UTF-8, and its path is handed over
		// through the system property.
		File f = File.createTempFile("online", ".properties");
		Files.write(f.toPath(), properties.getBytes("UTF-8"));
		// The previous value is kept so that finally can restore it, or clear the property when it
		// was unset.
		String old = System.getProperty("umeng.online.config");
		System.setProperty("umeng.online.config", f.getPath());
		try {
			MobclickAgent.updateOnlineConfig(app());
			body.run();
		} finally {
			if (old == null) {
				System.clearProperty("umeng.online.config");
			} else {
				System.setProperty("umeng.online.config", old);
			}
			// The config is reloaded after the restore as well, so that later tests do not keep
			// seeing the temporary values.
			MobclickAgent.updateOnlineConfig(app());
			f.delete();
		}
	}

	/** 直接问替身后台（只用来取期望值） */
	static String get(String path) throws Exception {
		// Returns the whole response body for path under the stub's appServer base as UTF-8 text;
		// try-with-resources closes the stream.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				"https://www.main-server.example/appServer/" + path).openConnection();
		try (java.io.InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
