/*
 * Drives the invest screens under Robolectric against the stub server: the invest home tabs, the
 * guaranteed-bid list and its paging, a bid's detail page, the two-step invest popup, and the
 * overview tabs for report, documents and bid records. A bid is chosen the way the list does it,
 * by writing its id and status to the baoId preferences, and only then is the detail or overview
 * screen opened to read them. Investing always goes through stepOne, which enters amount and yibi,
 * then stepTwo, which enters pay password and captcha, both in the application's latest popup. The
 * success dialog is polled for, because it is shown first and only later given its amount text.
 * Checks on balances and tenders read the stub's JSON inside synchronized blocks on
 * StubServer.store, the same lock remaining takes.
 */
package com.selvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.selvalin.activity.R;
import com.selvalin.activity.MyInvestment.MyInvestmentTestActivity;
import com.selvalin.activity.guide.LoginActivity;
import com.selvalin.activity.guide.MenuActivity;
import com.selvalin.activity.invest.AgreementBaoZBActivity;
import com.selvalin.activity.invest.BaoZhangBiaoActivity;
import com.selvalin.activity.invest.BaoZhangBiaoImage;
import com.selvalin.activity.invest.BaozhangBiaoInformationActivity;
import com.selvalin.activity.invest.BidrecordsActivity;
import com.selvalin.activity.invest.ImageViewFangda;
import com.selvalin.activity.invest.InvestHomeActivity;
import com.selvalin.activity.invest.ProjectDetailsActivity;
import com.selvalin.activity.invest.ProjectoverviewActivity;
import com.selvalin.stub.StubServer;
import com.selvalin.util.Code;
import com.selvalin.util.DialogTouzi;
import com.selvalin.util.PhoneDialog;

/** 投资页的标签、保障标列表、保障标详情与投资 */
public class InvestTest extends ScreenTest {

	/**
	 * Reads the bid's remaining investable amount from the stub data under the store lock;
	 * org.json's optDouble gives NaN if the field is absent.
	 */
	static double remaining(String id) {
		synchronized (StubServer.store) {
			return item("bids", id).optDouble("remaining");
		}
	}

	/** 像列表那样选中一个标 */
	static void pick(String id, String status) {
		// Uses commit rather than apply so the values are written before the next screen is opened
		// and reads them.
		prefs("baoId").edit().putString("bid", id).putString("bsta", status).commit();
	}

