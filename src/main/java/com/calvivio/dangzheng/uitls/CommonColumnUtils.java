/*
 * Maps rows of a Cursor into CommonColumn objects: getNewsList walks the cursor and calls
 * getSingleNews on each row, which copies every named column through the matching setter.
 */
package com.calvivio.dangzheng.uitls;

import android.database.Cursor;

import com.calvivio.dangzheng.entity.CommonColumn;

import java.util.ArrayList;
import java.util.List;

public class CommonColumnUtils {
	/**
	 * Reads the row the cursor currently points at, so the caller must position it first; it
	 * neither moves nor closes the cursor. A null cursor yields a new CommonColumn with no setter
	 * called. Each column is looked up by name, so the query projection must include all sixteen
	 * names read here.
	 */
	public static CommonColumn getSingleNews(Cursor cursor){
		CommonColumn column = new CommonColumn();		
		if(cursor!=null){
			String columnId = cursor.getString(cursor.getColumnIndex("columnId"));
			column.setColumnId(columnId);
			
			String columnName = cursor.getString(cursor.getColumnIndex("columnName"));
			column.setColumnName(columnName);
			
			String parentId = cursor.getString(cursor.getColumnIndex("parentId"));
			column.setParentId(parentId);
			
			String imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
			column.setImgUrl(imgUrl);
			
			int isShow = cursor.getInt(cursor.getColumnIndex("isShow"));
			column.setIsShow(isShow);
			
			String typeid = cursor.getString(cursor.getColumnIndex("typeid"));
			column.setTypeid(typeid);
			
			// timeStamp is read with getInt, as a 32-bit value, not with getLong.
			int timeStamp = cursor.getInt(cursor.getColumnIndex("timeStamp"));
			column.setTimeStamp(timeStamp);
			
			String areacode = cursor.getString(cursor.getColumnIndex("areacode"));
			column.setAreacode(areacode);
			
			String remoteid = cursor.getString(cursor.getColumnIndex("remoteid"));
			column.setRemoteid(remoteid);
			
			int atype = cursor.getInt(cursor.getColumnIndex("atype"));
			column.setAtype(atype);
			
			int isreview = cursor.getInt(cursor.getColumnIndex("isreview"));
			column.setIsreview(isreview);
			
			int isshare = cursor.getInt(cursor.getColumnIndex("isshare"));
			column.setIsshare(isshare);
			
			int iscollect = cursor.getInt(cursor.getColumnIndex("iscollect"));
			column.setIscollect(iscollect);
			
			String dataurl = cursor.getString(cursor.getColumnIndex("dataurl"));
			column.setDataurl(dataurl);
			
			String description = cursor.getString(cursor.getColumnIndex("description"));
			column.setDescription(description);
			
			int isLun = cursor.getInt(cursor.getColumnIndex("isLun"));
			column.setIsLun(isLun);

			
		}		
		return column;		
	}	
	
	
	/**
	 * Advances with moveToNext from the cursor's current position. A freshly queried cursor, which
	 * sits before the first row, yields every row, while one already moved yields only the rows
	 * after it. The cursor is left at its end and open for the caller to close, and a null cursor
	 * gives an empty list.
	 */
	public static List<CommonColumn> getNewsList(Cursor cursor){
		List<CommonColumn> list = new ArrayList<CommonColumn>();
		if(cursor != null){
			while(cursor.moveToNext()){
				list.add(getSingleNews(cursor));
			}
			return list;
		}else{
			return list;
		}
	}

	
	
}
