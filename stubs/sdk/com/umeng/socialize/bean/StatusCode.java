// A plain stand-in for the Umeng social SDK (share services are not rebuilt; nothing leaves the device).
package com.umeng.socialize.bean;

/**
 * Result codes handed to SnsPostListener.onComplete.
 */
public class StatusCode {
	public static final int ST_CODE_SUCCESSED = 200;
}
