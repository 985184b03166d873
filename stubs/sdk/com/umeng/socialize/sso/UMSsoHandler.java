// A plain stand-in for the Umeng social SDK (share services are not rebuilt; nothing leaves the device).
// Sign-in is not rebuilt: no handler ever starts a login, so no result comes back to it.
package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * An SSO sign-in handler, found by its request code in onActivityResult.
 */
public abstract class UMSsoHandler {

	public abstract int getRequestCode();

	/** Takes a login result; the stand-in has none to take. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
