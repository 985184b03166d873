/*
 * Built for each share with the activity, the social service and the shared item's id, then
 * registered on that service; onComplete is the only callback that does any work.
 */
package com.calvivio.lndangzheng.taining.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.calvivio.lndangzheng.utils.AnalyticsUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

/**
 * Takes one share result: shows it, reports a news share (event 005) and unregisters itself. A null
 * or empty remoteId (sharing the app) reports no event.
 */
public class USnsPostListener implements SnsPostListener {

	private Activity mActivity;
	private UMSocialService mController;
	/**
	 * Passed to the analytics event as the id of the shared item.
	 */
	private String remoteId;

	public USnsPostListener(Activity mActivity, UMSocialService mController, String remoteId) {
		this.mActivity = mActivity;
		this.mController = mController;
		this.remoteId = remoteId;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
		// Any code other than the success code shows the failure toast and reports nothing.
		if (eCode == StatusCode.ST_CODE_SUCCESSED) {
			Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
			if (!TextUtils.isEmpty(remoteId)) {
				AnalyticsUtils.setEvent(mActivity, "005", remoteId, "");
			}
		} else {
			Toast.makeText(mActivity, "分享失败", Toast.LENGTH_SHORT).show();
		}
		// Runs after either outcome, so the listener handles a single share and a later share on
		// the same service does not reach it.
		mController.unregisterListener(this);
	}
}
