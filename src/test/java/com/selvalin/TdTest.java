/*
 * Tests the salesman screens against the stub backend. Each test creates a salesman, logged in
 * with a copy of the seed clients, then drives one area: the menu, member grid, product page,
 * payment methods, the SMS-verified balance payment, the order tip, the client work manager or the
 * payout-card form. The order helpers chain together: submit picks a product and amount, cardPay
 * enters the investor, and verifiedOrder finishes the SMS step so balance can open the payment
 * page. Assertions check the screens and also the stub's own JSON (balance, logs, clients), which
 * is read under the store lock.
 */
package com.selvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.activity.account.MessageActivity;
import com.selvalin.activity.account.SelectProvinceActivity;
import com.selvalin.activity.guide.HostHomeActivity;
import com.selvalin.activity.guide.MenuActivity;
import com.selvalin.activity.invest.InvestHomeActivity;
import com.selvalin.activity.salesman.TDAccountActivity;
import com.selvalin.activity.salesman.TDBankDetailActivity;
import com.selvalin.activity.salesman.TDCardPayActivity;
import com.selvalin.activity.salesman.TDMemberActivity;
import com.selvalin.activity.salesman.TDMenuActivity;
import com.selvalin.activity.salesman.TDMethodspaymentActivity;
import com.selvalin.activity.salesman.TDPhone_line_balanceof_spaymentsActivity;
import com.selvalin.activity.salesman.TDPhone_line_pay_lineActivity;
import com.selvalin.activity.salesman.TDProductActivity;
import com.selvalin.activity.salesman.TDTipActivity;
import com.selvalin.activity.salesman.TDWorkManageActivity;
import com.selvalin.Service.DbService;
import com.selvalin.stub.StubServer;
import com.selvalin.util.Phone_line_Dialog_Sms;
import com.selvalin.workmanager.SideBar;
import com.selvalin.workmanager.WorkManager;
import com.umeng.socialize.controller.UMSocialService;

/** 业务员（TD）模块 */
public class TdTest extends ScreenTest {

	/** 一个新的业务员（部门 department），带着开始数据里的客户，已登录 */
	private static JSONObject salesman(int department) throws Exception {
		// userType 1 and department are put on the object already stored in the stub, so the stub
		// and the prefs written by login both see a salesman.
		JSONObject u = newUser(0);
		synchronized (StubServer.store) {
			u.put("userType", 1);
			u.put("realname", "业务员" + u.getString("user_id"));
			u.put("department", department);
			JSONArray clients = StubServer.store.data.getJSONObject("td").getJSONArray("salesmen").getJSONObject(0).getJSONArray("clients");
			// Parsing the seed array's text makes a separate copy. Orders this salesman places
			// then grow only their own clients list, not the seed data that later tests copy.
			u.put("clients", new JSONArray(clients.toString()));
		}
		return login(u);
	}

	/** 一个实名的投资人，可用余额 usable */
	private static JSONObject investor(double usable) throws Exception {
		JSONObject u = newUser(usable);
		synchronized (StubServer.store) {
			u.put("realname", "投资人" + u.getString("user_id"));
			// The 14-character prefix plus the user id modulo 10000, zero-padded to 4 digits,
			// gives 18 characters; for example, id 42 gives 310101198001010042.
			u.put("card_id", String.format("31010119800101%04d", u.getInt("user_id") % 10000));
			u.put("real_status", "1");
		}
		return u;
	}

	private static double usable(JSONObject u) {
		// The stub changes usable on this same object when an order is paid, so the value is read
		// under the store lock.
		synchronized (StubServer.store) {
			return u.optDouble("usable");
		}
	}

	private static Dialog dialog() {
		// Returns the most recently created dialog, which may already be dismissed.
		return ShadowDialog.getLatestDialog();
	}

	/** 没有留下还在转的进度框 */
	private static void assertNoDialogLeft() {
		// Fails if any dialog shown during the test is still open, for example a progress dialog
		// left behind by a session resync.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}
	}

	private static void waitText(Activity a, int id, String expected) throws Exception {
		waitUntil(() -> expected.equals(text(a, id)));
	}

