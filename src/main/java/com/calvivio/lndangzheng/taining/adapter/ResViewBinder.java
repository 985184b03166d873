package com.calvivio.lndangzheng.taining.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.TextView;

import com.calvivio.lndangzheng.taining.R;

/**
 * Binds a res row: the title ("resName") shows in another colour once the article was read
 * (the row's "isRead" is 1). Every other column is bound by the adapter.
 */
public class ResViewBinder implements SimpleCursorAdapter.ViewBinder {
	Context mContext;

	public ResViewBinder(Context context) {
		mContext = context;
	}

	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		if (!"resName".equals(cursor.getColumnName(columnIndex)) || !(view instanceof TextView)) {
			return false;
		}
		int readIndex = cursor.getColumnIndex("isRead");
		boolean read = readIndex >= 0 && cursor.getInt(readIndex) == 1;
		((TextView) view).setText(cursor.getString(columnIndex));
		((TextView) view).setTextColor(mContext.getResources().getColor(
				read ? R.color.base_title_read : R.color.base_title_unread));
		return true;
	}
}
