/*
 * Runs a blocking GET with 30-second connect and read timeouts and returns the body decoded as
 * UTF-8, but only for status 200. Any other status or any exception gives null, so callers cannot
 * tell a network failure from a server error.
 */
package com.selvalin.util;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * Http请求工具（需在子线程中调用）
 */
public class HttpUtils {

	/**
	 * 功能:GET请求，返回UTF-8文本，失败时返回null
	 */
	public static String getDataByGet(String url) {
		try {
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);// 连接超时
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					30000);// 读取超时
			HttpGet get = new HttpGet(url);
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(response.getEntity(), "utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