	/** 产品页：提交金额（万元） */
	private static TDProductActivity submit(String id, String money) throws Exception {
		TDProductActivity p = open(TDProductActivity.class, new Intent(app(), TDProductActivity.class).putExtra("id", id));
		// Waiting for the product name makes sure the product reply has arrived before the amount
		// dialog opens.
		waitUntil(() -> !text(p, R.id.line_product_name).isEmpty());
		click(p, R.id.bt_submit);
		Dialog d = dialog();
		((TextView) d.findViewById(R.id.phone_line_dialog_etmoney1)).setText(money);
		// Does not wait for the result; callers follow with assertOpens or waitToast. The amount
		// is in units of 万.
		d.findViewById(R.id.phone_line_dialog_btok).performClick();
		return p;
	}

	/** 余额支付页：填投资人姓名、身份证、手机，提交 */
	private static TDCardPayActivity cardPay(String name, JSONObject investor) throws Exception {
		TDCardPayActivity pay = open(TDCardPayActivity.class);
		type(pay, R.id.pay_realName, name);
		type(pay, R.id.pay_cardNum, investor.getString("card_id"));
		type(pay, R.id.pay_phoneNum, investor.getString("mobile"));
		submitPay(pay);
		return pay;
	}

	/** 提交按钮挡掉 800 ms 内的第二次点击（CommonUtils.isFastDoubleClick，按真实时间） */
	private static void submitPay(TDCardPayActivity pay) throws Exception {
		// 850 ms of real sleep exceeds the 800 ms window, so this click is not dropped as a second
		// press after an earlier one.
		Thread.sleep(850);
		click(pay, R.id.pay_submit);
	}

	private static void enterCode(Dialog sms, String code) {
		((TextView) sms.findViewById(R.id.phone_line_etcode)).setText(code);
		sms.findViewById(R.id.phone_line_btok).performClick();
	}

	private static String code(JSONObject investor) {
		synchronized (StubServer.store) {
			// The stub stores the last code sent to each mobile. The result is null until a code
			// is sent.
			return StubServer.store.sms.get(investor.optString("mobile"));
		}
	}

	/** 确认金额并通过短信验证的订单 */
	private static void verifiedOrder(JSONObject investor, String id, String money) throws Exception {
		// Waits for both the SMS dialog and a stored code, so the code entered next is never null.
		assertOpens(submit(id, money), TDMethodspaymentActivity.class);
		TDCardPayActivity pay = cardPay(investor.getString("realname"), investor);
		waitUntil(() -> dialog() instanceof Phone_line_Dialog_Sms && code(investor) != null);
		enterCode(dialog(), code(investor));
		assertOpens(pay, TDPhone_line_balanceof_spaymentsActivity.class);
	}

	private static TDPhone_line_balanceof_spaymentsActivity balance() throws Exception {
		TDPhone_line_balanceof_spaymentsActivity b = open(TDPhone_line_balanceof_spaymentsActivity.class);
		// A non-empty balance field shows the balance reply has been applied.
		waitUntil(() -> !text(b, R.id.phone_line_Offline_payment_yue).isEmpty());
		return b;
	}

	@Test
	public void menuGreetsOpensItsTilesResyncsAnExpiredSessionAndDoubleBackExits() throws Exception {
		JSONObject u = salesman(1);
		TDMenuActivity menu = open(TDMenuActivity.class);
		waitText(menu, R.id.tv_name, "Hello," + u.getString("realname"));
		// The menu saves the salesman's department in prefs Online.
		assertEquals(1, prefs("Online").getInt("department", -1));
		click(menu, R.id.fl_home);
		assertOpens(menu, HostHomeActivity.class);
		click(menu, R.id.fl_member);
		assertOpens(menu, TDMemberActivity.class);
		click(menu, R.id.fl_money);
		// The invest tile does not open a separate screen: it opens HostHomeActivity with
		// first_page 1 and second_page 0.
		Intent invest = nextScreen(menu);
		assertEquals(HostHomeActivity.class.getName(), invest.getComponent().getClassName());
		assertEquals(1, invest.getIntExtra("first_page", -1));
		assertEquals(0, invest.getIntExtra("second_page", -1));
		click(menu, R.id.fl_manager);
		assertOpens(menu, TDWorkManageActivity.class);

		String old = prefs("config").getString("SESSION_ID", "");
		// Every stub session is invalid from here on, while prefs still hold the old id. Reopening
		// the menu must get a new session that the stub knows, and must leave no progress dialog
		// open.
		StubServer.store.expireSessions();
		TDMenuActivity again = open(TDMenuActivity.class);
		waitText(again, R.id.tv_name, "Hello," + u.getString("realname"));
		String sid = prefs("config").getString("SESSION_ID", "");
		assertNotEquals(old, sid);
		assertTrue(StubServer.store.sessions.containsKey(sid));
		assertNoDialogLeft();

		// 连按两次返回：和别的页面一样发 net.loonggg.exitapp，关掉所有页面
		TDAccountActivity other = open(TDAccountActivity.class);
		// The first press only shows the toast and does not finish the activity. A second press
		// that follows finishes both this activity and the separately opened TDAccountActivity.
		again.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Runs posted work, such as the exit broadcast, before isFinishing is checked.
		ShadowLooper.idleMainLooper();
		assertFalse(again.isFinishing());
		again.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertTrue(again.isFinishing());
		assertTrue(other.isFinishing());
	}

