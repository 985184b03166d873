// A plain stand-in for the Umeng social SDK (share services are not rebuilt; nothing leaves the device).
package com.umeng.socialize.media;

import android.content.Context;

/**
 * An image to share: a drawable resource or a URL.
 */
public class UMImage extends UMediaObject {

	private int resId;
	private String imageUrl;

	public UMImage(Context context, int resId) {
		this.resId = resId;
	}

	public UMImage(Context context, String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/** The drawable resource, 0 for an image given by URL. */
	public int getResId() {
		return resId;
	}

	/** The URL, null for an image given as a resource. */
	public String getImageUrl() {
		return imageUrl;
	}
}
