/*
 * Asks the server for the latest version, given the IMEI and current version. On a reply it
 * reports code 1 with a map whose type, url and desc come from the Version, Url and Introduce
 * fields; a null or empty reply reports -1.
 */
package com.calvivio.lndangzheng.taining.thread;

import android.content.Context;
import android.os.Handler;

import com.olive.tools.android.BaseRunnable;
import com.calvivio.dangzheng.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查最新版本
 */
public class CheckVersionRunnbale extends BaseRunnable {

	String Imei;
	String verson;

	public CheckVersionRunnbale(Handler handler, Context mcontext, String Imei, String verson) {
		super(handler);
		this.Imei = Imei;
		this.verson = verson;
	}

	@Override
	public void run() {
		String result = HttpHelper.getCheckVersion(Imei, verson);

		if (result != null && !result.equals("")) {
			try {
				JSONObject json = new JSONObject(result);
				
				String type = json.optString("Version");

				String dow = json.optString("Url");// 更新的url
				
				String desc = json.optString("Introduce");// 简介

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("type", type);
				map.put("url", dow);
				map.put("desc", desc);
				sendMessage(1, map);
	
			} catch (JSONException e) {
				// A reply that is not valid JSON sends no message at all.
				e.printStackTrace();
			}
		} else {
			sendMessage(-1, null);
		}
	}
}
