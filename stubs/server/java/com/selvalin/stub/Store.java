/*
 * 替身（stand-in）：71贷后台替身的内存状态。
 */
package com.selvalin.stub;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Store {
	/** 开始数据（stubs/server/data.json） */
	public final JSONObject data;
	/** 用户：username、password（MD5）、mobile、realname、userType、payPass（MD5）…… */
	public final JSONArray users;
	/** 有效会话：SESSION_ID → 用户 */
	public final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
	/** 已过期的会话：SESSION_ID → 用户，凭 u_encode 可以 syncLogin */
	public final Map<String, JSONObject> expired = new HashMap<String, JSONObject>();
	/** 发给每个手机的短信验证码 */
	public final Map<String, String> sms = new HashMap<String, String>();
	public final Random random = new Random();
	private int nextId = 1000;

	Store(JSONObject data) {
		this.data = data;
		this.users = data.optJSONArray("users");
	}

	public synchronized int nextId() {
		return nextId++;
	}

	/** 按字段找用户，没有时为 null */
	public JSONObject findUser(String key, String value) {
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.optJSONObject(i);
			if (!value.isEmpty() && value.equals(u.optString(key))) {
				return u;
			}
		}
		return null;
	}

	/** 给手机发一个 6 位验证码 */
	public String sendSms(String mobile) {
		// The code is only put into the sms map and no text message is sent, unlike the platform,
		// which sends the code to the mobile.
		String code = String.format("%06d", random.nextInt(1000000));
		sms.put(mobile, code);
		return code;
	}

	/** 验证码对就用掉它 */
	public boolean checkSms(String mobile, String code) {
		if (code.isEmpty() || !code.equals(sms.get(mobile))) {
			return false;
		}
		sms.remove(mobile);
		return true;
	}

	/** 新登录：新的 SESSION_ID 与 u_encode */
	public String login(JSONObject user) throws Exception {
		String sid = UUID.randomUUID().toString().replace("-", "");
		user.put("u_encode", UUID.randomUUID().toString().replace("-", ""));
		sessions.put(sid, user);
		return sid;
	}

	/** 用户的一项金额（usable 可用、frozen 冻结、collection 待收、yibi 易币……），没有时为 0 */
	public static double money(JSONObject user, String key) {
		return user.optDouble(key, 0);
	}

	/** 增减用户的一项金额 */
	public static void addMoney(JSONObject user, String key, double delta) throws Exception {
		user.put(key, Math.round((money(user, key) + delta) * 100) / 100.0);
	}

	/** 用户名下的一个列表（logs 资金记录、tenders 投资、cards 银行卡……），没有就建一个 */
	public static JSONArray list(JSONObject user, String key) throws Exception {
		JSONArray a = user.optJSONArray(key);
		if (a == null) {
			a = new JSONArray();
			user.put(key, a);
		}
		return a;
	}

	/** 记一笔资金记录（accountLog.html 列出） */
	public void log(JSONObject user, String type, double money, String remark) throws Exception {
		JSONObject l = new JSONObject();
		l.put("type", type);
		l.put("money", money);
		l.put("remark", remark);
		l.put("addtime", System.currentTimeMillis() / 1000);
		l.put("use_money", money(user, "usable"));
		list(user, "logs").put(l);
	}

	/** 让现有的会话全部过期（服务器重启后的样子） */
	public synchronized void expireSessions() {
		expired.putAll(sessions);
		sessions.clear();
	}
}
