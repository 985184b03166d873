// A plain stand-in for the Umeng social SDK (share services are not rebuilt; nothing leaves the device).
package com.umeng.socialize.media;

/**
 * A video to share: its page URL, a title and a thumbnail.
 */
public class UMVideo extends UMediaObject {

	private final String url;
	private String title;
	private UMImage thumb;

	public UMVideo(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setThumb(UMImage thumb) {
		this.thumb = thumb;
	}

	public UMImage getThumb() {
		return thumb;
	}
}
