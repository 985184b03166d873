// A plain stand-in for the Umeng social SDK (share services are not rebuilt; nothing leaves the device).
package com.umeng.socialize.controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;

/**
 * Keeps the share content of each platform and the share listeners. openShare shows the configured
 * platforms as a plain list; a pick is reported to the listeners as a finished share, and nothing
 * is sent anywhere.
 */
public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private final Map<SHARE_MEDIA, BaseShareContent> contents = new HashMap<SHARE_MEDIA, BaseShareContent>();
	private final List<SnsPostListener> listeners = new ArrayList<SnsPostListener>();

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/** Keeps the content for the platform it is made for, replacing the one set before. */
	public void setShareMedia(BaseShareContent content) {
		contents.put(content.getTargetPlatform(), content);
	}

	/** The content last set for this platform, or null. */
	public BaseShareContent getShareMedia(SHARE_MEDIA platform) {
		return contents.get(platform);
	}

	public void registerListener(SnsPostListener listener) {
		listeners.add(listener);
	}

	public void unregisterListener(SnsPostListener listener) {
		listeners.remove(listener);
	}

	/** Shows the platforms of getConfig().getPlatformsInOrder(); the second argument has no use here. */
	public void openShare(Activity activity, boolean forceLogin) {
		final List<SHARE_MEDIA> shown = config.getPlatformsInOrder();
		String[] names = new String[shown.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = shown.get(i).getLabel();
		}
		new AlertDialog.Builder(activity).setTitle("分享到")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(shown.get(which));
					}
				}).show();
	}

	private void share(SHARE_MEDIA platform) {
		// A listener may unregister itself while told.
		List<SnsPostListener> told = new ArrayList<SnsPostListener>(listeners);
		SocializeEntity entity = new SocializeEntity();
		for (SnsPostListener listener : told) {
			listener.onStart();
			listener.onComplete(platform, StatusCode.ST_CODE_SUCCESSED, entity);
		}
	}
}
