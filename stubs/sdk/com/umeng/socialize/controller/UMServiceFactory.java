// A plain stand-in for the Umeng social SDK (share services are not rebuilt; nothing leaves the device).
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

/**
 * One UMSocialService per descriptor, kept for the life of the process.
 */
public class UMServiceFactory {

	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new UMSocialService();
			services.put(descriptor, service);
		}
		return service;
	}
}
