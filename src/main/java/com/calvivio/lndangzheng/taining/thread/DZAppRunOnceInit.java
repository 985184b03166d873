/*
 * Fills the column table of TaiNingContentProvider at startup and reports the outcome by message
 * code. With a network it downloads the column list for the configured area code and type "0",
 * replacing the table, and sends 0 on success or 2 on failure. Offline it keeps an existing table,
 * or sends 99 with a notice and falls back to the bundled menulist.json asset, then sends 2.
 * Network and asset loading share loadColumnListWithJson, which does the actual table rewrite.
 */
package com.calvivio.lndangzheng.taining.thread;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.olive.tools.CommonUtility;
import com.olive.tools.FileUtility;
import com.olive.tools.HttpUtility;
import com.olive.tools.StringUtility;
import com.olive.tools.android.BaseRunnable;
import com.calvivio.dangzheng.http.HttpHelper;
import com.calvivio.dangzheng.uitls.Settings;
import com.calvivio.lndangzheng.taining.dao.TaiNingContentProvider;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DZAppRunOnceInit extends BaseRunnable {
	private Context mContext;
	
	static String AreaCode = null;
	static String TypeId = null;

	public DZAppRunOnceInit(Context context, Handler handler) {
		super(handler);
		mContext = context;
	}

	@Override
	public void run() {
		if (HttpUtility.isNetwork(mContext)) {
			long starttime = System.currentTimeMillis();
			if (loadColumnListWithNetwork(mContext, Settings.getInstance().AREA_CODE, "0")) {
				long endtime = System.currentTimeMillis();
				// Pads the successful path to about five seconds: a load taking 2 seconds sleeps
				// (5 - 2) * 1000 = 3000 ms, and 5 seconds or more skips the sleep.
				int result = CommonUtility.getDiffSec(endtime, starttime);
				if (result < 5) {
					try {
						Thread.sleep((5 - result) * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				sendMessage(0, null);
			} else {
				sendMessage(2, null);
			}
		} else {
			// Only checks whether any column rows exist; the cursor is closed on both branches.
			Cursor cursor_column = mContext.getContentResolver().query(TaiNingContentProvider.COLUMN_URI, null, null, null, null);
			if (cursor_column != null && cursor_column.getCount() != 0) {
				cursor_column.close();
			} else {
				if (cursor_column != null)
					cursor_column.close();
				sendMessage(99, "获取栏目列表失败，自动加载默认列表！");
				loadColumnListWithAssetsFile(mContext);
			}
			// Offline always ends with code 2, whether or not the asset fallback succeeded.
			sendMessage(2, null);
		}
	}

	private boolean loadColumnListWithJson(Context context, JSONObject json) {
		if (json != null) {
			// A missing MenuList leaves the table untouched and returns false; an empty one still
			// clears the table and returns true.
			JSONArray array = json.optJSONArray("MenuList");
			if (array != null) {
				// Deletes every existing row before inserting, so the new list fully replaces the
				// old one.
				context.getContentResolver().delete(TaiNingContentProvider.COLUMN_URI, null, null);
				ContentValues[] values = new ContentValues[array.length()];
				for (int index = 0; index < array.length(); index++) {
					JSONObject json_obj = array.optJSONObject(index);
					if (json_obj != null) {
						ContentValues value = new ContentValues();
						value.put("areacode", json_obj.optString("AreaID"));
						value.put("columnId", json_obj.optInt("MenuID"));
						value.put("columnName", json_obj.optString("OtherName"));
						value.put("description", json_obj.optString("Description"));
						value.put("parentId", json_obj.optInt("ParentID"));
						value.put("imgUrl", json_obj.optString("Imgurl"));
						value.put("isShow", json_obj.optInt("IsShow"));
						// Stamped with the device clock at parse time, not with a value from the
						// server.
						value.put("timeStamp", System.currentTimeMillis());
						value.put("typeid", json_obj.optString("Type_css"));
						value.put("remoteid", json_obj.optString("RemoteID"));
						value.put("atype", json_obj.optInt("AType"));
						value.put("isreview", json_obj.optInt("IsReview"));
						value.put("isshare", json_obj.optInt("IsShare"));
						value.put("iscollect", json_obj.optInt("IsCollect"));

						/**
						 * 轮播图
						 */
						value.put("dataurl", json_obj.optString("DataUrl"));// 轮播图数据链接
						value.put("isLun", json_obj.optInt("IsLun"));// 是否轮播

						values[index] = value;
					}
				}
				context.getContentResolver().bulkInsert(TaiNingContentProvider.COLUMN_URI, values);
				return true;
			}
		}
		return false;
	}

	private boolean loadColumnListWithAssetsFile(Context context) {
		try {
			// Read as UTF-8 from the app's assets folder.
			String json_str = StringUtility.getString(FileUtility.getAssetsFileStream(context, "menulist.json"), "utf-8");
			JSONObject json = new JSONObject(json_str);
			return loadColumnListWithJson(context, json);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	private boolean loadColumnListWithNetwork(Context context, String areacode, String typeId) {
		JSONObject json = HttpHelper.getColumnsList(areacode, typeId);
		if (json != null) {
			return loadColumnListWithJson(context, json);
		} else {
			return false;
		}
	}
}
