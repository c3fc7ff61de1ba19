/*
 * 替身（stand-in）：友盟社会化分享 SDK 的本地替身，不是友盟的代码。
 * 只保存设置的分享内容，打开一个普通的分享面板，并把结果报给监听器。
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), QQ("QQ"), QZONE("QQ空间"), SINA("新浪微博"), TENCENT("腾讯微博"), RENREN("人人网"), DOUBAN("豆瓣");

	public final String title;

	SHARE_MEDIA(String title) {
		this.title = title;
	}
}
