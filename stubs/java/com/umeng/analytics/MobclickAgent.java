/*
 * 替身（stand-in）：友盟统计 SDK 的本地替身，不是友盟的代码。
 * 页面与事件调用只做记录；在线参数读自一个普通的配置文件
 * （系统属性 umeng.online.config，默认 stubs/online_config.properties）。
 */
package com.umeng.analytics;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import android.content.Context;

public class MobclickAgent {
	/** 记录下的页面与事件调用 */
	public static final List<String> records = new ArrayList<String>();
	private static Properties config;

	public static void onResume(Context context) {
		records.add("resume:" + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		records.add("pause:" + context.getClass().getSimpleName());
	}

	public static void onPageStart(String page) {
		records.add("pageStart:" + page);
	}

	public static void onPageEnd(String page) {
		records.add("pageEnd:" + page);
	}

	public static void onEvent(Context context, String event) {
		records.add("event:" + event);
	}

	/** 重新读取在线参数文件 */
	public static synchronized void updateOnlineConfig(Context context) {
		Properties p = new Properties();
		// Unlike Umeng, which fetches these parameters from its server, this stub reads a local
		// file; a missing file leaves every key empty.
		String path = System.getProperty("umeng.online.config", "stubs/online_config.properties");
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(path), "UTF-8")) {
			p.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		config = p;
	}

	/** 在线参数，未设置时为空串 */
	public static synchronized String getConfigParams(Context context, String key) {
		if (config == null) {
			updateOnlineConfig(context);
		}
		return config.getProperty(key, "");
	}
}
