/*
 * A small working replacement of the outside olive library, written from its callers in this
 * project: int values kept in a named SharedPreferences file.
 */
package com.olive.tools.android;

import android.content.Context;

public class SharePreferenceHelper {

	/** The stored int, or 0 when none was stored. */
	public static int getSharepreferenceInt(Context context, String name, String key) {
		return getSharepreferenceInt(context, name, key, 0);
	}

	public static int getSharepreferenceInt(Context context, String name, String key, int defValue) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public static void setSharepreferenceInt(Context context, String name, String key, int value) {
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}
}
