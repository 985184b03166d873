// A plain stand-in for the old WeChat SDK (share services are not rebuilt; nothing leaves the device).
package com.tencent.mm.sdk.openapi;

/**
 * The WeChat client as the app asks about it.
 */
public interface IWXAPI {

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();
}
