/*
 * 替身（stand-in）：71贷后台替身的一次请求。
 */
package com.selvalin.stub;

import java.util.Map;

import org.json.JSONObject;

public class Call {
	public final String path;
	public final Map<String, String> params;

	Call(String path, Map<String, String> params) {
		this.path = path;
		this.params = params;
	}

	/** 表单或查询串里的参数，没有时为空串 */
	public String p(String name) {
		String v = params.get(name);
		return v == null ? "" : v.trim();
	}

	/** SESSION_ID 对应的用户；未知或已过期时应答 no 100 */
	public JSONObject user() {
		JSONObject u = StubServer.store.sessions.get(p("SESSION_ID"));
		if (u == null) {
			throw new StubServer.NoSession();
		}
		return u;
	}

	/** 登录了就是该用户，否则为 null（浏览也可以不登录的页面） */
	public JSONObject userOrNull() {
		return StubServer.store.sessions.get(p("SESSION_ID"));
	}

	public static JSONObject ok(String msg) {
		return fail("0", msg);
	}

	public static JSONObject fail(String no, String msg) {
		JSONObject o = new JSONObject();
		try {
			o.put("no", no);
			o.put("msg", msg);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return o;
	}
}
