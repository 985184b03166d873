/*
 * Exercises the push path: push builds the JPush custom-message broadcast, finds the one receiver
 * the manifest declares for it, calls its onReceive directly and idles the main looper. A type 002
 * message is checked through the posted notification, type 001 through the started PushService and
 * the SDialogActivity it starts, and type 003 by neither of those appearing. The last two tests
 * build PushMessageActivity and TestActivity from a CommonNews extra and read the html loaded into
 * their WebView through page.
 */
package com.calvivio.lndangzheng.taining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

import com.calvivio.dangzheng.entity.CommonNews;
import com.calvivio.lndangzheng.taining.app.PushMessageActivity;
import com.calvivio.lndangzheng.taining.app.TestActivity;
import com.calvivio.lndangzheng.taining.receiver.SDialogActivity;
import com.calvivio.lndangzheng.taining.service.PushService;

/** Issue 12: push messages (MyReceiver, PushService, SDialogActivity, PushMessageActivity, TestActivity). */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends TestSupport {

	/**
	 * Set again before each test by setUp.
	 */
	private Application app;
	/**
	 * Read through its shadow to inspect posted notifications.
	 */
	private NotificationManager nm;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * JPush hands a custom message to the app as this broadcast; the system delivers it to the
	 * receivers the installed manifest declares for it (Robolectric registers none of them itself).
	 */
	private void push(String json) throws Exception {
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		// The package name is added as category, which the receiver's intent filter is matched
		// against.
		intent.addCategory(app.getPackageName());
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, json);
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		// Exactly one receiver must match, so the message is handled once.
		assertEquals(1, receivers.size());
		// The receiver is made by reflection from its class name with its no-argument constructor.
		BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance();
		receiver.onReceive(app, intent);
		// Runs work the receiver posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String page(final Activity activity) throws Exception {
		final WebView wv = (WebView) activity.findViewById(R.id.wv_push_news);
		TestSupport.idleUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the article html, which the activity loads with loadDataWithBaseURL.
				return shadowOf(wv).getLastLoadDataWithBaseURL() != null;
			}
		});
		return shadowOf(wv).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void notification002OpensTheArticle() throws Exception {
		push("{\"Types\":\"002\",\"ArticleID\":\"1002\",\"ArtName\":\"丹霞入选自然教育基地\"}");
		List<Notification> all = shadowOf(nm).getAllNotifications();
		// A 002 message posts exactly one notification.
		assertEquals(1, all.size());
		// Inflates the notification's custom layout to read the title shown in it.
		View shown = all.get(0).contentView.apply(app, null);
		assertEquals("丹霞入选自然教育基地", ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
		// The pending intent keeps the intent it will start, so the target and its news extra can
		// be checked.
		Intent open = shadowOf(all.get(0).contentIntent).getSavedIntent();
		assertEquals(PushMessageActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1002, ((CommonNews) open.getSerializableExtra("news")).getArtID());
	}

	@Test
	public void dialog001ThenPageAndOther003Nothing() throws Exception {
		push("{\"Types\":\"003\",\"ArticleID\":\"1001\"}");
		// A 003 message starts no service and posts no notification.
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(0, shadowOf(nm).size());

		push("{\"Types\":\"001\",\"ArticleID\":\"1001\"}");
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(PushService.class.getName(), service.getComponent().getClassName());
		// Robolectric only records the service start, so the service is built and given one start
		// command with startId 1.
		Robolectric.buildService(PushService.class, service).create().startCommand(0, 1);
		TestSupport.idleUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				// Peeks so the wait does not consume the intent read below.
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		Intent dialogIntent = shadowOf(app).getNextStartedActivity();
		assertEquals(SDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());

		// 现在查看 opens the article
		Activity sd = Robolectric.buildActivity(SDialogActivity.class, dialogIntent).setup().get();
		// The dialog the activity shows; its title and content come from article 1001.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("泰宁", ((TextView) dialog.findViewById(R.id.titleTextView)).getText().toString());
		assertEquals("泰宁县召开全县经济工作会议", ((TextView) dialog.findViewById(R.id.contentTextView)).getText().toString());
		assertEquals("现在查看", ((TextView) dialog.findViewById(R.id.submitBtn)).getText().toString());
		dialog.findViewById(R.id.submitBtn).performClick();
		assertTrue(sd.isFinishing());
		// Confirming starts the article screen with the message's ArtID.
		Intent open = shadowOf(sd).getNextStartedActivity();
		assertEquals(PushMessageActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1001, ((CommonNews) open.getSerializableExtra("news")).getArtID());

		// 以后再说 just closes
		sd = Robolectric.buildActivity(SDialogActivity.class, dialogIntent).setup().get();
		// A fresh SDialogActivity from the same intent, so the second button is tried on a new
		// dialog.
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("以后再说", ((TextView) dialog.findViewById(R.id.cancleBtn)).getText().toString());
		dialog.findViewById(R.id.cancleBtn).performClick();
		assertTrue(sd.isFinishing());
		// Cancelling starts nothing.
		assertNull(shadowOf(sd).getNextStartedActivity());
	}

	@Test
	public void pushMessageActivityFetchesAndShowsTheArticle() throws Exception {
		// Only the ArtID is given; the title, body and source below come from the fetched article.
		CommonNews news = new CommonNews();
		news.setArtID(1003);
		Intent intent = new Intent(app, PushMessageActivity.class);
		intent.putExtra("news", news);
		Activity activity = Robolectric.buildActivity(PushMessageActivity.class, intent).setup().get();
		String html = page(activity);
		assertTrue(html, html.contains("<h1>泰宁古城修缮工程完工</h1>"));
		assertTrue(html, html.contains("历时一年的古城修缮工程日前完工"));
		assertTrue(html, html.contains("泰宁新闻网"));
		activity.findViewById(R.id.iv_tool_share).performClick();
		// The share button opens a dialog.
		assertNotNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void testActivityShowsTheGivenNews() throws Exception {
		// Every field is set; the asserts check that title, body, date and source appear in the
		// html.
		CommonNews news = new CommonNews();
		news.setArtID(7);
		news.setArtName("测试标题");
		news.setContents("<p>测试正文</p>");
		news.setSource("测试来源");
		news.setPublishDate("2024-01-02 08:00");
		Intent intent = new Intent(app, TestActivity.class);
		intent.putExtra("news", news);
		String html = page(Robolectric.buildActivity(TestActivity.class, intent).setup().get());
		assertTrue(html, html.contains("<h1>测试标题</h1>") && html.contains("<p>测试正文</p>"));
		assertTrue(html, html.contains("2024-01-02 08:00") && html.contains("测试来源"));
	}
}
