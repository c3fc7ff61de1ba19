/*
 * 替身（stand-in）：71贷后台替身的易保标与债权转让。
 * 易保标：计划列表（invest/yiList_n.html）、详情（invest/yiInfo_n.html，成功的应答不带 no：
 * 页面把 no "0" 当作错误）、投资（invest/yiPayment.html，money 以万为单位，paypassword 为 MD5）、
 * 投资协议页（/v2/protocol/baozhang/yi/type/buy）。
 * 债权转让：列表（invest/debtList.html，每页 10 个）、详情（invest/debtInfo.html：债权、报告、资料图、
 * 认购记录分页、登录用户的可用余额）、认购（invest/debtPayment.html，paypassword 是明文）、
 * 认购协议页（/v2/protocol/baozhang/debt/type/buy）与资料图（代码生成的小 PNG）。
 * 开始的数据读自 data.json 的 "plans" 与 "debts"；投资与认购改的是内存里的这些对象。
 *
 * 钱怎么走：
 *   易保标投资即时生效：现金从 usable（可用）转为 collection（待收，本金加锁定期利息），
 *   易币从 yibi 转为 yibiCollection；计划已投额度增加；用户的 tenders 里加一条 kind "yi"、status "back"，
 *   锁定期满一次回款；记一笔资金记录。
 *   认购债权：每份付转让价 price_money 加垫付利息 needMoneyPer，从 usable 扣；债权剩余份数减少，
 *   认购记录加在最前；用户的 collection 增加（每份面值 price_base 加可得收益 practicalDaysInterest），
 *   subscribed 里加一条（user/debt/subscribed.html 列出），记一笔资金记录。份数卖完即认购结束（status "1"）。
 *   认购页只认 no 0、1、100，所以认购的各种拒绝都答 no 1。
 */
package com.selvalin.stub;

