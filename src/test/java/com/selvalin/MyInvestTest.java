/*
 * Robolectric tests for the "my investment" screens: history total, the three record pages and the
 * three debt-transfer pages, in the current activity and in older pager and tab versions. Pages
 * are read by walking visible views, so only the page on show counts; rows() flattens each
 * expandable group and its children into a single string. post() and pick() make real investments
 * against StubServer with data from its store. tabScreen gives the shadowed TabActivity a TabHost
 * before setup so nested tab pages can open.
 */
package com.selvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.activity.Investment.Transfer.TransferOrPurchaseSelectActivity;
import com.selvalin.activity.Investment.Transfer.InTransfer.Transfer_Transfering;
import com.selvalin.activity.Investment.Transfer.OverTransfer.Transfer_Over;
import com.selvalin.activity.Investment.Transfer.Subscribed.Transfer_Subscribed;
import com.selvalin.activity.MyInvestment.MyInvestmentActivity;
import com.selvalin.activity.MyInvestment.MyInvestmentTestActivity;
import com.selvalin.activity.invest.MyInvestmentSelectActivity;
import com.selvalin.activity.invest.record.InvestmentRecordSelectActivity;
import com.selvalin.activity.invest.record.Investment_InReturn;
import com.selvalin.activity.invest.record.Investment_InTender;
import com.selvalin.activity.invest.record.Investment_Over;
import com.selvalin.stub.Md5;
import com.selvalin.stub.StubServer;

/** 我的投资：历史总额、投资记录三页与债权转让三页，以及旧的几份同样的页面 */
public class MyInvestTest extends ScreenTest {

	/** data.json "myinvestUsers" 里的用户：回款中两笔、已完成一笔、已认购一笔，转让中与已结束的债权各一 */
	static JSONObject investor() throws Exception {
		// Logs in the user found in the store by username, reading the store under its lock.
		synchronized (StubServer.store) {
			return login(StubServer.store.findUser("username", "zhuanrang01"));
		}
	}

	/** 页面上显示的文字（可见的 TextView 依次用 | 连起来） */
	static String texts(View v) {
		// Hidden views add nothing, so an inactive tab page never leaks into the text. Visible
		// TextViews "A" and "B" give "A|B|".
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder b = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}

	/** 可见的第一个列表 */
	static ExpandableListView find(View v) {
		// Invisible subtrees are skipped, so the first list found belongs to the page on show.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof ExpandableListView) {
			return (ExpandableListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ExpandableListView l = find(((ViewGroup) v).getChildAt(i));
			if (l != null) {
				return l;
			}
		}
		return null;
	}

	/** 等到 root 里可见的那一页列出了数据，返回它的列表 */
	static ExpandableListView shownList(View root) throws Exception {
		// A one-element array lets the lambda keep the list it found, since a lambda cannot assign
		// a local.
		ExpandableListView[] l = new ExpandableListView[1];
		waitUntil(() -> (l[0] = find(root)) != null && l[0].getExpandableListAdapter() != null);
		return l[0];
	}

