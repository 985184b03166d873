package com.calvivio.lndangzheng.taining.app;

import android.app.Application;

import com.olive.commonframework.util.ActivityManager;
import com.calvivio.dangzheng.uitls.Settings;
import com.calvivio.lndangzheng.taining.R;

/**
 * Hands the context to ActivityManager and fills Settings with the county's code and name.
 */
public class TaiNingApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		ActivityManager.getInstance().setApplicationContext(this);
		Settings.getInstance().AREA_CODE = getString(R.string.area_code);
		Settings.getInstance().APP_NAME = getString(R.string.app_name);
	}
}
