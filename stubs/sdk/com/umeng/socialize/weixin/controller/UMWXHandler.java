// A plain stand-in for the Umeng social SDK (share services are not rebuilt; nothing leaves the device).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * The WeChat handler (WeChat Moments with setToCircle(true)). The stand-in needs no WeChat app, so
 * both WeChat platforms are offered whether or not a handler is added.
 */
public class UMWXHandler extends UMSsoHandler {

	private boolean toCircle;

	/** The app id and secret would go to the WeChat client; the stand-in has none. */
	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	/** Nothing to register: there is no WeChat client to hand the app id to. */
	public void addToSocialSDK() {
	}

	@Override
	public int getRequestCode() {
		return toCircle ? 7104 : 7103;
	}
}
