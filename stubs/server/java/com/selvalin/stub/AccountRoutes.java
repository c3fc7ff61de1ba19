/*
 * 替身（stand-in）：71贷后台替身的账户资金、充值提现与银行卡。
 * 账户概要（index_n.html）由共用的用户字段算出：总额 = 可用 + 冻结 + 待收；
 * 线下充值只记为“已提交”（状态 0），不动余额；提现核对支付密码与可用余额，把金额转入冻结并记入提现记录。
 * 银行、省、市、区读自 data.json 的 banks、provinces、cities、areas。
 */
package com.selvalin.stub;

import static com.selvalin.stub.Call.fail;
import static com.selvalin.stub.Call.ok;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountRoutes {
	/** 列表每页条数（页面的 CustomListView 按 10 条一页） */
	static final int PAGE = 10;
	/** 金额：整数或 2 位小数 */
	static final String MONEY = "\\d+(\\.\\d{1,2})?";

	static Store s() {
		return StubServer.store;
	}

	static String fmt(double d) {
		return String.format("%.2f", d);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** 在 data.json 的一节里按 name 找一项 */
	static JSONObject find(String key, String name) {
		JSONArray a = StubServer.data(key);
		for (int i = 0; a != null && i < a.length(); i++) {
			if (a.optJSONObject(i).optString("name").equals(name)) {
				return a.optJSONObject(i);
			}
		}
		return null;
	}

	/** 一节里 field 等于 value 的项，{data:{data:[{text,name}]}} */
	static JSONObject region(String key, String field, String value) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray a = StubServer.data(key);
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			if (field == null || o.optString(field).equals(value)) {
				out.put(new JSONObject().put("text", o.optString("text")).put("name", o.optString("name")));
			}
		}
		JSONObject r = ok("");
		r.put("data", new JSONObject().put("data", out));
		return r;
	}

	/** 倒序（新的在前）的第 page 页 */
	static JSONArray page(JSONArray all, Call c) {
		int page = 1;
		try {
			page = Math.max(1, Integer.parseInt(c.p("page")));
		} catch (NumberFormatException e) {
			// 没有页号时为第 1 页
		}
		JSONArray out = new JSONArray();
		for (int i = all.length() - 1 - (page - 1) * PAGE, n = 0; i >= 0 && n < PAGE; i--, n++) {
			out.put(all.opt(i));
		}
		return out;
	}

	/** 还没还的最早一笔待收（投资与认购的回款计划），没有时为 null */
	static JSONObject nextRepay(JSONObject u) throws Exception {
		JSONObject best = null;
		for (String key : new String[] { "tenders", "subscribed" }) {
			JSONArray a = Store.list(u, key);
			for (int i = 0; i < a.length(); i++) {
				JSONArray col = a.optJSONObject(i).optJSONArray("collection");
				for (int j = 0; col != null && j < col.length(); j++) {
					JSONObject r = col.optJSONObject(j);
					if ("1".equals(r.optString("status")) || r.optLong("repay_time") <= 0) {
						continue;
					}
					if (best == null || r.optLong("repay_time") < best.optLong("repay_time")) {
						best = r;
					}
				}
			}
		}
		return best;
	}

	static JSONObject card(JSONObject u, String id) throws Exception {
		JSONArray cards = Store.list(u, "cards");
		for (int i = 0; i < cards.length(); i++) {
			if (cards.optJSONObject(i).optString("id").equals(id)) {
				return cards.optJSONObject(i);
			}
		}
		return null;
	}

	static JSONArray cardList(JSONObject u) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray cards = Store.list(u, "cards");
		for (int i = 0; i < cards.length(); i++) {
			JSONObject c = cards.optJSONObject(i);
			out.put(new JSONObject().put("id", c.optString("id")).put("account_4", c.optString("account_4"))
					.put("zn_name", c.optString("zn_name")).put("bank", c.optString("bank"))
					.put("branch", c.optString("branch")));
		}
		return out;
	}

	/** 易币：可用、冻结、待收与总数 */
	static JSONObject yibi(JSONObject u) throws Exception {
		double use = Store.money(u, "yibi"), no = Store.money(u, "yibiFrozen"), col = Store.money(u, "yibiCollection");
		return new JSONObject().put("total", fmt(use + no + col)).put("use_money", fmt(use)).put("no_use_money", fmt(no))
				.put("collection", fmt(col));
	}

	/** 头像：按用户号生成的小 PNG */
	static byte[] avatar(String userId) throws Exception {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xe5536a));
		g.fillRect(0, 0, 48, 48);
		g.setColor(new Color(userId.hashCode() & 0xffffff));
		g.fillOval(8, 8, 32, 32);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static void register() {
		// 账户概要（MessageActivity、TixianActivity、安全中心、个人信息）
		StubServer.route("user/index_n.html", c -> {
			JSONObject u = c.user();
			double usable = Store.money(u, "usable"), frozen = Store.money(u, "frozen"), col = Store.money(u, "collection");
			JSONObject user = new JSONObject();
			user.put("username", u.optString("username"));
			user.put("realname", u.optString("realname"));
			user.put("card_id", u.optString("card_id"));
			user.put("email", u.optString("email"));
			user.put("phone", u.optString("mobile"));
			user.put("real_status", u.optString("real_status", "0"));
			user.put("email_status", u.optString("email_status", "0"));
			user.put("phone_status", u.optString("phone_status", u.optString("mobile").isEmpty() ? "0" : "1"));
			user.put("pay_pwd_status", u.has("payPass") ? 1 : 0);
			user.put("paypassword", u.has("payPass") ? "******" : "");
			user.put("head_img", u.optString("head_img", "0"));
			JSONObject account = new JSONObject();
			account.put("user_id", u.optString("user_id"));
			account.put("total", fmt(usable + frozen + col));
			account.put("use_money", fmt(usable));
			account.put("no_use_money", fmt(frozen));
			account.put("collection", fmt(col));
			JSONObject next = nextRepay(u);
			JSONObject wait = new JSONObject();
			wait.put("repay_account", next == null ? "0.00" : fmt(next.optDouble("repay_account", 0)));
			wait.put("repay_time", next == null ? 0 : next.optLong("repay_time"));
			JSONObject info = new JSONObject();
			info.put("user", user);
			info.put("account", account);
			info.put("yibi", yibi(u));
			info.put("borrow_wait_collection", wait);
			info.put("user_bank_list", cardList(u));
			info.put("sum_user", String.valueOf(Store.list(u, "friends").length()));
			info.put("sum_tender", String.valueOf(Store.list(u, "tenders").length() + Store.list(u, "subscribed").length()));
			info.put("lottery_count", String.valueOf(Store.list(u, "tickets").length()));
			JSONObject r = ok("");
			r.put("user_info", info);
			return r;
		});
		// 易币
		StubServer.route("user/index.html", c -> {
			JSONObject r = ok("");
			r.put("user_info", new JSONObject().put("yibi", yibi(c.user())));
			return r;
		});
		// 收支明细
		StubServer.route("user/accountLog.html", c -> {
			JSONArray logs = Store.list(c.user(), "logs");
			JSONObject r = ok("");
			r.put("money_log", new JSONObject().put("total", logs.length()).put("arr", page(logs, c)));
			return r;
		});
		// 冻结金额：冻结总额与各笔冻结
		StubServer.route("user/freeze.html", c -> {
			JSONObject u = c.user();
			JSONArray all = Store.list(u, "freezes");
			JSONObject r = ok("");
			r.put("no_use_money", fmt(Store.money(u, "frozen")));
			r.put("freeze", new JSONObject().put("total", all.length()).put("arr", page(all, c)));
			return r;
		});
		// 充值记录
		StubServer.route("user/rechargeList.html", c -> {
			JSONArray all = Store.list(c.user(), "recharges");
			JSONObject r = ok("");
			r.put("total", all.length());
			r.put("list", page(all, c));
			return r;
		});
		// 提现记录
		StubServer.route("user/cash/cashList.html", c -> {
			JSONArray all = Store.list(c.user(), "cashes");
			JSONObject r = ok("");
			r.put("total", all.length());
			r.put("cashAll", page(all, c));
			return r;
		});
		// 提现：核对支付密码与可用余额，金额转入冻结
		StubServer.route("user/cash/cash.html", c -> {
			JSONObject u = c.user();
			if (!u.has("payPass")) {
				return fail("4", "请先设置支付密码");
			}
			if (!u.optString("payPass").equals(c.p("payPass"))) {
				return fail("2", "支付密码错误");
			}
			JSONObject card = card(u, c.p("cardid"));
			if (card == null) {
				return fail("3", "请选择提现银行卡");
			}
			String m = c.p("money");
			if (!m.matches(MONEY) || Double.parseDouble(m) <= 0) {
				return fail("1", "提现金额为整数或2位小数");
			}
			double money = Double.parseDouble(m);
			if (money > Store.money(u, "usable")) {
				return fail("5", "可用余额不足");
			}
			Store.addMoney(u, "usable", -money);
			Store.addMoney(u, "frozen", money);
			long t = now();
			Store.list(u, "cashes").put(new JSONObject().put("id", s().nextId()).put("total", fmt(money))
					.put("bank", card.optString("zn_name")).put("account_4", card.optString("account_4")).put("status", "0")
					.put("addtime", t));
			Store.list(u, "freezes").put(new JSONObject().put("remark", "提现冻结（" + card.optString("zn_name") + " 尾号"
					+ card.optString("account_4") + "）").put("money", fmt(money)).put("addtime", t));
			s().log(u, "cash_frozen", money, "申请提现，冻结" + fmt(money) + "元");
			return ok("提现申请已提交，请等待审核");
		});
		// 线下充值（支付宝：ali_account、ali_tradeno；银行卡：mybank、myaccount）：记为已提交
		StubServer.route("user/payment/recharge.html", c -> {
			JSONObject u = c.user();
			boolean ali = "支付宝".equals(c.p("bank"));
			String account = ali ? c.p("ali_account") : c.p("myaccount");
			if (c.p("bank").isEmpty() || account.isEmpty() || (ali && c.p("ali_tradeno").isEmpty())
					|| (!ali && c.p("mybank").isEmpty())) {
				return fail("2", "信息填写不完整");
			}
			if (!ali && !account.matches("\\d{16,19}")) {
				return fail("3", "银行卡号格式不正确");
			}
			String m = c.p("money");
			if (!m.matches(MONEY) || Double.parseDouble(m) <= 0) {
				return fail("1", "充值金额为整数或2位小数");
			}
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			f.setLenient(false);
			Date date;
			try {
				date = f.parse(c.p("r_date"));
			} catch (Exception e) {
				return fail("4", "充值日期不正确");
			}
			if (date.after(new Date())) {
				return fail("4", "充值日期不能晚于今日");
			}
			String tradeNo = ali ? c.p("ali_tradeno") : "XX" + new SimpleDateFormat("yyyyMMdd").format(date) + s().nextId();
			Store.list(u, "recharges").put(new JSONObject().put("trade_no", tradeNo).put("add_time", String.valueOf(now()))
					.put("money", fmt(Double.parseDouble(m))).put("bank", c.p("bank")).put("status", "0")
					.put("account", account).put("mybank", c.p("mybank")).put("r_date", c.p("r_date"))
					.put("intro", c.p("intro")));
			return ok("充值信息已提交，请等待审核");
		});
		// 线下充值的付款银行
		StubServer.route("user/payment/bank_all.html", c -> {
			JSONArray out = new JSONArray();
			JSONArray banks = StubServer.data("banks");
			for (int i = 0; i < banks.length(); i++) {
				out.put(new JSONObject().put("bank_name", banks.optJSONObject(i).optString("text")));
			}
			JSONObject r = ok("");
			r.put("data", out);
			return r;
		});
		// 银行卡
		StubServer.route("user/bank/bankList_n.html", c -> {
			JSONObject r = ok("");
			r.put("user_bank_list", cardList(c.user()));
			return r;
		});
		StubServer.route("user/bank/delBank.html", c -> {
			JSONArray cards = Store.list(c.user(), "cards");
			for (int i = 0; i < cards.length(); i++) {
				if (cards.optJSONObject(i).optString("id").equals(c.p("id"))) {
					cards.remove(i);
					return ok("银行卡已删除");
				}
			}
			return fail("1", "银行卡不存在");
		});
		StubServer.route("user/bank/addBank.html", c -> {
			JSONObject u = c.user();
			JSONObject bank = find("banks", c.p("bank"));
			if (bank == null) {
				return fail("1", "请选择开户银行");
			}
			String account = c.p("account").replace(" ", "");
			if (!account.matches("\\d{16,19}")) {
				return fail("2", "银行卡号格式不正确");
			}
			if (c.p("branch").isEmpty()) {
				return fail("3", "请填写开户支行");
			}
			JSONObject city = find("cities", c.p("city")), area = find("areas", c.p("area"));
			if (find("provinces", c.p("province")) == null || city == null || area == null
					|| !city.optString("province").equals(c.p("province")) || !area.optString("city").equals(c.p("city"))) {
				return fail("7", "请选择开户银行所在地");
			}
			JSONArray cards = Store.list(u, "cards");
			for (int i = 0; i < cards.length(); i++) {
				if (cards.optJSONObject(i).optString("account").equals(account)) {
					return fail("8", "该银行卡已添加");
				}
			}
			cards.put(new JSONObject().put("id", String.valueOf(s().nextId())).put("bank", bank.optString("name"))
					.put("zn_name", bank.optString("text")).put("account", account)
					.put("account_4", account.substring(account.length() - 4)).put("branch", c.p("branch"))
					.put("province", c.p("province")).put("city", c.p("city")).put("area", c.p("area"))
					.put("addtime", now()));
			return ok("银行卡添加成功");
		});
		// 开户银行（name 是银行代码，页面按它选图标）
		StubServer.route("common/bankList.html", c -> {
			JSONArray out = new JSONArray();
			JSONArray banks = StubServer.data("banks");
			for (int i = 0; i < banks.length(); i++) {
				JSONObject b = banks.optJSONObject(i);
				out.put(new JSONObject().put("text", b.optString("text")).put("name", b.optString("name")));
			}
			JSONObject r = ok("");
			r.put("data", new JSONObject().put("data", out));
			return r;
		});
		StubServer.route("common/province.html", c -> region("provinces", null, null));
		StubServer.route("common/city.html", c -> region("cities", "province", c.p("province")));
		StubServer.route("common/area.html", c -> region("areas", "city", c.p("city")));
		// 头像 avatars.<主机>/<user_id>_avatar_middle.jpg（路径以用户号开头）
		for (int d = 1; d <= 9; d++) {
			StubServer.route("/" + d + "*", c -> {
				String name = c.path.substring(1);
				int i = name.indexOf("_avatar_");
				if (i < 0 || s().findUser("user_id", name.substring(0, i)) == null) {
					return "not found";
				}
				return avatar(name.substring(0, i));
			});
		}
	}
}
