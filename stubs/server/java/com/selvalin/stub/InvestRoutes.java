/*
 * 替身（stand-in）：71贷后台替身的首页与保障标。
 * 首页广告（common/img.html）与推荐标（index_n.html），保障标列表（invest/baoList_n.html，每页 10 个）、
 * 详情（invest/baoInfo_n.html：标、报告、资料图、投标记录分页、登录用户的可用余额与易币）、
 * 投资（invest/baoPayment.html），以及广告、资料与分享图标的图片（代码生成的小 PNG）。
 * 开始的数据读自 data.json 的 "banners" 与 "bids"；投资改的是内存里的这些对象。
 *
 * 投资的钱怎么走（与真实平台一样）：
 *   投标时，现金部分从 usable（可用）转入 frozen（冻结），易币部分从 yibi 转入 yibiFrozen；
 *   标的剩余可投额减少，加一条投标记录，记一笔资金记录（store.log），用户的 tenders 里加一条 status "now"。
 *   满标时（剩余为 0）替身当作满标审核立即通过：标变为 3 还款中，这个标所有投资人的
 *   冻结转为待收（frozen → collection，本金加全部利息；yibiFrozen → yibiCollection），
 *   tenders 变为 status "back"，回款计划（按月付息，到期还本）从满标时起算。
 */
package com.selvalin.stub;

