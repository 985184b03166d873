package com.calvivio.lndangzheng.taining;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.calvivio.dangzheng.contant.BaseContant;
import com.calvivio.lndangzheng.taining.app.TaiNingMain;
import com.calvivio.lndangzheng.taining.thread.DZAppRunOnceInit;

/**
 * Base of the tests that run the app against the stub server (it must answer before, and the app's
 * worker threads must end after each test), and helpers: the network switch and the paused main looper.
 */
public abstract class TestSupport {

	@Before
	public void serverUp() throws Exception {
		waitForServer();
	}

	@After
	public void workersDone() throws Exception {
		awaitWorkers();
	}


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

	/** The main screen over the columns of assets/menulist.json (the start's offline path), then online again. */
	public static TaiNingMain startMain() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		setOffline(context);
		new DZAppRunOnceInit(context, new Handler(Looper.getMainLooper())).run();
		shadowOf(cm).setActiveNetworkInfo(online);
		return Robolectric.buildActivity(TaiNingMain.class).setup().get();
	}

	/** The first view of that type in the tree, depth first, or null. */
	public static <T> T find(View root, Class<T> type) {
		T found = type.isInstance(root) ? type.cast(root) : null;
		for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			found = find(((ViewGroup) root).getChildAt(i), type);
		}
		return found;
	}

	/** Waits for the app's worker threads to end, so that none reaches the provider after its test's sandbox is reset. */
	public static void awaitWorkers() throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("Thread-") && t != Thread.currentThread()) {
				t.join(Math.max(1, end - System.currentTimeMillis()));
			}
		}
	}
}
