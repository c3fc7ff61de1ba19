/*
 * Opens the Umeng share panel for a piece of content. It sets the share text and image, registers
 * two WeChat handlers (one with the circle target), QQ, QZone and Sina handlers, attaches a
 * Sina-specific video card, and shows toasts for the start and the result of the share. The
 * controller is kept in a static field and reconfigured on every call, so the last call's settings
 * apply. The Context must be an Activity, because it is cast to one for the handlers and the
 * panel.
 */
package com.selvalin.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class ShareUtils {

	static UMSocialService mController;

	public static void Share(final Context contexnt, String imgs,
			String imageurl, String title) {
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// The text is the title followed directly by imgs, with no separator. imgs is also used as
		// the image source here and, further down, as the video address.
		mController.setShareContent(title + imgs);
		// This image is the general share media; Sina gets its own content object further down.
		mController.setShareMedia(new UMImage(contexnt, imgs));

		// Removes the TENCENT platform from the panel.
		mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);

		UMWXHandler wxHandler = new UMWXHandler((Activity) contexnt,
				"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxHandler.addToSocialSDK();
		UMWXHandler wxCircleHandler = new UMWXHandler((Activity) contexnt,
				"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) contexnt,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler((Activity) contexnt,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();

		mController.getConfig().setSsoHandler(new SinaSsoHandler());

		String callbackurl = "http://sns.whalecloud.com/sina2/callback";
		mController.getConfig().setSinaCallbackUrl(callbackurl);

		UMVideo video = new UMVideo(imgs);
		video.setThumb(imageurl);
		video.setTitle("友盟社会化组件视频");

		SinaShareContent sinaContent = new SinaShareContent(video);
		sinaContent.setShareContent(title);
		mController.setShareMedia(sinaContent);

		// The context parameter is final so this anonymous listener can capture it for its toasts.
		mController.openShare((Activity) contexnt,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
						Toast.makeText(contexnt, "开始分享.", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						// Only 200 counts as success. Any other code shows a failure toast with
						// the code in brackets, and an extra reason is added only for -101. For
						// example, eCode 40000 shows the prefix, [40000] and an empty reason.
						if (eCode == 200) {
							Toast.makeText(contexnt, "分享成功.",
									Toast.LENGTH_SHORT).show();
						} else {
							String eMsg = "";
							if (eCode == -101) {
								eMsg = "没有授权";
							}
							Toast.makeText(contexnt,
									"分享失败[" + eCode + "] " + eMsg,
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

}
