/*
 * Handles JPush custom-message broadcasts. onReceive parses the message JSON into fields. Types
 * "002" calls showNotification, which posts a custom-layout notification whose tap opens
 * PushMessageActivity with a CommonNews holding the article id. Types "001" passes the article id
 * to PushService, which loads the article and shows a dialog. showNotification reads the ArticleID
 * field, so it depends on onReceive having filled it first.
 */
package com.calvivio.lndangzheng.taining.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import cn.jpush.android.api.JPushInterface;

import com.calvivio.dangzheng.entity.CommonNews;
import com.calvivio.lndangzheng.taining.R;
import com.calvivio.lndangzheng.taining.app.PushMessageActivity;
import com.calvivio.lndangzheng.taining.service.PushService;
import com.calvivio.lndangzheng.taining.thread.PushNewsDetailRunnable;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {

	/**
	 * Fetched in onReceive and reused by showNotification, which looks it up again only if it is
	 * still null.
	 */
	private NotificationManager notificationManager = null;
	private Context context;
	private String imei = null;
	private String Imei;
	private String ArticleID;
	private String Types;
	private String ArtName;
	private String MenuID;
	protected PushNewsDetailRunnable pushRunnable;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Runs for every broadcast, before the action is checked.
		TelephonyManager tephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);//取出imei
		imei = tephonyManager.getDeviceId();
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Bundle bundle = intent.getExtras();

		// Only custom messages are handled; any other action ends after the lookups above.
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			try {
				String msgStr = bundle.getString(JPushInterface.EXTRA_MESSAGE);
				System.out.println("接受到的push消息是-------------------->" + msgStr);
				JSONObject jo = null;
				try {
					jo = new JSONObject(msgStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// optString yields an empty string for a missing key, so a message without Types
				// matches neither branch below and is dropped.
				Imei = jo.optString("Imei");
				ArticleID = jo.optString("ArticleID");
				Types = jo.optString("Types");
				MenuID = jo.optString("MenuID");
				ArtName = jo.optString("ArtName");
				if ("002".equals(Types)) {
					showNotification(ArtName);

				} else if ("001".equals(Types)) {
					// Explicit intent to PushService, which does the network fetch off the main
					// thread.
					Intent intent_notification = new Intent();
					intent_notification.setClass(context, PushService.class);
					intent_notification.putExtra("ArticleID", ArticleID);
					context.startService(intent_notification);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	public  void showNotification(String ArtName) {
		// Value in 0..99, used both as the notification id and the PendingIntent request code; a
		// repeat draw replaces the earlier notification with that id.
		int NotificationId = new Random().nextInt(100);
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;// 点击以清除通知栏信息
		// 打开新的Activity
		Intent it = new Intent();
		it.setClass(context, PushMessageActivity.class);
		Bundle bundle = new Bundle();
		CommonNews news = new CommonNews();
		// Uses the ArticleID field set by onReceive; a non-numeric id makes parseInt throw, and
		// onReceive's outer catch absorbs it.
		news.setArtID(Integer.parseInt(ArticleID));
		bundle.putSerializable("news", news);
		it.putExtras(bundle);
		PendingIntent pending;
		// FLAG_UPDATE_CURRENT makes an existing PendingIntent with the same request code take the
		// new news extra.
		pending = PendingIntent.getActivity(context, NotificationId, it, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = pending;
		// 使用自定义Notification布局
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification);
		remoteViews.setTextViewText(R.id.tv_title, ArtName);
		notification.contentView = remoteViews;
		notificationManager.notify(NotificationId, notification);
	}
	
}
