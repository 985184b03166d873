package com.calvivio.dangzheng.uitls;

/**
 * The app's settings for its county, filled at start by the application.
 */
public class Settings {
	private static Settings instance;

	public String AREA_CODE;
	public String APP_NAME;

	public static synchronized Settings getInstance() {
		if (instance == null) {
			instance = new Settings();
		}
		return instance;
	}
}
