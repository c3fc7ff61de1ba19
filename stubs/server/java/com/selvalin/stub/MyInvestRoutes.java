/*
 * 替身（stand-in）：71贷后台替身的我的投资与设置。
 * 投资记录（user/invest/backList.html 回款中并带历史投资总额 sum、nowList.html 投标中、okList.html 已完成）
 * 读的是用户的 tenders（保障标、易保标计划投资时加入，status now / back / ok）；
 * 已认购的债权（user/debt/subscribed.html）读用户的 subscribed（认购债权时加入）。
 * 转让中与已结束的债权（user/debt/for_sale.html、closed.html）：应用里没有挂出转让的页面，
 * 所以读自 data.json 的 "debtsForSale" 与 "debtsClosed"，每条带 user_id，只列给这个用户；
 * 它们属于 "myinvestUsers" 里的用户（启动时若 store.users 里还没有同名用户就加进去，
 * 登录密码与支付密码都是 123456），这个用户的 tenders 里有这些债权对应的投资。
 * 设置：意见反馈（user/feedback.html，记在用户的 feedbacks 里）、版本检查（common/version.html，
 * 与 data.json 的 "version" 比较）与更新包下载（/download/LendApp.apk，一个小的占位文件）。
 */
package com.selvalin.stub;

import static com.selvalin.stub.Call.fail;
import static com.selvalin.stub.Call.ok;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyInvestRoutes {
	static final Store s() {
		return StubServer.store;
	}

	static void register() throws Exception {
		JSONArray mine = StubServer.data("myinvestUsers");
		for (int i = 0; mine != null && i < mine.length(); i++) {
			JSONObject u = mine.optJSONObject(i);
			if (s().findUser("username", u.optString("username")) == null) {
				s().users.put(u);
			}
		}
		StubServer.route("user/invest/backList.html", c -> {
			JSONObject u = c.user();
			JSONObject o = tenders(u, "back");
			o.put("sum", money(historySum(u)));
			return o;
		});
		StubServer.route("user/invest/nowList.html", c -> tenders(c.user(), "now"));
		StubServer.route("user/invest/okList.html", c -> tenders(c.user(), "ok"));
		StubServer.route("user/debt/for_sale.html", c -> debts(c.user(), "debtsForSale"));
		StubServer.route("user/debt/closed.html", c -> debts(c.user(), "debtsClosed"));
		StubServer.route("user/debt/subscribed.html", c -> subscribed(c.user()));
		StubServer.route("user/feedback.html", c -> {
			JSONObject u = c.user();
			String content = c.p("content"), contact = c.p("contact");
			if (content.isEmpty()) {
				return fail("1", "请填写反馈内容");
			}
			if (contact.isEmpty()) {
				return fail("2", "请填写联系方式");
			}
			if (content.length() > 500) {
				return fail("3", "反馈内容不能超过500字");
			}
			JSONObject f = new JSONObject();
			f.put("content", content);
			f.put("contact", contact);
			f.put("addtime", System.currentTimeMillis() / 1000);
			Store.list(u, "feedbacks").put(f);
			return ok("感谢您的反馈，我们会尽快处理");
		});
		// 发来的版本低于最新版本时 no 0（有更新），否则 no 1
		StubServer.route("common/version.html", c -> {
			JSONObject v = s().data.optJSONObject("version");
			String newest = v == null ? "" : v.optString("name");
			if (c.p("version").isEmpty()) {
				return fail("2", "缺少版本号");
			}
			if (compare(c.p("version"), newest) >= 0) {
				return fail("1", "当前版本为最新版本");
			}
			JSONObject o = ok("发现新版本" + newest);
			o.put("version", newest);
			o.put("notes", v.optString("notes"));
			o.put("url", "/download/LendApp.apk");
			return o;
		});
		StubServer.route("/download/LendApp.apk", c -> apk());
	}

	/** 某个状态的投资，列表名与状态同名（back、now），已完成的叫 over */
	static JSONObject tenders(JSONObject u, String status) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray ts = Store.list(u, "tenders");
		for (int i = ts.length() - 1; i >= 0; i--) {
			JSONObject t = ts.optJSONObject(i);
			if (status.equals(t.optString("status"))) {
				out.put(item(t));
			}
		}
		JSONObject o = ok("");
		o.put("ok".equals(status) ? "over" : status, out);
		return o;
	}

	/** 一条投资：标名、投资额、收益（回款合计减本金）与回款计划 */
	static JSONObject item(JSONObject t) throws Exception {
		double account = t.optDouble("account", 0), total = 0;
		JSONArray col = t.optJSONArray("collection"), rows = new JSONArray();
		for (int j = 0; col != null && j < col.length(); j++) {
			JSONObject p = col.optJSONObject(j);
			total += p.optDouble("repay_account", 0);
			JSONObject r = new JSONObject();
			r.put("time", date(p.optLong("repay_time")));
			r.put("order", p.optString("order"));
			r.put("repay_account", money(p.optDouble("repay_account", 0)));
			r.put("status", p.optString("status"));
			rows.put(r);
		}
		// 还没有回款计划时按年利率与期限（月）估算
		double interest = rows.length() > 0 ? total - account
				: account * t.optDouble("apr", 0) / 100 * t.optInt("time_limit") / 12;
		JSONObject o = new JSONObject();
		o.put("id", t.optString("id"));
		o.put("borrow_id", t.optString("borrow_id"));
		o.put("borrowname", t.optString("name"));
		o.put("account", money(account));
		o.put("addtime", t.optLong("addtime"));
		o.put("interest", money(interest));
		// 页面都把它标作“收益”
		o.put("repayment_account", money(interest));
		o.put("status_des", "now".equals(t.optString("status")) ? "投标中" : "back".equals(t.optString("status")) ? "回款中" : "已完成");
		o.put("collection", rows);
		return o;
	}

	/** 历史投资总额：所有投资的本金加认购债权的金额 */
	static double historySum(JSONObject u) throws Exception {
		double sum = 0;
		JSONArray ts = Store.list(u, "tenders");
		for (int i = 0; i < ts.length(); i++) {
			sum += ts.optJSONObject(i).optDouble("account", 0);
		}
		JSONArray ss = Store.list(u, "subscribed");
		for (int i = 0; i < ss.length(); i++) {
			sum += ss.optJSONObject(i).optDouble("money", 0);
		}
		return sum;
	}

	/** data.json 中属于该用户的转让 */
	static JSONObject debts(JSONObject u, String key) throws Exception {
		JSONArray all = StubServer.data(key), out = new JSONArray();
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject d = all.optJSONObject(i);
			if (d.optString("user_id").equals(u.optString("user_id"))) {
				out.put(d);
			}
		}
		JSONObject o = ok("");
		o.put("list", out);
		return o;
	}

	static JSONObject subscribed(JSONObject u) throws Exception {
		JSONArray ss = Store.list(u, "subscribed"), out = new JSONArray();
		for (int i = ss.length() - 1; i >= 0; i--) {
			JSONObject d = ss.optJSONObject(i);
			JSONArray col = d.optJSONArray("collection"), rows = new JSONArray();
			double total = 0;
			for (int j = 0; col != null && j < col.length(); j++) {
				JSONObject p = col.optJSONObject(j);
				total += p.optDouble("repay_account", 0);
				JSONObject r = new JSONObject();
				r.put("repay_account", money(p.optDouble("repay_account", 0)));
				r.put("repay_time", p.optLong("repay_time"));
				String st = p.optString("status");
				r.put("status", "1".equals(st) ? "已回款" : "0".equals(st) || st.isEmpty() ? "待回款" : st);
				rows.put(r);
			}
			JSONObject o = new JSONObject();
			o.put("tender_id", d.optString("id"));
			o.put("id", d.optString("id"));
			o.put("debt_id", d.optString("debt_id"));
			o.put("borrowName", d.optString("name"));
			o.put("money", money(d.optDouble("money", 0)));
			o.put("shares", d.optString("shares"));
			o.put("interest_sum", d.has("interest_sum") ? money(d.optDouble("interest_sum", 0))
					: money(Math.max(0, total - d.optDouble("money", 0))));
			o.put("addtime", date(d.optLong("addtime")));
			o.put("collection", rows);
			out.put(o);
		}
		JSONObject o = ok("");
		o.put("list", out);
		return o;
	}

	/** 版本号逐段按数字比较 */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 占位的更新包：几 KB 的说明文字，够下载进度走几步 */
	static byte[] apk() {
		// Unlike a real update package, this stub returns about 4000 bytes of repeated UTF-8 text,
		// which cannot be installed.
		StringBuilder b = new StringBuilder();
		while (b.length() < 4000) {
			b.append("71贷 LendApp.apk：替身（stand-in）的更新包占位文件，不是真正的安装包。\n");
		}
		return b.toString().getBytes(StandardCharsets.UTF_8);
	}

	static String money(double v) {
		return String.format(java.util.Locale.US, "%.2f", Math.round(v * 100) / 100.0);
	}

	static String date(long unix) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(unix * 1000));
	}
}
