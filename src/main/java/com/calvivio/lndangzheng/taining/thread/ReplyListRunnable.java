/*
 * Requests the reply list with the given parameters and reports code 0 with a list of maps, one
 * per reply, holding AuthID, PubTime and ContentsR. An empty reply, a code other than 0 or bad
 * JSON reports -1 with an empty string.
 */
package com.calvivio.lndangzheng.taining.thread;

import android.content.Context;
import android.os.Handler;

import com.olive.tools.android.BaseRunnable;
import com.calvivio.dangzheng.http.HttpHelper;
import com.calvivio.dangzheng.uitls.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyListRunnable extends BaseRunnable {

	private List<NameValuePair> list;
	private String SoureID;
	private Context context;

	public ReplyListRunnable(Handler handler, Context mcontext, List<NameValuePair> list, String SoureID) {
		super(handler);
		this.list = list;
		this.SoureID = SoureID;
		context = mcontext;
	}

	@Override
	public void run() {
		System.out.println("=====list======" + list);

		String result = HttpHelper.getResult(HttpHelper.URL_GetReply, list);
		System.out.println("=====result======" + result);
		if (!StringUtils.isEmpty(result)) {

			JSONObject json_result;
			try {
				json_result = new JSONObject(result);
				// Falls back to -1, so a reply without code counts as failure.
				int code = json_result.optInt("code", -1);
				List<Map<String, Object>> list_reply = new ArrayList<Map<String, Object>>();
				if (code == 0) {

					// data
					JSONArray json = json_result.optJSONArray("data");
					// A missing data array ends the loop at once, so the call still succeeds with
					// an empty list.
					for (int i = 0; json != null && i < json.length(); i++) {
						JSONObject jobj = json.optJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("AuthID", jobj.optInt("AuthID"));
						map.put("PubTime", jobj.optString("PubTime"));
						map.put("ContentsR", jobj.optString("ContentsR"));
						list_reply.add(map);

					}
					// Receivers must check the code before casting, since failure sends a String
					// rather than a List.
					sendMessage(0, list_reply);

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
