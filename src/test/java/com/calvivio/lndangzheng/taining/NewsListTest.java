/*
 * Checks the news lists of the main screen against the test server's answers: openMain starts the
 * main screen and waits for the first column's ten rows, pick switches to another column through
 * the left grid, and the asserts compare the list cursor's resName values with the ArtName values
 * the server returns for the same ResList page. The list adapter is a HeaderViewListAdapter
 * wrapping a CursorAdapter, so row counts come from the wrapped cursor and tapped positions are
 * shifted by the header count. Taps only record the next started intent; tests build the target
 * activity from it to check what it shows. resRunnableRules calls ResRunnable directly and counts
 * the provider's rows for menu 101.
 */
package com.calvivio.lndangzheng.taining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.CursorAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.olive.widget.gallery.SlideshowViewPagerAdapter;
import com.calvivio.dangzheng.dao.DZContentProvider;
import com.calvivio.dangzheng.thread.ResRunnable;
import com.calvivio.lndangzheng.taining.app.NewsRedActivity;
import com.calvivio.lndangzheng.taining.app.PreviewImageNewsActivity;

/** Issue 8: the news lists of the main screen (columns 101 泰宁要闻 0000, 102 视频 0116, 103 图说 0119). */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest extends TestSupport {
	/**
	 * The application context, used for the content resolver, strings and ResRunnable.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Set by openMain; pick and waitList read views from it, and tests read its recorded intents.
	 */
	private Activity main;

	@Test
	public void firstPageAndGallery() throws Exception {
		ListView list = openMain();
		// The list shows page one's datelist in the server's order.
		assertEquals(server("101", 1, "datelist"), titles(list));
		// The gallery at the list's head shows page one's toplist.
		assertGallery(list, server("101", 1, "toplist"));
		// today's hot head shows the 头条 mark, one of yesterday does not
		View hot = list.findViewById(R.id.iv_headline);
		assertEquals(View.VISIBLE, hot.getVisibility());
		// Moving to item 2 shows the third head, so the page label reads 3/3 for three heads.
		TestSupport.find(list, ViewPager.class).setCurrentItem(2);
		assertEquals("3/3", text(list, R.id.gallery_tv_page));
		// The same mark view is now hidden, so it follows the head the gallery shows.
		assertEquals(View.GONE, hot.getVisibility());
		// 0128 (今日头条, isLun 1) heads its list with the gallery and the mark too
		list = pick(3, 10);
		assertGallery(list, server("104", 1, "toplist"));
		assertEquals(View.VISIBLE, list.findViewById(R.id.iv_headline).getVisibility());
	}

	@Test
	public void footerAppendsNextPageUntilAllCount() throws Exception {
		ListView list = openMain();
		// The footer is the adapter's last view; it reads 加载更多 while more rows remain.
		TextView footer = footer(list);
		assertEquals("加载更多", footer.getText().toString());
		footer.performClick();
		// One click appends page two: 10 rows of page one plus 6 of page two make 16.
		waitRows(list, 16);
		List<String> all = server("101", 1, "datelist");
		all.addAll(server("101", 2, "datelist"));
		assertEquals(all, titles(list));
		// With all rows loaded the label changes, and a further click leaves it unchanged.
		assertEquals("没有更多了", footer.getText().toString());
		footer.performClick();
		assertEquals("没有更多了", footer.getText().toString());
	}

	@Test
	public void pullDownFetchesPageOneAgain() throws Exception {
		ListView list = openMain();
		// The stale row goes straight into the provider, so the list shows 11 rows before the
		// pull.
		addOldRow();
		waitRows(list, 11);
		pull(list);
		// The pull fetches page one again, which replaces the menu's rows, so the stale row is
		// gone and 10 remain.
		waitRows(list, 10);
		assertEquals(server("101", 1, "datelist"), titles(list));
	}

	@Test
	public void tapOpensByZType() throws Exception {
		// 0000: a web row (ZType 6) opens its page in NewsRedActivity, a plain row the article
		ListView list = openMain();
		List<String> titles = titles(list);
		// Rows are found by title, not by a fixed index, so the test follows the server's order.
		tap(list, titles.indexOf("泰宁旅游地图"));
		Intent web = shadowOf(main).getNextStartedActivity();
		// Class name and typeid are checked in one string so a failure shows both; a web row gives
		// typeid 98, a plain row 9901 below.
		assertEquals(NewsRedActivity.class.getName() + " 98", web.getComponent().getClassName() + " " + web.getStringExtra("typeid"));
		String url = web.getStringExtra("url");
		assertTrue(url, url.endsWith("ArtCom.aspx?ArtID=1004"));
		// Built from the recorded intent; idling lets its fragment commit and load the page.
		Activity page = Robolectric.buildActivity(NewsRedActivity.class, web).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The WebView in simple_fragment loaded the url the list passed on.
		assertEquals(url, shadowOf(TestSupport.find(page.findViewById(R.id.simple_fragment), WebView.class)).getLastLoadedUrl());
		tap(list, titles.indexOf("景区推出夏季游船新线路"));
		Intent article = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsRedActivity.class.getName() + " 9901", article.getComponent().getClassName() + " " + article.getStringExtra("typeid"));

		// 0116, two videos a row: the left one plays its url
		list = pick(1, 10);
		tapGroup(list, 0, R.id.item0215_linear);
		Intent video = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("video/*", video.getType());
		assertTrue(video.getDataString(), video.getDataString().endsWith("download/v1103.mp4"));
		// its gallery's first head (a video too) plays the same way
		TestSupport.find(list, ViewPager.class).getChildAt(0).performClick();
		assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("download/v1101.mp4"));

		// 0119, two pictures a row: the right one opens its attachments
		list = pick(2, 10);
		tapGroup(list, 0, R.id.item0119_linear1);
		Intent pics = shadowOf(main).getNextStartedActivity();
		assertEquals(PreviewImageNewsActivity.class.getName(), pics.getComponent().getClassName());
		Activity preview = Robolectric.buildActivity(PreviewImageNewsActivity.class, pics).setup().get();
		View v = preview.getWindow().getDecorView();
		// 1/2 means two attachments with the first one shown.
		assertEquals("1/2", text(v, R.id.tv_gallery_count));
		assertEquals("丹霞岩穴探秘", text(v, R.id.tv_gallery_title));
		assertEquals("岩穴全景", text(v, R.id.tv_gallery_desc));
		// a picture article without attachments opens an empty viewer
		preview = Robolectric.buildActivity(PreviewImageNewsActivity.class, new Intent(pics).putExtra("resid", "1001")).setup().get();
		assertEquals(0, TestSupport.find(preview.getWindow().getDecorView(), ViewPager.class).getAdapter().getCount());
	}

	@Test
	public void offlinePullShowsNoConnectionAndKeepsRows() throws Exception {
		ListView list = openMain();
		List<String> before = titles(list);
		// Offline from here on, so the pull cannot reach the server.
		TestSupport.setOffline(context);
		pull(list);
		// Runs the posted work that shows the toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(context.getString(R.string.title_NoCon), ShadowToast.getTextOfLatestToast());
		// The rows shown before the failed pull are all kept.
		assertEquals(before, titles(list));
	}

	@Test
	public void resRunnableRules() throws Exception {
		// A stale type 1 row of menu 101 that page one must replace.
		addOldRow();
		// page 1: replaces the menu's rows; datelist and a non-empty toplist both count
		assertEquals("0 2 16", run("350429", "1"));
		// Page one's ten datelist rows replaced the stale row.
		assertEquals(10, count("1"));
		// Three type 0 rows, the same number as the gallery heads seen in firstPageAndGallery.
		assertEquals(3, count("0"));
		// page 2: appended; its toplist is empty and not counted
		assertEquals("0 1 16", run("350429", "2"));
		// Page two's 6 rows are added to the 10, giving 16.
		assertEquals(16, count("1"));
		// page 3: an empty datelist gives -1 and the rows stay; so does no answer (unknown area)
		assertEquals("-1", run("350429", "3"));
		assertEquals("-1", run("999999", "1"));
		// Neither answer removed or added rows.
		assertEquals(16, count("1"));
	}

	/** The main screen over the start's offline column list (then online again), on its first column. */
	private ListView openMain() throws Exception {
		// Starts the main screen through TestSupport, then waits for the first column's rows.
		main = TestSupport.startMain();
		// Page one holds ten rows, the Count the server is asked for.
		return waitList(10);
	}

	/** Opens the left menu and taps its column at position. */
	private ListView pick(int position, int rows) throws Exception {
		main.findViewById(R.id.iv_head_left).performClick();
		final GridView menu = (GridView) main.findViewById(R.id.layout_mainleft);
		// The grid's adapter is filled after start, so it is waited for before a row is tapped.
		TestSupport.idleUntil(5000, new Callable<Boolean>() {
			public Boolean call() {
				return menu.getAdapter() != null && menu.getAdapter().getCount() > 0;
			}
		});
		// getView builds a fresh row view for the position, so the grid need not have laid that
		// row out; the id passed is 0.
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, 0);
		return waitList(rows);
	}

	private ListView waitList(int rows) throws Exception {
		// Lets the fragment commit so its ListView can be found.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = TestSupport.find(main.findViewById(R.id.framelayout_main), ListView.class);
		waitRows(list, rows);
		return list;
	}

	private static void waitRows(final ListView list, final int rows) throws Exception {
		TestSupport.idleUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				// Exact equality, so the wait also covers a list that shrinks, as after a pull.
				return dataRows(list) == rows;
			}
		});
	}

	private static Cursor cursor(ListView list) {
		// Unwraps the header adapter to reach the CursorAdapter's cursor.
		return ((CursorAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getCursor();
	}

	private static int dataRows(ListView list) {
		// A null cursor, before the loader delivers one, counts as zero rows.
		return cursor(list) == null ? 0 : cursor(list).getCount();
	}

	private static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		Cursor c = cursor(list);
		// Walks the adapter's own cursor, leaving it after its last row.
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			out.add(c.getString(c.getColumnIndex("resName")));
		}
		return out;
	}

	/** The gallery shows the head articles, the first with "1/n". */
	private static void assertGallery(final ListView list, List<String> heads) throws Exception {
		// e.g. three heads give 1/3, the label of the gallery's first page.
		final String first = "1/" + heads.size();
		TestSupport.idleUntil(5000, new Callable<Boolean>() {
			public Boolean call() {
				return first.equals(text(list, R.id.gallery_tv_page));
			}
		});
		SlideshowViewPagerAdapter adapter = (SlideshowViewPagerAdapter) TestSupport.find(list, ViewPager.class).getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add(adapter.getCursor(i).getString(adapter.getCursor(i).getColumnIndex("resName")));
		}
		assertEquals(heads, out);
	}

	private static TextView footer(ListView list) {
		// The footer sits at the last position of the header adapter.
		return (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	private static void tap(ListView list, int i) {
		// i counts data rows, so the header views are added to get the list position.
		int pos = list.getHeaderViewsCount() + i;
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
	}

	/** Taps the left or right item of a two-column row. */
	private static void tapGroup(ListView list, int row, int groupId) {
		int pos = list.getHeaderViewsCount() + row;
		// Clicks the group inside a fresh row view, firing that group's own click listener rather
		// than the list's item click.
		list.getAdapter().getView(pos, null, list).findViewById(groupId).performClick();
	}

	/** Pulls the list down from its top and lets go. */
	private static void pull(ListView list) {
		// All events share the down time t and come 20 ms apart.
		long t = SystemClock.uptimeMillis();
		int[] ys = { 10, 40, 200, 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			((View) list.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0));
		}
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The names in the server's list (datelist or toplist) of that page. */
	private static List<String> server(String menu, int page, String which) throws Exception {
		// Fetches the page through TestSupport.get for area 350429 at ten rows a page; which picks
		// the datelist or the toplist array.
		JSONArray arr = new JSONObject(TestSupport.get("ResList.aspx?Imei=t&AreaID=350429&MenuID=" + menu
				+ "&Count=10&PageIndex=" + page + "&KeyWord=")).getJSONArray(which);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < arr.length(); i++) {
			out.add(arr.getJSONObject(i).getString("ArtName"));
		}
		return out;
	}

	/** Runs ResRunnable for menu 101 and gives its message: what, then dataHas and dataCount. */
	private String run(String area, String page) throws Exception {
		// A one-element array, so the anonymous handler can hand the message back.
		final Message[] got = new Message[1];
		new ResRunnable(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Copied because the looper recycles the message after handleMessage returns.
				got[0] = Message.obtain(msg);
			}
		}, context, "t", area, "101", "10", page).run();
		TestSupport.idleUntil(5000, new Callable<Boolean>() {
			public Boolean call() {
				return got[0] != null;
			}
		});
		Bundle b = (Bundle) got[0].obj;
		// e.g. 0 2 16, or only -1 when the message carries no Bundle.
		return got[0].what + (b == null ? "" : " " + b.getInt("dataHas") + " " + b.getInt("dataCount"));
	}

	/** A stale row of menu 101 in the list. */
	private void addOldRow() {
		ContentValues old = new ContentValues();
		old.put("resName", "旧稿");
		old.put("type", 1);
		// Inserted through the list URI of menu 101 with type 1, the type count("1") reads.
		context.getContentResolver().bulkInsert(DZContentProvider.createUri(DZContentProvider.RES_LIST_URI, "101"),
				new ContentValues[] { old });
	}

	private int count(String type) {
		// Counts the provider's rows of menu 101 with the given type.
		return context.getContentResolver().query(DZContentProvider.RES_URI, null, "menuId = ? and type = ?",
				new String[] { "101", type }, null).getCount();
	}
}
