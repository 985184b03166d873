package com.calvivio.lndangzheng;

import com.olive.commonframework.util.ActivityManager;
import com.olive.tools.android.StorageUtils;
import com.calvivio.dangzheng.contant.BaseContant;

public class Contant extends BaseContant {
	/** The image cache folder, the one that the settings screen clears. */
	public static String CachePath = StorageUtils.getOwnCacheDirectory(
			ActivityManager.getInstance().getApplicationContext(), "/CachePath/").getPath();
}