import static com.selvalin.stub.Call.fail;
import static com.selvalin.stub.Call.ok;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvestRoutes {
	/** 资料图片与广告图片所在的主机（stubs/hosts 指到本机） */
	static final String IMG_HOST = "http://www.server.example";
	static final int PAGE = 10;

	static final Store s() {
		return StubServer.store;
	}

	static JSONArray bids() {
		return StubServer.data("bids");
	}

	static JSONObject bid(String id) {
		JSONArray a = bids();
		for (int i = 0; i < a.length(); i++) {
			if (a.optJSONObject(i).optString("id").equals(id)) {
				return a.optJSONObject(i);
			}
		}
		return null;
	}

	static void register() {
		// 首页广告：img 是相对路径，页面加上自己的主机去取
		StubServer.route("common/img.html", c -> {
			JSONObject o = ok("");
			o.put("no", 0);
			JSONArray data = new JSONArray();
			JSONArray banners = StubServer.data("banners");
			for (int i = 0; i < banners.length(); i++) {
				JSONObject b = banners.optJSONObject(i);
				data.put(new JSONObject().put("img", b.optString("img")).put("url", b.optString("url")));
			}
			o.put("data", data);
			return o;
		});
		// 首页推荐标：推荐的标，可投的在前
		StubServer.route("index_n.html", c -> {
			JSONArray out = new JSONArray();
			for (int pass = 0; pass < 2; pass++) {
				for (int i = 0; i < bids().length(); i++) {
					JSONObject b = bids().optJSONObject(i);
					boolean open = b.optInt("status_sign") == 2;
					if (b.optBoolean("featured") && open == (pass == 0)) {
						out.put(featured(b));
					}
				}
			}
			return out;
		});
		StubServer.route("invest/baoList_n.html", c -> {
			int page = Math.max(1, parseInt(c.p("page"), 1));
			JSONArray out = new JSONArray();
			for (int i = (page - 1) * PAGE; i < Math.min(bids().length(), page * PAGE); i++) {
				JSONObject b = bids().optJSONObject(i);
				JSONObject o = new JSONObject();
				o.put("id", b.optString("id"));
				o.put("name", b.optString("name"));
				o.put("account_w", wan(b.optLong("account")));
				o.put("time_limit_desc", b.optInt("months") + "个月");
				o.put("apr", b.optString("apr"));
				o.put("scale", scale(b));
				o.put("status_sign", String.valueOf(b.optInt("status_sign")));
				o.put("verify_time", String.valueOf(b.optLong("verify_time")));
				out.put(o);
			}
			return out;
		});
		StubServer.route("invest/baoInfo_n.html", c -> {
			// 带了 SESSION_ID 却已失效时应答 no 100，页面去 syncLogin；不带就是未登录的浏览
			JSONObject u = c.p("SESSION_ID").isEmpty() ? null : c.user();
			JSONObject b = bid(c.p("id"));
			if (b == null) {
				return fail("9", "该标不存在");
			}
			return info(b, u, Math.max(1, parseInt(c.p("page"), 1)));
		});
		StubServer.route("invest/baoPayment.html", InvestRoutes::pay);
		// 旧的资料图接口（ImageProjectActivity）
		StubServer.route("invest/baoInfo.html", c -> {
			JSONObject b = bid(c.p("id"));
			if (b == null) {
				return fail("9", "该标不存在");
			}
			JSONArray keys = new JSONArray();
			for (int i = 0; i < b.optJSONArray("values").length(); i++) {
				keys.put(new JSONObject().put("id", b.optJSONArray("keys").optString(i)).put("0",
						IMG_HOST + b.optJSONArray("values").optString(i)));
			}
			return ok("").put("one", new JSONObject().put("keys", keys));
		});
		// 图片：广告、资料（分享图标由 IdentityRoutes 服务）
		StubServer.route("/upload/banner/*", c -> png(c.path, 320, 140));
		StubServer.route("/upload/bao/*", c -> png(c.path, 120, 90));
		// 广告链接的活动页（BannerActivity 的 WebView 打开）
		StubServer.route("/v3/activity/invite.html", c -> "<html><head><meta charset=\"utf-8\"><title>邀请好友</title></head>"
				+ "<body><h3>邀请好友 共享收益</h3><p>好友注册并投资，您可获得投资额 0.5% 的奖励。</p></body></html>");
	}

	/** index_n.html 的一项 */
	static JSONObject featured(JSONObject b) throws Exception {
		int st = b.optInt("status_sign");
		// 首页的状态码：1 即将开放 2 立即投资 3 还款中 4 已完成 5 审核中 6 已满标
		int home = st == 5 ? 6 : st;
		String[] names = { "", "即将开放", "立即投资", "还款中", "已完成", "审核中", "已满标" };
		JSONObject o = new JSONObject();
		o.put("id", b.optString("id"));
		o.put("name", b.optString("name"));
		o.put("account", String.valueOf(b.optLong("account")));
		o.put("scale", scale(b));
		o.put("apr", b.optString("apr"));
		o.put("time_limit_desc", String.valueOf(b.optInt("months")));
		o.put("day", "个月");
		o.put("b-status", String.valueOf(home));
		o.put("b-status-name", names[home]);
		o.put("_repayment", b.optString("repayment_type"));
		o.put("repayment_type", b.optString("repayment_type"));
		return o;
	}

	/** baoInfo_n.html：标、报告、资料图、第 page 页投标记录；登录时加上用户的可用余额与易币 */
	static JSONObject info(JSONObject b, JSONObject u, int page) throws Exception {
		JSONObject one = new JSONObject();
		long account = b.optLong("account");
		one.put("id", b.optString("id"));
		one.put("name", b.optString("name"));
		one.put("account_w", new DecimalFormat("#,###").format(account));
		one.put("apr", b.optString("apr"));
		one.put("time_limit_desc", b.optInt("months") + "个月");
		one.put("linkage_aa", new JSONObject().put("name", b.optString("linkage")));
		one.put("scale", scale(b));
		one.put("account_ketou", money(b.optDouble("remaining")));
		one.put("verify_time", String.valueOf(b.optLong("verify_time")));
		// 还本日期：满标后为最后一期回款日，未满标为 "null"
		one.put("end_time", b.isNull("full_time") ? "null" : String.valueOf(addMonths(b.optLong("full_time"), b.optInt("months"))));
		one.put("open_lave_time", "0");
		one.put("rest_use_money", money(b.optDouble("remaining")));
		one.put("account_yes_w", wan(account - (long) b.optDouble("remaining")));
		one.put("username", b.optString("borrower"));
		one.put("money", money(account));
		one.put("add_time", b.optLong("verify_time"));
		one.put("status_sign", String.valueOf(b.optInt("status_sign")));
		one.put("paypwd", u != null && u.has("payPass") ? "1" : "0");
		one.put("ev_img_icon", "");
		JSONArray records = b.optJSONArray("records");
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE; i < Math.min(records.length(), page * PAGE); i++) {
			list.put(records.optJSONObject(i));
		}
		one.put("_tender_aList", new JSONObject().put("list", list).put("page", page).put("total", records.length()));
		JSONObject o = ok("");
		o.put("one", one);
		o.put("report", b.optJSONObject("report"));
		JSONArray values = new JSONArray();
		for (int i = 0; i < b.optJSONArray("values").length(); i++) {
			values.put(IMG_HOST + b.optJSONArray("values").optString(i));
		}
		o.put("keys", b.optJSONArray("keys"));
		o.put("values", values);
		o.put("rest_use_money", u == null ? "0.00" : money(Store.money(u, "usable")));
		o.put("yibiInfo", new JSONObject().put("use_money", u == null ? "0" : money(Store.money(u, "yibi"))));
		return o;
	}

	/** 投资一个保障标：money 元（含易币 yibi_money），paypassword 为 MD5 */
	static Object pay(Call c) throws Exception {
		JSONObject u = c.user();
		JSONObject b = bid(c.p("id"));
		if (b == null) {
			return fail("9", "该标不存在");
		}
		if (b.optInt("status_sign") != 2) {
			return fail("5", "该标当前不可投资");
		}
		if (!u.has("payPass")) {
			return fail("7", "请先设置支付密码");
		}
		if (!u.optString("payPass").equals(c.p("paypassword"))) {
			return fail("2", "支付密码错误");
		}
		BigDecimal money = decimal(c.p("money"));
		BigDecimal yibi = c.p("yibi_money").isEmpty() ? BigDecimal.ZERO : decimal(c.p("yibi_money"));
		if (money == null || money.signum() <= 0 || money.stripTrailingZeros().scale() > 0) {
			return fail("3", "请输入正确的投资金额");
		}
		double amount = money.doubleValue(), remaining = b.optDouble("remaining");
		if (amount > remaining) {
			return fail("4", "投资金额不能大于可投金额" + money(remaining) + "元");
		}
		// 2000 元起投；剩余不足 2000 时只能投满剩余
		if (amount < 2000 && amount != remaining) {
			return fail("3", "2000元起投");
		}
		if (yibi == null || yibi.signum() < 0 || yibi.doubleValue() > amount) {
			return fail("6", "使用易币数有误");
		}
		double yb = yibi.doubleValue(), cash = amount - yb;
		if (yb > Store.money(u, "yibi") + 1e-9) {
			return fail("6", "易币不足");
		}
		if (cash > Store.money(u, "usable") + 1e-9) {
			return fail("1", "余额不足");
		}
		long now = System.currentTimeMillis() / 1000;
		Store.addMoney(u, "usable", -cash);
		Store.addMoney(u, "frozen", cash);
		Store.addMoney(u, "yibi", -yb);
		Store.addMoney(u, "yibiFrozen", yb);
		b.put("remaining", Math.round((remaining - amount) * 100) / 100.0);
		int id = s().nextId();
		JSONObject rec = new JSONObject();
		rec.put("id", String.valueOf(id));
		rec.put("username", u.optString("username"));
		rec.put("money", money(amount));
		rec.put("add_time", now);
		// 新的投标记录在最前
		JSONArray records = b.optJSONArray("records");
		JSONArray re = new JSONArray().put(rec);
		for (int i = 0; i < records.length(); i++) {
			re.put(records.opt(i));
		}
		b.put("records", re);
		s().log(u, "tender", -cash, "投资保障标[" + b.optString("name") + "]，冻结资金" + money(cash) + "元"
				+ (yb > 0 ? "，使用易币" + money(yb) + "个" : ""));
		JSONObject t = new JSONObject();
		t.put("id", String.valueOf(id));
		t.put("borrow_id", b.optString("id"));
		t.put("kind", "bao");
		t.put("name", b.optString("name"));
		t.put("account", amount);
		t.put("yibi", yb);
		t.put("apr", b.optString("apr"));
		t.put("time_limit", b.optInt("months"));
		t.put("addtime", now);
		t.put("status", "now");
		t.put("collection", schedule(amount, b, now));
		Store.list(u, "tenders").put(t);
		if (b.optDouble("remaining") <= 0) {
			full(b, now);
		}
		return ok("投资成功");
	}

	/** 满标：审核即时通过，转入还款中；各投资人的冻结转为待收 */
	static void full(JSONObject b, long now) throws Exception {
		// Unlike the platform, which holds a full bid for review (status 5), this stub approves it
		// at once: the bid goes straight to status 3, and repayment is counted from now.
		b.put("status_sign", 3);
		b.put("full_time", now);
		b.put("featured", false);
		for (int i = 0; i < s().users.length(); i++) {
			JSONObject u = s().users.optJSONObject(i);
			JSONArray ts = u.optJSONArray("tenders");
			for (int k = 0; ts != null && k < ts.length(); k++) {
				JSONObject t = ts.optJSONObject(k);
				if (!"bao".equals(t.optString("kind")) || !b.optString("id").equals(t.optString("borrow_id"))
						|| !"now".equals(t.optString("status"))) {
					continue;
				}
				double amount = t.optDouble("account"), yb = t.optDouble("yibi", 0);
				JSONArray col = schedule(amount, b, now);
				double total = 0;
				for (int j = 0; j < col.length(); j++) {
					total += col.optJSONObject(j).optDouble("repay_account");
				}
				Store.addMoney(u, "frozen", -(amount - yb));
				Store.addMoney(u, "collection", total - yb);
				Store.addMoney(u, "yibiFrozen", -yb);
				Store.addMoney(u, "yibiCollection", yb);
				t.put("status", "back");
				t.put("collection", col);
				s().log(u, "tender_success", total - yb, "保障标[" + b.optString("name") + "]满标，冻结转为待收");
			}
		}
	}

	/** 回款计划：按月付息，到期还本，从 from 起每月一期 */
	static JSONArray schedule(double amount, JSONObject b, long from) throws Exception {
		int months = Math.max(1, b.optInt("months"));
		double interest = Math.round(amount * Double.parseDouble(b.optString("apr")) / 100 / 12 * 100) / 100.0;
		JSONArray a = new JSONArray();
		for (int m = 1; m <= months; m++) {
			JSONObject p = new JSONObject();
			p.put("order", m);
			p.put("repay_time", addMonths(from, m));
			p.put("repay_account", m == months ? Math.round((amount + interest) * 100) / 100.0 : interest);
			p.put("status", 0);
			a.put(p);
		}
		return a;
	}

	static long addMonths(long unix, int months) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(unix * 1000);
		cal.add(Calendar.MONTH, months);
		return cal.getTimeInMillis() / 1000;
	}

	/** 已投比例（百分数，最多一位小数） */
	static String scale(JSONObject b) {
		double acc = b.optDouble("account"), done = acc - b.optDouble("remaining");
		double p = Math.floor(done / acc * 1000) / 10;
		return new DecimalFormat("0.#").format(p);
	}

	/** 元 → 万（最多两位小数） */
	static String wan(long yuan) {
		return new DecimalFormat("0.##").format(yuan / 10000.0);
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static BigDecimal decimal(String s) {
		try {
			return new BigDecimal(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** 代码生成的占位图片：按路径取色，画一个边框 */
	static byte[] png(String path, int w, int h) throws Exception {
		// Unlike the real server, which serves stored uploaded images, this stub draws a flat box
		// whose colour comes from the path's hash, so the same path always gives the same picture.
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f)));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.WHITE);
		g.drawRect(2, 2, w - 5, h - 5);
		g.dispose();
		return png(img);
	}

	static byte[] png(BufferedImage img) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
