// A plain stand-in for the Umeng social SDK (share services are not rebuilt; nothing leaves the device).
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * What one platform shares: title, target URL, text and a medium (image or video).
 */
public abstract class BaseShareContent {

	private String title;
	private String targetUrl;
	private String shareContent;
	private UMediaObject shareMedia;

	/** The platform this content is for. */
	public abstract SHARE_MEDIA getTargetPlatform();

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareMedia(UMediaObject shareMedia) {
		this.shareMedia = shareMedia;
	}

	/** The image is the medium of the content. */
	public void setShareImage(UMImage image) {
		this.shareMedia = image;
	}

	public UMediaObject getShareMedia() {
		return shareMedia;
	}
}
