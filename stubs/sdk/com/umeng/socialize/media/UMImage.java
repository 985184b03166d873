// A plain stand-in for the Umeng social SDK (share services are not rebuilt; nothing leaves the device).
package com.umeng.socialize.media;

import android.content.Context;

/**
 * An image to share: a drawable resource (nothing is shared, so the stand-in keeps no resource) or
 * a URL.
 */
public class UMImage extends UMediaObject {

	private String imageUrl;

	public UMImage(Context context, int resId) {
	}

	public UMImage(Context context, String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/** The URL, null for an image given as a resource. */
	public String getImageUrl() {
		return imageUrl;
	}
}
