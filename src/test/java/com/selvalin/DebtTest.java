/*
 * Exercises the 易保标 plan screens and the debt-transfer screens: lists, detail pages, the two-step
 * popup purchase flows and the three tabs of the "more" page. Detail helpers write the id the
 * screen reads from shared preferences, open it and wait until the loaded name shows. Purchase
 * helpers type into the latest PopupWindow and idle the main looper after each click so posted
 * work runs. Effects are checked in the store's live JSON records under the store lock, and
 * outcome dialogs are found by polling the latest dialog. Agreement pages and document images are
 * also fetched over HTTP to prove the URLs are served.
 */
package com.selvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.activity.MyInvestment.MyInvestmentTestActivity;
import com.selvalin.activity.credit_transfer.AgreementCtActivity;
import com.selvalin.activity.credit_transfer.CTInformationActivity;
import com.selvalin.activity.credit_transfer.CTListActivity;
import com.selvalin.activity.credit_transfer.CTMoreRecordBidrecordsActivity;
import com.selvalin.activity.credit_transfer.CTMoreRecordImageActivity;
import com.selvalin.activity.credit_transfer.CTMoreRecordProjectActivity;
import com.selvalin.activity.credit_transfer.CTMoreRecordTabActivity;
import com.selvalin.activity.invest.AgreementFeiYActivity;
import com.selvalin.activity.invest.AgreementYiBBActivity;
import com.selvalin.activity.invest.ImageViewFangda;
import com.selvalin.activity.invest.InvestHomeActivity;
import com.selvalin.activity.invest.YiBaoBiaoActivity;
import com.selvalin.activity.invest.YiBaoBiaoInformationActivity;
import com.selvalin.Application.ConfigConstant;
import com.selvalin.customListView.CustomListView;
import com.selvalin.stub.StubServer;
import com.selvalin.util.Code;
import com.selvalin.util.DialogTouzi;
import com.selvalin.util.PhoneDialog;

/** 易保标计划与债权转让：列表、详情、投资与认购、更多页的三个标签 */
public class DebtTest extends ScreenTest {

	static int left(String debt) {
		synchronized (StubServer.store) {
			// Remaining shares of a debt; optInt yields 0 when the field is absent.
			return item("debts", debt).optInt("left");
		}
	}

	static double usable(JSONObject u) {
		synchronized (StubServer.store) {
			return u.optDouble("usable");
		}
	}

	static View pop(int id) {
		// The purchase steps live in a popup window, not in the activity's own layout, so views
		// are looked up in the latest one shown.
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View v = w.getContentView().findViewById(id);
		// Fails fast if the current popup is not the step that holds this view.
		assertNotNull(v);
		return v;
	}

	static String popText(int id) {
		return ((TextView) pop(id)).getText().toString();
	}

	static void popType(int id, String text) {
		((TextView) pop(id)).setText(text);
	}

	static void popClick(int id) {
		pop(id).performClick();
		// Idling the main looper runs whatever the click posted before the next step inspects the
		// popup.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 列表的行：CommonUtils.isFastDoubleClick 不理 800 毫秒内的第二次点击 */
	static void tap(ListView lv, int row) throws Exception {
		// 850 ms leaves a 50 ms margin over the double-click window.
		Thread.sleep(850);
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, 0);
	}

