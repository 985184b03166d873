/*
 * Runs on the IntentService worker thread. For the ArticleID extra sent by MyReceiver, it requests
 * the push detail endpoint, builds a CommonNews from the "data" object and starts SDialogActivity
 * with it. An empty reply, a non-zero code, a missing data object or unparsable JSON ends the call
 * with no activity started.
 */
package com.calvivio.lndangzheng.taining.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calvivio.dangzheng.entity.CommonNews;
import com.calvivio.dangzheng.http.HttpHelper;
import com.calvivio.lndangzheng.taining.receiver.SDialogActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends IntentService {
	public static String name = "PushService";
	private String ArticleID;

	/**
	 * No-argument constructor the system needs to instantiate the service; it names the worker
	 * thread "PushService".
	 */
	public PushService() {
		super(name);
	}

	public PushService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ArticleID = intent.getStringExtra("ArticleID");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("ArtID", ArticleID));
		String result = HttpHelper.getResult(HttpHelper.URL_PushDetail, list);
		if (!TextUtils.isEmpty(result)) {
			JSONObject json_result;
			try {
				json_result = new JSONObject(result);
				// optInt returns 0 when code is absent or not a number, so such a reply is handled
				// as success.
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
						Intent intent_notification = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("news", news);
						intent_notification.putExtras(bundle);
						// Required because startActivity is called from a service, which has no
						// task of its own.
						intent_notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent_notification.setClass(this, SDialogActivity.class);
						startActivity(intent_notification);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
