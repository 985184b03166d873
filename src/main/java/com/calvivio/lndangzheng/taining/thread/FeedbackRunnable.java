/*
 * Posts the feedback parameters to the feedback endpoint and reports 0 when the reply's "Types"
 * field equals 1. A missing or other Types value, an empty reply or unparsable JSON all report -1
 * with an empty string.
 */
package com.calvivio.lndangzheng.taining.thread;

import android.content.Context;
import android.os.Handler;

import com.olive.tools.android.BaseRunnable;
import com.calvivio.dangzheng.http.HttpHelper;
import com.calvivio.dangzheng.uitls.StringUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackRunnable extends BaseRunnable {

	private List<NameValuePair> list;
	private String SoureID;
	private Context context;

	public FeedbackRunnable(Handler handler, Context mcontext, List<NameValuePair> list, String SoureID) {
		super(handler);
		this.list = list;
		this.SoureID = SoureID;
		context = mcontext;
		
	}

	@Override
	public void run() {
		System.out.println("=====list======" + list);
		
		String result = HttpHelper.getResult(HttpHelper.URL_FEEDBACK, list);
		System.out.println("=====result======" + result);
		if (!StringUtils.isEmpty(result)) {

			JSONObject json;
			try {
				json = new JSONObject(result);

				// Unlike the other requests, success is read from Types, with -1 as fallback, so a
				// reply without it counts as failure.
				int code = json.optInt("Types", -1);
				if (code == 1) {
					sendMessage(0, "");

				} else {
					sendMessage(-1, "");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				sendMessage(-1, "");
			}

		} else {
			sendMessage(-1, "");
		}
	}

}
