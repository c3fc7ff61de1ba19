/*
 * 替身（stand-in）：71贷后台替身的双色球。
 * 当前期与往期开奖读自 data.json 的 lottery：当前期的截止时间是替身启动后 stopAfterSeconds 秒，
 * 截止时间一过就开奖（随机号码）并进入下一期。购彩从用户的可用余额（cash）或易币（yjb）扣款，
 * 每注号码（一行，单式或复式）是用户 tickets 里的一张彩票；所在期开奖后按双色球奖级算出奖金。
 */
package com.selvalin.stub;

import static com.selvalin.stub.Call.fail;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotteryRoutes {
	/** 替身启动的时刻（秒） */
	private static final long START = System.currentTimeMillis() / 1000;
	/** 每页彩票数（CustomListView 的 pageSize） */
	private static final int PAGE = 10;
	/** 一次最多投注的条数 */
	private static final int MAX_ENTRIES = 10;

	static final Store s() {
		return StubServer.store;
	}

	static JSONObject lottery() {
		return s().data.optJSONObject("lottery");
	}

	static void register() {
		// 投注单：姓名、可用余额、易币与当前期
		StubServer.route("lottery/selection.html", c -> {
			JSONObject u = c.user();
			JSONObject d = new JSONObject();
			d.put("user", new JSONObject().put("realname", u.optString("realname")));
			d.put("account", new JSONObject().put("use_money", money(Store.money(u, "usable"))));
			d.put("yibi", new JSONObject().put("use_money", money(Store.money(u, "yibi"))));
			d.put("nowTermInfo", termInfo());
			JSONObject o = Call.ok("");
			o.put("data", d);
			return o;
		});
		// 投注：号码 r,r,r,r,r,r|b[,b]; 每条一行，注数与金额（每注 2 元）须与号码相符
		StubServer.route("lottery/buy.html", c -> {
			JSONObject u = c.user();
			JSONObject term = term();
			if (!term.optString("periodCode").equals(c.p("lotteryTermName"))) {
				return buyFail(1, "第" + c.p("lotteryTermName") + "期已截止销售，请重新投注");
			}
			String type = c.p("lotteryMontyType");
			if (!type.equals("cash") && !type.equals("yjb")) {
				return buyFail(6, "请选择支付方式");
			}
			List<int[][]> entries = new ArrayList<int[][]>();
			for (String e : c.p("lotteryNumber").split(";")) {
				if (e.trim().isEmpty()) {
					continue;
				}
				int[][] balls = parseEntry(e.trim());
				if (balls == null) {
					return buyFail(2, "投注号码有误：" + e.trim());
				}
				entries.add(balls);
			}
			if (entries.isEmpty()) {
				return buyFail(2, "请投注1注彩票");
			}
			if (entries.size() > MAX_ENTRIES) {
				return buyFail(3, "单次投注数不能超过10注");
			}
			long bets = 0;
			for (int[][] b : entries) {
				bets += bets(b);
			}
			int times = parseInt(c.p("lotteryTime"));
			if (times < 1 || times > 99) {
				return buyFail(4, "投注倍数有误");
			}
			if (parseInt(c.p("lotteryCount")) != bets) {
				return buyFail(4, "投注注数与号码不符");
			}
			double amount = bets * 2.0 * times;
			if (parseDouble(c.p("lotteryAmount")) != amount || parseDouble(c.p("lotteryAccount")) != amount) {
				return buyFail(5, "投注金额与注数不符");
			}
			String key = type.equals("cash") ? "usable" : "yibi";
			if (Store.money(u, key) < amount) {
				return buyFail(7, type.equals("cash") ? "账户余额不足" : "易金币余额不足");
			}
			Store.addMoney(u, key, -amount);
			String orderID = "SSQ" + term.optString("periodCode") + s().nextId();
			s().log(u, "lottery", -amount, "双色球第" + term.optString("periodCode") + "期投注" + bets + "注"
					+ (type.equals("cash") ? "" : "（易金币支付）"));
			JSONArray tickets = Store.list(u, "tickets");
			for (int[][] b : entries) {
				JSONObject t = new JSONObject();
				t.put("id", String.valueOf(s().nextId()));
				t.put("orderID", orderID);
				t.put("periodCode", term.optString("periodCode"));
				t.put("red", new JSONArray(toList(b[0])));
				t.put("blue", new JSONArray(toList(b[1])));
				t.put("bets", bets(b));
				t.put("times", times);
				t.put("money", bets(b) * 2.0 * times);
				t.put("buy_type", type.equals("cash") ? "0" : "1");
				t.put("addtime", System.currentTimeMillis() / 1000);
				tickets.put(t);
			}
			JSONObject o = Call.ok("投注成功");
			o.put("bool", 0);
			o.put("errorNumber", 0);
			o.put("data", new JSONObject().put("orderID", orderID).put("periodCode", term.optString("periodCode")));
			return o;
		});
		// 开奖号码：当前期（期号、截止时间）与往期开奖，新的在前
		StubServer.route("lottery/draw.html", c -> {
			JSONObject d = new JSONObject();
			d.put("nowTermInfo", termInfo());
			JSONArray list = new JSONArray();
			for (JSONObject dr : drawsNewestFirst()) {
				list.put(new JSONObject().put("periodCode", dr.optString("periodCode")).put("red", dr.optString("red"))
						.put("blue", dr.optString("blue")).put("luck", dr.optString("luck")));
			}
			d.put("drawList", list);
			JSONObject o = Call.ok("");
			o.put("data", d);
			return o;
		});
		// 我的彩票，分页，新的在前；winMoney 是全部彩票的中奖金额
		StubServer.route("user/lottery.html", c -> {
			JSONObject u = c.user();
			term();
			JSONArray tickets = Store.list(u, "tickets");
			double won = 0;
			for (int i = 0; i < tickets.length(); i++) {
				Double p = prize(tickets.getJSONObject(i));
				won += p == null ? 0 : p;
			}
			int page = Math.max(1, parseInt(c.p("page")));
			JSONArray list = new JSONArray();
			for (int i = (page - 1) * PAGE; i < page * PAGE && i < tickets.length(); i++) {
				JSONObject t = tickets.getJSONObject(tickets.length() - 1 - i);
				Double p = prize(t);
				list.put(new JSONObject().put("id", t.optString("id")).put("periodCode", t.optString("periodCode"))
						.put("prizeStatusDesc", statusDesc(p)).put("prizeMoney", money(p == null ? 0 : p))
						.put("buy_type", t.optString("buy_type")));
			}
			JSONObject o = Call.ok("");
			o.put("data", new JSONObject().put("winMoney", money(won)).put("lotteryList", list));
			return o;
		});
		// 一张彩票：订单、出票状态、奖金，与所在期的开奖号码（红|蓝|幸运号，未开奖为空）
		StubServer.route("lottery/info.html", c -> {
			JSONObject u = c.user();
			term();
			JSONObject t = null;
			JSONArray tickets = Store.list(u, "tickets");
			for (int i = 0; i < tickets.length(); i++) {
				if (tickets.getJSONObject(i).optString("id").equals(c.p("lotteryId"))) {
					t = tickets.getJSONObject(i);
				}
			}
			if (t == null) {
				return fail("1", "该彩票不存在");
			}
			Double p = prize(t);
			JSONObject dr = draw(t.optString("periodCode"));
			JSONObject order = new JSONObject();
			order.put("orderID", t.optString("orderID"));
			order.put("ticketStatusDesc", p == null ? "出票成功，等待开奖" : "出票成功，已开奖");
			order.put("prizeMoney", money(p == null ? 0 : p));
			order.put("prizeStatus", p == null ? "0" : p > 0 ? "1" : "2");
			order.put("lotteryNumber", join(t.getJSONArray("red")) + "|" + join(t.getJSONArray("blue")));
			JSONObject term = new JSONObject();
			term.put("periodCode", t.optString("periodCode"));
			term.put("prizeCode", dr == null ? "" : dr.optString("red") + "|" + dr.optString("blue") + "|" + dr.optString("luck"));
			JSONObject o = Call.ok("");
			o.put("data", new JSONObject().put("orderInfo", order).put("term", term));
			return o;
		});
	}

	/** 当前期 {periodCode, stopTime}；截止时间已过（或已有开奖）就开奖并进入下一期 */
	static JSONObject term() throws Exception {
		JSONObject l = lottery();
		JSONObject t = l.getJSONObject("nowTerm");
		if (!t.has("stopTime")) {
			t.put("stopTime", START + l.optLong("stopAfterSeconds", 172800));
		}
		long now = System.currentTimeMillis() / 1000;
		while (draw(t.getString("periodCode")) != null || now >= t.getLong("stopTime")) {
			String code = t.getString("periodCode");
			if (draw(code) == null) {
				l.getJSONArray("draws").put(randomDraw(code));
			}
			t.put("periodCode", String.valueOf(Long.parseLong(code) + 1));
			// Each new period closes a fixed periodSeconds (default 259200, three days) after the
			// one before, counted from stopAfterSeconds after the stub starts. The real Double
			// Color Ball instead draws on Tuesday, Thursday and Sunday evenings, so its gaps are
			// two or three days.
			t.put("stopTime", t.getLong("stopTime") + l.optLong("periodSeconds", 259200));
		}
		return t;
	}

	/** 开奖：不等截止时间，用给定的号码开出当前期（测试里代替真实的开奖），返回期号 */
	public static String drawNow(String red, String blue, String luck) throws Exception {
		synchronized (s()) {
			String code = term().getString("periodCode");
			lottery().getJSONArray("draws").put(new JSONObject().put("periodCode", code).put("red", red).put("blue", blue)
					.put("luck", luck).put("prize1", 5000000).put("prize2", 100000));
			term();
			return code;
		}
	}

	static JSONObject termInfo() throws Exception {
		JSONObject t = term();
		return new JSONObject().put("periodCode", t.getString("periodCode")).put("stopTime", t.getLong("stopTime"));
	}

	/** 某期的开奖，未开奖为 null */
	static JSONObject draw(String periodCode) {
		JSONArray a = lottery().optJSONArray("draws");
		for (int i = 0; i < a.length(); i++) {
			if (a.optJSONObject(i).optString("periodCode").equals(periodCode)) {
				return a.optJSONObject(i);
			}
		}
		return null;
	}

	static List<JSONObject> drawsNewestFirst() {
		JSONArray a = lottery().optJSONArray("draws");
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			l.add(a.optJSONObject(i));
		}
		l.sort((x, y) -> Long.compare(Long.parseLong(y.optString("periodCode")), Long.parseLong(x.optString("periodCode"))));
		return l;
	}

	static JSONObject randomDraw(String code) throws Exception {
		List<Integer> reds = new ArrayList<Integer>();
		while (reds.size() < 6) {
			int r = 1 + s().random.nextInt(33);
			if (!reds.contains(r)) {
				reds.add(r);
			}
		}
		reds.sort(null);
		StringBuilder red = new StringBuilder();
		for (int r : reds) {
			red.append(red.length() == 0 ? "" : ",").append(String.format("%02d", r));
		}
		JSONObject d = new JSONObject();
		d.put("periodCode", code);
		d.put("red", red.toString());
		d.put("blue", String.format("%02d", 1 + s().random.nextInt(16)));
		d.put("luck", String.format("%02d", 1 + s().random.nextInt(16)));
		// In this stub, the first and second prizes are always 5,000,000 and 100,000. In the real
		// Double Color Ball these two prizes float with the period's sales and prize pool.
		d.put("prize1", 5000000);
		d.put("prize2", 100000);
		return d;
	}

	/** 一条号码 "r,r,r,r,r,r|b[,b]"：红球 6-20 个（01-33），蓝球至少 1 个（01-16），不重复；有误为 null */
	static int[][] parseEntry(String e) {
		String[] parts = e.split("\\|");
		if (parts.length != 2) {
			return null;
		}
		int[] red = balls(parts[0], 33), blue = balls(parts[1], 16);
		if (red == null || blue == null || red.length < 6 || red.length > 20 || blue.length < 1) {
			return null;
		}
		return new int[][] { red, blue };
	}

	private static int[] balls(String s, int max) {
		String[] nums = s.split(",");
		int[] b = new int[nums.length];
		Set<Integer> seen = new HashSet<Integer>();
		for (int i = 0; i < nums.length; i++) {
			if (!nums[i].trim().matches("\\d{1,2}")) {
				return null;
			}
			b[i] = Integer.parseInt(nums[i].trim());
			if (b[i] < 1 || b[i] > max || !seen.add(b[i])) {
				return null;
			}
		}
		return b;
	}

	/** 注数 = 蓝球数 × C(红球数, 6) */
	static long bets(int[][] b) {
		return b[1].length * comb(b[0].length, 6);
	}

	static long comb(int n, int k) {
		if (k < 0 || k > n) {
			return 0;
		}
		long r = 1;
		for (int i = 0; i < k; i++) {
			r = r * (n - i) / (i + 1);
		}
		return r;
	}

	/** 一张彩票的奖金（所有注之和 × 倍数）；所在期未开奖为 null */
	static Double prize(JSONObject t) throws Exception {
		JSONObject d = draw(t.optString("periodCode"));
		if (d == null) {
			return null;
		}
		Set<Integer> drawnRed = new HashSet<Integer>();
		for (String r : d.optString("red").split(",")) {
			drawnRed.add(Integer.parseInt(r.trim()));
		}
		int drawnBlue = Integer.parseInt(d.optString("blue").trim());
		JSONArray red = t.getJSONArray("red"), blue = t.getJSONArray("blue");
		int hits = 0;
		for (int i = 0; i < red.length(); i++) {
			hits += drawnRed.contains(Integer.parseInt(red.getString(i))) ? 1 : 0;
		}
		boolean blueHit = false;
		for (int i = 0; i < blue.length(); i++) {
			blueHit |= Integer.parseInt(blue.getString(i)) == drawnBlue;
		}
		double sum = 0;
		for (int k = 0; k <= 6; k++) {
			long combos = comb(hits, k) * comb(red.length() - hits, 6 - k);
			if (blueHit) {
				sum += combos * level(k, true, d);
			}
			sum += combos * (blue.length() - (blueHit ? 1 : 0)) * level(k, false, d);
		}
		return sum * t.optInt("times", 1);
	}

	/** 单注奖金：中 k 个红球，蓝球中否（CP_IntroductionActivity 的奖级表） */
	static double level(int k, boolean blue, JSONObject draw) {
		if (k == 6) {
			return blue ? draw.optDouble("prize1", 5000000) : draw.optDouble("prize2", 100000);
		}
		if (k == 5) {
			return blue ? 3000 : 200;
		}
		if (k == 4) {
			return blue ? 200 : 10;
		}
		if (k == 3) {
			return blue ? 10 : 0;
		}
		return blue ? 5 : 0;
	}

	static String statusDesc(Double prize) {
		return prize == null ? "待开奖" : prize > 0 ? "已中奖" : "未中奖";
	}

	static JSONObject buyFail(int bool, String msg) throws Exception {
		JSONObject o = fail("1", msg);
		o.put("bool", bool);
		o.put("errorNumber", bool);
		return o;
	}

	static String money(double m) {
		return String.format("%.2f", m);
	}

	static List<String> toList(int[] b) {
		List<String> l = new ArrayList<String>();
		for (int x : b) {
			l.add(String.format("%02d", x));
		}
		return l;
	}

	static String join(JSONArray a) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.length(); i++) {
			sb.append(i == 0 ? "" : ",").append(a.optString(i));
		}
		return sb.toString();
	}

	static int parseInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static double parseDouble(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
