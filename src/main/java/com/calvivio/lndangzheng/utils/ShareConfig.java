/*
 * Sets up the Umeng social share panel for either a news article or the app itself on WeChat,
 * WeChat Moments, Sina Weibo and Tencent Weibo. shareNews and shareApp follow the same order:
 * register the SSO and WeChat handlers, build one content object per platform, restrict and open
 * the panel, then register a post listener. The controller is static and fetched once under a
 * fixed descriptor, so every instance shares its handlers, content and registered listeners.
 * Content set by one call stays until the next call replaces it.
 */
package com.calvivio.lndangzheng.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.calvivio.dangzheng.contant.BaseContant;
import com.calvivio.dangzheng.entity.CommonNews;
import com.calvivio.dangzheng.http.HttpHelper;
import com.calvivio.dangzheng.uitls.Settings;
import com.calvivio.lndangzheng.taining.R;
import com.calvivio.lndangzheng.taining.adapter.USnsPostListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShareConfig {

    private Activity mActivity;

    final public static String DESCRIPTOR = "com.umeng.share";

    /**
     * Shared by all instances, and each shareNews or shareApp call adds one more USnsPostListener
     * to it.
     */
    private static UMSocialService mController = UMServiceFactory.getUMSocialService(DESCRIPTOR);
    private USnsPostListener uSnsPostListener;
    private CommonNews commonNews;

    public ShareConfig(Activity mActivity, CommonNews shareNews) {
        this.mActivity = mActivity;
        this.commonNews = shareNews;
    }

    /**
     * Content must be set before setPlatfom, because setPlatfom opens the panel. The listener gets
     * the article's remote ID and is registered only after the panel is opened.
     */
    public void shareNews() {

        configPlatforms(); // 设置微信、微信朋友圈、新浪微博、腾讯微博
        setShareNewsContent();

        setPlatfom();
        uSnsPostListener = new USnsPostListener(mActivity, mController, commonNews.getRemoteID());
        mController.registerListener(uSnsPostListener);
    }

    public void shareApp() {
        configPlatforms();
        setShareAppContent();

        setPlatfom();

        // There is no article here, so the listener is built with a null ID.
        uSnsPostListener = new USnsPostListener(mActivity, mController, null);
        mController.registerListener(uSnsPostListener);
    }

    public void setPlatfom() {
        // Limits the panel to these four platforms, while configPlatforms separately sets their
        // display order.
        mController.getConfig()
                .setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);
        mController.openShare(mActivity, false);
    }

    /**
     * @功能描述 : 配置微信、微信朋友圈、新浪微博、腾讯微博
     */
    private void configPlatforms() {

        // 添加新浪微博、腾讯微博SSO授权的Handler
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
        // 添加微信、微信朋友圈平台
        addWXPlatform();

        mController.getConfig().setPlatformOrder(SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA,
                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN);

    }

    /**
     * Two handlers share the same app ID and secret read from string resources. The first adds
     * WeChat chat; the second is switched to Moments with setToCircle before being added.
     */
    private void addWXPlatform() {
        String appId = mActivity.getResources().getString(R.string.wx_appId);
        String appSecret = mActivity.getResources().getString(R.string.wx_appSecret);

        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(mActivity, appId, appSecret);
        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(mActivity, appId, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

    }

    private void setShareNewsContent() {

        // The app name titles the Sina, Tencent and WeChat shares. The article name is the share
        // text, falling back to the app name when null or empty, and it also titles the Moments
        // share.
        String title = mActivity.getResources().getString(com.olive.tools.R.string.app_name);
        String content = "";
        if (TextUtils.isEmpty(commonNews.getArtName())) {
            content = title;
        } else {
            content = commonNews.getArtName();
        }
        // For example, ArtID 42 gives appurl + "ArtCom.aspx?ArtID=42", which is used as the target
        // link on all four platforms.
        String shareUrl = BaseContant.appurl + "ArtCom.aspx" + "?ArtID=" + commonNews.getArtID();

        String imgUrl = commonNews.getImgurl();
        UMImage umImage;
        // Without an image URL the launcher icon is shared instead, so image and video shares
        // always have a thumbnail.
        if (TextUtils.isEmpty(imgUrl)) {
            umImage = new UMImage(mActivity, com.calvivio.dz.R.drawable.ic_launcher);
        } else {
            umImage = new UMImage(mActivity, imgUrl);
        }

        // Keys other than M, M1 and V leave every platform with only its title and link, with no
        // text or media set.
        String shareType = commonNews.getKeys();
        SinaShareContent sinaContent = new SinaShareContent();
        sinaContent.setTitle(title);
        sinaContent.setTargetUrl(shareUrl);

        TencentWbShareContent tencent = new TencentWbShareContent();
        tencent.setTitle(title);
        tencent.setTargetUrl(shareUrl);

        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setTitle(title);
        weixinContent.setTargetUrl(shareUrl);

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setTitle(content);
        circleMedia.setTargetUrl(shareUrl);


        // 按分享类别设置内容：M、M1分享图片，V分享视频
        if ("M".equals(shareType) || "M1".equals(shareType)) {

            // Sina and Tencent text carries the link after a space, while both WeChat targets get
            // the bare text.
            sinaContent.setShareContent(content
                    + " " + shareUrl);
            tencent.setShareContent(content
                    + " " + shareUrl);
            weixinContent.setShareContent(content);

            circleMedia.setShareContent(content);

            sinaContent.setShareMedia(umImage);
            tencent.setShareMedia(umImage);
            weixinContent.setShareMedia(umImage);
            circleMedia.setShareMedia(umImage);
        } else if ("V".equals(shareType)) {

            sinaContent.setShareContent(content);
            tencent.setShareContent(content);
            weixinContent.setShareContent(content);

            circleMedia.setTargetUrl(shareUrl);
            circleMedia.setShareContent(content);

            // The video points at the same article URL with the app name as its title, while
            // Moments still gets the still image instead of the video.
            UMVideo video = new UMVideo(shareUrl);
            video.setTitle(title);
            video.setThumb(umImage);

            sinaContent.setShareMedia(video);
            tencent.setShareMedia(video);
            weixinContent.setShareMedia(video);
            circleMedia.setShareMedia(umImage);
        }

        // Each platform's content object is registered separately on the shared controller.
        mController.setShareMedia(sinaContent);
        mController.setShareMedia(tencent);
        mController.setShareMedia(weixinContent);
        mController.setShareMedia(circleMedia);

    }

    private void setShareAppContent() {

        String title = mActivity.getResources().getString(R.string.app_share_title);
        String content = mActivity.getResources().getString(R.string.share_app_introduce);

        // For example, AREA_CODE 21 gives URL_ShareApp + "?areaid=21".
        String shareUrl = HttpHelper.URL_ShareApp + "?areaid="
                + Settings.getInstance().AREA_CODE;

        // The link is appended with no separator, and this same text, title, link and launcher
        // icon go to all four platforms.
        content = content + shareUrl;

        UMImage umImage = new UMImage(mActivity, com.calvivio.dz.R.drawable.ic_launcher);

        SinaShareContent sinaContent = new SinaShareContent();
        sinaContent.setTitle(title);
        sinaContent.setTargetUrl(shareUrl);
        sinaContent.setShareImage(umImage);

        TencentWbShareContent tencent = new TencentWbShareContent();
        tencent.setTitle(title);
        tencent.setTargetUrl(shareUrl);
        tencent.setShareImage(umImage);

        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setTitle(title);
        weixinContent.setTargetUrl(shareUrl);
        weixinContent.setShareImage(umImage);

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setTitle(title);
        circleMedia.setTargetUrl(shareUrl);
        circleMedia.setShareImage(umImage);

        sinaContent.setShareContent(content);
        tencent.setShareContent(content);
        weixinContent.setShareContent(content);
        circleMedia.setShareContent(content);

        mController.setShareMedia(sinaContent);
        mController.setShareMedia(tencent);
        mController.setShareMedia(weixinContent);
        mController.setShareMedia(circleMedia);

    }
}
