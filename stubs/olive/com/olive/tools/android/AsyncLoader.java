/*
 * A small working replacement of the outside olive library, written from its callers in this
 * project: holds the callback through which loaders hand back what they loaded.
 */
package com.olive.tools.android;

public abstract class AsyncLoader {

	/** Called on the main thread with the name (url or path) asked for and what was loaded (null on failure). */
	public interface LoadDataCallback<T> {
		void dataLoaded(String name, T data);
	}
}
