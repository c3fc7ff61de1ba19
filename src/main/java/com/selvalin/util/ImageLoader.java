/*
 * Downloads and decodes an image with 30-second timeouts and returns null on a non-200 status, an
 * exception or data BitmapFactory cannot decode. The finally block closes the stream and
 * disconnects on every path, including the return right after decoding.
 */
package com.selvalin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片下载（需在子线程中调用）
 */
public class ImageLoader {

	/**
	 * 功能:下载图片并解码，失败时返回null
	 */
	public static Bitmap loadImage(String url) {
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == 200) {
				is = conn.getInputStream();
				return BitmapFactory.decodeStream(is);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}
}
