/*
 * 替身（stand-in）：友盟社会化分享 SDK 的本地替身，不是友盟的代码。
 * 只保存设置的分享内容，打开一个普通的分享面板，并把结果报给监听器。
 */
package com.umeng.socialize.bean;

/** 一次分享：平台与内容 */
public class SocializeEntity {
	public final SHARE_MEDIA platform;
	public final String content;

	public SocializeEntity(SHARE_MEDIA platform, String content) {
		this.platform = platform;
		this.content = content;
	}
}
