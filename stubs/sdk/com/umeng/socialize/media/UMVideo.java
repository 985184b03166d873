// A plain stand-in for the Umeng social SDK (share services are not rebuilt; nothing leaves the device).
package com.umeng.socialize.media;

/**
 * A video to share: its page URL, a title and a thumbnail. Nothing is shared, so the stand-in keeps
 * only the thumbnail.
 */
public class UMVideo extends UMediaObject {

	private UMImage thumb;

	public UMVideo(String url) {
	}

	public void setTitle(String title) {
	}

	public void setThumb(UMImage thumb) {
		this.thumb = thumb;
	}

	public UMImage getThumb() {
		return thumb;
	}
}
