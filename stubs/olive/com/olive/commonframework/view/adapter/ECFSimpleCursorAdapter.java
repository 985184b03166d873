/*
 * A small working replacement of the outside olive library, written from its callers in this
 * project: a support SimpleCursorAdapter whose ImageView columns are image URLs (or file paths)
 * loaded through ImageLoader, downloads kept in the given cache folder.
 */
package com.olive.commonframework.view.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.olive.tools.android.AsyncLoader;
import com.olive.tools.android.imageloader.ImageLoader;

import java.util.Map;
import java.util.WeakHashMap;

public class ECFSimpleCursorAdapter extends SimpleCursorAdapter {
	private final String mCachePath;
	private final boolean mFitSize;
	private final int mImageWidth;
	private final int mImageHeight;
	/** The url each ImageView was last bound to, so a late image never lands in a reused row. */
	private final Map<ImageView, String> mBoundUrls = new WeakHashMap<ImageView, String>();

	public ECFSimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to,
			int flags, String cachePath, boolean fitSize) {
		this(context, layout, c, from, to, flags, cachePath, fitSize, 0, 0);
	}

	/**
	 * fitSize: the ImageViews are given imageWidth x imageHeight as their size; either way the
	 * images are decoded for the longer of the two (the screen when both are 0).
	 */
	public ECFSimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to,
			int flags, String cachePath, boolean fitSize, int imageWidth, int imageHeight) {
		super(context, layout, c, from, to, flags);
		mCachePath = cachePath;
		mFitSize = fitSize;
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
	}

	@Override
	public void setViewImage(final ImageView v, final String value) {
		if (mFitSize && mImageWidth > 0 && mImageHeight > 0) {
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			if (lp != null && (lp.width != mImageWidth || lp.height != mImageHeight)) {
				lp.width = mImageWidth;
				lp.height = mImageHeight;
				v.setLayoutParams(lp);
			}
		}
		String previous = mBoundUrls.put(v, value);
		if (value == null || value.length() == 0) {
			if (previous != null) {
				v.setImageDrawable(null);
			}
			return;
		}
		Drawable cached = ImageLoader.getInstance().loadData(value,
				new AsyncLoader.LoadDataCallback<Drawable>() {
					@Override
					public void dataLoaded(String name, Drawable data) {
						if (data != null && value.equals(mBoundUrls.get(v))) {
							v.setImageDrawable(data);
						}
					}
				}, Math.max(mImageWidth, mImageHeight), mCachePath);
		if (cached != null) {
			v.setImageDrawable(cached);
		} else if (previous != null && !previous.equals(value)) {
			v.setImageDrawable(null);
		}
	}
}
