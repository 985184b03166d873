package com.calvivio.lndangzheng.taining;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import com.calvivio.dangzheng.contant.BaseContant;

/** Test helpers: the stub server, the network switch and the paused main looper. */
public class TestSupport {

	/** Waits until the stub server (started by the build) answers. */
	public static void waitForServer() throws Exception {
		for (int i = 0; i < 200; i++) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(BaseContant.appurl + "Admin.aspx").openConnection();
				conn.setConnectTimeout(500);
				if (conn.getResponseCode() == 200) {
					return;
				}
			} catch (Exception e) {
				// not up yet
			}
			Thread.sleep(100);
		}
		throw new IllegalStateException("stub server not answering at " + BaseContant.appurl);
	}

	/** Reads a page of the stub server as text. */
	public static String get(String page) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(BaseContant.appurl + page).openConnection();
		return new String(conn.getInputStream().readAllBytes(), "UTF-8");
	}

	/** Switches the device's network off (the server can't be reached). */
	public static void setOffline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Runs the main looper until the condition holds (threads post to it), or fails after timeoutMs. */
	public static void idleUntil(long timeoutMs, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in " + timeoutMs + " ms");
			}
			Thread.sleep(50);
		}
	}
}