	static PopupWindow popup() {
		// The invest popup is found through the application's latest popup window, not through any
		// one activity, so the same helpers work from the detail, report and records screens.
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static View pop(int id) {
		// Fails here if the popup has closed, rather than finding a view in a popup that is no
		// longer shown.
		assertTrue(popup().isShowing());
		View v = popup().getContentView().findViewById(id);
		assertNotNull(v);
		return v;
	}

	/**
	 * Sets the text directly rather than typing keys; the popup's text watchers still fire, which
	 * is what makes the actual-payment label update.
	 */
	static void popType(int id, String text) {
		((TextView) pop(id)).setText(text);
	}

	static void popClick(int id) {
		pop(id).performClick();
		// Runs the handlers the click posted, so toasts and step changes are visible to the next
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 投资第一步：金额与易币 */
	static void stepOne(String money, String yibi) {
		popType(R.id.baozhangbiao_et_one_touMoney, money);
		popType(R.id.baozhangbiao_et_one_yi, yibi);
		popClick(R.id.baozhangbiao_btn_one_ok);
		// Step two's confirm button appearing in the same popup is the proof that step one was
		// accepted.
		assertNotNull(pop(R.id.baotouzi_btOk));
	}

	/** 投资第二步：支付密码与验证码，确认 */
	static void stepTwo(String payPass, String code) {
		popType(R.id.baozhangbiao_et_two_paypwd, payPass);
		popType(R.id.baozhangbiao_et_two_yan, code);
		// Does not wait: wrong captcha or agreement toasts arrive at once, while server answers
		// such as a wrong pay password or success come later and are polled for by the caller.
		popClick(R.id.baotouzi_btOk);
	}

	/** 等工作线程显示的对话框：类型对，id 的文字是 text（它先显示，再填文字） */
	static Dialog waitDialog(Class<? extends Dialog> type, int id, String text) throws Exception {
		// A one-element array lets the lambda hand the match back, since it cannot assign a local
		// variable.
		Dialog[] found = new Dialog[1];
		waitUntil(() -> {
			// Scans every dialog shown so far; if several match, the last one in the list wins.
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				TextView tv = type.isInstance(d) ? (TextView) d.findViewById(id) : null;
				// A dialog of the wrong type, or one without the view, is skipped instead of
				// failing the cast.
				if (tv != null && text.equals(tv.getText().toString())) {
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** 等投资成功的对话框 */
	static Dialog success(String money) throws Exception {
		// The label carries a yuan sign before the plain amount: success("3000") waits for the
		// sign followed by 3000.
		return waitDialog(DialogTouzi.class, R.id.dia_touzi_tvMoney, "￥" + money);
	}

	/** 投资页各标签的标题与页面 */
	static String tabs(InvestHomeActivity invest) {
		StringBuilder sb = new StringBuilder();
		org.robolectric.shadows.ShadowTabHost host = shadowOf(invest.getTabHost());
		// Tags are numbered from "1" with no gaps, so the loop ends at the first missing number.
		for (int i = 1; host.getSpecByTag(String.valueOf(i)) != null; i++) {
			org.robolectric.shadows.ShadowTabHost.ShadowTabSpec spec = shadowOf(host.getSpecByTag(String.valueOf(i)));
			// Each entry is indicator title, '=', then the content's class name with everything up
			// to the last dot removed, e.g. ".invest.BaoZhangBiaoActivity" becomes
			// "BaoZhangBiaoActivity".
			sb.append(((TextView) spec.getIndicatorAsView().findViewById(R.id.tv)).getText()).append('=')
					.append(spec.getContentAsIntent().getComponent().getShortClassName().replaceAll(".*\\.", "")).append(' ');
		}
		return sb.toString().trim();
	}

	/**
	 * second_page behaves as a zero-based index over the tabs present: 2 selects tag "3" with
	 * three tabs, 1 selects tag "2" once the yi tab is switched off, and without the extra the
	 * first tab is current.
	 */
	@Test
	public void investHomeShowsYiTabOnlyWhileOnlineParameterIsNoAndSecondPagePicks() throws Exception {
		InvestHomeActivity invest = open(InvestHomeActivity.class,
				new Intent(app(), InvestHomeActivity.class).putExtra("second_page", 2));
		assertEquals("保障标=BaoZhangBiaoActivity 易保标=YiBaoBiaoActivity 债权转让=CTListActivity", tabs(invest));
		assertEquals("3", invest.getTabHost().getCurrentTabTag());
		assertEquals("1", open(InvestHomeActivity.class).getTabHost().getCurrentTabTag());
		HomeTest.withOnlineConfig("StartOrStop_Yi=OFF\n", () -> {
			InvestHomeActivity paused = open(InvestHomeActivity.class,
					new Intent(app(), InvestHomeActivity.class).putExtra("second_page", 1));
			assertEquals("保障标=BaoZhangBiaoActivity 债权转让=CTListActivity", tabs(paused));
			assertEquals("2", paused.getTabHost().getCurrentTabTag());
		});
	}

	/** 投资页的保障标标签 */
	static BaoZhangBiaoActivity baoList() throws Exception {
		// Each call opens a fresh invest home and takes its first tab.
		return openTab(open(InvestHomeActivity.class), "1", BaoZhangBiaoActivity.class);
	}

	@Test
	public void bidListLoadsTenThenTheRestAtTheEndAndTapOpensTheBid() throws Exception {
		// Pages hold ten bids and the adapter adds one footer row, hence 10 + 1; one scroll
		// reaching total + 1 requires the stub to hold between 11 and 20 bids.
		int total = StubServer.data("bids").length();
		BaoZhangBiaoActivity list = baoList();
		// The list has no id of its own; it is the first child of this container.
		ListView lv = (ListView) ((ViewGroup) list.findViewById(R.id.ll_baozhangbiao)).getChildAt(0);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10 + 1);
		JSONObject first = StubServer.data("bids").getJSONObject(0);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals(first.getString("name"), ((TextView) row.findViewById(R.id.baozhangbiao_item_tv_companyName)).getText());
		assertEquals("立即投资", ((TextView) row.findViewById(R.id.baozhangbiao_item_bt_ok)).getText());
		// While more pages may follow, the footer shows the loading text.
		assertEquals("正在加载...", ((TextView) lv.findViewById(R.id.more)).getText());
		assertEquals(View.VISIBLE, lv.findViewById(R.id.more).getVisibility());

		// 滚到底：加载下一页，少于十个就是全部
		scrollToEnd(lv);
		waitUntil(() -> lv.getAdapter().getCount() == total + 1);
		// A second page shorter than ten ends paging: the all-loaded footer shows and the loading
		// one hides.
		assertEquals(View.VISIBLE, lv.findViewById(R.id.loadFull).getVisibility());
		assertEquals(View.GONE, lv.findViewById(R.id.more).getVisibility());

		int last = total - 1;
		// last is the final real row; the footer sits at position total.
		lv.performItemClick(lv.getAdapter().getView(last, null, lv), last, 0);
		assertOpens(list, BaozhangBiaoInformationActivity.class);
		JSONObject b = StubServer.data("bids").getJSONObject(last);
		// The tap stores the bid id and its status_sign as text, the same keys pick writes.
		assertEquals(b.getString("id"), prefs("baoId").getString("bid", ""));
		assertEquals(String.valueOf(b.getInt("status_sign")), prefs("baoId").getString("bsta", ""));
	}

	/**
	 * The wait requires both exactly one page of rows and no spinner left behind after an earlier
	 * investment.
	 */
	@Test
	public void afterAnInvestmentANewBidListLoadsPageOneOnceAndLeavesNoSpinner() throws Exception {
		login(newUser(5000));
		BaozhangBiaoInformationActivity d = detail("101", "2");
		click(d, R.id.baozhangbiao_information_btok);
		stepOne("2000", "");
		stepTwo("123456", Code.getInstance().getCode());
		success("2000");
		BaoZhangBiaoActivity list = baoList();
		ListView lv = (ListView) ((ViewGroup) list.findViewById(R.id.ll_baozhangbiao)).getChildAt(0);
		waitUntil(() -> noSpinner() && lv.getAdapter() != null && lv.getAdapter().getCount() == 10 + 1);
		assertEquals(StubServer.data("bids").getJSONObject(0).getString("name"),
				row(lv, 0, R.id.baozhangbiao_item_tv_companyName));
	}

	/** 打开一个标的详情，等到它显示 */
	static BaozhangBiaoInformationActivity detail(String id, String status) throws Exception {
		pick(id, status);
		BaozhangBiaoInformationActivity d = open(BaozhangBiaoInformationActivity.class);
		// The name matching the stub's bid is the sign that the detail request has finished and
		// filled the page.
		waitUntil(() -> text(d, R.id.baozhangbiao_information_name).equals(item("bids", id).optString("name")));
		return d;
	}

	@Test
	public void detailShowsTheBidAndTwoStepInvestOpensMyInvestments() throws Exception {
		JSONObject u = login(newUser(50000));
		// Yibi is set straight in the stub's user record, after login, so the popup shows 300
		// available.
		u.put("yibi", 300.0);
		double before = remaining("101");
		BaozhangBiaoInformationActivity d = detail("101", "2");
		assertEquals("100", text(d, R.id.baozhangbiao_information_money));
		assertEquals("12.00", text(d, R.id.baozhangbiao_information_lilv));
		assertEquals("3个月", text(d, R.id.baozhangbiao_information_month));
		assertEquals("信用标", text(d, R.id.baozhangbiao_information_moneyType));
		assertEquals(String.format("%.2f", before), text(d, R.id.baozhangbiao_information_zongMoney));
		assertEquals("2015年01月01日", text(d, R.id.baozhangbiao_information_fabudate));
		assertEquals("满标日\t+\t3个月", text(d, R.id.baozhangbiao_information_huanbendate));

		click(d, R.id.baozhangbiao_information_btok);
		assertEquals("50000.00元", ((TextView) pop(R.id.baozhangbiao_one_useMoney)).getText());
		assertEquals("300.00个", ((TextView) pop(R.id.baozhangbiao_one_useyi)).getText());
		popType(R.id.baozhangbiao_et_one_touMoney, "3000");
		popType(R.id.baozhangbiao_et_one_yi, "200");
		// Actual payment is amount minus yibi: 3000 − 200 = 2800.
		assertEquals("2800元", ((TextView) pop(R.id.baozhangbiao_tv_one_shiji_money)).getText());
		stepOne("3000", "200");
		assertEquals("3000元", ((TextView) pop(R.id.baotouzi_touMoney)).getText());
		// The captcha is entered in upper case and still accepted.
		stepTwo("123456", Code.getInstance().getCode().toUpperCase());
		Dialog ok = success("3000");
		synchronized (StubServer.store) {
			// Cash pays only the 2800: usable 50000 − 2800 = 47200 and frozen 2800; yibi 300 − 200
			// = 100; the bid's remaining drops by the full 3000.
			assertEquals(47200, u.getDouble("usable"), 0.001);
			assertEquals(2800, u.getDouble("frozen"), 0.001);
			assertEquals(100, u.getDouble("yibi"), 0.001);
			assertEquals(before - 3000, remaining("101"), 0.001);
			JSONObject t = u.getJSONArray("tenders").getJSONObject(0);
			assertEquals("101", t.getString("borrow_id"));
			assertEquals("now", t.getString("status"));
			assertEquals(3000, t.getDouble("account"), 0.001);
			// A three-month bid produces three collection entries.
			assertEquals(3, t.getJSONArray("collection").length());
			assertEquals(u.getString("username"), item("bids", "101").getJSONArray("records").getJSONObject(0).getString("username"));
			assertEquals(1, u.getJSONArray("logs").length());
		}
		// 详情随之刷新可投金额
		waitUntil(() -> text(d, R.id.baozhangbiao_information_zongMoney).equals(String.format("%.2f", remaining("101"))));
		close(ok, R.id.dia_touzi_btok);
		assertOpens(d, MyInvestmentTestActivity.class);
		assertTrue(d.isFinishing());
	}

	/**
	 * The same popup stays open across rejections, so stepTwo is repeated without reopening it;
	 * the order is empty amount, wrong captcha, unchecked agreement, wrong pay password, then
	 * insufficient balance (1000 against 2000).
	 */
	@Test
	public void investRefusesWrongCaptchaAgreementPayPasswordShortMoneyAndTooMuch() throws Exception {
		JSONObject u = login(newUser(1000));
		BaozhangBiaoInformationActivity d = detail("101", "2");
		click(d, R.id.baozhangbiao_information_btok);
		popClick(R.id.baozhangbiao_btn_one_ok);
		assertEquals("请选择或者输入您要投资的金额", ShadowToast.getTextOfLatestToast());
		stepOne("2000", "");
		stepTwo("123456", Code.getInstance().getCode() + "x");
		assertEquals("验证码输入有误！", ShadowToast.getTextOfLatestToast());
		((CheckBox) pop(R.id.baotouzi_ischeck)).setChecked(false);
		stepTwo("123456", Code.getInstance().getCode());
		assertEquals("请阅读协议！", ShadowToast.getTextOfLatestToast());
		((CheckBox) pop(R.id.baotouzi_ischeck)).setChecked(true);
		stepTwo("654321", Code.getInstance().getCode());
		// The pay password is judged by the server, so its toast is polled for.
		waitToast("支付密码错误");
		stepTwo("123456", Code.getInstance().getCode());
		waitToast("余额不足");
		// Insufficient balance also raises a phone dialog with its own message.
		waitDialog(PhoneDialog.class, R.id.dialog_etname, "余额不足!");

		// 超过可投金额：新的一轮
		popClick(R.id.baotouzi_close);
		// The cast drops decimals before adding 1000, so the amount exceeds both the bid's
		// remaining and the 1000 balance; the expected message is the remaining-amount one.
		String tooMuch = String.valueOf((long) remaining("102") + 1000);
		BaozhangBiaoInformationActivity small = detail("102", "2");
		click(small, R.id.baozhangbiao_information_btok);
		stepOne(tooMuch, "");
		stepTwo("123456", Code.getInstance().getCode());
		waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("投资金额不能大于可投金额"));
		synchronized (StubServer.store) {
			// None of the refused attempts touched the balance or created a tenders array.
			assertEquals(1000, u.getDouble("usable"), 0.001);
			assertTrue(u.optJSONArray("tenders") == null);
		}
	}

	@Test
	public void detailLinksOpenAgreementShareAndMoreAndClosedBidsSayWhy() throws Exception {
		login(newUser(10000));
		BaozhangBiaoInformationActivity d = detail("101", "2");
		click(d, R.id.baozhangbiao_information_btok);
		stepOne("2000", "");
		// The agreement link inside step two opens the agreement screen.
		popClick(R.id.tv_xieyi);
		assertOpens(d, AgreementBaoZBActivity.class);

		assertShares(d, R.id.touzi_fenxiang);

		click(d, R.id.baozhangbiao_information_btMore);
		// More details hands over the bid as oldid and oldstatus and finishes the detail page.
		Intent more = nextScreen(d);
		assertEquals("101", more.getStringExtra("oldid"));
		assertEquals("2", more.getStringExtra("oldstatus"));
		assertTrue(d.isFinishing());

		// Statuses 1, 3, 4 and 5 each refuse with their own toast; only status 2 is investable in
		// these tests.
		String[][] closed = { { "103", "1", "尚未开放，敬请期待！" }, { "104", "3", "已在还款中，请重新选择！" },
				{ "105", "4", "已完成，请重新选择！" }, { "106", "5", "已满标，请重新选择！" } };
		for (String[] c : closed) {
			BaozhangBiaoInformationActivity x = detail(c[0], c[1]);
			click(x, R.id.baozhangbiao_information_btok);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void loggedOutDetailShowsTheBidAndInvestAsksForLogin() throws Exception {
		BaozhangBiaoInformationActivity d = detail("101", "2");
		assertEquals("100", text(d, R.id.baozhangbiao_information_money));
		click(d, R.id.baozhangbiao_information_btok);
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		assertOpens(d, MenuActivity.class);
	}

	/**
	 * Sessions are expired before each fetch; the test requires each load to complete and no
	 * spinner to remain.
	 */
	@Test
	public void anExpiredSessionIsRenewedAndTheDetailAndReportLoadWithoutAStuckSpinner() throws Exception {
		login(newUser(0));
		StubServer.store.expireSessions();
		detail("101", "2");
		waitUntil(ScreenTest::noSpinner);
		StubServer.store.expireSessions();
		ProjectDetailsActivity p = openTab(overview("101", "2"), "1", ProjectDetailsActivity.class);
		waitUntil(() -> !text(p, R.id.projectoverview_Summary).isEmpty() && noSpinner());
	}

	/** 项目总览：保障标选在 prefs baoId 里 */
	static ProjectoverviewActivity overview(String id, String status) {
		// The overview reads the bid chosen in baoId, so pick must come first.
		pick(id, status);
		return open(ProjectoverviewActivity.class);
	}

	@Test
	public void overviewReportTabShowsTheReportAndSellsMoreThanOnce() throws Exception {
		JSONObject u = login(newUser(20000));
		ProjectDetailsActivity p = openTab(overview("101", "2"), "1", ProjectDetailsActivity.class);
		JSONObject report = item("bids", "101").getJSONObject("report");
		// The report's HTML fields are shown as plain text: report_49 as summary, report_52 as
		// competitiveness.
		waitUntil(() -> text(p, R.id.projectoverview_Summary).equals(Html.fromHtml(report.getString("report_49")).toString()));
		assertEquals(Html.fromHtml(report.getString("report_52")).toString(), text(p, R.id.projectoverview_Competitiveness));
		for (String money : new String[] { "2000", "3000" }) {
			click(p, R.id.projectoverview_Button);
			stepOne(money, "");
			stepTwo("123456", Code.getInstance().getCode());
			// Dismissing with the cancel button leaves the report tab usable for the second
			// purchase.
			success(money).findViewById(R.id.dia_touzi_btcanl).performClick();
		}
		synchronized (StubServer.store) {
			// Two purchases of 2000 and 3000 from 20000 leave 15000.
			assertEquals(15000, u.getDouble("usable"), 0.001);
			assertEquals(2, u.getJSONArray("tenders").length());
		}
	}

	@Test
	public void documentsTabShowsTheGridAndATapEnlargesThatPicture() throws Exception {
		BaoZhangBiaoImage img = openTab(overview("101", "2"), "2", BaoZhangBiaoImage.class);
		GridView grid = (GridView) img.findViewById(R.id.gridview);
		JSONArray keys = item("bids", "101").getJSONArray("keys"), values = item("bids", "101").getJSONArray("values");
		// One grid cell per document key.
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == keys.length());
		// 每张图下是它的名称；图片取回后显示
		waitUntil(() -> {
			// Each poll advances the main looper by 50 ms, and passes only when every key has a
			// cell and each cell's image is a bitmap of width 120.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			for (int i = 0; i < grid.getChildCount(); i++) {
				Drawable d = ((ImageView) grid.getChildAt(i).findViewById(R.id.image)).getDrawable();
				if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap().getWidth() != 120) {
					return false;
				}
			}
			return grid.getChildCount() == keys.length();
		});
		int pos = 1;
		String caption = ((TextView) grid.getChildAt(pos).findViewById(R.id.title)).getText().toString();
		// The matching key index is found from the caption; if no key matches, getString runs past
		// the end and throws.
		int k = 0;
		while (!keys.getString(k).equals(caption)) {
			k++;
		}
		grid.performItemClick(grid.getChildAt(pos), pos, pos);
		Intent big = nextScreen(img);
		assertEquals(ImageViewFangda.class.getName(), big.getComponent().getClassName());
		// The url is the server address followed by the value at the caption's key index.
		assertEquals("http://www.server.example" + values.getString(k), big.getStringExtra("url"));
		assertEquals(String.valueOf(pos), big.getStringExtra("position"));
		assertEquals(String.valueOf(keys.length()), big.getStringExtra("size"));
		ImageViewFangda fangda = open(ImageViewFangda.class, big);
		ViewFlipper vf = (ViewFlipper) fangda.findViewById(R.id.vf_img);
		assertEquals(keys.length(), vf.getChildCount());
		assertEquals(pos, vf.getDisplayedChild());
		Bitmap shown = ((BitmapDrawable) ((ImageView) ((ViewGroup) vf.getChildAt(pos)).getChildAt(0)).getDrawable()).getBitmap();
		// The enlarged view shows the very Bitmap instance the grid cell holds, compared by
		// identity.
		assertTrue(shown == ((BitmapDrawable) ((ImageView) grid.getChildAt(pos).findViewById(R.id.image)).getDrawable()).getBitmap());
		// 点一下（不滑动）即关闭
		vf.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		vf.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(fangda.isFinishing());
	}

	/** 滚到列表底，让 CustomListView 加载下一页 */
	static void scrollToEnd(ListView lv) {
		// count − 2 is the last real row; count − 1 is the footer.
		lv.setSelection(lv.getAdapter().getCount() - 2);
		// 这里的窗口不自己排版：像一帧那样量一次、排一次
		lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
		// Without this pass the list keeps its old child layout and the last visible position
		// would not change.
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
		// The footer being the last visible position is what makes the list ask for another page.
		assertEquals(lv.getAdapter().getCount() - 1, lv.getLastVisiblePosition());
		// The scroll listener is invoked directly with the idle state, as a finished fling would
		// deliver it.
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	static String row(ListView lv, int i, int id) {
		// Builds a fresh row view from the adapter, so it reflects the current data rather than
		// whatever is on screen.
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
	}

	@Test
	public void recordsTabPagesTheBidRecordsAndItsOwnInvestShowsAtTheTop() throws Exception {
		JSONObject u = login(newUser(20000));
		BidrecordsActivity r = openTab(overview("101", "2"), "3", BidrecordsActivity.class);
		ListView lv = (ListView) r.findViewById(R.id.bidrecords_lv);
		// Records also page by ten plus a footer; the login bar is hidden while logged in.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10 + 1);
		assertEquals(View.GONE, r.findViewById(R.id.ll_login).getVisibility());
		JSONObject newest = item("bids", "101").getJSONArray("records").getJSONObject(0);
		assertEquals(newest.getString("username"), row(lv, 0, R.id.bidrecords_Username));
		assertEquals(newest.getString("money"), row(lv, 0, R.id.bidrecords_Money));
		scrollToEnd(lv);
		// The second page brings the total to 20, so bid 101 must hold at least 20 records.
		waitUntil(() -> lv.getAdapter().getCount() == 20 + 1);

		click(r, R.id.apply_addCard);
		stepOne("2000", "");
		stepTwo("123456", Code.getInstance().getCode());
		Dialog ok = success("2000");
		// The user's own new record is polled for at the top of the list after the purchase.
		waitUntil(() -> row(lv, 0, R.id.bidrecords_Username).equals(u.getString("username")));
		assertEquals("2000.00", row(lv, 0, R.id.bidrecords_Money));
		close(ok, R.id.dia_touzi_btok);
		assertOpens(r, MyInvestmentTestActivity.class);
	}

	@Test
	public void loggedOutOverviewTabsShowTheBidAndSendToLogin() throws Exception {
		ProjectoverviewActivity o = overview("101", "2");
		ProjectDetailsActivity p = openTab(o, "1", ProjectDetailsActivity.class);
		String summary = Html.fromHtml(item("bids", "101").getJSONObject("report").getString("report_49")).toString();
		waitUntil(() -> text(p, R.id.projectoverview_Summary).equals(summary));
		click(p, R.id.projectoverview_Button);
		assertEquals("请先去登录！", ShadowToast.getTextOfLatestToast());
		assertOpens(p, MenuActivity.class);

		BidrecordsActivity r = openTab(o, "3", BidrecordsActivity.class);
		ListView lv = (ListView) r.findViewById(R.id.bidrecords_lv);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10 + 1);
		// Logged out, the login bar shows and opens the login screen, while invest sends the user
		// to the menu.
		assertEquals(View.VISIBLE, r.findViewById(R.id.ll_login).getVisibility());
		click(r, R.id.ll_login);
		assertOpens(r, LoginActivity.class);
		click(r, R.id.apply_addCard);
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		assertOpens(r, MenuActivity.class);
	}
}
