/*
 * 替身（stand-in）：71贷后台替身的实名、安全设置、好友与推广。
 * 用户的实名（realname、card_id、real_status）、邮箱（email、email_status）、手机（mobile）、
 * 支付密码（payPass，MD5）都记在共用的用户字段里，账户页 user/index_n.html 由此显示认证标志。
 * 注册不带邀请码，所以好友与收益取自 data.json 的 "friends"：一个推广人与他邀请的好友。
 */
package com.selvalin.stub;

import static com.selvalin.stub.Call.fail;
import static com.selvalin.stub.Call.ok;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public class IdentityRoutes {
	static final Store s() {
		return StubServer.store;
	}

	static void register() throws Exception {
		addFriends();
		// 实名认证：2 到 4 个汉字的姓名与 18 位身份证号（校验位正确）
		StubServer.route("user/certification/nameCer.html", c -> {
			JSONObject u = c.user();
			String name = c.p("realName"), card = c.p("cardId").toUpperCase();
			if ("1".equals(u.optString("real_status"))) {
				return fail("3", "您已通过实名认证");
			}
			if (!name.matches("[\\u4e00-\\u9fa5]{2,4}")) {
				return fail("1", "请输入正确的中文姓名");
			}
			if (!idCardValid(card)) {
				return fail("2", "身份证号码不正确");
			}
			JSONObject other = s().findUser("card_id", card);
			if (other != null && other != u) {
				return fail("4", "该身份证号已被认证");
			}
			u.put("realname", name);
			u.put("card_id", card);
			u.put("real_status", "1");
			return ok("实名认证成功");
		});
		// 邮箱认证：明文登录密码，与存的 MD5 比对
		StubServer.route("user/certification/emailCer.html", c -> {
			JSONObject u = c.user();
			String email = c.p("email");
			if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
				return fail("1", "邮箱格式不正确");
			}
			if (!Md5.of(c.p("password")).equals(u.optString("password"))) {
				return fail("2", "登录密码错误");
			}
			JSONObject other = s().findUser("email", email);
			if (other != null && other != u) {
				return fail("3", "该邮箱已被使用");
			}
			// Marks the email verified at once and sends no mail, even though the reply says a
			// verification mail was sent.
			u.put("email", email);
			u.put("email_status", "1");
			return ok("认证邮件已发送");
		});
		// 换手机第一步：原手机的验证码（common/sendFind.html 发出）
		StubServer.route("user/certification/oldPhone.html", c -> {
			JSONObject u = c.user();
			if (!c.p("mobile").equals(u.optString("mobile"))) {
				return fail("2", "原手机号码不正确");
			}
			if (!s().checkSms(c.p("mobile"), c.p("identifying"))) {
				return fail("1", "验证码错误");
			}
			u.put("oldPhoneVerified", true);
			return ok("验证成功");
		});
		// 换手机第二步：新手机的验证码（common/sendSms.html 发出），之后凭新手机登录
		StubServer.route("user/certification/upPhone.html", c -> {
			JSONObject u = c.user();
			String mobile = c.p("mobile");
			if (!u.optBoolean("oldPhoneVerified")) {
				return fail("3", "请先验证原手机");
			}
			if (!mobile.matches("1\\d{10}")) {
				return fail("2", "手机号码格式不正确");
			}
			if (s().findUser("mobile", mobile) != null) {
				return fail("4", "该手机号已注册");
			}
			if (!s().checkSms(mobile, c.p("identifying"))) {
				return fail("1", "验证码错误");
			}
			u.put("mobile", mobile);
			u.put("phone_status", "1");
			u.remove("oldPhoneVerified");
			return ok("手机修改成功");
		});
		// 设置支付密码：三项都是 MD5
		StubServer.route("common/payPass.html", c -> {
			JSONObject u = c.user();
			if (!u.optString("payPass").isEmpty()) {
				return fail("4", "您已设置过支付密码");
			}
			if (!c.p("password").equals(u.optString("password"))) {
				return fail("1", "登录密码错误");
			}
			if (c.p("payPass").isEmpty() || !c.p("payPass").equals(c.p("againPay"))) {
				return fail("2", "两次支付密码不一致");
			}
			if (c.p("payPass").equals(u.optString("password"))) {
				return fail("3", "支付密码不能与登录密码相同");
			}
			u.put("payPass", c.p("payPass"));
			return ok("支付密码设置成功");
		});
		// 修改支付密码（ResetPwdActivity）：三项都是 MD5
		StubServer.route("user/upPay.html", c -> {
			JSONObject u = c.user();
			if (u.optString("payPass").isEmpty()) {
				return fail("3", "您还未设置支付密码");
			}
			if (!c.p("oldPayPass").equals(u.optString("payPass"))) {
				return fail("1", "原支付密码错误");
			}
			if (c.p("newPayPass").isEmpty() || !c.p("newPayPass").equals(c.p("againPayPass"))) {
				return fail("2", "两次支付密码不一致");
			}
			if (c.p("newPayPass").equals(u.optString("password"))) {
				return fail("4", "支付密码不能与登录密码相同");
			}
			u.put("payPass", c.p("newPayPass"));
			return ok("支付密码修改成功");
		});
		// 我的好友：每个好友与他带来的收益
		StubServer.route("user/popularizeList.html", c -> {
			JSONObject u = c.user();
			JSONArray out = new JSONArray();
			JSONArray friends = Store.list(u, "friends");
			for (int i = 0; i < friends.length(); i++) {
				JSONObject f = friends.getJSONObject(i);
				JSONObject fu = s().findUser("user_id", f.optString("user_id"));
				if (fu == null) {
					continue;
				}
				JSONArray earnings = f.optJSONArray("list");
				double sum = 0;
				for (int j = 0; j < earnings.length(); j++) {
					sum += earnings.getJSONObject(j).optDouble("earnings", 0);
				}
				JSONObject o = new JSONObject();
				o.put("username", fu.optString("username"));
				o.put("phone", fu.optString("mobile").replaceAll("(?<=\\d{3})\\d(?=\\d{4})", "*"));
				o.put("realname", fu.optString("realname"));
				o.put("sum_e", String.format("%.2f", sum));
				o.put("list", earnings);
				out.put(o);
			}
			JSONObject o = ok("");
			o.put("returnList", out);
			return o;
		});
		// 我的推广：自己的邀请码、推荐人；shot_id、shot_name 拼进二维码地址
		StubServer.route("user/popularize_n.html", c -> {
			JSONObject u = c.user();
			JSONObject ref = s().findUser("user_id", u.optString("referrer"));
			JSONObject o = ok("");
			o.put("invite", u.optString("invest"));
			o.put("popularize_name", ref == null ? "" : ref.optString("username"));
			o.put("shot_id", u.optString("user_id"));
			o.put("shot_name", u.optString("username"));
			return o;
		});
		// 推广二维码：由 url 参数生成的一张小 PNG（替身画的是格子图案，不是可扫的二维码）
		StubServer.route("/m/qr.html", c -> {
			return qrPng(c.p("url"));
		});
		// 邀请页（分享出去的链接）
		StubServer.route("/u/*", c -> {
			String code = c.path.substring("/u/".length());
			return invitePage(code);
		});
		// 二维码指向的手机注册页
		StubServer.route("/m/common/reg.html", c -> {
			return invitePage(c.p("u"));
		});
		// 分享的图标
		StubServer.route("/v3/media/img/app_ico.png", c -> {
			return qrPng("71贷");
		});
	}

	/** data.json 的 "friends"：推广人与好友放进用户表，好友收益记在推广人的 friends 列表里 */
	private static void addFriends() throws Exception {
		JSONObject data = s().data.optJSONObject("friends");
		if (data == null) {
			return;
		}
		JSONObject promoter = new JSONObject(data.getJSONObject("promoter").toString());
		if (s().findUser("user_id", promoter.optString("user_id")) != null) {
			return;
		}
		s().users.put(promoter);
		JSONArray friends = data.getJSONArray("friends");
		for (int i = 0; i < friends.length(); i++) {
			JSONObject f = new JSONObject(friends.getJSONObject(i).toString());
			JSONArray earnings = (JSONArray) f.remove("earnings");
			f.put("referrer", promoter.optString("user_id"));
			if (s().findUser("user_id", f.optString("user_id")) == null) {
				s().users.put(f);
			}
			JSONObject entry = new JSONObject();
			entry.put("user_id", f.optString("user_id"));
			entry.put("list", earnings == null ? new JSONArray() : earnings);
			Store.list(promoter, "friends").put(entry);
		}
	}

	/** 18 位身份证号：前 17 位数字、出生日期合理、校验位正确 */
	static boolean idCardValid(String id) {
		if (!id.matches("\\d{17}[\\dX]")) {
			return false;
		}
		int year = Integer.parseInt(id.substring(6, 10)), month = Integer.parseInt(id.substring(10, 12)),
				day = Integer.parseInt(id.substring(12, 14));
		if (year < 1900 || year > 2100 || month < 1 || month > 12 || day < 1 || day > 31) {
			return false;
		}
		int[] w = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * w[i];
		}
		return "10X98765432".charAt(sum % 11) == id.charAt(17);
	}

	private static String invitePage(String code) {
		JSONObject u = code.isEmpty() ? null : s().findUser("invest", code);
		String body = u == null ? "<p>邀请链接无效</p>"
				: "<p>您的好友 " + u.optString("username") + " 邀请您加入71贷</p><p>邀请码：" + code
						+ "</p><p><a href=\"/m/common/reg.html?u=" + code + "\">立即注册</a></p>";
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>71贷 - 邀请注册</title></head><body>"
				+ "<h1>圆您财富梦想 贷动企业未来</h1>" + body + "</body></html>";
	}

	/** 21×21 格、每格 4 像素的灰度 PNG：三个角是定位方块，其余格子由内容的摘要决定 */
	static byte[] qrPng(String content) throws Exception {
		int n = 21, scale = 4, size = n * scale;
		byte[] digest = java.security.MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8));
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_BYTE_GRAY);
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				int r = y / scale, col = x / scale, bit = r * n + col;
				boolean dark;
				int fr = r < 7 ? r : r >= n - 7 ? r - (n - 7) : -1, fc = col < 7 ? col : col >= n - 7 ? col - (n - 7) : -1;
				if (fr >= 0 && fc >= 0 && !(r >= n - 7 && col >= n - 7)) {
					dark = fr == 0 || fr == 6 || fc == 0 || fc == 6 || (fr >= 2 && fr <= 4 && fc >= 2 && fc <= 4);
				} else {
					dark = (digest[bit / 8 % digest.length] >> (bit % 8) & 1) == 1;
				}
				img.getRaster().setSample(x, y, 0, dark ? 0 : 255);
			}
		}
		return InvestRoutes.png(img);
	}
}
