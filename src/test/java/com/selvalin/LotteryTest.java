/*
 * Robolectric tests for the two-colour-ball lottery screens: number selection, the bet slip,
 * purchase, draw results, my tickets, the rules page and the home tile. Each test drives real
 * activities against StubServer, whose user objects the tests read and change under
 * StubServer.store's lock. The slip is shared through the double_ball preference "bet_record" as a
 * JSON array. seedSlip writes that array the way the selection screen does, and the slip screen
 * reads it back. freshProcess clears the static selection flags and in-memory slip before every
 * test.
 */
package com.selvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.activity.Lottery.CP_AggrementActivity;
import com.selvalin.activity.Lottery.BetList.CP_BetListActivity;
import com.selvalin.activity.Lottery.BetList.LotteryStopNotryActivity;
import com.selvalin.activity.Lottery.Information.CP_LotteryInformationActivity;
import com.selvalin.activity.Lottery.Introduction.CP_IntroductionActivity;
import com.selvalin.activity.Lottery.Introduction.IntroductionBlueBall;
import com.selvalin.activity.Lottery.Introduction.IntroductionRedBall;
import com.selvalin.activity.Lottery.JackpotNumber.CP_JackpotNumberActivity;
import com.selvalin.activity.Lottery.MyLottery.CP_MyLotteryActivity;
import com.selvalin.activity.Lottery.numselect.CP_NumSelectActivity;
import com.selvalin.activity.Lottery.numselect.DoubleBallConstant;
import com.selvalin.activity.Lottery.numselect.DoubleBallSelected;
import com.selvalin.activity.account.MessageActivity;
import com.selvalin.activity.guide.HomeActivity;
import com.selvalin.activity.guide.HostHomeActivity;
import com.selvalin.customListView.CustomListView;
import com.selvalin.stub.LotteryRoutes;
import com.selvalin.stub.StubServer;
import com.umeng.analytics.MobclickAgent;

/** 双色球：选号、投注单、开奖号码、我的彩票、玩法说明与暂停销售 */
public class LotteryTest extends ScreenTest {

	/** 像新开的应用那样：选号标志与投注单列表是进程里的静态量 */
	@Before
	public void freshProcess() throws Exception {
		// The selection flags are static arrays, so without clearing them a ball picked in one
		// test would still be selected when the next test opens the selection screen.
		Arrays.fill(DoubleBallConstant.flagRed, false);
		Arrays.fill(DoubleBallConstant.flagBlue, false);
		// list_new is a private static list on the slip screen; reflection swaps in an empty list
		// so entries held in memory by an earlier test cannot mix with the slip seeded in
		// preferences.
		Field f = CP_BetListActivity.class.getDeclaredField("list_new");
		f.setAccessible(true);
		f.set(null, new ArrayList<DoubleBallSelected>());
	}

	/** 点网格里的号码（位置从 0 起） */
	private static void pick(Activity a, int grid, int... positions) {
		// Positions map to ball numbers from 01: red position 0 is "01" and blue position 15 is
		// "16", as the slip assertions show. Each click gets a row view freshly built by the
		// adapter, and the position doubles as the row id.
		AdapterView<?> g = (AdapterView<?>) a.findViewById(grid);
		for (int p : positions) {
			g.performItemClick(g.getAdapter().getView(p, null, g), p, p);
		}
	}

	/** 投注单上有 500 ms 的连点保护 */
	private static void tap(Activity a, int id) throws Exception {
		// Sleeping 510 ms outlasts the 500 ms guard, so a tap that follows another click is not
		// swallowed; controls without the guard use click() directly.
		Thread.sleep(510);
		click(a, id);
	}

	/** prefs double_ball 里的投注单 */
	private static JSONArray slip() throws Exception {
		// An absent key and an empty string both give an empty array; the screen leaves "" behind
		// after a purchase or a clear.
		String s = prefs("double_ball").getString("bet_record", "");
		return s.isEmpty() ? new JSONArray() : new JSONArray(s);
	}

	private static String balls(JSONObject entry) throws Exception {
		// join() quotes every ball string, and the quotes are stripped, so reds "01","02" and blue
		// "05" render as "01,02|05".
		return entry.getJSONArray("redBall").join(",").replace("\"", "") + "|" + entry.getJSONArray("blueBall").join(",").replace("\"", "");
	}

