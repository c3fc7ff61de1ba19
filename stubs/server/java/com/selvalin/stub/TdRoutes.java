/*
 * 替身（stand-in）：71贷后台替身的业务员（TD）模块。
 * 业务员（userType 1）带来的投资人经它下单：确认金额 → 投资人信息与短信验证 → 余额支付或线下转账，
 * 订单记在业务员的 orders 里，付过的投资列在业务员的 clients 里（工作管理），回款银行卡记在那一笔投资上。
 * 开始数据在 data.json 的 "td"：业务员的部门与客户、团队列表、产品与收益档位、银行、平台线下收款账户。
 */
package com.selvalin.stub;

import static com.selvalin.stub.Call.fail;
import static com.selvalin.stub.Call.ok;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class TdRoutes {
	static Store s() {
		return StubServer.store;
	}

	static JSONObject td() {
		return s().data.optJSONObject("td");
	}

	static void register() throws Exception {
		// 开始数据里的业务员：部门与客户放到用户身上
		JSONArray salesmen = td().optJSONArray("salesmen");
		for (int i = 0; i < salesmen.length(); i++) {
			JSONObject sm = salesmen.getJSONObject(i);
			JSONObject u = s().findUser("username", sm.getString("username"));
			if (u != null && !u.has("department")) {
				u.put("department", sm.getInt("department"));
				u.put("clients", new JSONArray(sm.getJSONArray("clients").toString()));
			}
		}

		// 业务员首页：真实姓名与部门
		StubServer.route("O2O/welcome.html", c -> {
			JSONObject u = c.user();
			JSONObject o = ok("");
			o.put("user_info", new JSONObject().put("realname", u.optString("realname")).put("department", u.optInt("department", -1)));
			return o;
		});
		// 玩命团队：区域列表（部门 1，键名就是页面读的 quLsit）与融资专员列表（部门 2）
		StubServer.route("O2O/quList.html", c -> team(c, "1"));
		StubServer.route("O2O/zhiList.html", c -> team(c, "2"));

		// 产品详情与收益表
		StubServer.route("O2O/liInfo.html", c -> {
			c.user();
			JSONObject p = product(c.p("id"));
			if (p == null) {
				return fail("2", "该产品不存在");
			}
			JSONObject info = new JSONObject();
			info.put("name", p.getString("name"));
			info.put("time_limit", String.valueOf(p.getInt("time_limit")));
			info.put("fshshouyi", p.getString("fshshouyi"));
			info.put("fshbaozhang", p.getString("fshbaozhang"));
			JSONArray desc = new JSONArray();
			JSONArray tiers = p.getJSONArray("tiers");
			for (int i = 0; i < tiers.length(); i++) {
				JSONObject t = tiers.getJSONObject(i);
				int tou = t.getInt("tou");
				desc.put(new JSONObject().put("tou", tou + "万").put("li", String.format("%.2f%%", t.getDouble("apr")))
						.put("shou", String.format("%.2f元", interest(p, tou))));
			}
			JSONObject o = ok("");
			o.put("info", info);
			o.put("shouyi_desc", desc);
			return o;
		});

		// 确认金额（万元）：产品的单笔上下限与剩余额度
		StubServer.route("O2O/confirm.html", c -> {
			JSONObject u = c.user();
			JSONObject p = product(c.p("id"));
			if (p == null) {
				return fail("2", "该产品不存在");
			}
			if (!c.p("money").matches("\\d{1,6}")) {
				return fail("3", "投资金额须为整数万元");
			}
			int money = Integer.parseInt(c.p("money"));
			if (money < p.getInt("min") || money > p.getInt("max")) {
				return fail("3", "该产品单笔投资为" + p.getInt("min") + "万至" + p.getInt("max") + "万");
			}
			if (money > p.getInt("remain")) {
				return fail("2", "该产品剩余额度为" + p.getInt("remain") + "万");
			}
			JSONObject order = new JSONObject();
			order.put("order_id", String.valueOf(s().nextId()));
			order.put("product_id", p.getString("id"));
			order.put("name", p.getString("name"));
			order.put("money", money);
			order.put("status", "confirmed");
			order.put("addtime", System.currentTimeMillis() / 1000);
			Store.list(u, "orders").put(order);
			return ok("订单已确认，请选择支付方式");
		});

		// 余额支付：投资人实名信息须与平台账户一致，验证码发到投资人手机
		StubServer.route("O2O/yuPay.html", c -> {
			JSONObject u = c.user();
			JSONObject order = latest(u, null, "confirmed", "sms", "verified");
			if (order == null) {
				return fail("2", "请先确认投资金额");
			}
			JSONObject bad = checkInvestor(c, "3");
			if (bad != null) {
				return bad;
			}
			JSONObject investor = s().findUser("mobile", c.p("phone"));
			if (investor == null) {
				return fail("5", "该投资人尚未在平台注册");
			}
			if (!c.p("realname").equals(investor.optString("realname")) || !c.p("card_id").equalsIgnoreCase(investor.optString("card_id"))) {
				return fail("5", "投资人信息与平台实名信息不符");
			}
			fillInvestor(order, c, investor.optString("user_id"));
			order.put("status", "sms");
			s().sendSms(c.p("phone"));
			return ok("验证码已发送至投资人手机");
		});
		StubServer.route("O2O/again.html", c -> {
			JSONObject u = c.user();
			JSONObject order = latest(u, null, "sms");
			if (order == null || !order.optString("phone").equals(c.p("phone"))) {
				return fail("2", "请先提交投资人信息");
			}
			s().sendSms(c.p("phone"));
			return ok("验证码已重新发送");
		});
		// 验证码（页面不带 SESSION_ID，按手机号找等待验证的订单）
		StubServer.route("O2O/right.html", c -> {
			JSONObject order = null;
			for (int i = 0; i < s().users.length(); i++) {
				JSONObject o = latest(s().users.getJSONObject(i), null, "sms");
				if (o != null && o.optString("phone").equals(c.p("phone"))) {
					order = o;
				}
			}
			if (order == null) {
				return fail("3", "请先获取验证码");
			}
			if (!s().checkSms(c.p("phone"), c.p("identifying"))) {
				return fail("2", "验证码错误");
			}
			order.put("status", "verified");
			return ok("验证成功");
		});

		// 投资人的可用余额与差额（元），差额为 "0" 时可以支付
		StubServer.route("O2O/useMoney.html", c -> {
			JSONObject order = verified(c);
			if (order == null) {
				return fail("2", "请先完成短信验证");
			}
			JSONObject investor = s().findUser("user_id", order.getString("tou_user_id"));
			double need = order.getInt("money") * 10000.0, usable = Store.money(investor, "usable");
			JSONObject o = ok("");
			o.put("info", new JSONObject().put("use_money", String.format("%.2f", usable))
					.put("pay_money", usable >= need ? "0" : String.format("%.2f", need - usable)));
			return o;
		});
		// 余额支付下单：从投资人的可用余额扣款，记资金记录，投资列入业务员的客户
		StubServer.route("O2O/okSub.html", c -> {
			JSONObject u = c.user();
			JSONObject order = verified(c);
			if (order == null) {
				return fail("1", "请先完成短信验证");
			}
			JSONObject investor = s().findUser("user_id", order.getString("tou_user_id"));
			JSONObject p = product(order.getString("product_id"));
			int money = order.getInt("money");
			double need = money * 10000.0;
			if (Store.money(investor, "usable") < need) {
				return fail("1", "账户余额不足，请先充值");
			}
			if (money > p.getInt("remain")) {
				return fail("1", "该产品剩余额度为" + p.getInt("remain") + "万");
			}
			Store.addMoney(investor, "usable", -need);
			Store.addMoney(investor, "collection", need + interest(p, money));
			s().log(investor, "tender", need, "业务员" + u.optString("realname") + "代投" + p.getString("name") + money + "万元");
			return placed(u, order, p, "paid", "投资成功");
		});

		// 线下转账：平台收款账户，与提交线下支付订单
		StubServer.route("O2O/lineBank.html", c -> {
			c.user();
			JSONObject o = ok("");
			o.put("info", td().getJSONObject("lineBank"));
			return o;
		});
		StubServer.route("O2O/linePay.html", c -> {
			JSONObject u = c.user();
			JSONObject order = latest(u, c.p("id"), "confirmed", "sms", "verified");
			if (order == null) {
				return fail("1", "请先确认投资金额");
			}
			JSONObject bad = checkInvestor(c, "1");
			if (bad != null) {
				return bad;
			}
			JSONObject p = product(order.getString("product_id"));
			if (order.getInt("money") > p.getInt("remain")) {
				return fail("1", "该产品剩余额度为" + p.getInt("remain") + "万");
			}
			JSONObject investor = s().findUser("mobile", c.p("phone"));
			fillInvestor(order, c, investor == null ? "" : investor.optString("user_id"));
			return placed(u, order, p, "offline", "订单已提交，请在3个工作日内完成转账");
		});

		// 投资成功页：产品、收益、还款方式
		StubServer.route("O2O/success.html", c -> {
			JSONObject u = c.user();
			JSONArray orders = Store.list(u, "orders");
			for (int i = orders.length() - 1; i >= 0; i--) {
				JSONObject o = orders.getJSONObject(i);
				if (o.has("tender_id") && o.getString("product_id").equals(c.p("id")) && o.optString("tou_user_id").equals(c.p("tou_user_id"))) {
					JSONObject p = product(o.getString("product_id"));
					int money = o.getInt("money");
					JSONObject r = ok("");
					r.put("info", new JSONObject().put("name", p.getString("name") + "（" + money + "万元）")
							.put("shouyi", String.format("%.2f%%，预期收益%.2f元", tier(p, money).getDouble("apr"), interest(p, money)))
							.put("fshshouyi", p.getString("fshshouyi")));
					return r;
				}
			}
			return fail("1", "投资记录不存在");
		});

		// 工作管理：业务员的客户投资
		StubServer.route("O2O/userList.html", c -> {
			JSONObject u = c.user();
			JSONArray clients = Store.list(u, "clients"), info = new JSONArray();
			for (int i = 0; i < clients.length(); i++) {
				JSONObject t = clients.getJSONObject(i);
				JSONObject p = product(t.optString("product_id"));
				info.put(new JSONObject().put("realname", t.getString("realname")).put("money", t.getString("money"))
						.put("phone", t.getString("phone")).put("invest_time", t.getString("invest_time"))
						.put("fshshouyi", p == null ? "" : p.getString("fshshouyi")).put("check_bank", t.has("card") ? 0 : 1)
						.put("tender_id", t.getString("tender_id")));
			}
			JSONObject o = ok("");
			o.put("info", info);
			return o;
		});

		// 回款银行卡
		StubServer.route("O2O/bank.html", c -> {
			JSONObject o = ok("");
			o.put("list", td().getJSONArray("banks"));
			return o;
		});
		StubServer.route("O2O/addBank.html", c -> {
			JSONObject u = c.user();
			JSONObject t = null;
			JSONArray clients = Store.list(u, "clients");
			for (int i = 0; i < clients.length(); i++) {
				if (clients.getJSONObject(i).getString("tender_id").equals(c.p("tender_id"))) {
					t = clients.getJSONObject(i);
				}
			}
			if (t == null) {
				return fail("1", "投资记录不存在");
			}
			if (t.has("card")) {
				return fail("1", "该笔投资已添加收款银行卡");
			}
			boolean bank = false;
			JSONArray banks = td().getJSONArray("banks");
			for (int i = 0; i < banks.length(); i++) {
				bank |= banks.getJSONObject(i).getString("bank_name").equals(c.p("bank_name"));
			}
			if (!bank) {
				return fail("1", "请选择开户银行");
			}
			if (c.p("province").isEmpty() || c.p("city").isEmpty()) {
				return fail("1", "请选择开户行所在地");
			}
			if (!c.p("account").matches("\\d{16,19}")) {
				return fail("1", "银行卡号应为16至19位数字");
			}
			if (!c.p("realname").equals(t.getString("realname"))) {
				return fail("1", "开户名须与投资人姓名一致");
			}
			if (c.p("branch").isEmpty()) {
				return fail("1", "请填写开户支行");
			}
			JSONObject card = new JSONObject();
			for (String k : new String[] { "bank_name", "province", "city", "account", "realname", "branch" }) {
				card.put(k, c.p(k));
			}
			t.put("card", card);
			return ok("收款银行卡添加成功");
		});

		// 页面载入的图片与分享页（分享用的 /v3/media/img/app_ico.png 已由 IdentityRoutes 服务）
		StubServer.route("/v3/media/img/va_01.png", c -> InvestRoutes.png(c.path, 64, 64));
		StubServer.route("/v3/app_share/app_sharel.html", c -> DebtRoutes.page("71贷", "<p>下载71贷客户端，随时随地投资理财。</p>"));
		StubServer.route("/m/common/classroom.html", c -> DebtRoutes.page("1分钟了解投资的那些事儿", "<p>投资有风险，理财需谨慎。</p>"));
	}

	static JSONObject team(Call c, String department) throws Exception {
		c.user();
		JSONObject t = td().getJSONObject("teams").getJSONObject(department);
		JSONObject o = ok("");
		o.put(t.getString("key"), t.getJSONArray("list"));
		return o;
	}

	static JSONObject product(String id) throws Exception {
		JSONArray ps = td().getJSONArray("products");
		for (int i = 0; i < ps.length(); i++) {
			if (ps.getJSONObject(i).getString("id").equals(id)) {
				return ps.getJSONObject(i);
			}
		}
		return null;
	}

	/** 金额（万元）适用的收益档位：起点不高于金额的最高一档（没有收益表的产品为 0） */
	static JSONObject tier(JSONObject p, int money) throws Exception {
		JSONArray tiers = p.getJSONArray("tiers");
		JSONObject t = tiers.length() == 0 ? new JSONObject().put("tou", 0).put("apr", 0.0) : tiers.getJSONObject(0);
		for (int i = 0; i < tiers.length(); i++) {
			if (tiers.getJSONObject(i).getInt("tou") <= money) {
				t = tiers.getJSONObject(i);
			}
		}
		return t;
	}

	/** 期满收益（元） */
	static double interest(JSONObject p, int money) throws Exception {
		return Math.round(money * 10000.0 * tier(p, money).getDouble("apr") / 100 * p.getInt("time_limit") / 12 * 100) / 100.0;
	}

	/** 业务员最近一笔处于这些状态的订单（id 为空串或 null 时不看产品） */
	static JSONObject latest(JSONObject u, String id, String... statuses) throws Exception {
		JSONArray orders = Store.list(u, "orders");
		if (orders.length() == 0) {
			return null;
		}
		JSONObject o = orders.getJSONObject(orders.length() - 1);
		if (id != null && !id.isEmpty() && !id.equals(o.getString("product_id"))) {
			return null;
		}
		for (String st : statuses) {
			if (st.equals(o.getString("status"))) {
				return o;
			}
		}
		return null;
	}

	/** 已通过短信验证、与所发产品和手机一致的订单 */
	static JSONObject verified(Call c) throws Exception {
		JSONObject o = latest(c.user(), c.p("id"), "verified");
		return o != null && o.optString("phone").equals(c.p("phone")) ? o : null;
	}

	static JSONObject checkInvestor(Call c, String no) {
		if (c.p("realname").isEmpty() || c.p("card_id").isEmpty() || c.p("phone").isEmpty()) {
			return fail(no, "请完整填写投资人信息");
		}
		if (!c.p("phone").matches("1\\d{10}")) {
			return fail(no, "手机号码格式不正确");
		}
		if (!c.p("card_id").matches("\\d{17}[\\dXx]")) {
			return fail(no.equals("1") ? "1" : "4", "身份证号码格式不正确");
		}
		return null;
	}

	static void fillInvestor(JSONObject order, Call c, String userId) throws Exception {
		order.put("realname", c.p("realname"));
		order.put("card_id", c.p("card_id"));
		order.put("phone", c.p("phone"));
		order.put("tou_user_id", userId);
	}

	/** 订单成交（余额支付 paid 或线下转账 offline）：占用额度，列入业务员的客户 */
	static JSONObject placed(JSONObject u, JSONObject order, JSONObject p, String status, String msg) throws Exception {
		p.put("remain", p.getInt("remain") - order.getInt("money"));
		String tenderId = String.valueOf(s().nextId());
		String time = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		order.put("status", status);
		order.put("tender_id", tenderId);
		order.put("invest_time", time);
		Store.list(u, "clients").put(new JSONObject().put("tender_id", tenderId).put("realname", order.getString("realname"))
				.put("phone", order.getString("phone")).put("money", String.valueOf(order.getInt("money")))
				.put("product_id", p.getString("id")).put("invest_time", time).put("status", status));
		JSONObject o = ok(msg);
		o.put("data", new JSONObject().put("user_id", order.getString("tou_user_id")).put("tender_id", tenderId));
		return o;
	}
}
