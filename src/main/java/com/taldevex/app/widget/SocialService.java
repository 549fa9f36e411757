/*
 * Sets up the Umeng social SDK with content for each platform, then either opens the share board
 * or posts straight to one platform. Both share overloads get the controller keyed
 * "com.umeng.share" and pass it through setShareContent before sharing. This order means the
 * handlers and media are registered before the board opens or the post runs. A null activity makes
 * either call do nothing.
 */
package com.taldevex.app.widget;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.taldevex.app.constant.AppConstants;

/**
 * 分享
 */
public class SocialService {

	/**
	 * 分享
	 * 
	 * @param context
	 */
	public static void share(Activity context, String title, String content,
			UMImage shareImage, String targetUrl) {
		if (context != null) {
			UMSocialService mController = UMServiceFactory
					.getUMSocialService("com.umeng.share");
			setShareContent(mController, context, title, content, shareImage,
					targetUrl);
			// Opens the share board, which lists the platforms that setShareContent left in place.
			mController.openShare(context, false);
		}
	}

	public static void share(Activity context, String title, String content,
			UMImage shareImage, String targetUrl,
			final SHARE_MEDIA shareMedia, SocializeListeners.SnsPostListener snsPostListener) {
		if (context != null) {
			final UMSocialService mController = UMServiceFactory
					.getUMSocialService("com.umeng.share");
			setShareContent(mController, context, title, content, shareImage,
					targetUrl);
			// Posts straight to the single given platform without showing the board, and reports
			// the outcome to snsPostListener.
			mController.postShare(context, shareMedia, snsPostListener);
		}
	}
	
	private static void setShareContent(UMSocialService mController,
			Activity context, String title, String content, UMImage shareImage,
			String targetUrl) {
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL);

		// Removal runs after ordering, so the platforms left are WeChat, Moments, Sina and SMS, in
		// that order.
		mController
				.getConfig()
				.removePlatform(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.TENCENT, SHARE_MEDIA.EMAIL);

		mController.getConfig().enableSIMCheck(false);

		// This is fallback text, since WeChat, Moments, Sina and SMS each get their own media
		// object below.
		mController.setShareContent(content);

		// 微信
		UMWXHandler wxHandler = new UMWXHandler(context, "YOUR_WX_APP_ID");
		wxHandler.addToSocialSDK();
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setTitle(title);
		weixinContent.setShareContent(AppConstants.WxContent);
		weixinContent.setShareMedia(shareImage);
		weixinContent.setTargetUrl(targetUrl);
		mController.setShareMedia(weixinContent);

		// 朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(context,
				"YOUR_WX_APP_ID");
		// Setting this flag points the second WeChat handler at Moments, so it is registered apart
		// from the chat handler above.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		CircleShareContent circleMedia = new CircleShareContent();
		// Moments uses WxContent as its title rather than the caller's title.
		circleMedia.setTitle(AppConstants.WxContent);
		circleMedia.setShareContent(AppConstants.WxContent);
		circleMedia.setShareImage(shareImage);
		circleMedia.setTargetUrl(targetUrl);
		mController.setShareMedia(circleMedia);

		// 新浪微博
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		SinaShareContent sinaContent;
		// A null image selects the no-image constructor, so the Sina post carries text only.
		if (shareImage == null) {
			sinaContent = new SinaShareContent();
		} else {
			sinaContent = new SinaShareContent(shareImage);
		}
		sinaContent.setShareContent(AppConstants.XLWBContent);
		mController.setShareMedia(sinaContent);

		// 短信
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
		SmsShareContent sms = new SmsShareContent();
		sms.setShareContent(AppConstants.SmsContent);
		sms.setShareImage(shareImage);
		mController.setShareMedia(sms);
	}
}
