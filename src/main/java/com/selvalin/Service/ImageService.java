/*
 * Fetches an image with HTTP GET and decodes it into a Bitmap. Any failure throws an exception
 * instead of returning null, so callers must handle it.
 */
package com.selvalin.Service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片获取服务（需在子线程中调用，失败时抛出异常由调用者处理）
 */
public class ImageService {
	private Context context;

	public ImageService(Context context) {
		this.context = context;
	}

	/**
	 * 功能:下载图片并解码成Bitmap
	 */
	public Bitmap getImage(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod("GET");
		try {
			// Any response code other than 200 is an error, including other 2xx codes. Connecting
			// and reading each time out after 30 seconds.
			if (conn.getResponseCode() != 200) {
				throw new IOException("图片下载失败：" + conn.getResponseCode());
			}
			InputStream is = conn.getInputStream();
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				if (bitmap == null) {
					throw new IOException("图片解码失败");
				}
				return bitmap;
			} finally {
				// The nested finally blocks close the stream before disconnecting, on both the
				// success and the error paths.
				is.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
