/*
 * Robolectric tests that drive the article screen, NewsRedActivity, through real activities and
 * the app's content provider. Cached rows are read back with row() to learn what each screen
 * should show, and start() waits until the toolbar fragment's loaders finish before any assertion.
 * Several tests go over the network (ResRunnable, the comment post, the reply list) and read the
 * server's Admin.aspx dump through TestSupport.get. One test points HttpHelper.URL_GetReply at a
 * local HttpServer and restores it in finally.
 */
package com.calvivio.lndangzheng.taining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.calvivio.dangzheng.contant.BaseContant;
import com.calvivio.dangzheng.dao.DZContentProvider;
import com.calvivio.dangzheng.http.HttpHelper;
import com.calvivio.dangzheng.thread.ResRunnable;
import com.calvivio.lndangzheng.taining.app.ListShowActivity;
import com.calvivio.lndangzheng.taining.app.NewsRedActivity;
import com.calvivio.lndangzheng.taining.app.ReplyListActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

/** Issue 9: the article page (body, read mark, font size, collect, comments and replies, share). */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest extends TestSupport {
	/**
	 * This is the Robolectric application, used both to build intents and to query the content
	 * provider directly.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void bodyShownAndReadMark() throws Exception {
		Intent intent = new Intent(app, ListShowActivity.class).putExtra("menuId", "101")
				.putExtra("typeid", "0000").putExtra("columnname", "泰宁要闻");
		Activity listScreen = Robolectric.buildActivity(ListShowActivity.class, intent).setup().get();
		final ListView list = (ListView) TestSupport.find(listScreen.findViewById(R.id.simple_fragment), ListView.class);
		// Waits until the list holds more than three rows beyond its headers, because the scan
		// below needs two plain articles and later checks the row after the second one.
		TestSupport.idleUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > list.getHeaderViewsCount() + 3;
			}
		});
		// the first two plain articles (ZType 1; other types open a web page, a video or pictures)
		final int[] opened = new int[2];
		// pos counts rows after the headers and n counts plain articles opened; the loop ends only
		// when two are found. For example, ZType values 1, 2, 1 open positions 0 and 2.
		for (int pos = 0, n = 0; n < 2; pos++) {
			int row = list.getHeaderViewsCount() + pos;
			Cursor c = (Cursor) list.getAdapter().getItem(row);
			if (!"1".equals(c.getString(c.getColumnIndex("ZType")))) {
				continue;
			}
			opened[n++] = pos;
			// Before it is opened, each title must still show the unread colour.
			assertEquals(app.getResources().getColor(R.color.base_title_unread), titleColour(list, pos));
			String title = c.getString(c.getColumnIndex("resName"));
			String time = c.getString(c.getColumnIndex("publishDate"));
			String body = c.getString(c.getColumnIndex("contents"));
			String source = c.getString(c.getColumnIndex("Source"));
			list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
			Intent next = shadowOf(listScreen).getNextStartedActivity();
			// Joining the class name and typeid into one string makes a failure show both values
			// at once.
			assertEquals(NewsRedActivity.class.getName() + " 9901", next.getComponent().getClassName() + " " + next.getStringExtra("typeid"));
			Activity page = start(next);
			// The body is taken from the web view shadow's last loadDataWithBaseURL call, not from
			// rendering.
			String html = shadowOf((WebView) page.findViewById(R.id.detail_page_webview)).getLastLoadDataWithBaseURL().data;
			assertTrue(html, html.contains("<h1>" + title + "</h1>") && html.contains("<span>" + time + "</span><span>" + source + "</span>")
					&& html.contains(body));
			page.finish();
		}
		// The read mark may arrive asynchronously, so the test waits up to five seconds for both
		// opened titles to turn to the read colour.
		TestSupport.idleUntil(5000, new Callable<Boolean>() {
			public Boolean call() {
				int read = app.getResources().getColor(R.color.base_title_read);
				return titleColour(list, opened[0]) == read && titleColour(list, opened[1]) == read;
			}
		});
		// The row after the second opened article was never opened, so it must still be unread;
		// this shows only opened rows get marked.
		assertEquals(app.getResources().getColor(R.color.base_title_unread), titleColour(list, opened[1] + 1));
	}

	@Test
	public void fontSteps() throws Exception {
		Activity page = openArticle("101", "1", 0);
		ImageView font = (ImageView) page.findViewById(R.id.article_img_font_set);
		WebView web = (WebView) page.findViewById(R.id.detail_page_webview);
		// Before any click, the icon is the plus drawable.
		assertEquals(R.drawable.article_fontset_plus, shadowOf(font.getDrawable()).getCreatedFromResId());
		// step 2, 3, 2, 1: the text zoom of WebSettings' TextSize, the icon turns at the ends
		int[] zoom = { 150, 200, 150, 100 };
		int[] icon = { R.drawable.article_fontset_plus, R.drawable.article_fontset_reduce,
				R.drawable.article_fontset_reduce, R.drawable.article_fontset_plus };
		// After each click, the icon points the way the next click will go: minus from the top
		// step until the bottom step is reached again.
		for (int i = 0; i < zoom.length; i++) {
			font.performClick();
			assertEquals(zoom[i], web.getSettings().getTextZoom());
			assertEquals(icon[i], shadowOf(font.getDrawable()).getCreatedFromResId());
		}
		// The more button opens a dialog with four sizes; with the zoom back at 100 after the
		// loop, the list marks position 2.
		page.findViewById(R.id.iv_tool_more).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		ListView sizes = (ListView) dlg.findViewById(R.id.listView_backgroundselect);
		assertEquals(4, sizes.getAdapter().getCount());
		assertEquals(2, sizes.getCheckedItemPosition());
		assertEquals("大号字体", sizes.getAdapter().getItem(1));
		// Choosing position 1 and submitting sets zoom 150, shows the font-size toast and closes
		// the dialog.
		sizes.performItemClick(null, 1, 1);
		dlg.findViewById(R.id.submitBtn).performClick();
		assertEquals(app.getString(R.string.fontsizemsg), ShadowToast.getTextOfLatestToast());
		assertEquals(150, web.getSettings().getTextZoom());
		assertFalse(dlg.isShowing());
	}

	@Test
	public void collectToggle() throws Exception {
		Activity page = openArticle("101", "1", 1);
		// The article's resId is the key of the collect rows counted by collected().
		String resId = row("101", "1", 1, "resId");
		TextView collect = (TextView) page.findViewById(R.id.article_tv_collect);
		// The toolbar icon and the text view toggle the same stored state: one click adds a row,
		// the next removes it, and the label follows.
		page.findViewById(R.id.iv_tool_collect).performClick();
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, collected(resId));
		collect.performClick();
		assertEquals("取消收藏成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, collected(resId));
		assertEquals("收藏", collect.getText().toString());
		collect.performClick();
		assertEquals("取消收藏", collect.getText().toString());
		assertEquals(1, collected(resId));
	}

	@Test
	public void indexPastTheListCollectsNothing() throws Exception {
		// Index 50 points past the cached rows, so no click on either the toolbar box or the text
		// may add a collect row.
		Activity page = openArticle("101", "1", 50);
		// the toolbar's box: the first change is taken for the restored state, the second collects
		page.findViewById(R.id.iv_tool_collect).performClick();
		page.findViewById(R.id.iv_tool_collect).performClick();
		page.findViewById(R.id.article_tv_collect).performClick();
		// The whole collect table is queried with no selection, since there is no resId to filter
		// on.
		Cursor c = app.getContentResolver().query(DZContentProvider.RES_Collect_URI, null, null, null, null);
		assertEquals(0, c.getCount());
		c.close();
	}

	@Test
	public void sourceShownWhateverTheAuthor() throws Exception {
		// a row with a source and no author, then one with an author and no source
		for (String column : new String[] { "Source", "author" }) {
			// Two rows under menu 900 are inserted in order, each using its column name as resId
			// and setting only that column: first Source, then author.
			ContentValues row = new ContentValues();
			row.put("resId", column);
			row.put("menuId", "900");
			row.put("type", "1");
			row.put("resName", "无作者");
			row.put("contents", "正文");
			row.put(column, "泰宁新闻网");
			app.getContentResolver().insert(DZContentProvider.RES_URI, row);
		}
		// These are the expected time and source spans: the source row shows its source in the
		// second span, while an author alone fills neither; no row has a publish date.
		String[] shown = { "<span></span><span>泰宁新闻网</span>", "<span></span><span></span>" };
		for (int index = 0; index < 2; index++) {
			Activity page = start(new Intent(app, NewsRedActivity.class).putExtra("columnid", "900")
					.putExtra("typeid", "9901").putExtra("types", "1").putExtra("index", index));
			String html = shadowOf((WebView) page.findViewById(R.id.detail_page_webview)).getLastLoadDataWithBaseURL().data;
			assertTrue(html, html.contains(shown[index]));
		}
	}

	@Test
	public void commentThenReplyList() throws Exception {
		Activity page = openArticle("101", "1", 2);
		final String resId = row("101", "1", 2, "resId");
		// This is the cached reply count before posting; a successful comment must raise it by one
		// in the provider.
		int count = Integer.parseInt(row("101", "1", 2, "replycount"));
		page.findViewById(R.id.article_tv_write_comment).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.reply_write).getVisibility());
		// Submitting an empty box is refused with a toast, so the write box is opened again before
		// typing.
		page.findViewById(R.id.iv_ok).performClick();
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.article_tv_write_comment).performClick();
		((EditText) page.findViewById(R.id.et_content)).setText("很好");
		page.findViewById(R.id.iv_ok).performClick();
		// The comment goes over the network, so the test waits up to ten seconds for the success
		// toast before reading the count.
		TestSupport.idleUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				return "评论成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(String.valueOf(count + 1), row("101", "1", 2, "replycount"));
		// The comment icon starts ReplyListActivity with this article's resId, and the test then
		// builds that activity itself.
		page.findViewById(R.id.iv_tool_commit).performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(resId, next.getStringExtra("articleId"));
		Activity replies = Robolectric.buildActivity(ReplyListActivity.class, next).setup().get();
		final ListView lv = (ListView) replies.findViewById(R.id.lv_reply);
		TestSupport.idleUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() > 0;
			}
		});
		// the newest reply first: the one this test posted, as the server keeps it
		JSONArray kept = new JSONObject(TestSupport.get("Admin.aspx")).getJSONObject("replies").getJSONArray(resId);
		// The last stored reply for this article is taken as the one just posted; row 0 of the
		// list must match its text, AuthID and PubTime.
		JSONObject mine = kept.getJSONObject(kept.length() - 1);
		View item = lv.getAdapter().getView(0, null, lv);
		assertEquals("很好", ((TextView) item.findViewById(R.id.tv_content)).getText().toString());
		assertEquals(mine.getString("AuthID"), ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
		assertEquals(mine.getString("PubTime"), ((TextView) item.findViewById(R.id.tv_time)).getText().toString());
	}

	@Test
	public void replyListWithoutData() throws Exception {
		// a server that answers code 0 and no "data" for an article without replies
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = "{\"code\":0}".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		// URL_GetReply is a shared static, so it is swapped only for this test and put back in
		// finally, where the server is also stopped.
		String old = HttpHelper.URL_GetReply;
		HttpHelper.URL_GetReply = "http://127.0.0.1:" + server.getAddress().getPort() + "/GetReply.aspx";
		try {
			Activity replies = Robolectric.buildActivity(ReplyListActivity.class,
					new Intent(app, ReplyListActivity.class).putExtra("articleId", "1001")).setup().get();
			final ListView lv = (ListView) replies.findViewById(R.id.lv_reply);
			// The test only waits for an adapter to appear, then requires it to be empty when the
			// answer has no data array.
			TestSupport.idleUntil(10000, new Callable<Boolean>() {
				public Boolean call() {
					return lv.getAdapter() != null;
				}
			});
			assertEquals(0, lv.getAdapter().getCount());
		} finally {
			HttpHelper.URL_GetReply = old;
			server.stop(0);
		}
	}

	@Test
	public void shareContent() throws Exception {
		// The test reads from this service the content the page set for each platform.
		UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");
		String[] order = { "腾讯微博", "新浪微博", "微信朋友圈", "微信" };
		// a head article (keys M1: image) and a video article (keys V)
		String[][] cases = { { "101", "0" }, { "102", "1" } };
		for (String[] c : cases) {
			Activity page = openArticle(c[0], c[1], 0);
			String artId = row(c[0], c[1], 0, "resId");
			String name = row(c[0], c[1], 0, "resName");
			String img = row(c[0], c[1], 0, "imgUrl");
			page.findViewById(R.id.iv_tool_share).performClick();
			AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
			for (int i = 0; i < order.length; i++) {
				assertEquals(order[i], dlg.getListView().getAdapter().getItem(i).toString());
			}
			// Every platform gets the article link and an image from imgUrl. Only WEIXIN_CIRCLE
			// uses the article name as its title, and in the video case each other platform
			// carries the image as the video's thumbnail.
			for (SHARE_MEDIA media : SHARE_MEDIA.values()) {
				BaseShareContent content = service.getShareMedia(media);
				assertEquals(BaseContant.appurl + "ArtCom.aspx?ArtID=" + artId, content.getTargetUrl());
				assertEquals(media == SHARE_MEDIA.WEIXIN_CIRCLE ? name : "泰宁", content.getTitle());
				assertTrue(content.getShareContent().startsWith(name));
				boolean video = "102".equals(c[0]) && media != SHARE_MEDIA.WEIXIN_CIRCLE;
				UMImage image = (UMImage) (video ? ((UMVideo) content.getShareMedia()).getThumb() : content.getShareMedia());
				assertEquals(img, image.getImageUrl());
			}
			// Picking the first platform reports success, and the back icon finishes the page so
			// the next case starts fresh.
			shadowOf(dlg).clickOnItem(0);
			assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
			page.findViewById(R.id.iv_tool_back).performClick();
			assertTrue(page.isFinishing());
		}
	}

	/** Caches page 1 of the menu as a list does, then opens its row like toArticle. */
	private Activity openArticle(String menuId, String types, int index) throws Exception {
		// ResRunnable runs synchronously on the test thread with a main-looper handler, so the
		// rows are in the provider before the page starts.
		new ResRunnable(new Handler(Looper.getMainLooper()), app, "test", "350429", menuId, "10", "1").run();
		return start(new Intent(app, NewsRedActivity.class).putExtra("columnid", menuId)
				.putExtra("typeid", "9901").putExtra("types", types).putExtra("index", index));
	}

	private Activity start(Intent intent) throws Exception {
		// The test waits up to five seconds until the fragment in tool_containner has no running
		// loaders, so the page content is loaded before callers assert on it.
		final FragmentActivity page = Robolectric.buildActivity(NewsRedActivity.class, intent).setup().get();
		TestSupport.idleUntil(5000, new Callable<Boolean>() {
			public Boolean call() {
				return !page.getSupportFragmentManager().findFragmentById(R.id.tool_containner).getLoaderManager().hasRunningLoaders();
			}
		});
		return page;
	}

	/**
	 * Reads one column of the index-th cached row for a menu and type, in the provider's default
	 * order.
	 */
	private String row(String menuId, String type, int index, String column) {
		Cursor c = app.getContentResolver().query(DZContentProvider.RES_URI, null, "menuId = ? and type = ?",
				new String[] { menuId, type }, null);
		c.moveToPosition(index);
		String value = c.getString(c.getColumnIndex(column));
		c.close();
		return value;
	}

	/**
	 * Counts the collect rows for one resId; the toggle test expects 0 or 1.
	 */
	private int collected(String resId) {
		Cursor c = app.getContentResolver().query(DZContentProvider.RES_Collect_URI, null, "resId = ?", new String[] { resId }, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/**
	 * Builds a fresh item view for a position after the headers and reads its title colour, which
	 * is how read and unread rows are told apart.
	 */
	private int titleColour(ListView list, int pos) {
		View item = list.getAdapter().getView(list.getHeaderViewsCount() + pos, null, list);
		return ((TextView) item.findViewById(R.id.base_item_title)).getCurrentTextColor();
	}
}
