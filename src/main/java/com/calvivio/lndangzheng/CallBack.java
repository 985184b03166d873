package com.calvivio.lndangzheng;

import android.database.Cursor;

/**
 * The main screen's answer to the side menus: show a column, picked as a row of the column table
 * or by its fields.
 */
public interface CallBack {
	public void onCallBack(Cursor mcursor);

	public void onCallBack(String typeid, String columnId, String columnName, int isLun);
}
