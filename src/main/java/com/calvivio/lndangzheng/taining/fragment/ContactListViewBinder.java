/*
 * Binds each row's title from the cursor's "columnName" column and sets its selected state from an
 * int kept in the "taining" shared preferences. Highlighting therefore follows whatever position
 * was last stored there.
 */
package com.calvivio.lndangzheng.taining.fragment;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.TextView;

import com.olive.tools.android.SharePreferenceHelper;

/**
 * Marks as selected the row whose cursor position equals the stored "left_position".
 * MainLeftListFragment writes that value on click.
 */
class ContactListViewBinder implements SimpleCursorAdapter.ViewBinder {

	Context mcontext;

	public ContactListViewBinder(Context mc) {
		this.mcontext = mc;
	}

	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		// The preference is read on every call, so a value written after a click takes effect on
		// the next rebind; nothing is cached here.
		int oposition = SharePreferenceHelper.getSharepreferenceInt(mcontext,
				"taining", "left_position");
		int mposition = cursor.getPosition();
		if (oposition == mposition) {
			((TextView) view).setSelected(true);
		}else{
			((TextView) view).setSelected(false);
		}
		((TextView) view).setTextSize(20);

		((TextView) view).setText(cursor.getString(
				cursor.getColumnIndex("columnName")));
		// Returning true tells SimpleCursorAdapter that this binder has filled the view, so the
		// adapter's default text binding is skipped.
		return true;
	}

}
