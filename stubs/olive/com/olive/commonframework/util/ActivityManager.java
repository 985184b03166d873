/*
 * A small working replacement of the outside olive library, written from its callers in this
 * project: keeps the application context that the Application hands over at start.
 */
package com.olive.commonframework.util;

import android.content.Context;

public class ActivityManager {
	private static final ActivityManager sInstance = new ActivityManager();
	private Context mApplicationContext;

	private ActivityManager() {
	}

	public static ActivityManager getInstance() {
		return sInstance;
	}

	/** Called once by the Application's onCreate; the application context of what is given is kept. */
	public void setApplicationContext(Context context) {
		mApplicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public Context getApplicationContext() {
		return mApplicationContext;
	}
}