	/** 像选号页那样存下投注单，每条 "r,r,..|b,.."；注数 = 蓝 × C(红, 6) */
	private static void seedSlip(String... entries) {
		// The loop builds blue × C(red, 6) one factor at a time; after step i the value is blue ×
		// C(red, i+1), so every division is exact. For 7 red and 1 blue it runs 7, 21, 35, 35, 21,
		// 7. Fewer than six reds meet a zero factor and give 0 bets.
		JSONArray a = new JSONArray();
		for (String e : entries) {
			List<String> red = Arrays.asList(e.split("\\|")[0].split(",")), blue = Arrays.asList(e.split("\\|")[1].split(","));
			int bets = blue.size();
			for (int i = 0; i < 6; i++) {
				bets = bets * (red.size() - i) / (i + 1);
			}
			// One bet is stored as single (单式), more as compound (复式), at 2 yuan per bet.
			a.put(new DoubleBallSelected(red, blue, bets, bets == 1 ? "单式" : "复式", bets * 2).toJsonObject());
		}
		// The whole slip is overwritten, and commit() writes synchronously so the screen opened
		// next reads it.
		prefs("double_ball").edit().putString("bet_record", a.toString()).commit();
	}

	/** 登录后打开投注单，等后台的余额回来 */
	private static CP_BetListActivity openSlip(JSONObject user) throws Exception {
		CP_BetListActivity b = open(CP_BetListActivity.class);
		// The greeting uses the realname that user() sets and appears once the balance reply has
		// arrived, so a user created without realname would never satisfy this wait.
		waitUntil(() -> text(b, R.id.btn_cp_bet_list_name).equals("您好," + user.optString("realname")));
		return b;
	}

	/** 投注单第 i 条的视图 */
	private static View row(CP_BetListActivity b, int i) {
		ListView lv = (ListView) b.findViewById(R.id.lv_cp_bet_list);
		// Builds the row from the adapter instead of taking an on-screen child, so rows are
		// reachable wherever the list is scrolled.
		return lv.getAdapter().getView(i, null, lv);
	}

	/** 用投注单买下这些号码（账户余额或易金币支付），回到我的彩票 */
	private static void buy(JSONObject user, boolean cash, String... entries) throws Exception {
		// seedSlip replaces any earlier slip, so each call buys exactly these entries.
		seedSlip(entries);
		CP_BetListActivity b = openSlip(user);
		// cash picks the account-balance button, false the 易金币 one; tap() is used because these
		// controls sit behind the double-tap guard.
		tap(b, cash ? R.id.tv_cp_bet_list_buy_by_cache : R.id.tv_cp_bet_list_buy_by_yigold);
		click(b, R.id.btn_cp_bet_list_pay);
		assertOpens(b, CP_MyLotteryActivity.class);
	}

	private static JSONObject user(double usable, double yibi) throws Exception {
		JSONObject u = newUser(usable);
		// yibi and realname go into the very object the store keeps for this user, so the change
		// is made under the store's lock like every other access here.
		synchronized (StubServer.store) {
			u.put("yibi", yibi);
			u.put("realname", "彩民" + u.getString("user_id"));
		}
		return login(u);
	}

	private static int tickets(JSONObject u) {
		synchronized (StubServer.store) {
			JSONArray t = u.optJSONArray("tickets");
			// A user who has never bought has no "tickets" array, which counts as 0.
			return t == null ? 0 : t.length();
		}
	}

