package com.calvivio.dangzheng.uitls;

import android.database.Cursor;

import com.calvivio.dangzheng.entity.CommonNews;

public class CommonNewsUtils {
	/**
	 * Reads the res row the cursor is on (res, collect or search table) without moving it. A null
	 * cursor yields an empty CommonNews.
	 */
	public static CommonNews getSingleNews(Cursor cursor) {
		CommonNews news = new CommonNews();
		if (cursor != null) {
			news.setArtID(cursor.getInt(cursor.getColumnIndex("resId")));
			news.setArtName(cursor.getString(cursor.getColumnIndex("resName")));
			news.setArtCss(cursor.getString(cursor.getColumnIndex("ZType")));
			news.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
			news.setContents(cursor.getString(cursor.getColumnIndex("contents")));
			news.setPublishDate(cursor.getString(cursor.getColumnIndex("publishDate")));
			news.setSource(cursor.getString(cursor.getColumnIndex("Source")));
			news.setKeys(cursor.getString(cursor.getColumnIndex("keys")));
			news.setRemoteID(cursor.getString(cursor.getColumnIndex("remoteid")));
			news.setImgurl(cursor.getString(cursor.getColumnIndex("imgUrl")));
		}
		return news;
	}
}
