// A plain stand-in for the Umeng social SDK (share services are not rebuilt; nothing leaves the device).
package com.umeng.socialize.sso;

/**
 * The SSO handler of 新浪微博.
 */
public class SinaSsoHandler extends UMSsoHandler {

	@Override
	public int getRequestCode() {
		return 7101;
	}
}