	@Test
	public void numSelectPicksBallsCountsBetsAndStoresTheSlip() throws Exception {
		CP_NumSelectActivity a = open(CP_NumSelectActivity.class);
		// Reds 01–07 and blues 01 and 16 give 2 × C(7, 6) = 14 bets, 28 yuan at 2 per bet.
		pick(a, R.id.gv_red, 0, 1, 2, 3, 4, 5, 6);
		pick(a, R.id.gv_blue, 0, 15);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_select_bet_num).getVisibility());
		assertEquals("14", text(a, R.id.tv_select_bet_num));
		assertEquals("28", text(a, R.id.tv_select_bet_money));
		// Adding stores the entry, raises the selected count to 1 and hides the summary until new
		// balls are picked.
		click(a, R.id.ll_select_add);
		assertEquals("1", text(a, R.id.tv_select_num_selected));
		assertEquals(View.GONE, a.findViewById(R.id.rl_select_bet_num).getVisibility());
		JSONObject first = slip().getJSONObject(0);
		assertEquals("01,02,03,04,05,06,07|01,16", balls(first));
		assertEquals(14, first.getInt("betNum"));
		assertEquals(28, first.getInt("betMoney"));
		assertEquals("复式", first.getString("betType"));

		// A random pick is one single bet of six reds and one blue, 2 yuan; after clearing, a
		// second random pick goes to the slip with the go button.
		click(a, R.id.bt_select_random);
		assertEquals("1", text(a, R.id.tv_select_bet_num));
		assertEquals("2", text(a, R.id.tv_select_bet_money));
		click(a, R.id.bt_select_clear);
		assertEquals(View.GONE, a.findViewById(R.id.rl_select_bet_num).getVisibility());
		click(a, R.id.bt_select_random);
		click(a, R.id.bt_select_go);
		assertOpens(a, CP_BetListActivity.class);
		// The newer random entry is stored first, pushing the compound entry to index 1.
		JSONArray s = slip();
		assertEquals(2, s.length());
		assertEquals("单式", s.getJSONObject(0).getString("betType"));
		assertEquals(6, s.getJSONObject(0).getJSONArray("redBall").length());
		assertEquals("01,02,03,04,05,06,07|01,16", balls(s.getJSONObject(1)));
	}

	@Test
	public void numSelectRefusesTooFewBallsAndCapsRedAtTwenty() throws Exception {
		CP_NumSelectActivity a = open(CP_NumSelectActivity.class);
		// With nothing picked, go is refused; then five reds and one blue fail the six-red minimum
		// on add.
		click(a, R.id.bt_select_go);
		assertEquals("您还没有选择号码~~", ShadowToast.getTextOfLatestToast());
		pick(a, R.id.gv_red, 0, 1, 2, 3, 4);
		pick(a, R.id.gv_blue, 3);
		click(a, R.id.ll_select_add);
		assertEquals("红球至少选择6个~~", ShadowToast.getTextOfLatestToast());
		// Picking blue position 3 again deselects it, so go now fails on the blue minimum, nothing
		// is stored and the screen stays open.
		pick(a, R.id.gv_red, 5);
		pick(a, R.id.gv_blue, 3);
		click(a, R.id.bt_select_go);
		assertEquals("蓝球至少选择1个~~", ShadowToast.getTextOfLatestToast());
		assertEquals(0, slip().length());
		assertFalse(a.isFinishing());

		// These positions would make 21 reds; the 21st pick is refused with a toast, leaving 20.
		pick(a, R.id.gv_red, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20);
		assertEquals("红球最多投20个~~", ShadowToast.getTextOfLatestToast());
		pick(a, R.id.gv_blue, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15);
		// 20 个红球、16 个蓝球：16 × C(20, 6) 注
		assertEquals("620160", text(a, R.id.tv_select_bet_num));
		// C(20, 6) is 38760, so 16 × 38760 = 620160 bets, and at 2 per bet the money is 1240320.
		assertEquals("1240320", text(a, R.id.tv_select_bet_money));
		click(a, R.id.ll_select_add);
		assertEquals(20, slip().getJSONObject(0).getJSONArray("redBall").length());
	}

	@Test
	public void aBetListEntryOpensInNumSelectAndComesBackChanged() throws Exception {
		JSONObject u = user(100, 0);
		seedSlip("01,02,03,04,05,06|01", "10,11,12,13,14,15|02");
		CP_BetListActivity b = openSlip(u);
		// Row 1 is the second seeded entry; clicking it asks for the selection screen with extra
		// "state" 1, and that same intent opens the screen below.
		row(b, 1).performClick();
		Intent edit = nextScreen(b);
		assertEquals(1, edit.getIntExtra("state", -100));
		CP_NumSelectActivity a = open(CP_NumSelectActivity.class, edit);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_select_bottom_modify).getVisibility());
		// 已带号码：只能清空，不能在原号码上再随机加号
		assertEquals(View.GONE, a.findViewById(R.id.bt_select_random_modify).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.bt_select_clear_modify).getVisibility());
		// The loaded entry is one bet; adding ball 16 (red position 15) makes seven reds, 7 × 1 =
		// 7 bets.
		assertEquals("1", text(a, R.id.tv_select_bet_num));
		pick(a, R.id.gv_red, 15);
		assertEquals("7", text(a, R.id.tv_select_bet_num));
		click(a, R.id.bt_select_go_modify);
		assertOpens(a, CP_BetListActivity.class);
		// The edited entry replaces index 1 in place; index 0 is untouched and the slip still
		// holds two entries.
		JSONArray s = slip();
		assertEquals(2, s.length());
		assertEquals("01,02,03,04,05,06|01", balls(s.getJSONObject(0)));
		assertEquals("10,11,12,13,14,15,16|02", balls(s.getJSONObject(1)));
		assertEquals(7, s.getJSONObject(1).getInt("betNum"));
	}

	@Test
	public void betListBuysTheSlipWithCashAndOpensMyLottery() throws Exception {
		JSONObject u = user(100, 0);
		// 7 bets for the seven-red entry plus 1 for the other give 8 bets, 16 yuan.
		seedSlip("01,02,03,04,05,06,07|01", "10,11,12,13,14,15|02");
		CP_BetListActivity b = openSlip(u);
		assertEquals("账户余额\n￥ 100.00元", text(b, R.id.tv_cp_bet_list_cache_rest));
		assertEquals("易金币余额\n￥ 0.00元", text(b, R.id.tv_cp_bet_list_yigold_rest));
		assertEquals("共 16元", text(b, R.id.iv_cp_bet_list_money));
		assertEquals("8注 1期1倍", text(b, R.id.iv_cp_bet_list_count));

		// The random entry is inserted at index 0 (1 bet, total 18), so row 1 is now the seven-bet
		// entry; deleting it leaves 2 bets and 4 yuan.
		tap(b, R.id.ll_cp_bet_list_auto);
		assertEquals("共 18元", text(b, R.id.iv_cp_bet_list_money));
		assertEquals(3, slip().length());
		row(b, 1).findViewById(R.id.rl_cp_bet_list_delete).performClick();
		assertEquals("共 4元", text(b, R.id.iv_cp_bet_list_money));
		assertEquals("2注 1期1倍", text(b, R.id.iv_cp_bet_list_count));
		assertEquals(2, slip().length());

		// Clicking the checkbox opens the agreement screen; the first tap on the checkbox row
		// leaves the agreement unaccepted, so pay is refused, and the second tap accepts it again.
		click(b, R.id.cb_cp_bet_list_aggrement);
		assertOpens(b, CP_AggrementActivity.class);
		CP_AggrementActivity agreement = open(CP_AggrementActivity.class);
		assertEquals("用户协议", text(agreement, R.id.tv_cp_title));
		tap(b, R.id.ll_cp_bet_list_checkbox);
		click(b, R.id.btn_cp_bet_list_pay);
		assertEquals("请阅读并同意《用户委托投注协议》", ShadowToast.getTextOfLatestToast());
		tap(b, R.id.ll_cp_bet_list_checkbox);

		// Paying 4 yuan in cash takes the balance from 100 to 96, creates two tickets and a −4 log
		// entry, empties the slip and sets Message_refresh to 1.
		tap(b, R.id.tv_cp_bet_list_buy_by_cache);
		click(b, R.id.btn_cp_bet_list_pay);
		assertOpens(b, CP_MyLotteryActivity.class);
		assertEquals("投注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs("double_ball").getString("bet_record", null));
		assertEquals(1, prefs("Message_refresh").getInt("refresh", 0));
		assertEquals(96.0, u.getDouble("usable"), 0.001);
		assertEquals(2, tickets(u));
		synchronized (StubServer.store) {
			JSONObject log = u.getJSONArray("logs").getJSONObject(0);
			assertEquals(-4.0, log.getDouble("money"), 0.001);
		}
	}

	@Test
	public void betListWarnsOnTooLittleMoneyAndRefusesMoreThanTenEntries() throws Exception {
		// 100 yuan in cash but only 1 易金币, which is the default payment, so the 2-yuan slip is
		// short.
		JSONObject u = user(100, 1);
		seedSlip("01,02,03,04,05,06|01");
		CP_BetListActivity b = openSlip(u);
		// 默认用易金币，1 元不够 2 元
		click(b, R.id.btn_cp_bet_list_pay);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertTrue(shows(pop.getContentView(), "余额不足，请先充值"));
		pop.getContentView().findViewById(R.id.iv_cp_bet_listpop_close).performClick();
		assertFalse(pop.isShowing());
		assertEquals(0, tickets(u));

		// Eleven single bets, "01,20,…|01" to "11,20,…|01", cost 22 yuan and fit the 100 cash
		// balance, so the refusal comes only from the entry count.
		String[] eleven = new String[11];
		for (int i = 0; i < 11; i++) {
			eleven[i] = String.format("%02d,20,21,22,23,24|01", i + 1);
		}
		seedSlip(eleven);
		b = openSlip(u);
		tap(b, R.id.tv_cp_bet_list_buy_by_cache);
		click(b, R.id.btn_cp_bet_list_pay);
		assertEquals("单次投注数不能超过10注", ShadowToast.getTextOfLatestToast());
		assertEquals(0, tickets(u));
	}

	@Test
	public void afterADeleteTheNextRandomEntryStoresTheSlipAsShown() throws Exception {
		JSONObject u = user(100, 0);
		seedSlip("01,02,03,04,05,06|01", "07,08,09,10,11,12|02", "13,14,15,16,17,18|03");
		CP_BetListActivity b = openSlip(u);
		// Row 1 is "07…12|02"; after it is deleted, the random pick goes to index 0 and the stored
		// slip matches what is shown: the other two seeded entries at 1 and 2, 3 bets, 6 yuan.
		row(b, 1).findViewById(R.id.rl_cp_bet_list_delete).performClick();
		tap(b, R.id.ll_cp_bet_list_auto);
		JSONArray s = slip();
		assertEquals(3, s.length());
		assertEquals("01,02,03,04,05,06|01", balls(s.getJSONObject(1)));
		assertEquals("13,14,15,16,17,18|03", balls(s.getJSONObject(2)));
		assertEquals("共 6元", text(b, R.id.iv_cp_bet_list_money));

		// 清空（DeleteDialog），再点空列表机选一注
		click(b, R.id.ll_cp_bet_list_delete_list);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("是否清空选号", ((TextView) d.findViewById(R.id.tv_cp_dialog_etname)).getText().toString());
		// In this dialog the btn_cp_dialog_btcanl button is the one that empties the slip.
		d.findViewById(R.id.btn_cp_dialog_btcanl).performClick();
		assertEquals("", prefs("double_ball").getString("bet_record", null));
		assertEquals("共 0元", text(b, R.id.iv_cp_bet_list_money));
		// With an empty slip the list area's first child is a placeholder; clicking it adds one
		// random bet of 2 yuan.
		View empty = ((ViewGroup) b.findViewById(R.id.rl_cp_bet_list)).getChildAt(0);
		empty.performClick();
		assertEquals(1, slip().length());
		assertEquals("共 2元", text(b, R.id.iv_cp_bet_list_money));
	}

	@Test
	public void theStandInRefusesAClosedPeriodAndAWrongCount() throws Exception {
		JSONObject u = user(100, 0);
		seedSlip("01,02,03,04,05,06|01");
		CP_BetListActivity b = openSlip(u);
		// drawNow draws the open period on the stub server and returns its number; buying
		// afterwards names that period in the refusal and leaves the slip screen open.
		String period = LotteryRoutes.drawNow("01,02,03,04,05,06", "01", "03");
		tap(b, R.id.tv_cp_bet_list_buy_by_cache);
		click(b, R.id.btn_cp_bet_list_pay);
		waitToast("第" + period + "期已截止销售，请重新投注");
		assertFalse(b.isFinishing());

		// 存坏了的投注单：7 个红球却记作 1 注 2 元；1 注记作 4 元
		List<String> six = Arrays.asList("01", "02", "03", "04", "05", "06"), seven = Arrays.asList("01", "02", "03", "04", "05", "06", "07");
		// Written directly to bypass seedSlip's counting: the first claims 1 bet for seven reds
		// (really 7), the second charges 4 yuan for a single bet (really 2). Each is bought on its
		// own and refused with its own message.
		JSONObject[] wrong = { new DoubleBallSelected(seven, six.subList(0, 1), 1, "单式", 2).toJsonObject(),
				new DoubleBallSelected(six, six.subList(0, 1), 1, "单式", 4).toJsonObject() };
		String[] refusal = { "投注注数与号码不符", "投注金额与注数不符" };
		for (int i = 0; i < 2; i++) {
			prefs("double_ball").edit().putString("bet_record", new JSONArray().put(wrong[i]).toString()).commit();
			b = openSlip(u);
			tap(b, R.id.tv_cp_bet_list_buy_by_cache);
			click(b, R.id.btn_cp_bet_list_pay);
			waitToast(refusal[i]);
		}
		// None of the three refusals created a ticket or charged the cash balance.
		assertEquals(0, tickets(u));
		assertEquals(100.0, u.getDouble("usable"), 0.001);
	}

	@Test
	public void jackpotShowsPastDrawsAndTheCountdownAndReusesItsCacheWhileThePeriodIsOpen() throws Exception {
		user(0, 0);
		CP_JackpotNumberActivity j = open(CP_JackpotNumberActivity.class);
		ListView lv = (ListView) j.findViewById(R.id.lv_cp_jackpot_number_listview);
		// The adapter is set only once the draw list has come back.
		waitUntil(() -> lv.getAdapter() != null);
		View r84 = findRow(lv, "2015084");
		assertEquals("09 10 13 28 30 32", ((TextView) r84.findViewById(R.id.tv_cp_jackpot_number_red_number)).getText().toString());
		assertEquals("+11", ((TextView) r84.findViewById(R.id.tv_cp_jackpot_number_blue_number)).getText().toString());
		assertEquals("幸运号:16", ((TextView) r84.findViewById(R.id.tv_cp_jackpot_number_lucky_number)).getText().toString());
		assertEquals("幸运号:无", ((TextView) findRow(lv, "2015085").findViewById(R.id.tv_cp_jackpot_number_lucky_number)).getText().toString());
		assertEquals("幸运号:10", ((TextView) findRow(lv, "2015083").findViewById(R.id.tv_cp_jackpot_number_lucky_number)).getText().toString());

		JSONObject cached = new JSONObject(prefs("BetList").getString("BetList", ""));
		// stopTime is in seconds, so it is compared with the countdown allowing 5 s of drift.
		long stop = cached.getJSONObject("data").getJSONObject("nowTermInfo").getLong("stopTime");
		long left = seconds(text(j, R.id.tv_cp_jackpot_number_deadline));
		assertEquals(stop - System.currentTimeMillis() / 1000, left, 5);
		// After a real 1.1 s and one second of main-looper time, the countdown must have dropped.
		Thread.sleep(1100);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(seconds(text(j, R.id.tv_cp_jackpot_number_deadline)) < left);
		// The "Award" preference holds the same reply as the cached "BetList" one.
		assertEquals(cached.toString(), new JSONObject(prefs("Award").getString("data", "")).toString());

		// 替身开了本期：缓存的期还没截止，仍显示缓存；缓存的截止时间过了才重新取
		String period = LotteryRoutes.drawNow("02,04,06,08,10,12", "14", "03");
		CP_JackpotNumberActivity again = open(CP_JackpotNumberActivity.class);
		ListView lv2 = (ListView) again.findViewById(R.id.lv_cp_jackpot_number_listview);
		waitUntil(() -> lv2.getAdapter() != null);
		assertNull(findRow(lv2, period));
		// A stopTime one second in the past makes the cache stale, so the third open fetches again
		// and lists the new draw.
		cached.getJSONObject("data").getJSONObject("nowTermInfo").put("stopTime", System.currentTimeMillis() / 1000 - 1);
		prefs("BetList").edit().putString("BetList", cached.toString()).commit();
		CP_JackpotNumberActivity third = open(CP_JackpotNumberActivity.class);
		ListView lv3 = (ListView) third.findViewById(R.id.lv_cp_jackpot_number_listview);
		waitUntil(() -> lv3.getAdapter() != null && findRow(lv3, period) != null);
		assertEquals("02 04 06 08 10 12", ((TextView) findRow(lv3, period).findViewById(R.id.tv_cp_jackpot_number_red_number)).getText().toString());
	}

	@Test
	public void jackpotReportsAReplyThatIsNotJson() throws Exception {
		user(0, 0);
		// While the draw route answers with an HTML page, opening the screen must end in the
		// server-error toast.
		replying("lottery/draw.html", "<html>系统维护中</html>", () -> {
			open(CP_JackpotNumberActivity.class);
			waitToast("服务器异常！");
		});
	}

	/** 倒计时 “d天h小时m分s秒” 的秒数 */
	private static long seconds(String countdown) {
		// For "1天2小时3分4秒" the result is 86400 + 7200 + 180 + 4 = 93784.
		Matcher m = Pattern.compile("(\\d+)天(\\d+)小时(\\d+)分(\\d+)秒").matcher(countdown);
		// The countdown text is the failure message, shown when it does not match.
		assertTrue(countdown, m.matches());
		return Long.parseLong(m.group(1)) * 86400 + Long.parseLong(m.group(2)) * 3600 + Long.parseLong(m.group(3)) * 60 + Long.parseLong(m.group(4));
	}

	/** 列表里期号为 period 的一行，没有为 null */
	private static View findRow(ListView lv, String period) {
		// Builds every row afresh and compares its issue number; null means the period is not
		// listed, which the cached-period check relies on.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			if (((TextView) v.findViewById(R.id.tv_cp_jackpot_number_issue_number)).getText().toString().equals(period)) {
				return v;
			}
		}
		return null;
	}

	@Test
	public void myLotteryListsTicketsPagedWithWinningsAndOpensATicket() throws Exception {
		// Eleven tickets in two purchases. Against the draw "01…06|07", "01,02,03,04,05,09|07" has
		// 5 reds plus the blue; the ten others match at most one red and miss with blue 16.
		JSONObject u = user(100, 0);
		String[] ten = new String[10];
		for (int i = 0; i < 10; i++) {
			ten[i] = String.format("%02d,20,21,22,23,24|16", i + 1);
		}
		buy(u, true, ten);
		buy(u, true, "01,02,03,04,05,09|07");
		String period = LotteryRoutes.drawNow("01,02,03,04,05,06", "07", "03");

		CP_MyLotteryActivity my = open(CP_MyLotteryActivity.class);
		CustomListView lv = (CustomListView) my.findViewById(R.id.lv_MyLotteryList);
		waitUntil(() -> lv.getAdapter() != null);
		// The first page holds 10 of the 11 tickets; the wrapped adapter's count leaves out the
		// list's header and footer views.
		assertEquals(10, ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount());
		// 5 红 + 蓝：三等奖 3000 元；其余 1 红 + 错蓝：不中
		assertEquals("3000.00元", text(my, R.id.tv_cp_Winning_amount));
		// The newest ticket, the winning one, comes first.
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals(period, ((TextView) first.findViewById(R.id.cp_activity_my_ottery_list_item_num)).getText().toString());
		assertEquals("已中奖", ((TextView) first.findViewById(R.id.cp_activity_my_ottery_list_item_status)).getText().toString());
		assertEquals("3000.00账户资金", ((TextView) first.findViewById(R.id.cp_activity_my_ottery_list_item_account)).getText().toString());

		// 滚到底：最后一张彩票露出来，列表停下时加载第 2 页
		lv.setSelection(lv.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idle();
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == 11);

		lv.performItemClick(first, 0, 0);
		assertOpens(my, CP_LotteryInformationActivity.class);
		CP_LotteryInformationActivity info = open(CP_LotteryInformationActivity.class);
		waitUntil(() -> !text(info, R.id.tv_loInformation_cp_num_order).isEmpty());
		// The order number starts with "SSQ" and the period.
		assertTrue(text(info, R.id.tv_loInformation_cp_num_order).startsWith("SSQ" + period));
		assertEquals("【已中奖】", text(info, R.id.tv_loInformation_cp_status));
		assertEquals("3000.00", text(info, R.id.tv_loInformation_account));
		assertEquals("双色球第\t" + period + "\t期", text(info, R.id.tv_loInformation_sum));
		assertEquals("01", text(info, R.id.redBallOne));
		assertEquals("06", text(info, R.id.redBallsix));
		assertEquals("07", text(info, R.id.buleBallSix));
		// 没网时打开，回来时有网：照常显示
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// No network during setup; it is restored before pause and resume, and the detail screen
		// then shows the ticket.
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityController<CP_LotteryInformationActivity> offline = Robolectric.buildActivity(CP_LotteryInformationActivity.class).setup();
		shadowOf(cm).setActiveNetworkInfo(net);
		offline.pause().resume();
		waitUntil(() -> text(offline.get(), R.id.redBallOne).equals("01"));

		// 账户页的“我的彩票”
		HostHomeActivity host = open(HostHomeActivity.class);
		// The account tab "third" also leads to my tickets.
		MessageActivity account = openTab(host, "third", MessageActivity.class);
		click(account, R.id.rl_lottery);
		assertOpens(account, CP_MyLotteryActivity.class);
	}

	@Test
	public void ticketsWinByTheStandardPrizeLevelsOnceTheirPeriodIsDrawn() throws Exception {
		// Paid in 易金币 (cash false): 1 + 7 + 1 + 2 + 1 + 1 = 13 bets, 26 易金币, leaving 74.
		JSONObject u = user(0, 100);
		buy(u, false, "01,02,03,04,05,06|07", // 6+1 一等奖
				"01,02,03,04,05,06,08|07", // 复式：1 注 6+1，6 注 5+1
				"01,02,03,04,05,06|08", // 6+0 二等奖
				"01,02,03,04,20,21|07,08", // 4+1 200，4+0 10
				"20,21,22,23,24,25|07", // 0+1 六等奖 5 元
				"01,02,03,20,21,22|08"); // 3+0 不中
		CP_MyLotteryActivity my = open(CP_MyLotteryActivity.class);
		ListView lv = (ListView) my.findViewById(R.id.lv_MyLotteryList);
		waitUntil(() -> lv.getAdapter() != null);
		// Before the draw the newest ticket is awaiting the draw and winnings are 0.
		assertEquals("待开奖", status(lv, 0));
		assertEquals("0.00元", text(my, R.id.tv_cp_Winning_amount));

		LotteryRoutes.drawNow("01,02,03,04,05,06", "07", "03");
		CP_MyLotteryActivity after = open(CP_MyLotteryActivity.class);
		ListView lv2 = (ListView) after.findViewById(R.id.lv_MyLotteryList);
		waitUntil(() -> lv2.getAdapter() != null);
		// Newest first, so the order reverses the purchase: 3+0 → 0; 0+1 → 5; 4+1 and 4+0 → 200 +
		// 10; 6+0 → 100000; the compound → 5000000 + 6 × 3000 = 5018000; 6+1 → 5000000.
		String[] expected = { "0.00", "5.00", "210.00", "100000.00", "5018000.00", "5000000.00" };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i] + "易金币", ((TextView) lv2.getAdapter().getView(i, null, lv2)
					.findViewById(R.id.cp_activity_my_ottery_list_item_account)).getText().toString());
		}
		assertEquals("未中奖", status(lv2, 0));
		assertEquals("已中奖", status(lv2, 1));
		// 5000000 + 5018000 + 100000 + 210 + 5 = 10118215; neither balance changes after the draw.
		assertEquals("10118215.00元", text(after, R.id.tv_cp_Winning_amount));
		assertEquals(74.0, u.getDouble("yibi"), 0.001);
		assertEquals(0.0, u.getDouble("usable"), 0.001);
	}

	private static String status(ListView lv, int i) {
		// Row i is built fresh from the adapter.
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.cp_activity_my_ottery_list_item_status)).getText().toString();
	}

	@Test
	public void rulesShowTheirBallsAndTheHomeTileFollowsTheOnlineParameter() throws Exception {
		CP_NumSelectActivity a = open(CP_NumSelectActivity.class);
		// Both links on the selection screen are checked before the rules screen is opened on its
		// own.
		click(a, R.id.bt_select_game_introduce);
		assertOpens(a, CP_IntroductionActivity.class);
		click(a, R.id.bt_select_num_lucky);
		assertOpens(a, CP_JackpotNumberActivity.class);
		CP_IntroductionActivity rules = open(CP_IntroductionActivity.class);
		assertEquals("双色球玩法说明", text(rules, R.id.tv_cp_title));
		int[] n = new int[2];
		// n[0] counts IntroductionRedBall views and n[1] IntroductionBlueBall views across the
		// whole decor view.
		count(rules.getWindow().getDecorView(), n);
		assertEquals(36, n[0]);
		assertEquals(7, n[1]);

		login(newUser(0));
		HostHomeActivity host = open(HostHomeActivity.class);
		HomeActivity home = openTab(host, "first", HomeActivity.class);
		// With no slip the tile opens number selection; once a slip is seeded it opens the slip.
		click(home, R.id.ib_home_caipiao);
		assertOpens(home, CP_NumSelectActivity.class);
		seedSlip("01,02,03,04,05,06|01");
		click(home, R.id.ib_home_caipiao);
		assertOpens(home, CP_BetListActivity.class);

		// The test points the umeng.online.config property at a file holding Lottery=OFF and
		// reloads the online config, after which the tile opens the stop screen.
		String before = System.getProperty("umeng.online.config");
		File off = File.createTempFile("online", ".properties");
		Files.write(off.toPath(), "Lottery=OFF\n".getBytes("UTF-8"));
		System.setProperty("umeng.online.config", off.getPath());
		try {
			MobclickAgent.updateOnlineConfig(app());
			click(home, R.id.ib_home_caipiao);
			assertOpens(home, LotteryStopNotryActivity.class);
			LotteryStopNotryActivity stop = open(LotteryStopNotryActivity.class);
			click(stop, R.id.bt_lottery_stop_back);
			assertTrue(stop.isFinishing());
		} finally {
			// The earlier property value is restored or cleared and the config reloaded, so later
			// tests see the lottery open again.
			if (before == null) {
				System.clearProperty("umeng.online.config");
			} else {
				System.setProperty("umeng.online.config", before);
			}
			MobclickAgent.updateOnlineConfig(app());
			off.delete();
		}
	}

	/** 视图树里有这段文字 */
	private static boolean shows(View v, String text) {
		// Depth first; true as soon as one TextView's text equals the wanted text exactly.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** 数一数红球、蓝球视图 */
	private static void count(View v, int[] n) {
		// Ball views are counted but not searched further; the caller starts with n zeroed.
		if (v instanceof IntroductionRedBall) {
			n[0]++;
		} else if (v instanceof IntroductionBlueBall) {
			n[1]++;
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				count(((ViewGroup) v).getChildAt(i), n);
			}
		}
	}
}
