/*
 * A small working replacement of the outside olive library, written from its callers in this
 * project: cache folders on the external storage when it can be written, else in the app's own
 * cache folder.
 */
package com.olive.tools.android;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

	/** The app's cache folder: the external one when mounted and writable, else the internal one. */
	public static File getCacheDirectory(Context context) {
		File dir = null;
		if (canUseExternal(context)) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null || (!dir.exists() && !dir.mkdirs())) {
			dir = context.getCacheDir();
		}
		return dir;
	}

	/** A folder of the given name on the external storage, else under the internal cache folder. */
	public static File getOwnCacheDirectory(Context context, String cacheDir) {
		File dir = null;
		if (canUseExternal(context)) {
			dir = new File(Environment.getExternalStorageDirectory(), cacheDir);
		}
		if (dir == null || (!dir.exists() && !dir.mkdirs())) {
			dir = new File(context.getCacheDir(), cacheDir);
			dir.mkdirs();
		}
		return dir;
	}

	private static boolean canUseExternal(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED;
	}
}
