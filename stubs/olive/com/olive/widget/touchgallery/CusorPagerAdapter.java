/*
 * A small working replacement of the outside olive library, written from its callers in this
 * project: a PagerAdapter with one page per row of a cursor; subclasses build the pages in
 * instantiateItem (adding them to the container) and the pages are views.
 */
package com.olive.widget.touchgallery;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class CusorPagerAdapter extends PagerAdapter {
	protected Context mContext;
	protected Cursor mCursor;

	public CusorPagerAdapter(Context context, Cursor cursor) {
		mContext = context;
		mCursor = cursor;
	}

	@Override
	public int getCount() {
		return mCursor == null || mCursor.isClosed() ? 0 : mCursor.getCount();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
