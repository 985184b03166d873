// A plain stand-in for the Umeng social SDK (share services are not rebuilt; nothing leaves the device).
package com.umeng.socialize.media;

/**
 * A medium that a share content carries: an image or a video.
 */
public abstract class UMediaObject {
}