	/** 列表的每一组：组的文字，接着每一行回款（或认购人）的文字 */
	static List<String> rows(ExpandableListView l) {
		// A group "X|" with children "c1|" and "c2|" gives "X| / c1| / c2|", so split(" / ")
		// yields the child count plus one, which the tests use to count schedule rows.
		ExpandableListAdapter a = l.getExpandableListAdapter();
		List<String> out = new ArrayList<String>();
		for (int g = 0; g < a.getGroupCount(); g++) {
			String s = texts(a.getGroupView(g, true, null, l));
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				s += " / " + texts(a.getChildView(g, c, c == a.getChildrenCount(g) - 1, null, l));
			}
			out.add(s);
		}
		return out;
	}

	static void waitEmpty() throws Exception {
		// Resetting makes the next waitEmpty need a fresh toast instead of matching this one.
		waitUntil(() -> ShadowToast.showedToast("暂无数据"));
		ShadowToast.reset();
	}

	/** 像投资页那样向替身后台提交（参数依次为名、值） */
	static JSONObject post(String url, String... kv) throws Exception {
		// Arguments alternate name and value; an odd count throws ArrayIndexOutOfBoundsException
		// at kv[i + 1].
		List<BasicNameValuePair> p = new ArrayList<BasicNameValuePair>();
		for (int i = 0; i < kv.length; i += 2) {
			p.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		}
		// The session comes from the "config" preference, so post() only works after a login.
		p.add(new BasicNameValuePair("SESSION_ID", prefs("config").getString("SESSION_ID", "")));
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(p, "utf-8"));
		return new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity(), "utf-8"));
	}

	/** data.json 里第一个满足条件的标或债权 */
	static JSONObject pick(String key, String field, String value, String more, double atLeast) {
		// optDouble on a missing field returns NaN, and NaN >= atLeast is false, so such items are
		// skipped.
		synchronized (StubServer.store) {
			JSONArray a = StubServer.data(key);
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.optJSONObject(i);
				if (o.optString(field).equals(value) && o.optDouble(more) >= atLeast) {
					return o;
				}
			}
		}
		// No match fails the test, naming the data key.
		throw new AssertionError(key);
	}

	/**
	 * 开一个 TabActivity 页（parent 不为 null 时是它的一个标签页）。Robolectric 的 TabActivity 影子让 getTabHost()
	 * 返回一个新建的空 TabHost，这几页随后自己还调用 setup()，它要找 tabs：所以先给影子一个带 tabs 与 tabcontent 的。
	 */
	static <T extends TabActivity> T tabScreen(Class<T> screen, TabActivity parent, String tag) {
		// For a tab page the intent is taken from the parent's tab spec for the tag, and must name
		// the expected screen.
		Intent i = parent == null ? new Intent(app(), screen)
				: shadowOf(shadowOf(parent.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(screen, i);
		T a = c.get();
		// The TabHost needs android.R.id.tabs and android.R.id.tabcontent children, and the shadow
		// must hold it before setup runs.
		TabHost th = new TabHost(a);
		TabWidget tw = new TabWidget(a);
		tw.setId(android.R.id.tabs);
		th.addView(tw);
		FrameLayout fl = new FrameLayout(a);
		fl.setId(android.R.id.tabcontent);
		th.addView(fl);
		ReflectionHelpers.setField(Shadow.extract(a), "tabhost", th);
		if (parent != null) {
			// Makes getParent() return the host tab screen, as for a real tab page.
			shadowOf(a).setParent(parent);
		}
		return c.setup().get();
	}

	@Test
	public void aBaoInvestmentShowsUnderInTenderAndASubscribedDebtUnderSubscribedEmptyPagesSayNoData() throws Exception {
		login(newUser(10000));
		// 像 BaozhangBiaoInformationActivity 那样投 2000 元保障标，像 CTInformationActivity 那样认购 2 份债权
		JSONObject bid = pick("bids", "status_sign", "2", "remaining", 10000);
		assertEquals("0", post("https://www.lender-app.example/appServer/invest/baoPayment.html?id=" + bid.optString("id"),
				"money", "2000", "paypassword", Md5.of("123456"), "identifying", "ab12", "yibi_money", "0", "apr",
				bid.optString("apr")).optString("no"));
		JSONObject debt = pick("debts", "status", "0", "left", 5);
		assertEquals("0", post("https://www.p2p-platform.example/appServer/invest/debtPayment.html", "id", debt.optString("id"),
				"count", "2", "yibi_money", "", "paypassword", "123456").optString("no"));
		// Monthly interest rounded to cents: with apr 12, 2000 × 12 / 100 / 12 = 20.00; with 3
		// months income is 60.00 and the last row 2020.00. cost is 2 shares × (price_money +
		// needMoneyPer).
		int months = bid.optInt("months");
		double monthly = Math.round(2000 * bid.optDouble("apr") / 100 / 12 * 100) / 100.0;
		double cost = 2 * (debt.optDouble("price_money") + debt.optDouble("needMoneyPer"));

		MyInvestmentTestActivity a = open(MyInvestmentTestActivity.class);
		String total = String.format("%.2f", 2000 + cost);
		// The total is split over an integer view and a fractional view, joined here.
		waitUntil(() -> (text(a, R.id.tv_my_investment_history_int) + text(a, R.id.tv_my_investment_history_float)).equals(total + "元"));
		waitEmpty(); // 回款中
		click(a, R.id.rb_my_investment_second_middle);
		// The middle record page lists the bid with one child row per month: the first pays
		// interest only, the last principal plus interest.
		List<String> now = rows(shownList(a.findViewById(R.id.fl_my_investment_second)));
		assertEquals(1, now.size());
		assertTrue(now.get(0), now.get(0).startsWith(bid.optString("name") + "|收益：" + String.format("%.2f", monthly * months) + "元|"));
		assertEquals(months, now.get(0).split(" / ").length - 1);
		assertTrue(now.get(0), now.get(0).contains("|1期|" + String.format("%.2f", monthly) + "元|"));
		assertTrue(now.get(0), now.get(0).endsWith("|" + months + "期|" + String.format("%.2f", 2000 + monthly) + "元|"));
		click(a, R.id.rb_my_investment_second_right);
		waitEmpty(); // 已完成
		click(a, R.id.rb_my_investment_transfer);
		waitEmpty(); // 转让中
		click(a, R.id.rb_transfer_second_right);
		// Income on the bought debt is 2 × practicalDaysInterest.
		List<String> bought = rows(shownList(a.findViewById(R.id.fl_transfer_second)));
		assertEquals(1, bought.size());
		assertTrue(bought.get(0), bought.get(0).matches("债权转让ID:\\d+\\|收益:" + String.format("%.2f", 2 * debt.optDouble("practicalDaysInterest"))
				+ "元\\| / 认购金额:" + String.format("%.2f", cost) + "元\\|状态:成功承接\\|认购日期:20\\d\\d-\\d\\d-\\d\\d\\|.*\\|待回款\\|"));
		assertFalse(MyInvestmentTestActivity.getDialog().isShowing());
	}

	@Test
	public void recordAndTransferTabsListTheInvestorsLoansDebtsAndSchedules() throws Exception {
		investor();
		ActivityController<MyInvestmentTestActivity> c = Robolectric.buildActivity(MyInvestmentTestActivity.class).setup();
		MyInvestmentTestActivity a = c.get();
		// The integer view shows "15500." including the point.
		waitUntil(() -> text(a, R.id.tv_my_investment_history_int).equals("15500."));
		View record = a.findViewById(R.id.fl_my_investment_second);
		List<String> back = rows(shownList(record));
		assertEquals(2, back.size());
		assertTrue(back.get(1), back.get(1).startsWith("滨江物流车辆购置周转|收益：720.00元| / "));
		// 13 parts: the group plus 12 schedule rows.
		assertEquals(13, back.get(1).split(" / ").length);
		assertTrue(back.get(0), back.get(0).startsWith("城西餐饮门店装修借款|收益：165.00元|"));
		click(a, R.id.rb_my_investment_second_right);
		List<String> over = rows(shownList(record));
		assertEquals(1, over.size());
		assertTrue(over.get(0), over.get(0).startsWith("南湖农机合作社春耕借款|收益：135.00元|"));
		assertTrue(over.get(0), over.get(0).endsWith("|3期|5045.00元|"));

		click(a, R.id.rb_my_investment_transfer);
		View transfer = a.findViewById(R.id.fl_transfer_second);
		List<String> sale = rows(shownList(transfer));
		assertEquals(1, sale.size());
		assertTrue(sale.get(0), sale.get(0).startsWith("债权转让ID:880101-3101|转让:2000.00元| / 已转让:800.00元|每份价格:100.00元|"));
		assertTrue(sale.get(0), sale.get(0).contains("|li***|500.00|495.00|"));
		click(a, R.id.rb_transfer_second_middle);
		List<String> closed = rows(shownList(transfer));
		assertTrue(closed.get(0), closed.get(0).startsWith("债权转让ID:880102-2701|转让:1000.00元| / 实收金额:990.00元|"));
		assertTrue(closed.get(0), closed.get(0).contains("|wa***|600.00|594.00|"));
		click(a, R.id.rb_transfer_second_right);
		List<String> bought = rows(shownList(transfer));
		assertTrue(bought.get(0), bought.get(0).startsWith("债权转让ID:880201|收益:42.00元| / 认购金额:1500.00元|状态:成功承接|"));
		assertEquals(4, bought.get(0).split(" / ").length);
		assertTrue(bought.get(0), bought.get(0).endsWith("|1514.00|待回款|"));
		// 离开再回来：各页已有数据，加载框不再留在页面上
		c.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(MyInvestmentTestActivity.getDialog().isShowing());
	}

	@Test
	public void olderCopiesShowTheSameTotalsAndLists() throws Exception {
		investor();
		MyInvestmentActivity pager = open(MyInvestmentActivity.class);
		// The older pager screen shows the same total and the same two in-return loans.
		waitUntil(() -> text(pager, R.id.tv_my_investment_history_int).equals("15500."));
		assertEquals(2, rows(shownList(pager.findViewById(R.id.fl_my_investment_second))).size());

		MyInvestmentSelectActivity select = tabScreen(MyInvestmentSelectActivity.class, null, null);
		// The tab-based select screen shows the total with two decimals.
		waitUntil(() -> text(select, R.id.shouyi_histry).equals("15500.00"));
		TabActivity records = tabScreen(InvestmentRecordSelectActivity.class, select, "2");
		Activity back = openTab(records, "2", Investment_InReturn.class);
		assertEquals(2, rows(shownList(back.getWindow().getDecorView())).size());
		Activity over = openTab(records, "3", Investment_Over.class);
		assertTrue(rows(shownList(over.getWindow().getDecorView())).get(0).startsWith("南湖农机合作社春耕借款|收益：135.00元|"));
		openTab(records, "1", Investment_InTender.class);
		waitEmpty();

		TabActivity transfers = tabScreen(TransferOrPurchaseSelectActivity.class, select, "1");
		Activity sale = openTab(transfers, "1", Transfer_Transfering.class);
		assertTrue(rows(shownList(sale.getWindow().getDecorView())).get(0).startsWith("债权转让ID:880101-3101|转让:2000.00元|"));
		Activity closed = openTab(transfers, "2", Transfer_Over.class);
		assertTrue(rows(shownList(closed.getWindow().getDecorView())).get(0).contains("|wa***|600.00|594.00|"));
		Activity bought = openTab(transfers, "3", Transfer_Subscribed.class);
		String sub = rows(shownList(bought.getWindow().getDecorView())).get(0);
		assertTrue(sub, sub.startsWith("债权转让ID:880201|收益:42.00元|"));
		// The older subscribed page shows a 14.00 row already paid.
		assertTrue(sub, sub.matches(".*\\|20\\d\\d-\\d\\d-\\d\\d\\|14\\.00\\|已回款\\|.*"));
	}

	@Test
	public void transfersOnSaleReportAReplyThatIsNotJson() throws Exception {
		login(newUser(0));
		// With the on-sale route answering with HTML, the older page shows the load-failure toast
		// and its spinner goes away.
		replying("user/debt/for_sale.html", "<html>系统维护中</html>", () -> {
			TabActivity transfers = tabScreen(TransferOrPurchaseSelectActivity.class, tabScreen(MyInvestmentSelectActivity.class, null, null), "1");
			openTab(transfers, "1", Transfer_Transfering.class);
			waitUntil(() -> ShadowToast.showedToast("数据加载失败，请重新加载！") && noSpinner());
		});
	}

	@Test
	public void aSessionExpiredMeanwhileClosesMyInvestmentsWithoutLeavingTheSpinnerUp() throws Exception {
		login(newUser(0));
		MyInvestmentTestActivity a = open(MyInvestmentTestActivity.class);
		waitEmpty();
		// After the session expires, switching tabs shows the re-login toast and closes the screen
		// with its dialog hidden; the older transferred and subscribed pages close too.
		expireSession();
		click(a, R.id.rb_my_investment_second_middle);
		waitUntil(() -> ShadowToast.showedToast("网络连接失效，请重新登陆") && a.isFinishing());
		waitUntil(() -> !MyInvestmentTestActivity.getDialog().isShowing());
		// 旧版的已转让、已认购页同样提示后关掉
		TabActivity transfers = tabScreen(TransferOrPurchaseSelectActivity.class, tabScreen(MyInvestmentSelectActivity.class, null, null), "1");
		Activity closed = openTab(transfers, "2", Transfer_Over.class), bought = openTab(transfers, "3", Transfer_Subscribed.class);
		waitUntil(() -> closed.isFinishing() && bought.isFinishing());
	}
}
