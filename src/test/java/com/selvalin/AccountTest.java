/*
 * Drives the account screens end to end under Robolectric against StubServer: each test sets up a
 * user in StubServer.store, opens screens with real Intents, acts on their views, and checks both
 * the shown text and what the store recorded. Every store read or change goes through server,
 * money or list, which lock StubServer.store, because the screens' worker threads are answered
 * from the same store. Tab children are built by tab from the Intent in their host's TabHost spec,
 * and screens that one screen opens are built by follow from the Intent it started.
 */
package com.selvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.calendarviewdemo.CalendarView;
import com.selvalin.Service.DbService;
import com.selvalin.activity.AliPayAndCardActivity;
import com.selvalin.activity.AlipayMethodsActivity;
import com.selvalin.activity.Lottery.MyLottery.CP_MyLotteryActivity;
import com.selvalin.activity.MyInvestment.MyInvestmentTestActivity;
import com.selvalin.activity.R;
import com.selvalin.activity.account.AccountMoneyActivity;
import com.selvalin.activity.account.AccountMoneyDetailActivity;
import com.selvalin.activity.account.AccountMoneyDongjieDetailActivity;
import com.selvalin.activity.account.AccountPersonalDetailsActivity;
import com.selvalin.activity.account.AccountYiGoldActivity;
import com.selvalin.activity.account.AddBankCardAcivity;
import com.selvalin.activity.account.CardMethodsAllBankList;
import com.selvalin.activity.account.CardPayMewthordsActivity;
import com.selvalin.activity.account.EmailSetActivity;
import com.selvalin.activity.account.FriendAndTuiguangActivity;
import com.selvalin.activity.account.MessageActivity;
import com.selvalin.activity.account.MyBankCardActivity;
import com.selvalin.activity.account.PhoneConfigActivity;
import com.selvalin.activity.account.RealNameActivity;
import com.selvalin.activity.account.RechargeActivity;
import com.selvalin.activity.account.RechargeAndTixianActivity;
import com.selvalin.activity.account.RechargeListActivity;
import com.selvalin.activity.account.RechargeOfflineTipActivity;
import com.selvalin.activity.account.ResetPwdActivity;
import com.selvalin.activity.account.SafeCenterActivity;
import com.selvalin.activity.account.SelectProvinceActivity;
import com.selvalin.activity.account.ShowAllBankListActivity;
import com.selvalin.activity.account.TiXianAndChongzhiActivity;
import com.selvalin.activity.account.TiXianListActivity;
import com.selvalin.activity.account.TixianActivity;
import com.selvalin.activity.guide.MenuActivity;
import com.selvalin.entity.City;
import com.selvalin.entity.QU;
import com.selvalin.stub.Store;
import com.selvalin.stub.StubServer;

/** 账户：概要、资金明细与记录、易币、线下充值、提现、银行卡 */
public class AccountTest extends ScreenTest {

	/** 在替身里改用户（与后台同一把锁） */
	private interface Change {
		/**
		 * Declared to throw Exception so lambdas can call JSONObject.put, which throws the checked
		 * JSONException.
		 */
		void run() throws Exception;
	}

	/**
	 * Holds the store's monitor for the whole lambda, so a change of several fields is never seen
	 * half done by a request handled on another thread.
	 */
	private static void server(Change c) throws Exception {
		synchronized (StubServer.store) {
			c.run();
		}
	}

	private static double money(JSONObject u, String key) throws Exception {
		synchronized (StubServer.store) {
			return Store.money(u, key);
		}
	}

	private static JSONArray list(JSONObject u, String key) throws Exception {
		synchronized (StubServer.store) {
			// Copies the list through its JSON text while still locked, so the caller reads a
			// snapshot that later server changes cannot alter.
			return new JSONArray(Store.list(u, key).toString());
		}
	}

	private static void addCard(JSONObject u, String code, String zn, String account) throws Exception {
		// The id is the store's next id as a string and account_4 is the last four digits, e.g.
		// "6227000011112222" gives "2222"; an account shorter than four characters makes substring
		// throw.
		server(() -> Store.list(u, "cards").put(new JSONObject().put("id", "" + StubServer.store.nextId()).put("bank", code)
				.put("zn_name", zn).put("account", account).put("account_4", account.substring(account.length() - 4))));
	}

	/** 登录了的新用户，可用 1000 元 */
	private static JSONObject user() throws Exception {
		return login(newUser(1000));
	}

	private static <T extends Activity> ActivityController<T> tab(TabActivity host, String tag, Class<T> screen) {
		// Checks that the tab tag leads to the expected screen before building it, so a wrong tag
		// fails here rather than in a later cast or wait.
		Intent i = shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(screen, i);
		// The parent must be set before setup so the child already sees its host during onCreate.
		shadowOf(c.get()).setParent(host);
		return c.setup();
	}

