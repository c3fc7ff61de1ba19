/*
 * 替身（stand-in）：友盟社会化分享 SDK 的本地替身，不是友盟的代码。
 * 只保存设置的分享内容，打开一个普通的分享面板，并把结果报给监听器。
 */
package com.umeng.socialize.controller;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

/** 分享面板的平台设置 */
public class SocializeConfig {
	/** addToSocialSDK 加入的平台 */
	static final Map<SHARE_MEDIA, UMSsoHandler> handlers = new LinkedHashMap<SHARE_MEDIA, UMSsoHandler>();
	final List<SHARE_MEDIA> removed = new ArrayList<SHARE_MEDIA>();
	String sinaCallbackUrl;

	public static synchronized void addHandler(SHARE_MEDIA platform, UMSsoHandler handler) {
		handlers.put(platform, handler);
	}

	public void removePlatform(SHARE_MEDIA... platforms) {
		for (SHARE_MEDIA p : platforms) {
			removed.add(p);
		}
	}

	public void setSsoHandler(UMSsoHandler handler) {
		addHandler(handler.getPlatform(), handler);
	}

	public void setSinaCallbackUrl(String url) {
		sinaCallbackUrl = url;
	}

	/** 按请求码取回授权处理器 */
	public synchronized UMSsoHandler getSsoHandler(int requestCode) {
		for (UMSsoHandler h : handlers.values()) {
			if (h.getRequestCode() == requestCode) {
				return h;
			}
		}
		return null;
	}

	synchronized List<SHARE_MEDIA> platforms() {
		List<SHARE_MEDIA> list = new ArrayList<SHARE_MEDIA>(handlers.keySet());
		list.removeAll(removed);
		return list;
	}
}
