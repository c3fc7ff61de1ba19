/*
 * 替身（stand-in）：友盟社会化分享 SDK 的本地替身，不是友盟的代码。
 * 只保存设置的分享内容，打开一个普通的分享面板，并把结果报给监听器。
 */
package com.umeng.socialize.controller;

import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;
	private UMImage image;
	private SinaShareContent sinaContent;
	/** 最近一次完成的分享 */
	public static SocializeEntity lastShare;

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMImage image) {
		this.image = image;
	}

	public void setShareMedia(SinaShareContent content) {
		sinaContent = content;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/** 打开分享面板：选中一个平台即算分享成功（200） */
	public void openShare(Activity activity, final SocializeListeners.SnsPostListener listener) {
		final List<SHARE_MEDIA> platforms = config.platforms();
		String[] items = new String[platforms.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = platforms.get(i).title;
		}
		new AlertDialog.Builder(activity).setTitle("分享到").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SHARE_MEDIA p = platforms.get(which);
				// Only Sina gets its own text and the image is never sent, whereas the library
				// posts the content and image to the chosen platform.
				String content = p == SHARE_MEDIA.SINA && sinaContent != null ? sinaContent.getShareContent() : shareContent;
				listener.onStart();
				lastShare = new SocializeEntity(p, content);
				listener.onComplete(p, 200, lastShare);
			}
		}).show();
	}
}
