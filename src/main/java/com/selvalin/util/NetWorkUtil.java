/*
 * Sends a blocking form-encoded HTTP POST and returns the response body as a string, or a fixed
 * message when a step fails.
 */
package com.selvalin.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class NetWorkUtil {
	public static String httpPost(String url, List<NameValuePair> params) {
		String strResult;
		HttpPost httpRequest = new HttpPost(url);
		try {
			// Parameters are encoded as UTF-8 form data, and a new client is created on each call.
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			strResult = EntityUtils.toString(httpResponse.getEntity());

		} catch (UnsupportedEncodingException e) {
			strResult = "URL有误";
		} catch (ClientProtocolException e) {
			strResult = "连接失败";
		} catch (IOException e) {
			strResult = "服务器有误";
		}
		return strResult;
	}
}