	/** 等到工作线程弹出的对话框显示出这段文字（它在 show() 之后才写上） */
	static Dialog dialog(Class<? extends Dialog> type, int id, String text) throws Exception {
		waitUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// Type, visibility and text are all checked, because an older dialog of another type
			// may still be the latest one.
			return type.isInstance(d) && d.isShowing() && text.equals(((TextView) d.findViewById(id)).getText().toString());
		});
		return ShadowDialog.getLatestDialog();
	}

	static Dialog success(String text) throws Exception {
		return dialog(DialogTouzi.class, R.id.dia_touzi_tvMoney, text);
	}

	static void tooLittleMoney() throws Exception {
		// The insufficient-balance message sits in a PhoneDialog's dialog_etname view; the dialog
		// is closed through its cancel button.
		close(dialog(PhoneDialog.class, R.id.dialog_etname, "余额不足!"), R.id.dialog_btcanl);
	}

	static void assertLoads(Activity agreement, String path, String title) throws Exception {
		String url = shadowOf((WebView) agreement.findViewById(R.id.wv)).getLastLoadedUrl();
		assertTrue(url, url.endsWith(path));
		// The URL the WebView loaded is opened for real, so it must point at a running HTTP server
		// that answers 200 with a body containing the title.
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, con.getResponseCode());
		try (InputStream in = con.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(title));
		}
	}

	// ---- 易保标 ----

	static YiBaoBiaoInformationActivity plan(String id) throws Exception {
		// The detail screen takes the plan id from the "yiId" preferences rather than from an
		// intent.
		prefs("yiId").edit().putString("yiid", id).commit();
		YiBaoBiaoInformationActivity d = open(YiBaoBiaoInformationActivity.class);
		// The name appearing means the detail request has finished and the fields below are
		// filled.
		waitUntil(() -> text(d, R.id.yi_tv1).equals(item("plans", id).optString("name")));
		return d;
	}

	/** 投资两步：金额（元）与易币，然后支付密码（验证码行是隐藏的） */
	static void yiInvest(YiBaoBiaoInformationActivity d, String money, String yibi, String payPass) {
		click(d, R.id.yi_btOnClick);
		popType(R.id.baozhangbiao_et_one_touMoney, money);
		popType(R.id.baozhangbiao_et_one_yi, yibi);
		popClick(R.id.baozhangbiao_btn_one_ok);
		// After step one, the verification-code row of step two must be hidden for plans.
		assertEquals(View.GONE, pop(R.id.rl_check).getVisibility());
		popType(R.id.baozhangbiao_et_two_paypwd, payPass);
		popClick(R.id.baotouzi_btOk);
	}

	@Test
	public void yiListShowsPlansAndOnlyOpenStylesOpenTheDetail() throws Exception {
		YiBaoBiaoActivity list = openTab(open(InvestHomeActivity.class), "2", YiBaoBiaoActivity.class);
		// The list view is the first child of the container.
		ListView lv = (ListView) ((ViewGroup) list.findViewById(R.id.ll_yibaobiao)).getChildAt(0);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		JSONObject p = item("plans", "2");
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("易保标12个月【计划二(002批)】", ((TextView) row.findViewById(R.id.yibiaobao_item_tv_Name)).getText());
		assertEquals("12.00", ((TextView) row.findViewById(R.id.yibiaobao_item_tv_percentage)).getText());
		assertEquals("800", ((TextView) row.findViewById(R.id.yibiaobao_item_tv_money)).getText());
		String scale = ((TextView) row.findViewById(R.id.tv_progress1)).getText().toString();
		// Progress is tender_w as a percentage of 800 in integer division: a tender_w of 200 would
		// give 200 * 100 / 800 = 25.
		assertEquals(p.optInt("tender_w") * 100 / 800, (int) Float.parseFloat(scale));
		assertEquals((int) Float.parseFloat(scale), ((ProgressBar) row.findViewById(R.id.progressBar)).getProgress());
		assertEquals("敬请期待", ((TextView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.yibiaobao_item_bt_ok)).getText());

		// Row 2 is a style that is not open yet; tapping it only shows a toast.
		tap(lv, 2);
		assertEquals("此类型尚未开放，敬请期待！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());
		tap(lv, 1);
		assertOpens(list, YiBaoBiaoInformationActivity.class);
		assertEquals("2", prefs("yiId").getString("yiid", ""));
	}

	@Test
	public void yiDetailInvestsInWanWithYibiAndTheDialogOpensMyInvestments() throws Exception {
		JSONObject u = login(newUser(50000));
		// Gives the user 500 yibi before the detail page loads.
		u.put("yibi", 500.0);
		int before = item("plans", "2").optInt("tender_w");
		YiBaoBiaoInformationActivity d = plan("2");
		assertEquals("12.00", text(d, R.id.yi_tv3));
		// The expected text is formatted from the same epoch millis in the JVM's default zone, so
		// it matches wherever the test runs.
		assertEquals(new java.text.SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new java.util.Date(1425139200000L)), text(d, R.id.yi_tv4));
		assertEquals("800", text(d, R.id.yi_tv7));
		// The plan's invested total is shown in 万.
		assertEquals(before + "万", text(d, R.id.yi_tvtotal));

		click(d, R.id.yi_btOnClick);
		assertEquals("50000.00元", popText(R.id.baozhangbiao_one_useMoney));
		assertEquals("500.00个", popText(R.id.baozhangbiao_one_useyi));
		assertEquals("12个月", popText(R.id.baozhangbiao_one_month));
		popType(R.id.baozhangbiao_et_one_yi, "500");
		popType(R.id.baozhangbiao_et_one_touMoney, "20000");
		// Yibi count one yuan each against the amount: 20000 - 500 = 19500 is actually paid.
		assertEquals("19500元", popText(R.id.baozhangbiao_tv_one_shiji_money));
		// Closes the first popup without investing; yiInvest then reopens it.
		popClick(R.id.baoizhangbiao_one_close);
		yiInvest(d, "20000", "500", "123456");
		Dialog ok = success("￥20000");
		// The server thread mutates these records, so they are read under the store lock.
		synchronized (StubServer.store) {
			// 50000 - 19500 = 30500 left usable.
			assertEquals(30500, u.getDouble("usable"), 0.001);
			assertEquals(0, u.getDouble("yibi"), 0.001);
			// Collection is the 19500 cash paid plus interest of 12% on the full 20000 (2400); the
			// 500 yibi are tracked separately.
			assertEquals(19500 + 2400, u.getDouble("collection"), 0.001);
			assertEquals(500, u.getDouble("yibiCollection"), 0.001);
			// tender_w counts in 万, so 20000 yuan adds 2.
			assertEquals(before + 2, item("plans", "2").optInt("tender_w"));
			JSONObject t = u.getJSONArray("tenders").getJSONObject(0);
			assertEquals("yi", t.getString("kind"));
			assertEquals("2", t.getString("borrow_id"));
			assertEquals(20000, t.getDouble("account"), 0.001);
			assertEquals(22400, t.getJSONArray("collection").getJSONObject(0).getDouble("repay_account"), 0.001);
			assertEquals(-19500, u.getJSONArray("logs").getJSONObject(0).getDouble("money"), 0.001);
		}
		close(ok, R.id.dia_touzi_btok);
		assertOpens(d, MyInvestmentTestActivity.class);
		assertTrue(d.isFinishing());
	}

	@Test
	public void yiInvestRefusesLessThanOneWanWrongPayPasswordAndTooLittleMoney() throws Exception {
		// 8000 is below the 10000 tried below, so only the minimum and password checks can come
		// before the balance check.
		JSONObject u = login(newUser(8000));
		int before = item("plans", "1").optInt("tender_w");
		YiBaoBiaoInformationActivity d = plan("1");
		yiInvest(d, "5000", "0", "123456");
		waitToast("1万元起投，请按万元整数倍投资");
		// With 10000 against a balance of 8000 the wrong password is still what gets reported, so
		// the password is checked before the balance.
		yiInvest(d, "10000", "0", "654321");
		waitToast("支付密码错误");
		yiInvest(d, "10000", "0", "123456");
		tooLittleMoney();
		synchronized (StubServer.store) {
			assertEquals(8000, u.getDouble("usable"), 0.001);
			// No tender may be recorded and the plan total must be unchanged after all three
			// refusals.
			assertNull(u.optJSONArray("tenders"));
			assertEquals(before, item("plans", "1").optInt("tender_w"));
		}
	}

	@Test
	public void yiDetailFeeLinkShowsTheAssetAndAgreementLinkTheYiAgreement() throws Exception {
		YiBaoBiaoInformationActivity d = plan("1");
		click(d, R.id.tv_feiyong);
		Intent fee = nextScreen(d);
		assertEquals(AgreementFeiYActivity.class.getName(), fee.getComponent().getClassName());
		AgreementFeiYActivity f = open(AgreementFeiYActivity.class, fee);
		assertEquals("file:///android_asset/FeiY.html", shadowOf((WebView) f.findViewById(R.id.wv)).getLastLoadedUrl());
		// The fee page's asset must exist in the app's assets.
		assertNotNull(app().getAssets().open("FeiY.html"));
		click(d, R.id.yi_tv13);
		Intent agree = nextScreen(d);
		assertEquals(AgreementYiBBActivity.class.getName(), agree.getComponent().getClassName());
		AgreementYiBBActivity a = open(AgreementYiBBActivity.class, agree);
		assertEquals("易保标投资协议", text(a, R.id.top_title));
		assertLoads(a, "/v2/protocol/baozhang/yi/type/buy", "易保标投资协议");
	}

	// ---- 债权转让 ----

	@Test
	public void debtListPagesByTenAfterAnEarlierPaymentAndTapOpensTheDebt() throws Exception {
		// 本进程里已有过投资（ConfigConstant.TEST 为 1）时首次打开，也只加载一次
		ConfigConstant.TEST = 1;
		// Total number of debts in the stub data.
		int total = StubServer.data("debts").length();
		CTListActivity list = openTab(open(InvestHomeActivity.class), "3", CTListActivity.class);
		CustomListView lv = (CustomListView) ((ViewGroup) list.findViewById(R.id.ll_creadit)).getChildAt(0);
		// The adapter reports one item more than the rows, so the first page of 10 shows as a
		// count of 11.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10 + 1);
		// No progress dialog may still be showing after the first load.
		for (Dialog dl : ShadowDialog.getShownDialogs()) {
			assertFalse(dl instanceof ProgressDialog && dl.isShowing());
		}
		JSONObject first = item("debts", "201");
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("城东商贸流动资金周转ID:3051-201", ((TextView) row.findViewById(R.id.credit_item_tv_companyname)).getText());
		assertEquals("20000元", ((TextView) row.findViewById(R.id.credit_item_tv_money)).getText());
		assertEquals("12.", ((TextView) row.findViewById(R.id.credit_item_tv_percentage)).getText());
		assertEquals("50%", ((TextView) row.findViewById(R.id.credit_item_tv_percentage2)).getText());
		assertEquals("40", ((TextView) row.findViewById(R.id.credit_item_tv_month)).getText());
		assertEquals("每份100元(转让价98元)可得收益" + first.optString("practicalDaysInterest") + "元",
				((TextView) row.findViewById(R.id.credit_item_tv_shouyi)).getText());
		assertEquals("立即认购", ((TextView) row.findViewById(R.id.credit_item_bt_ok)).getText());
		assertEquals(View.VISIBLE, lv.findViewById(R.id.more).getVisibility());

		// One further load must bring every debt, so the stub holds between 12 and 20 debts, as
		// the tap on row 11 also requires.
		lv.onLoad();
		waitUntil(() -> lv.getAdapter().getCount() == total + 1);
		assertEquals(View.VISIBLE, lv.findViewById(R.id.loadFull).getVisibility());
		// The last debt is fully subscribed and shows 认购结束.
		assertEquals("认购结束", ((TextView) lv.getAdapter().getView(total - 1, null, lv).findViewById(R.id.credit_item_bt_ok)).getText());
		// Row 11 is the second page's second debt, id 212; the tap stores its id and status for
		// the detail screen.
		tap(lv, 11);
		assertOpens(list, CTInformationActivity.class);
		assertEquals("212", prefs("CT_Id").getString("c_cid", ""));
		assertEquals("0", prefs("CT_Id").getString("c_status", ""));
	}

	@Test
	public void anEmptyDebtListLeavesNoSpinner() throws Exception {
		// The server returns an empty JSON array for the list while this block runs.
		replying("invest/debtList.html", new JSONArray(), () -> {
			openTab(open(InvestHomeActivity.class), "3", CTListActivity.class);
			waitUntil(ScreenTest::noSpinner);
		});
	}

	static CTInformationActivity debt(String id) throws Exception {
		// The status stored alongside the id is taken from the stub's record of that debt.
		prefs("CT_Id").edit().putString("c_cid", id).putString("c_status", item("debts", id).optString("status")).commit();
		CTInformationActivity d = open(CTInformationActivity.class);
		waitUntil(() -> text(d, R.id.tv_ct_information_name).equals(item("debts", id).optString("borrowName")));
		return d;
	}

	@Test
	public void anExpiredSessionIsRenewedAndThePlanAndDebtLoadWithoutAStuckSpinner() throws Exception {
		login(newUser(0));
		// Invalidates every session, so loading the plan must get past an expired session.
		StubServer.store.expireSessions();
		plan("1");
		waitUntil(ScreenTest::noSpinner);
		StubServer.store.expireSessions();
		debt("201");
		waitUntil(ScreenTest::noSpinner);
	}

	/** 认购两步：份数，然后支付密码、验证码（第二步弹出时才生成；协议默认已勾选） */
	static void subscribe(Activity a, int button, String count, String payPass, boolean rightCode) {
		click(a, button);
		popType(R.id.credit_tranlist_et_fen, count);
		popClick(R.id.credit_tranlist_btn_ok);
		popType(R.id.credit_tranlist_et_two_paypwd, payPass);
		// The code exists only once step two is shown; appending "x" makes it wrong on purpose.
		popType(R.id.credit_tranlist_et_two_yan, Code.getInstance().getCode() + (rightCode ? "" : "x"));
		popClick(R.id.credit_tranlist_btn_two_ok);
	}

	@Test
	public void debtDetailSubscribesSharesAndTheDialogOpensMyInvestments() throws Exception {
		JSONObject u = login(newUser(10000));
		int before = left("202");
		CTInformationActivity d = debt("202");
		assertEquals("11.80", text(d, R.id.tv_ct_information_lilv));
		assertEquals("57天", text(d, R.id.tv_ct_information_month));
		assertEquals("99/每份(100)", text(d, R.id.tv_ct_information_jiage));
		assertEquals("1.5", text(d, R.id.tv_ct_information_credit_money));
		// Each share is worth 100 yuan, so the remaining amount is shares × 100.
		assertEquals(String.valueOf(before * 100), text(d, R.id.tv_ct_information_money_left));

		click(d, R.id.bt_ct_information_ok);
		assertEquals("10000.00元", popText(R.id.credit_tranlist_one_useMoney));
		popType(R.id.credit_tranlist_et_fen, "3");
		// Typing a share count makes the rel_gone section visible.
		assertEquals(View.VISIBLE, pop(R.id.credit_tranlist_rel_gone).getVisibility());
		popClick(R.id.credit_tranlist_btn_ok);
		assertEquals("3份", popText(R.id.credit_tranlist_two_tvrengou));
		// 297.57 is 3 shares at 99.19 each, which fits the 99 share price plus the per-share
		// needMoneyPer that the project-tab test adds the same way.
		assertEquals("297.57元", popText(R.id.credit_tranlist_two_tvzhifu));
		popType(R.id.credit_tranlist_et_two_paypwd, "123456");
		// Upper case still passes, so the captcha is compared without regard to case.
		popType(R.id.credit_tranlist_et_two_yan, Code.getInstance().getCode().toUpperCase());
		popClick(R.id.credit_tranlist_btn_two_ok);
		Dialog ok = success("认购成功");
		synchronized (StubServer.store) {
			assertEquals(10000 - 297.57, u.getDouble("usable"), 0.001);
			assertEquals(before - 3, left("202"));
			// The new subscription appears first in the debt's records.
			assertEquals(u.getString("username"), item("debts", "202").getJSONArray("records").getJSONObject(0).getString("username"));
			JSONObject s = u.getJSONArray("subscribed").getJSONObject(0);
			assertEquals("202", s.getString("debt_id"));
			assertEquals(3, s.getInt("shares"));
			assertEquals(297.57, s.getDouble("money"), 0.001);
			assertEquals(-297.57, u.getJSONArray("logs").getJSONObject(0).getDouble("money"), 0.001);
		}
		close(ok, R.id.dia_touzi_btok);
		assertOpens(d, MyInvestmentTestActivity.class);
	}

	@Test
	public void debtSubscribeRefusesTooManySharesWrongPayPasswordWrongCaptchaAndTooLittleMoney() throws Exception {
		JSONObject u = login(newUser(200));
		int before = left("203");
		CTInformationActivity d = debt("203");
		click(d, R.id.bt_ct_information_ok);
		// One share more than remain must be refused with the maximum in the toast.
		popType(R.id.credit_tranlist_et_fen, String.valueOf(before + 1));
		popClick(R.id.credit_tranlist_btn_ok);
		assertEquals("最多可购买" + before + "份", ShadowToast.getTextOfLatestToast());
		// The first step stays open after that refusal.
		assertNotNull(pop(R.id.credit_tranlist_btn_ok));
		popClick(R.id.credit_tranlist_one_close);

		subscribe(d, R.id.bt_ct_information_ok, "1", "123456", false);
		// Read at once, so a wrong captcha is caught on the device before any request.
		assertEquals("验证码输入有误！", ShadowToast.getTextOfLatestToast());
		popClick(R.id.credit_tranlist_two_close);
		subscribe(d, R.id.bt_ct_information_ok, "1", "654321", true);
		waitToast("支付密码错误");
		// 3 shares of this debt cost more than the balance of 200, which gives both a toast and
		// the insufficient-balance dialog.
		subscribe(d, R.id.bt_ct_information_ok, "3", "123456", true);
		waitToast("余额不足");
		tooLittleMoney();
		// Nothing may have been charged or subscribed after the four refusals.
		synchronized (StubServer.store) {
			assertEquals(200, u.getDouble("usable"), 0.001);
			assertEquals(before, left("203"));
			assertNull(u.optJSONArray("subscribed"));
		}
	}

	@Test
	public void debtDetailLinksOpenAgreementShareAndMore() throws Exception {
		login(newUser(1000));
		CTInformationActivity d = debt("201");
		click(d, R.id.bt_ct_information_ok);
		popType(R.id.credit_tranlist_et_fen, "1");
		popClick(R.id.credit_tranlist_btn_ok);
		// The agreement link sits in step two of the popup, which is why one share is entered
		// first.
		popClick(R.id.xieyi_tran);
		Intent agree = nextScreen(d);
		assertEquals(AgreementCtActivity.class.getName(), agree.getComponent().getClassName());
		AgreementCtActivity a = open(AgreementCtActivity.class, agree);
		assertEquals("债权转让协议", text(a, R.id.top_title));
		assertLoads(a, "/v2/protocol/baozhang/debt/type/buy", "债权转让协议");

		assertShares(d, R.id.rl_ct_information_share);

		click(d, R.id.rl_ct_information_btMore);
		assertOpens(d, CTMoreRecordTabActivity.class);
	}

	// ---- 更多：项目总览、项目相关资料、认购记录 ----

	static CTMoreRecordTabActivity more(String id) {
		// The status is forced to "0" whatever the stub holds for the debt.
		prefs("CT_Id").edit().putString("c_cid", id).putString("c_status", "0").commit();
		return open(CTMoreRecordTabActivity.class);
	}

	@Test
	public void projectTabShowsTheReportAndSubscribes() throws Exception {
		JSONObject u = login(newUser(5000));
		int before = left("204");
		CTMoreRecordProjectActivity p = openTab(more("204"), "1", CTMoreRecordProjectActivity.class);
		waitUntil(() -> text(p, R.id.projectoverview_Summary).startsWith("金桥物流车辆购置：原始借款已放款"));
		assertEquals("第三方担保公司全额本息担保，抵押物足值。", text(p, R.id.projectoverview_Competitiveness).trim());
		assertEquals("立即认购", text(p, R.id.projectoverview_Button));
		subscribe(p, R.id.projectoverview_Button, "2", "123456", true);
		// Closing with the cancel button keeps the tab open instead of moving to My Investments.
		close(success("认购成功"), R.id.dia_touzi_btcanl);
		// Per-share cost is 97 plus the debt's needMoneyPer, times 2 shares.
		double cost = 2 * (97 + Double.parseDouble(item("debts", "204").optString("needMoneyPer")));
		assertEquals(5000 - cost, usable(u), 0.001);
		assertEquals(before - 2, left("204"));
	}

	@Test
	public void imageTabShowsTheDocumentsAndATapEnlargesThem() throws Exception {
		CTMoreRecordImageActivity img = openTab(more("205"), "2", CTMoreRecordImageActivity.class);
		GridView grid = (GridView) img.findViewById(R.id.gridview);
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		java.util.Set<String> titles = new java.util.HashSet<String>();
		for (int i = 0; i < 3; i++) {
			titles.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.title)).getText().toString());
		}
		assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("借款合同", "债权转让协议", "担保函")), titles);
		// The image intent carries position and size as strings, "1" and "3" here.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent big = nextScreen(img);
		assertEquals(ImageViewFangda.class.getName(), big.getComponent().getClassName());
		assertTrue(big.getStringExtra("url").startsWith("http://www.server.example/upload/debt/205/"));
		assertEquals("1", big.getStringExtra("position"));
		assertEquals("3", big.getStringExtra("size"));
		// The document image must actually be served at its URL.
		HttpURLConnection con = (HttpURLConnection) new URL(big.getStringExtra("url")).openConnection();
		assertEquals(200, con.getResponseCode());
		ImageViewFangda f = open(ImageViewFangda.class, big);
		assertEquals("项目资料", text(f, R.id.top_title));
	}

	static CustomListView records(CTMoreRecordBidrecordsActivity r, int count) throws Exception {
		CustomListView lv = (CustomListView) r.findViewById(R.id.cre_bidrecords_lv);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count + 1);
		return lv;
	}

	@Test
	public void recordsTabPagesSubscriptionsAndShowsANewOneFirst() throws Exception {
		JSONObject u = login(newUser(3000));
		int total;
		synchronized (StubServer.store) {
			// Read under the lock, since the server appends records.
			total = item("debts", "201").getJSONArray("records").length();
		}
		CTMoreRecordBidrecordsActivity r = openTab(more("201"), "3", CTMoreRecordBidrecordsActivity.class);
		CustomListView lv = records(r, 10);
		// The login prompt is hidden for a logged-in user.
		assertEquals(View.GONE, r.findViewById(R.id.cre_ll_login).getVisibility());
		lv.onLoad();
		// One more page shows at most 20 records, or all of them if there are fewer.
		waitUntil(() -> lv.getAdapter().getCount() == Math.min(total, 20) + 1);

		// Flags the "Message_refresh" preference with 1.
		subscribe(r, R.id.cre_apply_addCard, "1", "123456", true);
		close(success("认购成功"), R.id.dia_touzi_btcanl);
		// 账户页据此重新加载余额
		assertEquals(1, prefs("Message_refresh").getInt("refresh", -1));

		// A freshly opened tab must list the new subscription first.
		CustomListView again = records(openTab(more("201"), "3", CTMoreRecordBidrecordsActivity.class), 10);
		View row = again.getAdapter().getView(0, null, again);
		assertEquals(u.getString("username"), ((TextView) row.findViewById(R.id.created_Username)).getText());
		// One share of debt 201 cost 98.17: its 98 transfer price plus its per-share extra.
		assertEquals("98.17", ((TextView) row.findViewById(R.id.created_Money)).getText());
		// The record's date must be today's date, formatted in the default zone.
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()),
				((TextView) row.findViewById(R.id.created_Date)).getText());
	}
}
