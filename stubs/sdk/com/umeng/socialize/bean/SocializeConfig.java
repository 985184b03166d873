// A plain stand-in for the Umeng social SDK (share services are not rebuilt; nothing leaves the device).
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Which platforms the share list offers, in which order, and the SSO handlers by request code.
 */
public class SocializeConfig {

	private List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(SHARE_MEDIA.values()));
	private List<SHARE_MEDIA> order = new ArrayList<SHARE_MEDIA>();
	private Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();

	/** The platforms the share list offers (all of them until this is called). */
	public void setPlatforms(SHARE_MEDIA... medias) {
		platforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(medias));
	}

	/** The order of the share list; offered platforms not named here follow in setPlatforms' order. */
	public void setPlatformOrder(SHARE_MEDIA... medias) {
		order = new ArrayList<SHARE_MEDIA>(Arrays.asList(medias));
	}

	/** The platforms the share list shows, in the order it shows them. */
	public List<SHARE_MEDIA> getPlatformsInOrder() {
		List<SHARE_MEDIA> shown = new ArrayList<SHARE_MEDIA>();
		for (SHARE_MEDIA media : order) {
			if (platforms.contains(media) && !shown.contains(media)) {
				shown.add(media);
			}
		}
		for (SHARE_MEDIA media : platforms) {
			if (!shown.contains(media)) {
				shown.add(media);
			}
		}
		return shown;
	}

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.getRequestCode(), handler);
	}

	/** The handler set for this request code, or null. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}
}
