/*
 * A small working replacement of the outside olive library, written from its callers in this
 * project: loads images from http(s) URLs or local file paths on worker threads, keeps them in a
 * memory cache (and, when a cache folder is given, on disk) and calls back on the main thread.
 */
package com.olive.tools.android.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.olive.commonframework.util.ActivityManager;
import com.olive.tools.FileUtility;
import com.olive.tools.android.AsyncLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	private static ImageLoader sInstance;

	private final LruCache<String, Bitmap> mCache;
	private final HashMap<String, List<AsyncLoader.LoadDataCallback<Drawable>>> mPending =
			new HashMap<String, List<AsyncLoader.LoadDataCallback<Drawable>>>();
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	private ImageLoader() {
		int maxBytes = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
		mCache = new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized ImageLoader getInstance() {
		if (sInstance == null) {
			sInstance = new ImageLoader();
		}
		return sInstance;
	}

	public Drawable loadData(String url, AsyncLoader.LoadDataCallback<Drawable> callback) {
		return loadData(url, callback, 0);
	}

	/** size: the longer side wanted in pixels (0: the screen's longer side). */
	public Drawable loadData(String url, AsyncLoader.LoadDataCallback<Drawable> callback, int size) {
		return loadData(url, callback, size, null);
	}

	/**
	 * Returns the cached image at once, or null and loads it on a worker thread; the callback then
	 * gets it (or null when it can't be had) on the main thread. Downloads are kept in cacheDir when
	 * one is given.
	 */
	public Drawable loadData(final String url, AsyncLoader.LoadDataCallback<Drawable> callback,
			int size, final String cacheDir) {
		if (url == null || url.length() == 0) {
			return null;
		}
		if (size <= 0) {
			Resources res = getResources();
			size = Math.max(res.getDisplayMetrics().widthPixels, res.getDisplayMetrics().heightPixels);
		}
		final int want = size;
		final String key = url + "#" + size;
		Bitmap cached = mCache.get(key);
		if (cached != null) {
			return new BitmapDrawable(getResources(), cached);
		}
		synchronized (mPending) {
			List<AsyncLoader.LoadDataCallback<Drawable>> waiting = mPending.get(key);
			if (waiting != null) {
				if (callback != null) {
					waiting.add(callback);
				}
				return null;
			}
			waiting = new ArrayList<AsyncLoader.LoadDataCallback<Drawable>>();
			if (callback != null) {
				waiting.add(callback);
			}
			mPending.put(key, waiting);
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(readBytes(url, cacheDir), want);
				if (bitmap != null) {
					mCache.put(key, bitmap);
				}
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						List<AsyncLoader.LoadDataCallback<Drawable>> waiting;
						synchronized (mPending) {
							waiting = mPending.remove(key);
						}
						if (waiting == null) {
							return;
						}
						for (AsyncLoader.LoadDataCallback<Drawable> cb : waiting) {
							cb.dataLoaded(url, bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
						}
					}
				});
			}
		});
		return null;
	}

	/**
	 * The image at the URL or path, decoded for size pixels on the calling thread without the
	 * caches; null when it can't be had.
	 */
	public static Bitmap loadBitmap(String url, int size) {
		return decode(readBytes(url, null), size);
	}

	private Resources getResources() {
		Context context = ActivityManager.getInstance().getApplicationContext();
		return context != null ? context.getResources() : Resources.getSystem();
	}

	/** The bytes of an http(s) URL (through the disk cache when given) or of a local file. */
	private static byte[] readBytes(String url, String cacheDir) {
		try {
			if (url.startsWith("http://") || url.startsWith("https://")) {
				File cacheFile = null;
				if (cacheDir != null) {
					File dir = new File(cacheDir);
					if (dir.isDirectory() || dir.mkdirs()) {
						cacheFile = new File(dir, md5(url));
						if (cacheFile.isFile()) {
							return FileUtility.readBytes(new FileInputStream(cacheFile));
						}
					}
				}
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				try {
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						return null;
					}
					byte[] data = FileUtility.readBytes(conn.getInputStream());
					if (cacheFile != null) {
						FileOutputStream out = new FileOutputStream(cacheFile);
						try {
							out.write(data);
						} finally {
							out.close();
						}
					}
					return data;
				} finally {
					conn.disconnect();
				}
			}
			String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
			File file = new File(path);
			return file.isFile() ? FileUtility.readBytes(new FileInputStream(file)) : null;
		} catch (IOException e) {
			return null;
		}
	}

	/** Decodes with the largest power-of-two sample that keeps the longer side at least size pixels. */
	private static Bitmap decode(byte[] data, int size) {
		if (data == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= size) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}

	private static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(s.hashCode());
		}
	}
}
