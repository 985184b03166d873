/*
 * A small working replacement of the outside olive library, written from its callers in this
 * project: an ECFSimpleCursorAdapter that shows columnCount data rows side by side in each list
 * row. from/to hold groupFieldCount entries per group (group 0 first); a group past the data is
 * hidden. getItem(dataPosition) still gives the data row.
 */
package com.olive.commonframework.view.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ECFSimpleCursorMultiColumnAdapter extends ECFSimpleCursorAdapter {

	/** Told of each shown group, so that the caller can wire its clicks to dataPosition. */
	public interface ECFMultiColumnItemClickListener {
		void addItemClickListener(View convertView, int rows, int dataPosition, int group);
	}

	private final int mColumnCount;
	private final int mGroupFieldCount;
	private final ECFMultiColumnItemClickListener mListener;
	private final int[] mGroupIds;

	public ECFSimpleCursorMultiColumnAdapter(Context context, int layout, Cursor c, String[] from,
			int[] to, int flags, int columnCount, String cachePath, boolean fitSize, int imageWidth,
			int imageHeight, int groupFieldCount, ECFMultiColumnItemClickListener listener, int[] groupIds) {
		super(context, layout, c, from, to, flags, cachePath, fitSize, imageWidth, imageHeight);
		mColumnCount = Math.max(1, columnCount);
		mGroupFieldCount = groupFieldCount;
		mListener = listener;
		mGroupIds = groupIds;
	}

	/** The number of list rows: the data rows divided by columnCount, rounded up. */
	@Override
	public int getCount() {
		int dataCount = super.getCount();
		return (dataCount + mColumnCount - 1) / mColumnCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!mDataValid) {
			throw new IllegalStateException("this should only be called when the cursor is valid");
		}
		View row = convertView != null ? convertView : newView(mContext, mCursor, parent);
		for (int group = 0; group < mColumnCount; group++) {
			int dataPosition = position * mColumnCount + group;
			View groupView = mGroupIds != null && group < mGroupIds.length
					? row.findViewById(mGroupIds[group]) : null;
			if (!mCursor.moveToPosition(dataPosition)) {
				if (groupView != null) {
					groupView.setVisibility(View.INVISIBLE);
				}
				continue;
			}
			if (groupView != null) {
				groupView.setVisibility(View.VISIBLE);
			}
			bindGroup(row, group);
			if (mListener != null) {
				mListener.addItemClickListener(row, position, dataPosition, group);
			}
		}
		return row;
	}

	/** Binds this group's from/to entries from the cursor's current row, as bindView does for one row. */
	private void bindGroup(View row, int group) {
		ViewBinder binder = getViewBinder();
		for (int k = 0; k < mGroupFieldCount; k++) {
			int i = group * mGroupFieldCount + k;
			if (i >= mTo.length) {
				break;
			}
			View v = row.findViewById(mTo[i]);
			if (v == null || (binder != null && binder.setViewValue(v, mCursor, mFrom[i]))) {
				continue;
			}
			String text = mCursor.getString(mFrom[i]);
			if (text == null) {
				text = "";
			}
			if (v instanceof TextView) {
				setViewText((TextView) v, text);
			} else if (v instanceof ImageView) {
				setViewImage((ImageView) v, text);
			}
		}
	}
}