	@Test
	public void menuWithAnUnknownSessionSendsTheSalesmanToLogIn() throws Exception {
		salesman(1);
		// Both the session id and u_encode are values the stub does not know. The menu must send
		// the user to MenuActivity with a toast and remove SESSION_ID from config.
		prefs("config").edit().putString("SESSION_ID", "gone").putString("u_encode", "x").commit();
		TDMenuActivity menu = open(TDMenuActivity.class);
		assertOpens(menu, MenuActivity.class);
		assertEquals("连接失败，请重新登录！", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs("config").contains("SESSION_ID"));
	}

	@Test
	public void accountTabOfASalesmanOpensMenuAccountAndWork() throws Exception {
		salesman(1);
		HostHomeActivity host = open(HostHomeActivity.class);
		// For this user (userType 1), the message tab opens TDAccountActivity.
		click(host, R.id.main_tab_message);
		Intent tab = nextScreen(host);
		assertEquals(TDAccountActivity.class.getName(), tab.getComponent().getClassName());
		TDAccountActivity account = open(TDAccountActivity.class, tab);
		click(account, R.id.rl_menu);
		assertOpens(account, TDMenuActivity.class);
		click(account, R.id.rl_account);
		assertOpens(account, MessageActivity.class);
		click(account, R.id.rl_manager);
		assertOpens(account, TDWorkManageActivity.class);
	}

