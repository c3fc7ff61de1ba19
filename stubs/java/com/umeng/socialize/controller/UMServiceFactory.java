/*
 * 替身（stand-in）：友盟社会化分享 SDK 的本地替身，不是友盟的代码。
 * 只保存设置的分享内容，打开一个普通的分享面板，并把结果报给监听器。
 */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new UMSocialService();
			services.put(descriptor, service);
		}
		return service;
	}
}
