/*
 * A small working replacement of the outside olive library, written from its callers in this
 * project: a Runnable that reports to the Handler it was given, until stop() silences it.
 */
package com.olive.tools.android;

import android.os.Handler;

public abstract class BaseRunnable implements Runnable {
	private final Handler mHandler;
	private volatile boolean mStopped = false;

	public BaseRunnable(Handler handler) {
		mHandler = handler;
	}

	/** Posts what and obj to the Handler, unless stop() was called. */
	public void sendMessage(int what, Object obj) {
		if (mStopped || mHandler == null) {
			return;
		}
		mHandler.sendMessage(mHandler.obtainMessage(what, obj));
	}

	/** No message reaches the Handler after this. */
	public void stop() {
		mStopped = true;
	}
}
