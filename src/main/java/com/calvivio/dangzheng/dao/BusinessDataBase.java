package com.calvivio.dangzheng.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: columns (menus), res rows (articles per menu), the collection, search
 * results, attachments and the articles already read. DZContentProvider keeps its own instance;
 * getInstance serves the screens, which close it when done.
 */
public class BusinessDataBase extends SQLiteOpenHelper {
	static final String DB_NAME = "business.db";
	static final int DB_VERSION = 1;

	static final String TABLE_COLUMN = "column_list";
	static final String TABLE_RES = "res_list";
	static final String TABLE_COLLECT = "res_collect";
	static final String TABLE_SEARCH = "res_search";
	static final String TABLE_ACCESSORY = "res_accessory";
	static final String TABLE_READ = "res_read";

	/** The columns of the res, collect and search tables. */
	private static final String RES_COLUMNS = "(_id INTEGER PRIMARY KEY, resId TEXT, resName TEXT,"
			+ " description TEXT, areacode TEXT, contents TEXT, menuId TEXT, author TEXT,"
			+ " publishDate TEXT, isCheck TEXT, url TEXT, imgUrl TEXT, types TEXT, keys TEXT,"
			+ " remoteid TEXT, replycount INTEGER, Source TEXT, type INTEGER, ZType TEXT, isHot INTEGER)";

	private static BusinessDataBase instance;
	private Context mContext;

	BusinessDataBase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	public static synchronized BusinessDataBase getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.mContext != app) {
			instance = new BusinessDataBase(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS: the provider's instance and the shared one may both open a new file.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_COLUMN + " (_id INTEGER PRIMARY KEY,"
				+ " columnId INTEGER, columnName TEXT, parentId INTEGER, imgUrl TEXT, isShow INTEGER,"
				+ " typeid TEXT, timeStamp INTEGER, areacode TEXT, remoteid TEXT, atype INTEGER,"
				+ " isreview INTEGER, isshare INTEGER, iscollect INTEGER, dataurl TEXT,"
				+ " description TEXT, isLun INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_RES + " " + RES_COLUMNS);
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_COLLECT + " " + RES_COLUMNS);
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SEARCH + " " + RES_COLUMNS);
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ACCESSORY + " (_id INTEGER PRIMARY KEY,"
				+ " resId TEXT, resName TEXT, description TEXT, accessoryId TEXT, attachment TEXT,"
				+ " filePath TEXT, fileType TEXT, fileSize TEXT, fileTime TEXT, insertDate TEXT,"
				+ " UpdateDate TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_READ + " (_id INTEGER PRIMARY KEY,"
				+ " resId TEXT, menuId TEXT, UNIQUE (resId, menuId))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Marks an article as read. Queries of the res, collect and search tables through
	 * DZContentProvider then give its rows isRead 1, in any menu.
	 */
	public void addNewsReadState(String resId, String menuId) {
		ContentValues values = new ContentValues();
		values.put("resId", resId);
		values.put("menuId", menuId);
		getWritableDatabase().insertWithOnConflict(TABLE_READ, null, values,
				SQLiteDatabase.CONFLICT_IGNORE);
	}
}
