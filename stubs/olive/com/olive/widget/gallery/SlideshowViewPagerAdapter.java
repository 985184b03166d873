/*
 * A small working replacement of the outside olive library, written from its callers in this
 * project: a CusorPagerAdapter (one page per cursor row), each page inflated from the layout and
 * bound from/to (TextViews get the text, ImageViews the image at that URL through ImageLoader).
 * A tap on a page goes to the listener with the page's position and the cursor. A loader feeds it
 * with swapCursor.
 */
package com.olive.widget.gallery;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.olive.tools.android.AsyncLoader;
import com.olive.tools.android.imageloader.ImageLoader;
import com.olive.widget.touchgallery.CusorPagerAdapter;

public class SlideshowViewPagerAdapter extends CusorPagerAdapter {

	public interface OnViewClickListener {
		void onViewClick(View view, int position, Cursor cursor);
	}

	private final String mCachePath;
	private final int mLayout;
	private final String[] mFrom;
	private final int[] mTo;
	private final int mWidth;
	private final int mHeight;
	private final OnViewClickListener mListener;

	/** cachePath: where downloaded images are kept (null: memory only); width x height: the gallery's size. */
	public SlideshowViewPagerAdapter(Context context, String cachePath, Cursor cursor, int layout,
			String[] from, int[] to, int width, int height, OnViewClickListener listener) {
		super(context, cursor);
		mCachePath = cachePath;
		mLayout = layout;
		mFrom = from;
		mTo = to;
		mWidth = width;
		mHeight = height;
		mListener = listener;
	}

	/** Shows the new cursor's rows and returns the old cursor (not closed). */
	public Cursor swapCursor(Cursor cursor) {
		Cursor old = mCursor;
		mCursor = cursor;
		notifyDataSetChanged();
		return old;
	}

	/** The cursor moved to row i, or null when there is no such row. */
	public Cursor getCursor(int i) {
		if (getCount() == 0 || !mCursor.moveToPosition(i)) {
			return null;
		}
		return mCursor;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View page = LayoutInflater.from(mContext).inflate(mLayout, container, false);
		if (getCursor(position) != null) {
			for (int i = 0; i < mFrom.length && i < mTo.length; i++) {
				View v = page.findViewById(mTo[i]);
				int column = mCursor.getColumnIndex(mFrom[i]);
				if (v == null || column < 0) {
					continue;
				}
				String value = mCursor.getString(column);
				if (v instanceof TextView) {
					((TextView) v).setText(value == null ? "" : value);
				} else if (v instanceof ImageView) {
					bindImage((ImageView) v, value);
				}
			}
		}
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null && getCursor(position) != null) {
					mListener.onViewClick(v, position, mCursor);
				}
			}
		});
		container.addView(page);
		return page;
	}

	private void bindImage(final ImageView v, String url) {
		Drawable cached = ImageLoader.getInstance().loadData(url, new AsyncLoader.LoadDataCallback<Drawable>() {
			@Override
			public void dataLoaded(String name, Drawable data) {
				if (data != null) {
					v.setImageDrawable(data);
				}
			}
		}, Math.max(mWidth, mHeight), mCachePath);
		if (cached != null) {
			v.setImageDrawable(cached);
		}
	}

	/** Pages are built again after a swapCursor. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