	@Test
	public void memberGridListsTheDepartmentsTeamAndACellOpensItsProduct() throws Exception {
		salesman(2);
		TDMenuActivity menu = open(TDMenuActivity.class);
		waitUntil(() -> text(menu, R.id.tv_name).startsWith("Hello,"));
		click(menu, R.id.fl_member);
		// A department-2 salesman sees a team of 3. Cell 1 is the one expected to open product 21.
		TDMemberActivity member = open(TDMemberActivity.class, nextScreen(menu));
		GridView grid = (GridView) member.findViewById(R.id.gridview);
		waitUntil(() -> grid.getAdapter() != null);
		assertEquals(3, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("融资专员 赵婷", ((TextView) cell.findViewById(R.id.tv)).getText().toString());
		long t = SystemClock.uptimeMillis();
		// A press and release at (10, 10) with the same timestamp make the tap that opens the
		// product.
		cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		Intent product = nextScreen(member);
		assertEquals(TDProductActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("21", product.getStringExtra("id"));
	}

	@Test
	public void productShowsItsYieldTableChecksTheAmountConfirmsAndShares() throws Exception {
		salesman(1);
		TDProductActivity p = open(TDProductActivity.class, new Intent(app(), TDProductActivity.class).putExtra("id", "21"));
		waitText(p, R.id.line_product_name, "月月红");
		assertEquals("(1个月)", text(p, R.id.line_product_yue));
		assertEquals("按月付息，到期还本", text(p, R.id.line_shouhui));
		ListView table = (ListView) p.findViewById(R.id.line_list1);
		// Row 1 shows 30万 at 7.50% on a 1-month product: 300000 × 7.5% ÷ 12 = 1875.00元.
		assertEquals(3, table.getAdapter().getCount());
		View row = table.getAdapter().getView(1, null, table);
		assertEquals("30万", ((TextView) row.findViewById(R.id.tv_product_initial_money)).getText().toString());
		assertEquals("7.50%", ((TextView) row.findViewById(R.id.tv_product_percent)).getText().toString());
		assertEquals("1875.00元", ((TextView) row.findViewById(R.id.tv_product_income)).getText().toString());

		click(p, R.id.bt_submit);
		Dialog d = dialog();
		TextView money = (TextView) d.findViewById(R.id.phone_line_dialog_etmoney1);
		// Each refused amount must show its toast, keep the dialog open and start no screen. 4 and
		// 1001 give the range message, 51 exceeds the 50万 single-order cap, and 9 is below the 10万
		// minimum.
		String[][] refused = { { "", "投资金额不能为空！" }, { "4", "投资金额过低或超出范围！" }, { "1001", "投资金额过低或超出范围！" },
				{ "51", "月月红单笔只限50万！" }, { "9", "此理财产品10万起投！" } };
		for (String[] r : refused) {
			money.setText(r[0]);
			d.findViewById(R.id.phone_line_dialog_btok).performClick();
			assertEquals(r[1], ShadowToast.getTextOfLatestToast());
			assertTrue(d.isShowing());
		}
		assertEquals(null, shadowOf(p).getNextStartedActivity());
		money.setText("20");
		d.findViewById(R.id.phone_line_dialog_btok).performClick();
		Intent next = nextScreen(p);
		assertEquals(TDMethodspaymentActivity.class.getName(), next.getComponent().getClassName());
		// The amount is passed on as the typed text in 万, and the product's id and name are saved
		// in prefs saveId.
		assertEquals("20", next.getStringExtra("money"));
		assertEquals("21", prefs("saveId").getString("id", ""));
		assertEquals("月月红", prefs("saveId").getString("name", ""));

		click(p, R.id.touzi_fenxiang);
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("分享到", shadowOf(share).getTitle().toString());
		shadowOf(share).clickOnItem(0);
		assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());
		assertTrue(UMSocialService.lastShare.content.startsWith("1分钟了解投资的那些事儿"));
	}

	@Test
	public void productWithoutAYieldTableSaysSoInsteadOfCrashing() throws Exception {
		salesman(1);
		TDProductActivity p = open(TDProductActivity.class, new Intent(app(), TDProductActivity.class).putExtra("id", "31"));
		waitText(p, R.id.line_product_name, "新手体验标");
		assertEquals("对不起，没有任何相关信息!", ShadowToast.getTextOfLatestToast());
		// A product whose reply has no yield rows leaves the table adapter empty and shows a
		// toast.
		assertEquals(0, ((ListView) p.findViewById(R.id.line_list1)).getAdapter().getCount());
	}

	@Test
	public void paymentMethodsOpenBalanceAndOfflineAndOfflineOrderIsPlaced() throws Exception {
		JSONObject u = salesman(1);
		// Product 30 with 8 (万) gives the offline page's "稳盈宝" and "8万元".
		assertOpens(submit("30", "8"), TDMethodspaymentActivity.class);
		TDMethodspaymentActivity m = open(TDMethodspaymentActivity.class);
		click(m, R.id.phone_line_Bankcard_payment);
		assertEquals("敬请期待!", ShadowToast.getTextOfLatestToast());
		click(m, R.id.phone_line_balanceof_Spayments);
		assertOpens(m, TDCardPayActivity.class);
		click(m, R.id.phone_line_Offline_payment);
		TDPhone_line_pay_lineActivity line = open(TDPhone_line_pay_lineActivity.class, nextScreen(m));
		assertEquals("稳盈宝", text(line, R.id.pay_line_productName));
		assertEquals("8万元", text(line, R.id.pay_line_money));
		waitText(line, R.id.pay_line_bankName, "招商银行上海分行营业部");
		type(line, R.id.pay_line_realName, "郑好");
		type(line, R.id.pay_line_cardNum, "310101198001011234");
		type(line, R.id.pay_line_phoneNum, "13700009999");
		Thread.sleep(850); // 同一个 800 ms 防重复点击
		click(line, R.id.pay_line_submit);
		assertOpens(line, TDTipActivity.class);
		// u is the stub's own object, so a placed offline order appears as the last entry of its
		// clients.
		JSONArray clients = u.getJSONArray("clients");
		assertEquals("郑好", clients.getJSONObject(clients.length() - 1).getString("realname"));
	}

	@Test
	public void cardPaySendsACodeCountsDownResendsAndChecksIt() throws Exception {
		salesman(1);
		JSONObject inv = investor(300000);
		assertOpens(submit("30", "20"), TDMethodspaymentActivity.class);
		TDCardPayActivity pay = open(TDCardPayActivity.class);
		assertEquals("稳盈宝(20万元)", text(pay, R.id.pay_productName));
		submitPay(pay);
		// Submitting with empty fields is refused before anything reaches the server.
		assertEquals("输入信息不完整，请完善！", ShadowToast.getTextOfLatestToast());
		pay = cardPay(inv.getString("realname"), inv);
		waitUntil(() -> dialog() instanceof Phone_line_Dialog_Sms);
		Dialog sms = dialog();
		String mobile = inv.getString("mobile");
		// The mobile keeps its first 3 and last 3 digits: 13900000042 shows as 手机139*****0042.
		assertEquals("手机" + mobile.substring(0, 3) + "*****" + mobile.substring(8), ((TextView) sms.findViewById(R.id.phone_line_phoneNum)).getText().toString());
		assertEquals(inv.getString("realname"), prefs("saveuser").getString("name", ""));
		TextView resend = (TextView) sms.findViewById(R.id.phone_line_bts);
		assertFalse(resend.isEnabled());
		waitUntil(() -> resend.getText().toString().contains("秒"));
		String first = code(inv);
		assertEquals(6, first.length());

		// 倒计时走完才能重发
		java.lang.reflect.Field left = TDCardPayActivity.class.getDeclaredField("jishi");
		left.setAccessible(true);
		left.setInt(pay, 1);
		waitUntil(() -> resend.isEnabled() && "发送验证码".equals(resend.getText().toString()));
		resend.performClick();
		waitToast("验证码已重新发送");
		waitUntil(() -> !resend.isEnabled());
		String second = code(inv);

		// Whatever the real code is, the wrong code entered here is guaranteed to differ from it.
		enterCode(sms, second.equals("000000") ? "000001" : "000000");
		waitToast("验证码错误");
		enterCode(sms, second);
		Intent next = nextScreen(pay);
		assertEquals(TDPhone_line_balanceof_spaymentsActivity.class.getName(), next.getComponent().getClassName());
		// The verified amount is saved in prefs saveData as oldMoney, in 万.
		assertEquals("20", prefs("saveData").getString("oldMoney", ""));
	}

	@Test
	public void balancePaymentPlacesTheOrderFromTheInvestorsBalanceOrAsksForARecharge() throws Exception {
		JSONObject u = salesman(1);
		JSONObject rich = investor(250000);
		verifiedOrder(rich, "30", "20");
		TDPhone_line_balanceof_spaymentsActivity b = balance();
		// An order of 20万 is 200000, and a balance of 250000 covers it, so the shortfall is "0"
		// and the rel1 section is hidden.
		assertEquals("250000.00", text(b, R.id.phone_line_Offline_payment_yue));
		assertEquals("0", text(b, R.id.phone_line_Offline_payment_yuan));
		assertEquals(View.GONE, b.findViewById(R.id.rel1).getVisibility());
		click(b, R.id.phone_line_Offline_payment_btok);
		Intent tip = nextScreen(b);
		assertEquals(TDTipActivity.class.getName(), tip.getComponent().getClassName());
		assertEquals(rich.getString("user_id"), tip.getStringExtra("user_id"));
		// Paying takes 200000 from the balance: 250000 − 200000 = 50000. The last log entry
		// records 200000, and the new tender_id is added to the salesman's clients.
		assertEquals(50000.0, usable(rich), 0.001);
		JSONArray logs = rich.getJSONArray("logs");
		assertEquals(200000.0, logs.getJSONObject(logs.length() - 1).getDouble("money"), 0.001);
		assertEquals(1, prefs("Message_refresh").getInt("refresh", 0));
		JSONArray clients = u.getJSONArray("clients");
		assertEquals(tip.getStringExtra("tender_id"), clients.getJSONObject(clients.length() - 1).getString("tender_id"));

		JSONObject poor = investor(1000);
		verifiedOrder(poor, "30", "20");
		TDPhone_line_balanceof_spaymentsActivity low = balance();
		// A balance of 1000 leaves 200000 − 1000 = 199000.00 to pay, so rel1 is shown and paying
		// is refused.
		assertEquals("199000.00", text(low, R.id.phone_line_Offline_payment_yuan));
		assertEquals(View.VISIBLE, low.findViewById(R.id.rel1).getVisibility());
		click(low, R.id.phone_line_Offline_payment_btok);
		assertEquals("账户金额不足，请先充值！", ShadowToast.getTextOfLatestToast());
		click(low, R.id.phone_line_Bankcard_payment);
		assertEquals("敬请期待！", ShadowToast.getTextOfLatestToast());
		click(low, R.id.phone_line_Offline_payment);
		assertOpens(low, TDPhone_line_pay_lineActivity.class);
		// The refused payment leaves the investor's balance unchanged.
		assertEquals(1000.0, usable(poor), 0.001);
	}

	@Test
	public void tipShowsTheOrderAndItsLinksOpenTheirScreens() throws Exception {
		salesman(1);
		JSONObject inv = investor(100000);
		verifiedOrder(inv, "28", "10");
		TDPhone_line_balanceof_spaymentsActivity b = balance();
		click(b, R.id.phone_line_Offline_payment_btok);
		Intent it = nextScreen(b);
		TDTipActivity tip = open(TDTipActivity.class, it);
		waitText(tip, R.id.product_name, "年年旺（10万元）");
		// 10万 at 10.00% shows 100000 × 10% = 10000.00元 expected income.
		assertEquals("10.00%，预期收益10000.00元", text(tip, R.id.product_money));
		assertEquals("按月付息，到期还本", text(tip, R.id.product_fs));
		android.widget.ImageView banner = (android.widget.ImageView) tip.findViewById(R.id.iv_appDwonLoad);
		// The banner image loads asynchronously. The loop waits until it has a bitmap.
		waitUntil(() -> banner.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		int[] links = { R.id.success_home, R.id.success_licai, R.id.success_work, R.id.success_huiyuan, R.id.product_add_detail };
		Class<?>[] screens = { HostHomeActivity.class, InvestHomeActivity.class, TDWorkManageActivity.class, TDMenuActivity.class, TDBankDetailActivity.class };
		for (int i = 0; i < links.length; i++) {
			click(tip, links[i]);
			Intent next = nextScreen(tip);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Only the last link, product_add_detail, is expected to carry the order's tender_id.
			if (i == 4) {
				assertEquals(it.getStringExtra("tender_id"), next.getStringExtra("tender_id"));
			}
		}
		// The back key is consumed and does not finish the tip screen.
		assertTrue(tip.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(tip.isFinishing());
	}

	private static String[] names(ListView lv) {
		String[] n = new String[lv.getAdapter().getCount()];
		for (int i = 0; i < n.length; i++) {
			// The adapter's items are WorkManager entries; the list order is the displayed order.
			n[i] = ((WorkManager) lv.getAdapter().getItem(i)).getName();
		}
		return n;
	}

	/** 滚到第 i 行，长按它 */
	private static void longPress(ListView lv, int i) {
		// After scrolling, row i is child i − firstVisiblePosition, because only the visible rows
		// exist as child views.
		lv.setSelection(i);
		ShadowLooper.idleMainLooper();
		lv.getChildAt(i - lv.getFirstVisiblePosition()).performLongClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void workManagerSortsByPinyinJumpsSearchesAndOffersCallOrCard() throws Exception {
		salesman(1);
		TDWorkManageActivity w = open(TDWorkManageActivity.class);
		ListView lv = (ListView) w.findViewById(R.id.lv_workmanager);
		waitUntil(() -> lv.getAdapter() != null);
		// Clients are sorted by the pinyin of their names: an, bai, chen, li, liu, wang, zhang,
		// zhao.
		org.junit.Assert.assertArrayEquals(new String[] { "安琪", "白雪", "陈静", "李娜", "刘洋", "王芳", "张伟", "赵敏" }, names(lv));
		assertEquals("共8位客户，输入姓名或拼音搜索", ((TextView) w.findViewById(R.id.et_work_manager_search)).getHint().toString());
		View li = lv.getAdapter().getView(3, null, lv), liu = lv.getAdapter().getView(4, null, lv);
		// Only the first client under a letter shows the letter header: 李娜 at index 3 shows L, and
		// 刘洋 right after it does not.
		assertEquals(View.VISIBLE, li.findViewById(R.id.rl_work_manager_item_title).getVisibility());
		assertEquals("L", ((TextView) li.findViewById(R.id.tv_work_manager_title)).getText().toString());
		assertEquals(View.GONE, liu.findViewById(R.id.rl_work_manager_item_title).getVisibility());
		assertEquals("50万", ((TextView) li.findViewById(R.id.tv_work_manager_money)).getText().toString());

		// 侧边栏：按在 "W" 上跳到王芳
		SideBar bar = (SideBar) w.findViewById(R.id.sb_workmanager);
		// The SideBar is given a 30 × 540 size and drawn once before the touch, so it has the size
		// the touch position is measured against.
		bar.layout(0, 0, 30, 540);
		bar.draw(new Canvas(Bitmap.createBitmap(30, 540, Bitmap.Config.ARGB_8888)));
		long t = SystemClock.uptimeMillis();
		// The touch lands at y = 23 × 20 + 10 = 470, which is expected to pick W and scroll to 王芳
		// at position 5.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 23 * 20 + 10, 0));
		assertEquals("W", text(w, R.id.tv_fast_position));
		ShadowLooper.idleMainLooper();
		assertEquals(5, lv.getFirstVisiblePosition());

		// 搜索：姓名、全拼、首字母
		String[][] searches = { { "王", "王芳" }, { "zhao", "赵敏" }, { "zw", "张伟" }, { "L", "李娜,刘洋" }, { "", "安琪,白雪,陈静,李娜,刘洋,王芳,张伟,赵敏" } };
		// Filtering happens as the text changes. The empty search comes last and restores all 8
		// clients, so the long-press indices below refer to the full list.
		for (String[] s : searches) {
			type(w, R.id.et_work_manager_search, s[0]);
			assertEquals(s[1], String.join(",", names(lv)));
		}

		// 长按：联系客户
		longPress(lv, 6);
		Dialog choose = dialog();
		assertEquals("张伟", ((TextView) choose.findViewById(R.id.tv_work_manager_choose_name)).getText().toString());
		choose.findViewById(R.id.tv_work_manager_choose_phone).performClick();
		ShadowLooper.idleMainLooper();
		Dialog confirm = dialog();
		assertEquals("你确定要联系张伟吗？", ((TextView) confirm.findViewById(R.id.dialog_etname)).getText().toString());
		confirm.findViewById(R.id.dialog_btok).performClick();
		Intent call = nextScreen(w);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900001001", call.getDataString());

		// 长按：添加收款卡；已添加过的显示提示
		longPress(lv, 3);
		choose = dialog();
		assertEquals(View.VISIBLE, choose.findViewById(R.id.iv_work_manager_choose_hook).getVisibility());
		choose.findViewById(R.id.tv_work_manager_choose_add_bank).performClick();
		ShadowLooper.idleMainLooper();
		Dialog tip = dialog();
		assertTrue(tip instanceof com.selvalin.workmanager.TipDialog);
		assertFalse(choose.isShowing());
		tip.findViewById(R.id.tv_work_manager_choose2_back).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(choose.isShowing());
		assertFalse(tip.isShowing());

		// 张伟 has no hook path, so the same choice opens TDBankDetailActivity with his tender_id
		// 9001.
		longPress(lv, 6);
		dialog().findViewById(R.id.tv_work_manager_choose_add_bank).performClick();
		Intent add = nextScreen(w);
		assertEquals(TDBankDetailActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("9001", add.getStringExtra("tender_id"));
	}

	@Test
	public void workManagerResyncsAnExpiredSession() throws Exception {
		salesman(1);
		// Sessions are expired before the screen opens. The list must still load all 8 clients
		// after the app gets a new session that the stub knows.
		StubServer.store.expireSessions();
		TDWorkManageActivity w = open(TDWorkManageActivity.class);
		ListView lv = (ListView) w.findViewById(R.id.lv_workmanager);
		waitUntil(() -> lv.getAdapter() != null);
		assertEquals(8, lv.getAdapter().getCount());
		assertTrue(StubServer.store.sessions.containsKey(prefs("config").getString("SESSION_ID", "")));
		assertNoDialogLeft();
		// "zh" matches the full pinyin starts of zhang and zhao.
		type(w, R.id.et_work_manager_search, "zh");
		assertEquals("张伟,赵敏", String.join(",", names(lv)));
	}

	@Test
	public void bankDetailAddsThePayoutCardAndTheClientThenHasOne() throws Exception {
		salesman(1);
		ActivityController<TDBankDetailActivity> c = Robolectric.buildActivity(TDBankDetailActivity.class,
				new Intent(app(), TDBankDetailActivity.class).putExtra("tender_id", "9003"));
		TDBankDetailActivity d = c.setup().get();
		click(d, R.id.td_detail_address);
		assertOpens(d, SelectProvinceActivity.class);
		// 选好省市区，SelectProvinceActivity 存下（名称与 id 的键名照它的写法）后返回
		prefs("ProvinceList").edit().putString("provinceName", "310000").putString("provinceText", "上海市").putString("cityText", "310100")
				.putString("cityName", "上海市").putString("quText", "310104").putString("quName", "徐汇区").commit();
		// Pausing and resuming makes the activity read the ProvinceList prefs again and show the
		// chosen area.
		c.pause().resume();
		assertEquals("\t\t\t上海市-上海市-徐汇区", text(d, R.id.td_detail_address));

		click(d, R.id.td_detail_bank);
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView banks = (ListView) pop.getContentView();
		assertEquals(6, banks.getAdapter().getCount());
		// Entry 4 of the 6 banks in the popup is 招商银行. The same 6 banks are then found in the
		// local DbService.
		banks.getAdapter().getView(4, null, banks).performClick();
		assertEquals("招商银行", text(d, R.id.td_detail_bank));
		assertEquals(6, new DbService(d).Search_ALLBank().size());
		type(d, R.id.td_detail_bank_name, "招商银行徐汇支行");
		type(d, R.id.td_detail_name, "王芳");

		// A 15-digit card number is refused, and a 19-digit one is accepted.
		type(d, R.id.td_detail_id, "622588012345678");
		click(d, R.id.tv_detail_ok);
		assertEquals("银行卡卡号位数不标准！", ShadowToast.getTextOfLatestToast());
		type(d, R.id.td_detail_id, "6225880123456789012");
		click(d, R.id.tv_detail_ok);
		assertOpens(d, TDMenuActivity.class);
		assertEquals("收款银行卡添加成功", ShadowToast.getTextOfLatestToast());

		TDWorkManageActivity w = open(TDWorkManageActivity.class);
		ListView lv = (ListView) w.findViewById(R.id.lv_workmanager);
		waitUntil(() -> lv.getAdapter() != null);
		// After the card is added, 王芳, at index 5, reports check_bank 0.
		assertEquals("王芳", ((WorkManager) lv.getAdapter().getItem(5)).getName());
		assertEquals(0, ((WorkManager) lv.getAdapter().getItem(5)).getCheck_bank());
	}

	@Test
	public void bankListReportsAReplyWithoutBanks() throws Exception {
		salesman(1);
		// Any answer to bank.html is replaced by a no: 1 reply. The screen must report a server
		// error, and the stub's original route is restored afterwards.
		replying("O2O/bank.html", new JSONObject().put("no", 1).put("msg", "请稍后再试"), () -> {
			TDBankDetailActivity d = open(TDBankDetailActivity.class, new Intent(app(), TDBankDetailActivity.class).putExtra("tender_id", "9003"));
			click(d, R.id.td_detail_bank);
			waitToast("服务器异常！");
		});
	}

	@Test
	public void serverRefusesAmountsOverTheProductLimitAndInvestorsThatDoNotMatch() throws Exception {
		salesman(1);
		// 300 (万) passes the dialog's own checks but exceeds product 30's server limit of 5万 to
		// 200万. The server's refusal is shown as a toast, and no screen opens.
		TDProductActivity p = submit("30", "300");
		waitToast("该产品单笔投资为5万至200万");
		assertEquals(null, shadowOf(p).getNextStartedActivity());

		JSONObject inv = investor(1000);
		assertOpens(submit("30", "10"), TDMethodspaymentActivity.class);
		// A name that differs from the investor's registered realname must be refused by the
		// server, with no SMS dialog and no code stored.
		cardPay("别人", inv);
		waitToast("投资人信息与平台实名信息不符");
		assertFalse(dialog() instanceof Phone_line_Dialog_Sms);
		assertEquals(null, code(inv));
	}
}
