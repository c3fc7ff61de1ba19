/*
 * 替身（stand-in）：71贷后台替身的注册、登录、找回密码。
 */
package com.selvalin.stub;

import static com.selvalin.stub.Call.fail;
import static com.selvalin.stub.Call.ok;

import org.json.JSONObject;

public class AuthRoutes {
	static final Store s() {
		return StubServer.store;
	}

	static void register() {
		// 注册验证码：手机号不能已注册
		StubServer.route("common/sendSms.html", c -> {
			String mobile = c.p("mobile");
			if (!mobile.matches("1\\d{10}")) {
				return fail("2", "手机号码格式不正确");
			}
			if (s().findUser("mobile", mobile) != null) {
				return fail("1", "该手机号已注册");
			}
			s().sendSms(mobile);
			return ok("验证码已发送，请注意查收");
		});
		StubServer.route("common/reg.html", c -> {
			String username = c.p("username"), mobile = c.p("mobile");
			if (s().findUser("username", username) != null) {
				return fail("2", "用户名已存在");
			}
			if (s().findUser("mobile", mobile) != null) {
				return fail("3", "该手机号已注册");
			}
			if (!s().checkSms(mobile, c.p("identifying"))) {
				return fail("1", "验证码错误");
			}
			int id = s().nextId();
			JSONObject u = new JSONObject();
			u.put("user_id", String.valueOf(id));
			u.put("username", username);
			u.put("password", c.p("password"));
			u.put("mobile", mobile);
			u.put("realname", "");
			u.put("userType", 0);
			u.put("invest", "i" + id);
			s().users.put(u);
			return ok("注册成功");
		});
		StubServer.route("common/login.html", c -> {
			JSONObject u = s().findUser("username", c.p("username"));
			if (u == null || !u.optString("password").equals(c.p("password"))) {
				return fail("1", "用户名或密码错误");
			}
			return loggedIn(u, "登录成功");
		});
		// 找回密码、手机登录、原手机验证的验证码：手机号须已注册
		StubServer.route("common/sendFind.html", c -> {
			String mobile = c.p("mobile");
			if (s().findUser("mobile", mobile) == null) {
				return fail("2", "该手机号未注册");
			}
			s().sendSms(mobile);
			return ok("验证码已发送，请注意查收");
		});
		StubServer.route("common/phoneLogin.html", c -> {
			JSONObject u = s().findUser("mobile", c.p("mobile"));
			if (u == null) {
				return fail("2", "该手机号未注册");
			}
			if (!s().checkSms(c.p("mobile"), c.p("identifying"))) {
				return fail("1", "验证码错误");
			}
			return loggedIn(u, "登录成功");
		});
		StubServer.route("common/findPass.html", c -> {
			JSONObject u = s().findUser("mobile", c.p("mobile"));
			if (u == null) {
				return fail("3", "该手机号未注册");
			}
			if (!s().checkSms(c.p("mobile"), c.p("identifying"))) {
				return fail("2", "验证码错误");
			}
			u.put("findVerified", true);
			return ok("验证成功");
		});
		StubServer.route("common/newPass.html", c -> {
			JSONObject u = s().findUser("mobile", c.p("mobile"));
			if (u == null || !u.optBoolean("findVerified")) {
				return fail("3", "请先验证手机");
			}
			if (c.p("newPass").isEmpty() || !c.p("newPass").equals(c.p("againPass"))) {
				return fail("1", "两次输入的密码不一致");
			}
			u.put("password", c.p("newPass"));
			u.remove("findVerified");
			return ok("密码找回成功");
		});
		// 找回支付密码：明文发来，存 MD5
		StubServer.route("user/newPay.html", c -> {
			JSONObject u = c.user();
			if (c.p("newPayPass").length() < 6) {
				return fail("2", "支付密码不能少于6位");
			}
			if (!c.p("newPayPass").equals(c.p("againPayPass"))) {
				return fail("1", "两次输入的密码不一致");
			}
			u.put("payPass", Md5.of(c.p("newPayPass")));
			return ok("支付密码设置成功");
		});
		// 会话过期后凭 SESSION_ID 与 u_encode 换新的 SESSION_ID
		StubServer.route("common/syncLogin.html", c -> {
			JSONObject u = s().expired.get(c.p("SESSION_ID"));
			if (u == null) {
				u = s().sessions.get(c.p("SESSION_ID"));
			}
			if (u == null || c.p("u_encode").isEmpty() || !c.p("u_encode").equals(u.optString("u_encode"))) {
				return fail("1", "登录已失效，请重新登录");
			}
			s().expired.remove(c.p("SESSION_ID"));
			s().sessions.remove(c.p("SESSION_ID"));
			String sid = java.util.UUID.randomUUID().toString().replace("-", "");
			s().sessions.put(sid, u);
			JSONObject o = ok("登录成功");
			o.put("data", new JSONObject().put("SESSION_ID", sid));
			return o;
		});
	}

	/** 登录成功的应答 */
	static JSONObject loggedIn(JSONObject u, String msg) throws Exception {
		JSONObject d = new JSONObject();
		d.put("SESSION_ID", s().login(u));
		d.put("user_id", u.optString("user_id"));
		d.put("u_encode", u.optString("u_encode"));
		d.put("username", u.optString("username"));
		d.put("phone", u.optString("mobile"));
		d.put("realname", u.optString("realname"));
		d.put("invest", u.optString("invest"));
		d.put("userType", u.optInt("userType"));
		JSONObject o = ok(msg);
		o.put("data", d);
		return o;
	}
}
