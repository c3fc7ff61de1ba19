/*
 * 替身（stand-in）：71贷后台的本地替身，不是平台的服务端代码。
 * 在 127.0.0.1:80（http）与 127.0.0.1:443（https）上用 com.sun.net.httpserver 服务，
 * 只按路径分派（每个页面写的主机名不同，stubs/hosts 把它们都指到本机），
 * 读表单与查询串，按页面解析的 JSON 格式应答；状态全在内存里，
 * 开始的数据（产品、银行、地区、开奖、业务员……）读自 stubs/server/data.json。
 */
package com.selvalin.stub;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Serves requests on a plain HTTP listener and an HTTPS listener through one handler. The handler
 * merges the query-string and form parameters, with body values replacing same-named query values.
 * It finds a route by the path after /appServer/, falling back to keys registered with a trailing
 * *, and runs it while holding the store's lock. Byte arrays are sent as octet-stream, strings as
 * HTML and anything else as JSON. A NoSession thrown by a route is answered through Call.fail with
 * code 100.
 */
public class StubServer {
	/** 一个路径的处理：返回 JSONObject、JSONArray、String（html）或 byte[]（图片、文件） */
	public interface Route {
		Object handle(Call call) throws Exception;
	}

	/** 会话失效时抛出，应答 no 100 */
	public static class NoSession extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}

	private static final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
	private static boolean started;
	public static Store store;
	/** 走明文 http 来的 /appServer/ 请求路径（会话与密码应只走 https） */
	public static final Set<String> plain = ConcurrentHashMap.newKeySet();

	/** 每个 JVM 只启动一次；测试与启动入口在第一个页面之前调用 */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		store = new Store(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)));
		AuthRoutes.register();
		InvestRoutes.register();
		DebtRoutes.register();
		AccountRoutes.register();
		IdentityRoutes.register();
		MyInvestRoutes.register();
		LotteryRoutes.register();
		TdRoutes.register();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		http.createContext("/", StubServer::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		https.createContext("/", StubServer::serve);
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();
		started = true;
	}

	/** 证书库与客户端信任的是同一个文件（构建时由 keytool 生成） */
	private static SSLContext sslContext() throws Exception {
		char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/stub.p12"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	/** 登记路径（/appServer/ 之后的部分，或其它完整路径），返回原来的处理 */
	public static Route route(String path, Route route) {
		return routes.put(path, route);
	}

	private static void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getRawPath();
			if (!(ex instanceof HttpsExchange) && path.startsWith("/appServer/")) {
				plain.add(path);
			}
			Map<String, String> params = new LinkedHashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), params);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			ex.getRequestBody().transferTo(body);
			parse(body.toString("UTF-8"), params);
			String key = path.startsWith("/appServer/") ? path.substring("/appServer/".length()) : path;
			Route route = routes.get(key);
			if (route == null) {
				route = prefixRoute(key);
			}
			Object reply;
			int status = 200;
			if (route == null) {
				status = 404;
				reply = "not found";
			} else {
				try {
					synchronized (store) {
						reply = route.handle(new Call(key, params));
					}
				} catch (NoSession e) {
					reply = Call.fail("100", "登录已过期，请重新登录");
				}
			}
			byte[] out;
			String type;
			if (reply instanceof byte[]) {
				out = (byte[]) reply;
				type = "application/octet-stream";
			} else {
				out = String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
				type = reply instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.close();
		}
	}

	/** 以 * 结尾登记的路径按前缀匹配（如图片与分享页） */
	private static Route prefixRoute(String key) {
		for (Map.Entry<String, Route> e : routes.entrySet()) {
			String k = e.getKey();
			if (k.endsWith("*") && key.startsWith(k.substring(0, k.length() - 1))) {
				return e.getValue();
			}
		}
		return null;
	}

	private static void parse(String s, Map<String, String> into) throws Exception {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
	}

	/** 开始数据中的一节 */
	public static JSONArray data(String key) {
		return store.data.optJSONArray(key);
	}
}
