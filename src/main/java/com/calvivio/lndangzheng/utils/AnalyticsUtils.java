/*
 * Sends one event to the server without blocking: the five form fields are built on the caller's
 * thread, including the area code read from Settings at call time, and a new thread posts them
 * through HttpHelper.getResult, whose result is dropped.
 */
package com.calvivio.lndangzheng.utils;

import android.content.Context;

import com.calvivio.dangzheng.contant.BaseContant;
import com.calvivio.dangzheng.http.HttpHelper;
import com.calvivio.dangzheng.uitls.Settings;
import com.olive.tools.android.CommonHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Reports a user event (004 read, 006 collect, 007 uncollect...) to the server's Event page, off
 * the UI thread. The answer is not awaited.
 */
public class AnalyticsUtils {

	public static void setEvent(Context context, String code, String remoteId, String extra) {
		final List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("Code", code));
		list.add(new BasicNameValuePair("RemoteID", remoteId));
		list.add(new BasicNameValuePair("Extra", extra));
		list.add(new BasicNameValuePair("AreaID", Settings.getInstance().AREA_CODE));
		// A null context sends an empty Imei instead of failing.
		list.add(new BasicNameValuePair("Imei", context == null ? "" : CommonHelper.getMidNotSecret(context)));
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpHelper.getResult(BaseContant.appurl + "Event.aspx", list);
			}
		}).start();
	}
}
