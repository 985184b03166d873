/*
 * Maps each content uri to one table of BusinessDataBase through a UriMatcher and runs queries and
 * writes on the provider's own helper. insert, update and delete notify observers only when a row
 * changed, while bulkInsert always notifies. Writes through a reslist uri notify RES_URI, so
 * CursorLoaders on RES_URI reload after a menu's rows are stored. Queries without a sort order
 * come back by ascending _id.
 */
package com.calvivio.dangzheng.dao;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * The app's data over BusinessDataBase. Each table has one uri; RES_LIST_URI/&lt;menuId&gt;
 * (createUri) writes res rows under that menuId. Queries of the res, collect and search tables
 * carry an "isRead" column (1 once BusinessDataBase.addNewsReadState was called for the resId).
 */
public class DZContentProvider extends ContentProvider {
	public static final String AUTHORITY = "com.calvivio.lndangzheng.taining.provider";

	public static final Uri COLUMN_URI = Uri.parse("content://" + AUTHORITY + "/column");
	public static final Uri RES_URI = Uri.parse("content://" + AUTHORITY + "/res");
	public static final Uri RES_LIST_URI = Uri.parse("content://" + AUTHORITY + "/reslist");
	public static final Uri RES_Collect_URI = Uri.parse("content://" + AUTHORITY + "/collect");
	public static final Uri RES_Search_URI = Uri.parse("content://" + AUTHORITY + "/search");
	public static final Uri RES_Accessory_URI = Uri.parse("content://" + AUTHORITY + "/accessory");

	private static final int COLUMN = 1;
	private static final int RES = 2;
	private static final int RES_LIST = 3;
	private static final int COLLECT = 4;
	private static final int SEARCH = 5;
	private static final int ACCESSORY = 6;

	private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		matcher.addURI(AUTHORITY, "column", COLUMN);
		matcher.addURI(AUTHORITY, "res", RES);
		// The * matches exactly one path segment, the menuId; "reslist" alone or "reslist/a/b" do
		// not match.
		matcher.addURI(AUTHORITY, "reslist/*", RES_LIST);
		matcher.addURI(AUTHORITY, "collect", COLLECT);
		matcher.addURI(AUTHORITY, "search", SEARCH);
		matcher.addURI(AUTHORITY, "accessory", ACCESSORY);
	}

	private BusinessDataBase dbHelper;

	public static Uri createUri(Uri uri, String path) {
		return Uri.withAppendedPath(uri, path);
	}

	@Override
	public boolean onCreate() {
		// A separate helper from BusinessDataBase.getInstance, so closing the shared instance does
		// not close the provider's.
		dbHelper = new BusinessDataBase(getContext());
		return true;
	}

	private static String getTable(int code) {
		switch (code) {
		case COLUMN:
			return BusinessDataBase.TABLE_COLUMN;
		case RES:
		case RES_LIST:
			return BusinessDataBase.TABLE_RES;
		case COLLECT:
			return BusinessDataBase.TABLE_COLLECT;
		case SEARCH:
			return BusinessDataBase.TABLE_SEARCH;
		case ACCESSORY:
			return BusinessDataBase.TABLE_ACCESSORY;
		// Also catches UriMatcher.NO_MATCH, so every operation on an unknown uri throws.
		default:
			throw new IllegalArgumentException("Unknown uri");
		}
	}

	/** RES_LIST writes under its menuId and tells the readers of RES_URI. */
	private static Uri getNotifyUri(Uri uri, int code) {
		return code == RES_LIST ? RES_URI : uri;
	}

	private void notifyChange(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}

	private long insertRow(SQLiteDatabase db, Uri uri, int code, ContentValues values) {
		if (code == RES_LIST) {
			// The values are copied, so the caller's object is unchanged, and the uri's menuId
			// replaces any the caller set; reslist/12 stores menuId "12".
			values = new ContentValues(values);
			values.put("menuId", uri.getLastPathSegment());
		}
		return db.insert(getTable(code), null, values);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		int code = matcher.match(uri);
		String table = getTable(code);
		// Only when the caller asks for all columns; an explicit projection gets no isRead.
		if (projection == null && (code == RES || code == RES_LIST || code == COLLECT || code == SEARCH)) {
			// isRead is 1 when res_read has any row with the same resId and 0 otherwise; the read
			// mark's menuId is not compared.
			projection = new String[] { "*", "EXISTS (SELECT 1 FROM " + BusinessDataBase.TABLE_READ
					+ " r WHERE r.resId = " + table + ".resId) AS isRead" };
		}
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(table);
		Cursor cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection,
				selectionArgs, null, null, sortOrder == null ? "_id" : sortOrder);
		// Queries through a reslist uri watch RES_URI, the uri that reslist writes notify.
		cursor.setNotificationUri(getContext().getContentResolver(), getNotifyUri(uri, code));
		return cursor;
	}

	/** Returns uri/&lt;rowId&gt;, with rowId -1 when the row could not be written. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int code = matcher.match(uri);
		long rowId = insertRow(dbHelper.getWritableDatabase(), uri, code, values);
		// SQLiteDatabase.insert gives -1 on failure, so no observer is told.
		if (rowId != -1) {
			notifyChange(getNotifyUri(uri, code));
		}
		// Row 57 written through reslist/12 gives reslist/12/57; a failed write ends in -1.
		return createUri(uri, String.valueOf(rowId));
	}

	/** Writes all rows in one transaction (null entries are skipped) and notifies once. */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int code = matcher.match(uri);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		// One transaction for all rows means far fewer disk syncs, and an exception rolls back
		// every row written so far.
		db.beginTransaction();
		try {
			for (ContentValues value : values) {
				if (value != null && insertRow(db, uri, code, value) != -1) {
					count++;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Notifies even when no row was written.
		notifyChange(getNotifyUri(uri, code));
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int code = matcher.match(uri);
		int count = dbHelper.getWritableDatabase().update(getTable(code), values, selection,
				selectionArgs);
		// No notification when nothing matched, which spares loaders a reload.
		if (count > 0) {
			notifyChange(getNotifyUri(uri, code));
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int code = matcher.match(uri);
		int count = dbHelper.getWritableDatabase().delete(getTable(code), selection, selectionArgs);
		if (count > 0) {
			notifyChange(getNotifyUri(uri, code));
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME types are declared; null comes back for every uri.
		return null;
	}
}
