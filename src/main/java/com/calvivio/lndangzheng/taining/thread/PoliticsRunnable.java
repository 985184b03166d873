/*
 * Submits a form with text fields and file attachments to the add-message endpoint. It reports 0
 * when the reply's code is 0, and -1 for any other code or on an I/O or JSON error.
 */
package com.calvivio.lndangzheng.taining.thread;

import android.os.Handler;

import com.olive.tools.android.BaseRunnable;
import com.calvivio.dangzheng.http.HttpHelper;
import com.calvivio.lndangzheng.utils.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PoliticsRunnable extends BaseRunnable {

	private Map<String, String> postdata;
	private Map<String, File> files;

	public PoliticsRunnable(Handler handler, Map<String, String> postdata, Map<String, File> files) {
		super(handler);
		this.postdata = postdata;
		this.files = files;
	}

	@Override
	public void run() {
		String result;
		try {
			result = HttpUtils.postForm(HttpHelper.URL_AddMessage, postdata, files);
			System.out.println("-------result---->>>>" + result);
			JSONObject json_result =new JSONObject(result);
			if (json_result!=null) {
				// Without a fallback, optInt yields 0 for a missing or non-numeric code, so such a
				// reply is reported as success.
				int code = json_result.optInt("code");
				if (code == 0) {
					sendMessage(0, null);
				}else{
					sendMessage(-1, null);
				}
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			 sendMessage(-1, null);
		} catch (JSONException e) {
			e.printStackTrace();
			 sendMessage(-1, null);
		}
		
	}

}