import static com.selvalin.stub.Call.fail;
import static com.selvalin.stub.Call.ok;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class DebtRoutes {
	/** 资料图片所在的主机（stubs/hosts 指到本机） */
	static final String IMG_HOST = "http://www.server.example";
	static final int PAGE = 10;

	static final Store s() {
		return StubServer.store;
	}

	static JSONObject find(String key, String id) {
		JSONArray a = StubServer.data(key);
		for (int i = 0; a != null && i < a.length(); i++) {
			if (a.optJSONObject(i).optString("id").equals(id)) {
				return a.optJSONObject(i);
			}
		}
		return null;
	}

	static void register() {
		StubServer.route("invest/yiList_n.html", c -> {
			JSONArray plans = StubServer.data("plans"), out = new JSONArray();
			for (int i = 0; i < plans.length(); i++) {
				JSONObject p = plans.optJSONObject(i);
				JSONObject o = new JSONObject();
				o.put("id", p.optString("id"));
				o.put("style", p.optString("style"));
				o.put("tenders_users_num", String.valueOf(p.optInt("tenders_users_num")));
				o.put("shouyi", p.optString("shouyi"));
				o.put("zongedu_w", String.valueOf(p.optInt("zongedu_w")));
				o.put("tender", String.valueOf(p.optInt("tender_w")));
				o.put("scale", scale(p));
				out.put(o);
			}
			return out;
		});
		StubServer.route("invest/yiInfo_n.html", c -> {
			// 带了 SESSION_ID 却已失效时答 no 100（页面去 syncLogin）；成功的应答不带 no
			JSONObject u = c.p("SESSION_ID").isEmpty() ? null : c.user();
			JSONObject p = find("plans", c.p("id"));
			if (p == null) {
				return fail("0", "该计划不存在");
			}
			return yiInfo(p, u);
		});
		StubServer.route("invest/yiPayment.html", DebtRoutes::yiPay);
		StubServer.route("invest/debtList.html", c -> {
			JSONArray debts = StubServer.data("debts"), out = new JSONArray();
			int page = Math.max(1, InvestRoutes.parseInt(c.p("page"), 1));
			for (int i = (page - 1) * PAGE; i < Math.min(debts.length(), page * PAGE); i++) {
				JSONObject d = debts.optJSONObject(i);
				JSONObject o = new JSONObject();
				for (String k : new String[] { "id", "borrowName", "practicalDaysInterest", "tender_id", "pro_apr", "status" }) {
					o.put(k, d.optString(k));
				}
				o.put("price_base", String.valueOf(d.optInt("price_base")));
				o.put("price_money", String.valueOf(d.optInt("price_money")));
				o.put("lostTimeDays", String.valueOf(d.optInt("lostTimeDays")));
				o.put("debt_money", String.valueOf(d.optInt("shares") * d.optInt("price_base")));
				o.put("per", per(d));
				out.put(o);
			}
			return out;
		});
		StubServer.route("invest/debtInfo.html", c -> {
			JSONObject u = c.p("SESSION_ID").isEmpty() ? null : c.user();
			JSONObject d = find("debts", c.p("id"));
			if (d == null) {
				return fail("9", "该债权不存在");
			}
			return debtInfo(d, u, Math.max(1, InvestRoutes.parseInt(c.p("page"), 1)));
		});
		StubServer.route("invest/debtPayment.html", DebtRoutes::debtPay);
		StubServer.route("/v2/protocol/baozhang/debt/type/buy", c -> page("债权转让协议",
				"<p>出让人将其持有的借款债权按份转让给受让人。受让人按转让价与截至认购日的应计利息支付对价，"
						+ "自认购成功之日起享有所受让债权的全部权利，包括剩余期限内的本金与利息。</p>"
						+ "<p>平台仅提供信息撮合服务，转让完成后双方权利义务以本协议为准。</p>"));
		StubServer.route("/v2/protocol/baozhang/yi/type/buy", c -> page("易保标投资协议",
				"<p>投资人自愿加入易保标计划，资金由平台分散投向保障标，锁定期内不可转让或提前退出。</p>"
						+ "<p>锁定期满，本金与预期收益一次兑付至投资人账户的可用余额。</p>"));
		StubServer.route("/upload/debt/*", c -> InvestRoutes.png(c.path, 120, 90));
	}

	static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
				+ body + "</body></html>";
	}

	/** 计划已投比例（百分数） */
	static String scale(JSONObject p) {
		return new DecimalFormat("0.#").format(Math.floor(p.optDouble("tender_w") / p.optDouble("zongedu_w") * 1000) / 10);
	}

	/** 债权已认购比例（整数百分数） */
	static int per(JSONObject d) {
		int shares = d.optInt("shares");
		return (shares - d.optInt("left")) * 100 / shares;
	}

	static JSONObject yiInfo(JSONObject p, JSONObject u) throws Exception {
		JSONObject info = new JSONObject();
		int left = p.optInt("zongedu_w") - p.optInt("tender_w");
		for (String k : new String[] { "id", "name", "shouyi", "open_time", "close_time", "note", "tiaojian_w", "fanwei",
				"fangshi", "fshshouyi", "fshbaozhang", "style" }) {
			info.put(k, p.optString(k));
		}
		info.put("tenders_per", scale(p));
		info.put("account_ketou", String.valueOf(left * 10000));
		info.put("account_ketou_w", String.valueOf(left));
		info.put("suoding_month", String.valueOf(p.optInt("suoding_month")));
		info.put("zongedu_w", String.valueOf(p.optInt("zongedu_w")));
		info.put("enders_users_num", String.valueOf(p.optInt("tenders_users_num")));
		info.put("shenqing_begin", String.valueOf(p.optLong("shenqing_begin")));
		info.put("shenqing_end", p.optLong("shenqing_end"));
		info.put("tender_w", String.valueOf(p.optInt("tender_w")));
		info.put("status_sign", open(p) ? "2" : "1");
		info.put("paypwd", u != null && u.has("payPass") ? "1" : "0");
		JSONObject o = new JSONObject();
		o.put("info", info);
		o.put("yibiInfo", new JSONObject().put("use_money", u == null ? "0" : InvestRoutes.money(Store.money(u, "yibi"))));
		o.put("use_money", u == null ? "0.00" : InvestRoutes.money(Store.money(u, "usable")));
		return o;
	}

	/** 计划 c 尚未开放 */
	static boolean open(JSONObject p) {
		return !"yibaobiao_c".equals(p.optString("style"));
	}

	/** 投资易保标：money 为万元整数，yibi_money 为使用的易币（1 个抵 1 元），paypassword 为 MD5 */
	static Object yiPay(Call c) throws Exception {
		JSONObject u = c.user();
		JSONObject p = find("plans", c.p("id"));
		if (p == null || !open(p)) {
			return fail("5", "该计划尚未开放");
		}
		if (!u.has("payPass")) {
			return fail("7", "请先设置支付密码");
		}
		if (!u.optString("payPass").equals(c.p("paypassword"))) {
			return fail("2", "支付密码错误");
		}
		int wan = InvestRoutes.parseInt(c.p("money"), 0);
		if (wan <= 0) {
			return fail("3", "1万元起投，请按万元整数倍投资");
		}
		int left = p.optInt("zongedu_w") - p.optInt("tender_w");
		if (wan > left) {
			return fail("4", "投资金额不能大于可投额度" + left + "万");
		}
		double amount = wan * 10000.0;
		double yb = c.p("yibi_money").isEmpty() ? 0 : InvestRoutes.parseInt(c.p("yibi_money"), -1);
		if (yb < 0 || yb > amount || yb > Store.money(u, "yibi") + 1e-9) {
			return fail("6", "易币不足");
		}
		double cash = amount - yb;
		if (cash > Store.money(u, "usable") + 1e-9) {
			return fail("1", "余额不足");
		}
		long now = System.currentTimeMillis() / 1000;
		int months = p.optInt("suoding_month");
		double interest = Math.round(amount * Double.parseDouble(p.optString("shouyi")) / 100 * months / 12 * 100) / 100.0;
		JSONArray ts = Store.list(u, "tenders");
		boolean again = false;
		for (int i = 0; i < ts.length(); i++) {
			JSONObject t = ts.optJSONObject(i);
			again |= "yi".equals(t.optString("kind")) && p.optString("id").equals(t.optString("borrow_id"));
		}
		Store.addMoney(u, "usable", -cash);
		Store.addMoney(u, "collection", cash + interest);
		Store.addMoney(u, "yibi", -yb);
		Store.addMoney(u, "yibiCollection", yb);
		p.put("tender_w", p.optInt("tender_w") + wan);
		if (!again) {
			p.put("tenders_users_num", p.optInt("tenders_users_num") + 1);
		}
		s().log(u, "tender", -cash, "投资易保标[" + p.optString("name") + "]" + wan + "万元"
				+ (yb > 0 ? "，使用易币" + InvestRoutes.money(yb) + "个" : ""));
		JSONObject t = new JSONObject();
		t.put("id", String.valueOf(s().nextId()));
		t.put("borrow_id", p.optString("id"));
		t.put("kind", "yi");
		t.put("name", p.optString("name"));
		t.put("account", amount);
		t.put("yibi", yb);
		t.put("apr", p.optString("shouyi"));
		t.put("time_limit", months);
		t.put("addtime", now);
		t.put("status", "back");
		JSONObject back = new JSONObject();
		back.put("order", 1);
		back.put("repay_time", InvestRoutes.addMonths(now, months));
		back.put("repay_account", amount + interest);
		back.put("status", 0);
		t.put("collection", new JSONArray().put(back));
		ts.put(t);
		return ok("投资成功");
	}

	/** debtInfo.html：债权、报告、资料图、第 page 页认购记录；登录时加上用户的可用余额 */
	static JSONObject debtInfo(JSONObject d, JSONObject u, int page) throws Exception {
		JSONObject one = new JSONObject();
		for (String k : new String[] { "id", "tender_id", "pro_apr", "needMoneyPer", "status", "add_time", "borrowName",
				"borrowStyle", "practicalDaysInterest" }) {
			one.put(k, d.optString(k));
		}
		int base = d.optInt("price_base");
		one.put("price_base", String.valueOf(base));
		one.put("price_money", String.valueOf(d.optInt("price_money")));
		one.put("debt_money", String.valueOf(d.optInt("shares") * base));
		one.put("no_debt_money", String.valueOf(d.optInt("left") * base));
		one.put("last_col_time", String.valueOf(d.optLong("last_col_time")));
		one.put("repayTimeNoNext", String.valueOf(d.optLong("repayTimeNoNext")));
		one.put("lostTimeDays", String.valueOf(d.optInt("lostTimeDays")));
		one.put("per", String.valueOf(per(d)));
		JSONObject o = ok("");
		o.put("one", one);
		o.put("account", new JSONObject().put("use_money", u == null ? "0.00" : InvestRoutes.money(Store.money(u, "usable"))));
		o.put("report", d.optJSONObject("report"));
		o.put("keys", d.optJSONArray("keys"));
		JSONArray values = new JSONArray();
		for (int i = 0; i < d.optJSONArray("values").length(); i++) {
			values.put(IMG_HOST + d.optJSONArray("values").optString(i));
		}
		o.put("values", values);
		JSONArray records = d.optJSONArray("records"), list = new JSONArray();
		for (int i = (page - 1) * PAGE; i < Math.min(records.length(), page * PAGE); i++) {
			JSONObject r = records.optJSONObject(i);
			list.put(new JSONObject(r.toString()).put("addtime", String.valueOf(r.optLong("addtime"))));
		}
		o.put("tenderList", list);
		return o;
	}

	/** 认购债权 count 份；paypassword 是明文（页面不做 MD5） */
	static Object debtPay(Call c) throws Exception {
		JSONObject u = c.user();
		JSONObject d = find("debts", c.p("id"));
		if (d == null || !"0".equals(d.optString("status"))) {
			return fail("1", "此债权已认购结束");
		}
		if (!u.has("payPass")) {
			return fail("1", "请先设置支付密码");
		}
		if (!u.optString("payPass").equals(Md5.of(c.p("paypassword")))) {
			return fail("1", "支付密码错误");
		}
		int count = InvestRoutes.parseInt(c.p("count"), 0), left = d.optInt("left");
		if (count <= 0) {
			return fail("1", "请输入认购份数");
		}
		if (count > left) {
			return fail("1", "最多可购买" + left + "份");
		}
		double per = d.optInt("price_money") + Double.parseDouble(d.optString("needMoneyPer"));
		double cost = Math.round(count * per * 100) / 100.0;
		if (cost > Store.money(u, "usable") + 1e-9) {
			return fail("1", "余额不足");
		}
		long now = System.currentTimeMillis() / 1000;
		double interest = Math.round(count * Double.parseDouble(d.optString("practicalDaysInterest")) * 100) / 100.0;
		double back = count * d.optInt("price_base") + interest;
		Store.addMoney(u, "usable", -cost);
		Store.addMoney(u, "collection", back);
		d.put("left", left - count);
		if (left == count) {
			d.put("status", "1");
		}
		String id = String.valueOf(s().nextId());
		JSONObject rec = new JSONObject();
		rec.put("id", id);
		rec.put("username", u.optString("username"));
		rec.put("money", InvestRoutes.money(cost));
		rec.put("addtime", now);
		JSONArray records = d.optJSONArray("records"), re = new JSONArray().put(rec);
		for (int i = 0; i < records.length(); i++) {
			re.put(records.opt(i));
		}
		d.put("records", re);
		s().log(u, "debt_buy", -cost, "认购债权[" + d.optString("borrowName") + "]" + count + "份，支付" + InvestRoutes.money(cost) + "元");
		JSONObject sub = new JSONObject();
		sub.put("id", id);
		sub.put("debt_id", d.optString("id"));
		sub.put("name", d.optString("borrowName"));
		sub.put("money", cost);
		sub.put("shares", count);
		sub.put("addtime", now);
		sub.put("interest_sum", interest);
		JSONObject col = new JSONObject();
		col.put("repay_account", back);
		col.put("repay_time", now + d.optInt("lostTimeDays") * 86400L);
		col.put("status", 0);
		sub.put("collection", new JSONArray().put(col));
		Store.list(u, "subscribed").put(sub);
		return ok("认购成功");
	}
}
