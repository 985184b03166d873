/*
 * Fetches one page of articles from HttpHelper.getResList on a worker thread, caches it through
 * DZContentProvider, and then reports the outcome through sendMessage. run() parses the "datelist"
 * array as topic rows of type 1 and the "toplist" array as pinned headline rows of type 0. Each
 * entry's "fujian" attachments are inserted one by one into the accessory table, and the entry
 * rows go in with one bulkInsert per array. MenuID "0" sends everything to the search table, and
 * any other MenuID sends it to a per-menu list URI. On page "1" the old rows for that target are
 * deleted first, so later pages append and a refresh replaces.
 */
package com.calvivio.dangzheng.thread;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.olive.tools.android.BaseRunnable;
import com.calvivio.dangzheng.dao.DZContentProvider;
import com.calvivio.dangzheng.http.HttpHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResRunnable extends BaseRunnable{

	/**
	 * Request parameters, kept as strings and passed unchanged to HttpHelper.getResList. MenuID
	 * and PageIndex also decide the cache writes in run(), and PageIndex must be non-null because
	 * run() calls equals on it.
	 */
	String Imei;
	String AreaID;
	String MenuID;
	String Count;
	String PageIndex;
	String KeyWord;
	/**
	 * Used only to reach the ContentResolver for the deletes and inserts.
	 */
	Context mContext;
	
	/**
	 * Builds a request without a keyword; KeyWord is set to the empty string so getResList still
	 * receives a non-null value.
	 */
	public ResRunnable(Handler mHandler, Context context, String Imei, String AreaID, String MenuID, String Count, String PageIndex) {
		super(mHandler);
		mContext = context;
		this.Imei = Imei;
		this.AreaID = AreaID;
		this.MenuID = MenuID;
		this.Count = Count;
		this.PageIndex = PageIndex;
		this.KeyWord = "";
	}
/**
 * Same as the other constructor, but forwards KeyWord to getResList.
 */
public ResRunnable(Handler mHandler, Context context, String Imei, String AreaID, String MenuID, String Count, String PageIndex, String KeyWord) {
		super(mHandler);
		mContext = context;
		this.Imei = Imei;
		this.AreaID = AreaID;
		this.MenuID = MenuID;
		this.Count = Count;
		this.PageIndex = PageIndex;
		this.KeyWord = KeyWord;
	}

	@Override
	public void run() {
		// A null result stands for a failed request and leads straight to sendMessage(-1, null) in
		// the else branch.
		JSONObject data = HttpHelper.getResList(Imei, AreaID, MenuID, Count, PageIndex, KeyWord);
		if (data != null) {
			// Total count reported by the server. optInt yields 0 when "AllCount" is absent, and
			// the value is sent back unchanged as dataCount.
			int dataCount = data.optInt("AllCount");
			//解析专题列表
			ContentValues values[];
			// Counts the non-empty lists written: 1 for datelist, plus 1 for a non-empty toplist,
			// so it ends at 0, 1 or 2. Example: 10 datelist items and an empty toplist give 1.
			int dataHas = 0;
			JSONArray json = data.optJSONArray("datelist");
			if (json != null) {
				// An empty page reports -1 and returns at once, so toplist is not read at all. For
				// MenuID "0" the stale search results are also cleared, so an empty search leaves
				// nothing cached.
				if (json.length() == 0) {
					sendMessage(-1, null);
					if("0".equals(MenuID)){
						mContext.getContentResolver().delete(DZContentProvider.RES_Search_URI, null, null);
					}
					return;
				}
                
				// Page one replaces the cache: rows for this MenuID, or the whole search table for
				// "0", are removed before the new rows are inserted, while later pages only
				// append. MenuID "20" also wipes every accessory row.
				if (PageIndex.equals("1")) {
					
					
					if("0".equals(MenuID)){
						mContext.getContentResolver().delete(DZContentProvider.RES_Search_URI, null, null);
					}else{
						mContext.getContentResolver().delete(DZContentProvider.RES_URI, "menuId =?", new String[]{MenuID});
						if(MenuID.equals("20")){
							mContext.getContentResolver().delete(DZContentProvider.RES_Accessory_URI, null, null);
						}
						
					}
				}	
                 
				// One slot per array element; a slot stays null when optJSONObject(i) returns null
				// for that element.
				values = new ContentValues[json.length()];		
				JSONArray jsonarr = null;
				JSONObject jsonobj;
				JSONObject dataf = null;
				for (int i = 0; i < json.length(); i++) {
					jsonobj = json.optJSONObject(i);
					if (jsonobj != null) {
						String decs = "";
						String remoteids="";
						// optString returns an empty string for a missing key, so a missing
						// KeyWords or RemoteID ends up as an empty value.
						if (jsonobj.optString("KeyWords") != null) {
							decs = jsonobj.optString("KeyWords");
						}
						if (jsonobj.optString("RemoteID") != null) {
							remoteids = jsonobj.optString("RemoteID");
						}						
						// The keys are provider column names; ArtID becomes resId, the key used
						// below to find this row's old attachments.
						ContentValues map = new ContentValues();						
						map.put("resId", jsonobj.optString("ArtID"));
						map.put("resName", jsonobj.optString("ArtName"));
						map.put("description", decs);
						map.put("areacode", jsonobj.optString("AreaID"));
						map.put("contents", jsonobj.optString("Contents"));
						map.put("menuId", jsonobj.optString("MenuID"));
						map.put("author", jsonobj.optString("Author"));
						map.put("publishDate", jsonobj.optString("PublishDate"));
						map.put("isCheck", jsonobj.optString("isCheck"));
						map.put("url", jsonobj.optString("Url"));
						map.put("imgUrl", jsonobj.optString("Imgurl"));
						map.put("types", jsonobj.optString("Types"));
						map.put("keys", jsonobj.optString("Keys"));
						map.put("remoteid", remoteids);
						map.put("replycount", jsonobj.optInt("ReviewCount"));
						map.put("Source", jsonobj.optString("Source"));
						map.put("type", 1); //1 专题，0 头条
						map.put("ZType", jsonobj.optString("ArtCss"));//专题类型
						map.put("isHot", jsonobj.optString("IsHead"));//1 热门  0 一般 
						// Stored before the attachment step, so the article row is still inserted
						// if its attachments fail to parse.
						values[i] = map;
						
						try {
							// getJSONArray throws when "fujian" is missing or is not an array. The
							// catch then skips this article's attachments, and because the delete
							// comes after this call, its older attachment rows stay in place.
							jsonarr = jsonobj.getJSONArray("fujian");
							//先删除指定资源id的旧数据
							mContext.getContentResolver().delete(DZContentProvider.RES_Accessory_URI, "resId =?", new String[]{jsonobj.optString("ArtID")});
							if (jsonarr != null && jsonarr.length() > 0) {		
									for (int f = 0; f < jsonarr.length(); f++) {
										dataf = jsonarr.optJSONObject(f);
										if (dataf != null) {
											String decs1 = "";
											if (dataf.optString("ReMarks") != null) {
												decs1 = dataf.optString("ReMarks");
											}
											ContentValues map1 = new ContentValues();
											// resId comes from the attachment's own "Artid" field,
											// not from the parent's ArtID; resName is copied from
											// the parent.
											map1.put("resId", dataf.optString("Artid"));
											map1.put("resName", jsonobj.optString("ArtName"));
											map1.put("description", decs1);
											map1.put("accessoryId", dataf.optString("ID"));
											map1.put("attachment", dataf.optString("Attachment"));
											map1.put("filePath", dataf.optString("FilePath"));
											map1.put("fileType", dataf.optString("FileType"));
											map1.put("fileSize", dataf.optString("FileSize"));
											map1.put("fileTime", dataf.optString("FileTime"));
											map1.put("insertDate", dataf.optString("InsertDate"));
											map1.put("UpdateDate", dataf.optString("UpdateDate"));
											
											// Attachments are inserted row by row right away,
											// before the parent rows' bulkInsert below.
											mContext.getContentResolver().insert(DZContentProvider.RES_Accessory_URI, map1);
											
										}
									}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}					
					}
				}
				
				
				// Search results go to RES_Search_URI; other menus go to RES_LIST_URI extended
				// with MenuID by createUri.
				if("0".equals(MenuID)){
					mContext.getContentResolver().bulkInsert(DZContentProvider.RES_Search_URI, values);
				}else{
                    Uri tmpUri = DZContentProvider.createUri(DZContentProvider.RES_LIST_URI, MenuID);
					mContext.getContentResolver().bulkInsert(tmpUri, values);
				}
				dataHas++;
							
			}
			//解析置顶列表
			JSONArray topjson = data.optJSONArray("toplist");
			// Pinned entries are processed the same way but marked type 0. Unlike in datelist,
			// their old attachment rows are not deleted first, and an empty toplist still reaches
			// bulkInsert with a zero-length array.
			if (topjson != null) {
				values = new ContentValues[topjson.length()];	
				JSONObject topjobj;
				JSONArray tjsonarr = null;
				JSONObject tdataf = null;
				for (int i = 0; i < topjson.length(); i++) {
					topjobj = topjson.optJSONObject(i);
					if (topjobj != null) {
						String decs = "";
						String remoteids="";
						if (topjobj.optString("KeyWords") != null) {
							decs = topjobj.optString("KeyWords");
						}
						if (topjobj.optString("RemoteID") != null) {
							remoteids = topjobj.optString("RemoteID");
						}
						ContentValues map = new ContentValues();
						map.put("resId", topjobj.optString("ArtID"));
						map.put("resName", topjobj.optString("ArtName"));
						map.put("description", decs);
						map.put("areacode", topjobj.optString("AreaID"));
						map.put("contents", topjobj.optString("Contents"));
						map.put("menuId", topjobj.optString("MenuID"));
						map.put("author", topjobj.optString("Author"));
						map.put("publishDate", topjobj.optString("PublishDate"));
						map.put("isCheck", topjobj.optString("isCheck"));
						map.put("url", topjobj.optString("Url"));
						map.put("imgUrl", topjobj.optString("Imgurl"));
						map.put("types", topjobj.optString("Types"));
						map.put("keys", topjobj.optString("Keys"));
						map.put("replycount", topjobj.optInt("ReviewCount"));
						map.put("Source", topjobj.optString("Source"));
						map.put("remoteid", remoteids);
						map.put("type", 0); //1 专题，0 头条
						map.put("ZType", topjobj.optString("ArtCss"));//专题类型
						map.put("isHot", topjobj.optString("IsHead"));//1 热门  0 一般 
						values[i] = map;
						
						try {
							tjsonarr = topjobj.getJSONArray("fujian");
							if (tjsonarr != null && tjsonarr.length() > 0) {					
									for (int f = 0; f < tjsonarr.length(); f++) {
										tdataf = tjsonarr.optJSONObject(f);
										if (tdataf != null) {
											String decs1 = "";
											if (tdataf.optString("ReMarks") != null) {
												decs1 = tdataf.optString("ReMarks");
											}
											ContentValues map1 = new ContentValues();
											map1.put("resId", tdataf.optString("Artid"));
											map1.put("resName", topjobj.optString("ArtName"));
											map1.put("description", decs1);
											map1.put("accessoryId", tdataf.optString("ID"));
											map1.put("attachment", tdataf.optString("Attachment"));
											map1.put("filePath", tdataf.optString("FilePath"));
											map1.put("fileType", tdataf.optString("FileType"));
											map1.put("fileSize", tdataf.optString("FileSize"));
											map1.put("fileTime", tdataf.optString("FileTime"));
											map1.put("insertDate", tdataf.optString("InsertDate"));
											map1.put("UpdateDate", tdataf.optString("UpdateDate"));
											
											mContext.getContentResolver().insert(DZContentProvider.RES_Accessory_URI, map1);
											
										}
									}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}	
					}
				}
				if("0".equals(MenuID)){
				    mContext.getContentResolver().bulkInsert(DZContentProvider.RES_Search_URI, values);
				}else{
				    Uri tmpUri = DZContentProvider.createUri(DZContentProvider.RES_LIST_URI, MenuID);
					mContext.getContentResolver().bulkInsert(tmpUri, values);
				}
				// Only a non-empty toplist counts toward dataHas.
				if (values.length > 0) {
					dataHas++;
				}
			}
			// Success is reported with code 0 even when datelist was absent. The receiver tells
			// the cases apart by dataHas, the number of lists written, and dataCount, the server
			// total.
			Bundle bundle = new Bundle();
			bundle.putInt("dataHas", dataHas);
			bundle.putInt("dataCount", dataCount);
			sendMessage(0, bundle);
		} else {
			// Request failure.
			sendMessage(-1, null);
		}
	}

}
