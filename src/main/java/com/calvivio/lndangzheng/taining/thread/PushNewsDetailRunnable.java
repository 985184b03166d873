/*
 * Fetches one pushed article by id from the push detail endpoint and reports it as a CommonNews
 * with code 0. It reports -1 with null for an empty reply, a non-zero code, a missing data object
 * or bad JSON. It parses the same fields as PushService plus Keys, but hands the result to its
 * handler instead of opening an activity.
 */
package com.calvivio.lndangzheng.taining.thread;

import android.os.Handler;
import android.text.TextUtils;

import com.olive.tools.android.BaseRunnable;
import com.calvivio.dangzheng.entity.CommonNews;
import com.calvivio.dangzheng.http.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送新闻单独请求闭包
 */
public class PushNewsDetailRunnable extends BaseRunnable {

	private String articleId;
	private Handler handler;

	public PushNewsDetailRunnable(Handler handler, String articleId) {
		super(handler);
		this.articleId = articleId;
		this.handler = handler;
	}

	@Override
	public void run() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("ArtID", articleId));
		String result = HttpHelper.getResult(HttpHelper.URL_PushDetail, list);
		if (!TextUtils.isEmpty(result)) {
			JSONObject json_result;
			try {
				json_result = new JSONObject(result);
				// A reply lacking code reads as 0 here, so it goes on to look for data.
				int code = json_result.optInt("code");
				if (code == 0) {
					JSONObject json_data = json_result.optJSONObject("data");
					if (json_data != null) {
						CommonNews news = new CommonNews();
						news.setArtCss(json_data.optString("ArtCss"));
						news.setArtID(json_data.optInt("ArtID"));
						news.setArtName(json_data.optString("ArtName"));
						news.setAuthor(json_data.optString("Author"));
						news.setContents(json_data.optString("Contents"));
						news.setPublishDate(json_data.optString("PublishDate"));
						news.setSource(json_data.optString("Source"));
						// Keys is set only here; PushService leaves it unset.
						news.setKeys(json_data.optString("Keys"));
						sendMessage(0, news);
					} else {
						sendMessage(-1, null);
					}

				} else {
					sendMessage(-1, null);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				sendMessage(-1, null);
			}
		} else {
			sendMessage(-1, null);
		}
	}

}
