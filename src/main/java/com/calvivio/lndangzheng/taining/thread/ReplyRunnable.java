/*
 * Posts a reply with the given parameters to the reply endpoint and reports 0 when the returned
 * code is 0, otherwise -1; both carry an empty string as payload.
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

public class ReplyRunnable extends BaseRunnable {

	private List<NameValuePair> list;
	private String SoureID;
	private Context context;

	public ReplyRunnable(Handler handler, Context mcontext, List<NameValuePair> list, String SoureID) {
		super(handler);
		this.list = list;
		this.SoureID = SoureID;
		context = mcontext;
	}

	@Override
	public void run() {
		System.out.println("=====list======" + list);

		String result = HttpHelper.getResult(HttpHelper.URL_Reply, list);
		System.out.println("=====result======" + result);
		if (!StringUtils.isEmpty(result)) {

			JSONObject json_result;
			try {
				json_result = new JSONObject(result);
				// Default -1 makes a reply without code report failure, like an empty reply or
				// unparsable JSON.
				int code = json_result.optInt("code", -1);
				if (code == 0) {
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
