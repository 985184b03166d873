package com.calvivio.dangzheng.http;

import com.calvivio.dangzheng.contant.BaseContant;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.olive.tools.StringUtility;

/**
 * Requests to the CMS server at BaseContant.appurl (stubs/server on this machine). Every call
 * blocks, so it runs off the UI thread. A failed request gives null (JSON) or "" (text).
 */
public class HttpHelper {

	public static String URL_FEEDBACK = BaseContant.appurl + "Feedback.aspx";
	public static String URL_Reply = BaseContant.appurl + "Reply.aspx";
	public static String URL_GetReply = BaseContant.appurl + "GetReply.aspx";
	public static String URL_PushDetail = BaseContant.appurl + "PushDetail.aspx";
	public static String URL_AddMessage = BaseContant.appurl + "AddMessage.aspx";
	public static String URL_ShareApp = BaseContant.appurl + "ShareApp.aspx";

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	/** The column list of an area: {"MenuList":[...]}, or null. */
	public static JSONObject getColumnsList(String areacode, String typeId) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("AreaID", areacode));
		list.add(new BasicNameValuePair("TypeID", typeId));
		return toJson(request(BaseContant.appurl + "MenuList.aspx?" + encode(list), null, null));
	}

	/** One page of a menu's articles (MenuID "0": search by KeyWord), or null. */
	public static JSONObject getResList(String Imei, String AreaID, String MenuID, String Count, String PageIndex, String KeyWord) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("Imei", Imei));
		list.add(new BasicNameValuePair("AreaID", AreaID));
		list.add(new BasicNameValuePair("MenuID", MenuID));
		list.add(new BasicNameValuePair("Count", Count));
		list.add(new BasicNameValuePair("PageIndex", PageIndex));
		list.add(new BasicNameValuePair("KeyWord", KeyWord));
		return toJson(request(BaseContant.appurl + "ResList.aspx?" + encode(list), null, null));
	}

	/** The newer version as JSON text, or "" when there is none or the request fails. */
	public static String getCheckVersion(String imei, String version) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("Imei", imei));
		list.add(new BasicNameValuePair("Version", version));
		String result = request(BaseContant.appurl + "CheckVersion.aspx?" + encode(list), null, null);
		return result == null ? "" : result;
	}

	/** Posts the list as a form; the answer's body, or "" on failure. */
	public static String getResult(String url, List<NameValuePair> list) {
		String result = request(url, "application/x-www-form-urlencoded; charset=UTF-8",
				encode(list).getBytes(Charset.forName("UTF-8")));
		return result == null ? "" : result;
	}

	private static JSONObject toJson(String body) {
		if (body == null || body.length() == 0) {
			return null;
		}
		try {
			return new JSONObject(body);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String encode(List<NameValuePair> list) {
		StringBuilder sb = new StringBuilder();
		if (list == null) {
			return "";
		}
		try {
			for (NameValuePair pair : list) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				if (pair.getValue() != null) {
					sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * GET when body is null, else a POST of body as contentType. The answer's body as UTF-8, or
	 * null on any failure.
	 */
	public static String request(String url, String contentType, byte[] body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return StringUtility.getString(conn.getInputStream(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
