/*
 * 替身（stand-in）：ShareSDK 一键分享的本地替身，不是 ShareSDK 的代码。
 * 保存设置的内容，用一个普通的对话框作分享面板，选中平台即记为已分享。
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class OnekeyShare {
	private static final String[] PLATFORMS = { "微信", "微信朋友圈", "QQ", "QQ空间", "新浪微博" };
	/** 最近一次分享的平台与内容 */
	public static String lastShared;
	public boolean disableSSO;
	public int notificationIcon;
	public String notificationTitle, title, titleUrl, url, comment, site, siteUrl, text, imageUrl;

	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void setNotification(int icon, String title) {
		notificationIcon = icon;
		notificationTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Unlike ShareSDK, which posts to the chosen platform, this stub lists five fixed names,
	 * stores the pick in lastShared and always reports success.
	 */
	public void show(final Context context) {
		new AlertDialog.Builder(context).setTitle(title).setItems(PLATFORMS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				lastShared = PLATFORMS[which] + ":" + title + " " + text;
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
			}
		}).show();
	}
}