	private static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent i) {
		return Robolectric.buildActivity(screen, i).setup();
	}

	/** 页面打开的下一个页面，按它的 Intent 开出来 */
	private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> screen) throws Exception {
		Intent i = nextScreen(from);
		// Comparing class names first makes a screen that opened something else fail with a plain
		// mismatch.
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return start(screen, i);
	}

	/** 列表的条数（不算 CustomListView 的页脚） */
	private static int rows(Activity a, int id) {
		ListView lv = (ListView) a.findViewById(id);
		// Returns -1 while the list or its adapter is missing, which no expected count matches;
		// the adapter count includes footers, so 11 entries with one footer count as 10 rows.
		return lv == null || lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	private static View row(Activity a, int listId, int position) {
		ListView lv = (ListView) a.findViewById(listId);
		// Builds a new row view from the adapter with no recycled view, so a row can be read even
		// when the list has not been laid out.
		return lv.getAdapter().getView(position, null, lv);
	}

	/**
	 * The position is passed as both the position and the id of the click.
	 */
	private static void pickRow(Activity a, int listId, int position) {
		((ListView) a.findViewById(listId)).performItemClick(row(a, listId, position), position, position);
	}

	private static String rowText(Activity a, int listId, int position, int id) {
		return ((TextView) row(a, listId, position).findViewById(id)).getText().toString();
	}

	private static int imageRes(View v) {
		// Reads, through the Robolectric shadow, the resource id the image's drawable was loaded
		// from.
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	private static void touch(View v, int action, float x, float y) {
		// Down and up events use the current uptime for both event times, with meta state 0.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** 日历弹窗里点所显示月份的 1 日（6 行 7 列，星期日开头，上面 30dp 是星期） */
	private static void tapFirstDay(CalendarView view, Calendar first) {
		// A popup calendar that was never laid out has width 0, so it is measured and laid out at
		// 700 by 430 pixels to give the cells a size.
		if (view.getWidth() == 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(430, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, 700, 430);
		}
		// The 1st sits in the first grid row, in the column of its weekday: for a month starting
		// on Wednesday, 4 − 1 gives column 3, and at width 700 the tap lands at x = 3·100 + 20 =
		// 320.
		int column = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		// Converts the 30dp weekday header to pixels, so y = header + 20 lies 20 pixels into the
		// first row of days; at density 1 that is y = 50.
		float header = 30 * view.getResources().getDisplayMetrics().density;
		float x = column * view.getWidth() / 7f + 20, y = header + 20;
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	private static PopupWindow popup() {
		// Whichever popup window the application shadow recorded last, here the date picker.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	// ---------------------------------------------------------------- 账户页

	/** 有资金、易币、好友、投资、彩票、实名与银行卡的用户 */
	private static JSONObject richUser() throws Exception {
		JSONObject u = user();
		// Both repayments are unpaid, one due in three days and one a day later, in seconds since
		// the epoch; the summary must pick the earlier one, 12.5, and its date.
		long due = System.currentTimeMillis() / 1000 + 3 * 86400;
		server(() -> {
			// With the 1000 usable from user, the account total is 1000 + 200 + 300 = 1500, and
			// the coin total is 50 + 10 + 5 = 65.
			u.put("frozen", 200.0).put("collection", 300.0).put("yibi", 50.0).put("yibiFrozen", 10.0)
					.put("yibiCollection", 5.0).put("real_status", "1").put("realname", "张三").put("card_id", "110101199001011234");
			// Two friends, three lottery tickets and one tender give the counts 2, 3 and 1 checked
			// on the account tab.
			Store.list(u, "friends").put(new JSONObject()).put(new JSONObject());
			Store.list(u, "tickets").put(new JSONObject()).put(new JSONObject()).put(new JSONObject());
			Store.list(u, "tenders").put(new JSONObject().put("status", "back").put("collection", new JSONArray()
					.put(new JSONObject().put("repay_time", due + 86400).put("repay_account", 40).put("status", "0"))
					.put(new JSONObject().put("repay_time", due).put("repay_account", 12.5).put("status", "0"))));
		});
		// The card's last four digits, 2222, appear masked on the account tab and as the bankNum
		// extra of the recharge and withdraw entry.
		addCard(u, "CCB", "中国建设银行", "6227000011112222");
		return u;
	}

	@Test
	public void accountTabShowsTheSummaryAndReloadsOnlyWhenAChildChangedSomething() throws Exception {
		JSONObject u = richUser();
		ActivityController<MessageActivity> c = start(MessageActivity.class, new Intent(app(), MessageActivity.class));
		MessageActivity m = c.get();
		// The first reply is awaited through the total; the other labels come from the same reply
		// and are checked directly.
		waitUntil(() -> text(m, R.id.Account_total).equals("1500.00"));
		assertEquals("张三", text(m, R.id.person_name));
		assertEquals("1000.00元", text(m, R.id.Account_keyong));
		assertEquals("65.00", text(m, R.id.tv_account_yibi));
		assertEquals("3", text(m, R.id.tv_my_lottery));
		assertEquals("2", text(m, R.id.account_myFriend));
		assertEquals("1", text(m, R.id.account_myTouzi));
		assertEquals("12.50", text(m, R.id.tv_message_income));
		// The next-income date is the earlier repayment time, three days from now, formatted as a
		// calendar date.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + 3 * 86400000L),
				text(m, R.id.account_date));
		assertEquals("*** *** *** 2222", text(m, R.id.account_Mybank));
		assertEquals(R.drawable.rennamered, imageRes(m.findViewById(R.id.account_image_real_Name)));
		assertEquals(R.drawable.renemai_write, imageRes(m.findViewById(R.id.account_image_reanlEmail)));
		assertEquals(R.drawable.renphonered, imageRes(m.findViewById(R.id.account_image_Phone)));
		// 头像从头像主机取回
		waitUntil(() -> ((ImageView) m.findViewById(R.id.person_image)).getDrawable() instanceof BitmapDrawable);

		// Usable rises to 1100, so a reload would show 1600; resuming without the refresh flag
		// must keep 1500.
		server(() -> Store.addMoney(u, "usable", 100));
		c.pause().resume();
		// Idling the main looper runs whatever resume posted, so the unchanged total shows that no
		// reload started.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("1500.00", text(m, R.id.Account_total));
		// With refresh set to 1 the resume reloads the total to 1600 and resets the flag to 0.
		prefs("Message_refresh").edit().putInt("refresh", 1).commit();
		c.pause().resume();
		waitUntil(() -> text(m, R.id.Account_total).equals("1600.00"));
		assertEquals(0, prefs("Message_refresh").getInt("refresh", -1));
	}

	@Test
	public void expiredSessionIsResyncedAndAnUnknownOneGoesToTheMenu() throws Exception {
		user();
		String old = prefs("config").getString("SESSION_ID", "");
		// After the store drops every session, opening the tab must obtain a new session id that
		// the store knows and still show the total.
		StubServer.store.expireSessions();
		MessageActivity m = open(MessageActivity.class);
		waitUntil(() -> text(m, R.id.Account_total).equals("1000.00"));
		String now = prefs("config").getString("SESSION_ID", "");
		assertNotEquals(old, now);
		synchronized (StubServer.store) {
			assertTrue(StubServer.store.sessions.containsKey(now));
		}

		// An id the store never issued cannot be resynced, so the tab must go to the menu with a
		// toast and remove SESSION_ID from "config".
		prefs("config").edit().putString("SESSION_ID", "gone").putString("u_encode", "x").commit();
		MessageActivity m2 = open(MessageActivity.class);
		assertOpens(m2, MenuActivity.class);
		waitToast("连接失败，请重新登录！");
		assertFalse(prefs("config").contains("SESSION_ID"));
	}

	@Test
	public void eachEntryOfTheAccountTabOpensItsScreen() throws Exception {
		JSONObject u = richUser();
		// The entries are checked with real-name status "0", under which the real-name icon leads
		// to RealNameActivity.
		server(() -> u.put("real_status", "0"));
		MessageActivity m = open(MessageActivity.class);
		waitUntil(() -> text(m, R.id.Account_total).equals("1500.00"));
		Object[][] entries = { { R.id.person_image, AccountPersonalDetailsActivity.class },
				{ R.id.account_personalDetails, AccountPersonalDetailsActivity.class },
				{ R.id.account_image_real_Name, RealNameActivity.class }, { R.id.account_image_reanlEmail, EmailSetActivity.class },
				{ R.id.account_image_Phone, PhoneConfigActivity.class }, { R.id.account_money, AccountMoneyActivity.class },
				{ R.id.setPayPwd, ResetPwdActivity.class }, { R.id.myTouzi, MyInvestmentTestActivity.class },
				{ R.id.shenqingtixian, RechargeAndTixianActivity.class }, { R.id.myFriend, FriendAndTuiguangActivity.class },
				{ R.id.safeCenter, SafeCenterActivity.class }, { R.id.account_mybnakCrad, MyBankCardActivity.class },
				{ R.id.yigold, AccountYiGoldActivity.class }, { R.id.rl_lottery, CP_MyLotteryActivity.class } };
		for (Object[] e : entries) {
			click(m, (Integer) e[0]);
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// screen its own click started.
			Intent i = shadowOf(m).getNextStartedActivity();
			assertEquals(((Class<?>) e[1]).getName(), i.getComponent().getClassName());
			if (e[1] == RechargeAndTixianActivity.class) {
				assertEquals("2222", i.getStringExtra("bankNum"));
			}
		}
		// Going through the entries leaves the total cached in "total" and status_num 0 in "add".
		assertEquals("1500.00", prefs("total").getString("total", ""));
		assertEquals(0, prefs("add").getInt("status_num", -1));
	}

	// ---------------------------------------------------------------- 账户资金与易币

	@Test
	public void accountMoneyTabsShowThePagedLogTheRecordsAndTheFrozenFunds() throws Exception {
		JSONObject u = user();
		long t = System.currentTimeMillis() / 1000;
		server(() -> {
			// Twelve recharge log entries of 1 to 12; the log lists the newest first, 10 per page,
			// so the first page runs from entry 12 down and the second adds entries 2 and 1.
			for (int i = 1; i <= 12; i++) {
				StubServer.store.log(u, "recharge", i, "充值" + i);
			}
			u.put("frozen", 300.0);
			Store.list(u, "freezes").put(new JSONObject().put("remark", "提现冻结").put("money", "300.00").put("addtime", t));
			// A withdrawal with status "0" must be listed as under review, its time shown in local
			// time to the minute.
			Store.list(u, "cashes").put(new JSONObject().put("total", "300.00").put("bank", "中国工商银行").put("status", "0")
					.put("addtime", new GregorianCalendar(2026, 0, 5, 15, 30).getTimeInMillis() / 1000));
			// A recharge with status "1" must be listed as confirmed.
			Store.list(u, "recharges").put(new JSONObject().put("trade_no", "A1").put("add_time", "" + t).put("money", "50.00")
					.put("bank", "支付宝").put("status", "1"));
		});
		// The money log shows the total kept in "total" preferences, which the account tab writes
		// when its entries are used.
		prefs("total").edit().putString("total", "1300.00").commit();
		AccountMoneyActivity money = open(AccountMoneyActivity.class);

		AccountMoneyDetailActivity log = tab(money, "1", AccountMoneyDetailActivity.class).get();
		waitUntil(() -> rows(log, R.id.lv_accounet_money_detail_list) == 10);
		assertEquals("充值12", rowText(log, R.id.lv_accounet_money_detail_list, 0, R.id.activity_account_money_itemname));
		assertEquals("1300.00元", text(log, R.id.tv_accounet_money_detail_total));
		((com.selvalin.customListView.CustomListView) log.findViewById(R.id.lv_accounet_money_detail_list)).onLoad();
		// onLoad on the list asks for the next page, which brings the row count to all 12 with the
		// oldest entry last.
		waitUntil(() -> rows(log, R.id.lv_accounet_money_detail_list) == 12);
		assertEquals("充值1", rowText(log, R.id.lv_accounet_money_detail_list, 11, R.id.activity_account_money_itemname));

		TiXianAndChongzhiActivity records = tab(money, "2", TiXianAndChongzhiActivity.class).get();
		// The records host labels its tab "0" as withdrawals and its tab "1" as recharges.
		assertEquals("提现记录", ((TextView) shadowOf(shadowOf(records.getTabHost()).getSpecByTag("0")).getIndicatorAsView()
				.findViewById(R.id.tv)).getText().toString());
		assertEquals("充值记录", ((TextView) shadowOf(shadowOf(records.getTabHost()).getSpecByTag("1")).getIndicatorAsView()
				.findViewById(R.id.tv)).getText().toString());
		TiXianListActivity cash = tab(records, "0", TiXianListActivity.class).get();
		waitUntil(() -> rows(cash, R.id.tixian_list) == 1);
		assertEquals("【审核中】", rowText(cash, R.id.tixian_list, 0, R.id.tixian_item_states));
		assertEquals("2026-01-05 15:30", rowText(cash, R.id.tixian_list, 0, R.id.tixian_item_date));
		RechargeListActivity recharge = tab(records, "1", RechargeListActivity.class).get();
		waitUntil(() -> rows(recharge, R.id.lv_echarge) == 1);
		assertEquals("确认充值成功", rowText(recharge, R.id.lv_echarge, 0, R.id.tv_tip));

		// The frozen tab shows the 300 frozen sum and the one freeze entry stored above.
		AccountMoneyDongjieDetailActivity frozen = tab(money, "3", AccountMoneyDongjieDetailActivity.class).get();
		waitUntil(() -> rows(frozen, R.id.dongjie_listMoney) == 1);
		assertEquals("300.00元", text(frozen, R.id.dongjie_sumMoney));
		assertEquals("提现冻结", rowText(frozen, R.id.dongjie_listMoney, 0, R.id.dongjie_item_Name));
	}

	@Test
	public void anExpiredSessionClosesTheMoneyLogsAndRecords() throws Exception {
		user();
		expireSession();
		AccountMoneyActivity money = open(AccountMoneyActivity.class);
		AccountMoneyDetailActivity log = tab(money, "1", AccountMoneyDetailActivity.class).get();
		// Each money screen that meets an expired session shows its toast and finishes; the money
		// log's toast has no trailing exclamation mark while the other three have one, and each
		// text is matched exactly.
		waitUntil(() -> ShadowToast.showedToast("网络连接失效，请重新登陆") && log.isFinishing());
		// 冻结明细、提现记录与充值记录同样提示后关掉
		TiXianAndChongzhiActivity records = tab(money, "2", TiXianAndChongzhiActivity.class).get();
		Activity[] lists = { tab(money, "3", AccountMoneyDongjieDetailActivity.class).get(),
				tab(records, "0", TiXianListActivity.class).get(), tab(records, "1", RechargeListActivity.class).get() };
		waitUntil(() -> ShadowToast.showedToast("网络连接失效，请重新登陆！") && lists[0].isFinishing() && lists[1].isFinishing()
				&& lists[2].isFinishing());
	}

	@Test
	public void bankNamesReportAReplyWithoutBanks() throws Exception {
		user();
		// A reply of no 1 without a bank list must produce the generic 服务器异常！ toast rather than
		// the reply's msg.
		replying("user/payment/bank_all.html", new JSONObject().put("no", 1).put("msg", "请稍后再试"), () -> {
			open(CardMethodsAllBankList.class);
			waitToast("服务器异常！");
		});
	}

	@Test
	public void yiGoldShowsItsTotalUsableFrozenAndCollection() throws Exception {
		richUser();
		AccountYiGoldActivity yi = open(AccountYiGoldActivity.class);
		// The total 65 is the sum of usable 50, frozen 10 and collection 5.
		waitUntil(() -> text(yi, R.id.tv_yibi_total).equals("65.00"));
		assertEquals("50.00", text(yi, R.id.tv_yibi_use));
		assertEquals("10.00", text(yi, R.id.tv_yibi_noUse));
		assertEquals("5.00", text(yi, R.id.tv_yibi_collection));
	}

	// ---------------------------------------------------------------- 线下充值

	/** 充值提现 → 充值 → 线下充值（支付宝 / 银行卡两个标签） */
	private static AliPayAndCardActivity offline() throws Exception {
		// Reaches the offline recharge screen the way a user does, through tab "1" of the recharge
		// and withdraw host and then the offline button; on that screen tab "1" is Alipay and tab
		// "2" is card transfer.
		RechargeAndTixianActivity rt = open(RechargeAndTixianActivity.class,
				new Intent(app(), RechargeAndTixianActivity.class).putExtra("bankNum", ""));
		RechargeActivity r = tab(rt, "1", RechargeActivity.class).get();
		click(r, R.id.bt_recharge_offline);
		return follow(r, AliPayAndCardActivity.class).get();
	}

	private static RechargeListActivity rechargeList() throws Exception {
		TiXianAndChongzhiActivity records = open(TiXianAndChongzhiActivity.class,
				new Intent(app(), TiXianAndChongzhiActivity.class).putExtra("page", 1));
		return tab(records, "1", RechargeListActivity.class).get();
	}

	@Test
	public void alipayTransferIsReportedWithAPastDateAndListedAsSubmitted() throws Exception {
		JSONObject u = user();
		AlipayMethodsActivity ali = tab(offline(), "1", AlipayMethodsActivity.class).get();
		type(ali, R.id.et_alPayMoney, "500");
		type(ali, R.id.et_alPayAccount, "me@example.com");
		type(ali, R.id.et_alPayJiaoyiNum, "2015091021001004");
		type(ali, R.id.et_alPayIntro, "九月充值");
		click(ali, R.id.rel_aliPaydate);
		View pop = popup().getContentView();
		CalendarView cal = (CalendarView) pop.findViewById(R.id.calendar);
		// The 1st of next month is a future date, which the picker must refuse with a toast.
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		next.set(Calendar.DAY_OF_MONTH, 1);
		pop.findViewById(R.id.calendarRight).performClick();
		tapFirstDay(cal, next);
		waitToast("充值日期只可选择今日之前！");
		Calendar prev = Calendar.getInstance();
		prev.add(Calendar.MONTH, -1);
		prev.set(Calendar.DAY_OF_MONTH, 1);
		// Two steps left move from next month back to last month, which the header must then show.
		pop.findViewById(R.id.calendarLeft).performClick();
		pop.findViewById(R.id.calendarLeft).performClick();
		assertEquals(new SimpleDateFormat("yyyy年MM月").format(prev.getTime()), ((TextView) pop.findViewById(R.id.calendarCenter)).getText());
		// A past date fills the date field in yyyy-MM-dd form and closes the popup.
		tapFirstDay(cal, prev);
		String date = new SimpleDateFormat("yyyy-MM-dd").format(prev.getTime());
		assertEquals(date, text(ali, R.id.tv_alPayDate));
		assertFalse(popup().isShowing());

		click(ali, R.id.bt_alPayOk);
		assertOpens(ali, RechargeOfflineTipActivity.class);
		// A reported transfer only records a request: usable stays 1000 and the chosen date is
		// stored as r_date.
		assertEquals(1000.0, money(u, "usable"), 0.001);
		assertEquals(date, list(u, "recharges").getJSONObject(0).getString("r_date"));
		RechargeListActivity records = rechargeList();
		waitUntil(() -> rows(records, R.id.lv_echarge) == 1);
		assertEquals("提交充值信息", rowText(records, R.id.lv_echarge, 0, R.id.tv_tip));
		assertEquals("2015091021001004", rowText(records, R.id.lv_echarge, 0, R.id.tv_liushui));
		assertEquals("支付宝", rowText(records, R.id.lv_echarge, 0, R.id.tv_bank));
	}

	@Test
	public void cardTransferNeedsAFullCardNumberAndAValidAmountAndIsListedAsSubmitted() throws Exception {
		JSONObject u = user();
		ActivityController<CardPayMewthordsActivity> c = tab(offline(), "2", CardPayMewthordsActivity.class);
		CardPayMewthordsActivity card = c.get();
		// The confirm button stays hidden until the second transfer method is chosen.
		assertEquals(View.GONE, card.findViewById(R.id.bt_cardPayOk).getVisibility());
		click(card, R.id.rdt_methodsTwo);
		assertEquals(View.VISIBLE, card.findViewById(R.id.bt_cardPayOk).getVisibility());
		click(card, R.id.rel_selectBankName);
		CardMethodsAllBankList banks = follow(card, CardMethodsAllBankList.class).get();
		waitUntil(() -> rows(banks, R.id.allBank_listView1) > 0);
		pickRow(banks, R.id.allBank_listView1, 0);
		assertTrue(banks.isFinishing());
		// Pausing and resuming makes the card screen pick up the bank chosen in the list.
		c.pause().resume();
		assertEquals("中国工商银行", text(card, R.id.tv_bankName));

		type(card, R.id.et_cardpay_Money, "800");
		// Eight digits are refused as a card number, and 800.123 has three decimals and is
		// refused; neither attempt stores a recharge.
		type(card, R.id.tv_bankNum, "62220000");
		click(card, R.id.bt_cardPayOk);
		waitToast("银行卡卡号位数不标准！");
		type(card, R.id.tv_bankNum, "6222000012345678");
		type(card, R.id.et_cardpay_Money, "800.123");
		click(card, R.id.bt_cardPayOk);
		waitToast("充值金额为整数或2位小数");
		assertEquals(0, list(u, "recharges").length());

		// 800.5 passes and is listed as 800.50.
		type(card, R.id.et_cardpay_Money, "800.5");
		click(card, R.id.bt_cardPayOk);
		assertOpens(card, RechargeOfflineTipActivity.class);
		JSONObject r = list(u, "recharges").getJSONObject(0);
		// The stored record keeps bank and mybank apart, with the bank picked from the list under
		// mybank.
		assertEquals("建设银行", r.getString("bank"));
		assertEquals("中国工商银行", r.getString("mybank"));
		RechargeListActivity records = rechargeList();
		waitUntil(() -> rows(records, R.id.lv_echarge) == 1);
		assertEquals("800.50", rowText(records, R.id.lv_echarge, 0, R.id.tv_cash1));
		assertEquals("提交充值信息", rowText(records, R.id.lv_echarge, 0, R.id.tv_tip));
	}

	// ---------------------------------------------------------------- 提现

	@Test
	public void withdrawalPicksACardInTheCardListChecksThePayPasswordFreezesTheSumAndIsListed() throws Exception {
		JSONObject u = user();
		addCard(u, "ICBC", "中国工商银行", "6222000011111111");
		addCard(u, "CCB", "中国建设银行", "6227000022222222");
		RechargeAndTixianActivity rt = open(RechargeAndTixianActivity.class,
				new Intent(app(), RechargeAndTixianActivity.class).putExtra("bankNum", "2222"));
		ActivityController<TixianActivity> c = tab(rt, "2", TixianActivity.class);
		TixianActivity tx = c.get();
		waitUntil(() -> text(tx, R.id.tv_tixian_keyong).equals("1000.00元"));
		assertEquals("中国建设银行", text(tx, R.id.tv_tixian_bankname));

		click(tx, R.id.rl_tixian_bank);
		// Opening the card list from withdraw sets status_num to 1, and picking a card brings it
		// back to 0.
		assertEquals(1, prefs("add").getInt("status_num", 0));
		MyBankCardActivity cards = follow(tx, MyBankCardActivity.class).get();
		waitUntil(() -> rows(cards, R.id.mybanck_listView) == 2);
		pickRow(cards, R.id.mybanck_listView, 0);
		assertTrue(cards.isFinishing());
		c.pause().resume();
		assertEquals("中国工商银行", text(tx, R.id.tv_tixian_bankname));
		assertEquals("*** *** *** 1111", text(tx, R.id.tv_tixian_banknum));
		assertEquals(0, prefs("add").getInt("status_num", -1));

		// 1000.01 exceeds the 1000 usable and is refused; with a valid sum a wrong pay password is
		// refused too, and neither stores a withdrawal.
		type(tx, R.id.et_tixian_money, "1000.01");
		type(tx, R.id.et_tixian_paypwd, "123456");
		click(tx, R.id.bt_tixian_ok);
		waitToast("提现金额不能大于可用余额！");
		type(tx, R.id.et_tixian_money, "300");
		type(tx, R.id.et_tixian_paypwd, "654321");
		click(tx, R.id.bt_tixian_ok);
		waitToast("支付密码错误");
		assertFalse(tx.isFinishing());
		assertEquals(0, list(u, "cashes").length());
		type(tx, R.id.et_tixian_paypwd, "123456");
		click(tx, R.id.bt_tixian_ok);
		waitUntil(tx::isFinishing);
		assertEquals("提现申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
		// The accepted 300 moves from usable to frozen, 1000 − 300 = 700, and the refresh flag is
		// set for the account tab.
		assertEquals(700.0, money(u, "usable"), 0.001);
		assertEquals(300.0, money(u, "frozen"), 0.001);
		assertEquals(1, prefs("Message_refresh").getInt("refresh", 0));

		TiXianAndChongzhiActivity records = open(TiXianAndChongzhiActivity.class);
		TiXianListActivity cash = tab(records, "0", TiXianListActivity.class).get();
		waitUntil(() -> rows(cash, R.id.tixian_list) == 1);
		assertEquals("300.00", rowText(cash, R.id.tixian_list, 0, R.id.tixian_item_money));
		assertEquals("中国工商银行", rowText(cash, R.id.tixian_list, 0, R.id.tixian_bankname));
		assertEquals("【审核中】", rowText(cash, R.id.tixian_list, 0, R.id.tixian_item_states));
	}

	// ---------------------------------------------------------------- 银行卡

	@Test
	public void bankCardIsDeletedBySwipeAndConfirmAndANewOneAddedThroughThePickers() throws Exception {
		JSONObject u = user();
		addCard(u, "CCB", "中国建设银行", "6227000022222222");
		prefs("add").edit().putInt("status_num", 0).commit();
		MyBankCardActivity cards = open(MyBankCardActivity.class);
		waitUntil(() -> rows(cards, R.id.mybanck_listView) == 1);
		// The add entry stays hidden while a card exists.
		assertEquals(View.GONE, cards.findViewById(R.id.ll_add_bank_card1).getVisibility());
		// The row background is the drawable for the card's bank code, CCB here.
		assertEquals(R.drawable.ccb, shadowOf(row(cards, R.id.mybanck_listView, 0).findViewById(R.id.myBankList1).getBackground()).getCreatedFromResId());

		// 左滑露出删除，先取消，再确定
		ListView lv = (ListView) cards.findViewById(R.id.mybanck_listView);
		View slide = lv.getChildAt(0);
		// Dragging 240 pixels left, from x 300 to 60, must leave the row scrolled so its delete
		// holder shows.
		touch(slide, MotionEvent.ACTION_DOWN, 300, 20);
		touch(slide, MotionEvent.ACTION_MOVE, 150, 22);
		touch(slide, MotionEvent.ACTION_MOVE, 60, 22);
		touch(slide, MotionEvent.ACTION_UP, 60, 22);
		assertTrue(slide.getScrollX() > 0);
		slide.findViewById(R.id.holder).performClick();
		// Cancel closes the dialog and keeps the card; confirm then deletes it and the screen
		// opens a new card list, now empty.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btcanl).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, list(u, "cards").length());
		slide.findViewById(R.id.holder).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btok).performClick();
		waitToast("银行卡已删除");
		assertEquals(0, list(u, "cards").length());
		MyBankCardActivity empty = follow(cards, MyBankCardActivity.class).get();
		// The empty list shows a toast and its add entry.
		waitToast("您还尚未添加银行卡，猛戳右上角快去添加吧");
		assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_add_bank_card1).getVisibility());

		click(empty, R.id.ll_add_bank_card1);
		ActivityController<AddBankCardAcivity> c = follow(empty, AddBankCardAcivity.class);
		AddBankCardAcivity add = c.get();
		click(add, R.id.shouBankListList);
		ShowAllBankListActivity banks = follow(add, ShowAllBankListActivity.class).get();
		waitUntil(() -> rows(banks, R.id.allBank_listView1) > 0);
		pickRow(banks, R.id.allBank_listView1, 0);
		assertTrue(banks.isFinishing());

		// The place picker fills province, city and district, and resuming the add screen shows
		// the chosen bank name and address.
		click(add, R.id.addBankList);
		SelectProvinceActivity place = follow(add, SelectProvinceActivity.class).get();
		pickPlace(place);
		click(place, R.id.spinner_btOk);
		assertTrue(place.isFinishing());
		c.pause().resume();
		assertEquals("中国工商银行", text(add, R.id.addBank_Name));
		// The address ends with province, city and district joined by hyphens; only the ending is
		// checked.
		assertTrue(text(add, R.id.addAddress_Bank).endsWith("广东省-深圳市-南山区"));

		// A 12-digit number is refused and a 16-digit one accepted, after which the card list
		// reopens with the new card.
		type(add, R.id.addbank_etBankNum, "622200001234");
		type(add, R.id.addbank_etzhihangName, "深圳南山支行");
		click(add, R.id.apply_addCard);
		waitToast("银行卡卡号位数不标准！");
		type(add, R.id.addbank_etBankNum, "6222000012345678");
		click(add, R.id.apply_addCard);
		MyBankCardActivity after = follow(add, MyBankCardActivity.class).get();
		waitUntil(() -> rows(after, R.id.mybanck_listView) == 1);
		assertEquals("中国工商银行", rowText(after, R.id.mybanck_listView, 0, R.id.tixian_bankname));
		// This list masks the number as "*** *** ***" followed directly by the last four digits,
		// unlike the spaced form on the account tab.
		assertEquals("*** *** ***5678", rowText(after, R.id.mybanck_listView, 0, R.id.tixian_banknum));
		JSONObject card = list(u, "cards").getJSONObject(0);
		assertEquals("ICBC", card.getString("bank"));
		// The store keeps the codes 44, 4403 and 440305 for province, city and district, not their
		// names.
		assertEquals("44/4403/440305", card.getString("province") + "/" + card.getString("city") + "/" + card.getString("area"));
		// Adding a card also sets the refresh flag.
		assertEquals(1, prefs("Message_refresh").getInt("refresh", 0));
	}

	private static String selected(Spinner s) {
		Object o = s.getSelectedItem();
		// City and QU items are compared by getText, anything else by its String.valueOf text.
		return o instanceof City ? ((City) o).getText() : o instanceof QU ? ((QU) o).getText() : String.valueOf(o);
	}

	/** 省 → 市 → 区：广东省、深圳市、南山区（setSelection(i, false)：Robolectric 的 setSelection(i) 会多报一次选中） */
	private static void pickPlace(SelectProvinceActivity place) throws Exception {
		Spinner p = (Spinner) place.findViewById(R.id.spinner_province), city = (Spinner) place.findViewById(R.id.spinner_city),
				area = (Spinner) place.findViewById(R.id.spinner_quxian);
		// All three lists fill in cascade when the screen opens, so every adapter must hold items
		// before a selection is made; three provinces are offered.
		waitUntil(() -> p.getAdapter() != null && p.getAdapter().getCount() == 3 && city.getAdapter() != null
				&& city.getAdapter().getCount() > 0 && area.getAdapter() != null && area.getAdapter().getCount() > 0);
		// Province index 2 reloads two cities with the first city and its first district
		// preselected; city 1 then reloads three districts, and district 2 is the one wanted.
		p.setSelection(2, false);
		waitUntil(() -> city.getAdapter().getCount() == 2 && selected(city).equals("广州市") && selected(area).equals("荔湾区"));
		city.setSelection(1, false);
		waitUntil(() -> area.getAdapter().getCount() == 3 && selected(area).equals("罗湖区"));
		area.setSelection(2, false);
		waitUntil(() -> selected(area).equals("南山区"));
	}

	@Test
	public void provincesAreCachedAndACardAddedTwiceIsRefused() throws Exception {
		JSONObject u = user();
		addCard(u, "ICBC", "中国工商银行", "6222000012345678");
		SelectProvinceActivity first = open(SelectProvinceActivity.class);
		Spinner p1 = (Spinner) first.findViewById(R.id.spinner_province);
		waitUntil(() -> p1.getAdapter() != null && p1.getAdapter().getCount() == 3);
		// The first open saves the three provinces in the local database.
		assertEquals(3, new DbService(app()).Search_Province().size());
		// 第二次直接读本地表
		SelectProvinceActivity second = open(SelectProvinceActivity.class);
		Spinner p2 = (Spinner) second.findViewById(R.id.spinner_province);
		// The second open fills the spinner at once from that table, so its count is asserted
		// without waiting.
		assertEquals(3, p2.getAdapter().getCount());

		// 银行与所在地已选好，卡号已绑过
		ActivityController<AddBankCardAcivity> c = start(AddBankCardAcivity.class, new Intent(app(), AddBankCardAcivity.class));
		// The choices are written after the screen starts and before it resumes, so the resume
		// picks them up.
		prefs("BankList").edit().putString("bankName", "ICBC").putString("bankText", "中国工商银行").commit();
		prefs("ProvinceList").edit().putString("provinceName", "44").putString("provinceText", "广东省").putString("cityText", "4403")
				.putString("cityName", "深圳市").putString("quText", "440305").putString("quName", "南山区").commit();
		c.pause().resume();
		AddBankCardAcivity add = c.get();
		type(add, R.id.addbank_etzhihangName, "深圳南山支行");
		type(add, R.id.addbank_etBankNum, "6222000012345678");
		click(add, R.id.apply_addCard);
		// The same number is already bound: the add is refused, the card count stays 1 and the
		// screen stays open.
		waitToast("该银行卡已添加");
		assertEquals(1, list(u, "cards").length());
		assertFalse(add.isFinishing());
	}

	@Test
	public void theRechargeAndRecordScreensCloseOnTheAppExitBroadcast() throws Exception {
		user();
		RechargeAndTixianActivity rt = open(RechargeAndTixianActivity.class);
		TiXianAndChongzhiActivity records = open(TiXianAndChongzhiActivity.class);
		app().sendBroadcast(new Intent("net.loonggg.exitapp"));
		// The exit broadcast is delivered when the main looper idles, after which both screens
		// must be finishing.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(rt.isFinishing());
		assertTrue(records.isFinishing());
	}
}
