// A plain stand-in for the Umeng social SDK (share services are not rebuilt; nothing leaves the device).
package com.umeng.socialize.bean;

/**
 * The share entity handed to SnsPostListener.onComplete; the stand-in keeps nothing in it.
 */
public class SocializeEntity {
}
