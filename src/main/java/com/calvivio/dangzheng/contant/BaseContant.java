package com.calvivio.dangzheng.contant;

public class BaseContant {
	/** The CMS server's address (the stub server under stubs/server on this machine). */
	public static String appurl = "http://127.0.0.1:8731/";

	public static final String NewsBrowserFontSizePositionPrefKey = "NewsBrowserFontSizePosition";
}
