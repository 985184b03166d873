/*
 * Checks the app's start from the launcher to the main screen, and the rules of the content
 * provider that holds columns and resources. Online, the server's top-level columns replace any
 * stored ones and no toast is shown. Offline, the first start loads the bundled asset list once,
 * shows a fallback toast and stores every field. A later offline start shows no toast and leaves
 * the stored rows untouched. launch and openMain chain the two activities and wait for each.
 * menuNames and topNames reduce the screen and the JSON to comparable lists of top-level names.
 * count, stamps and res query and build provider rows directly through the ContentResolver.
 */
package com.calvivio.lndangzheng.taining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.widget.GridView;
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

import com.calvivio.dangzheng.entity.CommonColumn;
import com.calvivio.dangzheng.uitls.CommonColumnUtils;
import com.calvivio.lndangzheng.taining.app.TaiNingMain;
import com.calvivio.lndangzheng.taining.dao.TaiNingContentProvider;

/** The start (launcher -> main screen) and the column list reaching the provider (issues 2 and 6). */
@RunWith(RobolectricTestRunner.class)
public class StartupTest extends TestSupport {
	/**
	 * Text of the toast shown when the column list cannot be fetched and the bundled default list
	 * is loaded instead.
	 */
	private static final String FALLBACK_TOAST = "获取栏目列表失败，自动加载默认列表！";

	private final Context context = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = context.getContentResolver();

	@Test
	public void startOnlineShowsServerColumns() throws Exception {
		// a stale column from an earlier start: the server's list replaces it
		ContentValues stale = new ContentValues();
		// This row is stored before the launch; because the menu must later equal the server's
		// list exactly, the row has to be gone.
		stale.put("columnName", "旧栏目");
		stale.put("parentId", 0);
		stale.put("typeid", "0000");
		resolver.insert(TaiNingContentProvider.COLUMN_URI, stale);

		Intent next = launch();
		// No toast at all confirms the online path ran without falling back.
		assertEquals(0, ShadowToast.shownToastCount());
		JSONArray served = new JSONObject(TestSupport.get("MenuList.aspx?AreaID="
				+ context.getString(R.string.area_code) + "&TypeID=0")).getJSONArray("MenuList");
		List<String> expected = topNames(served);
		// At least two names are required, so the equality below also checks the order and not
		// just a single entry.
		assertTrue(expected.size() > 1);
		Activity main = openMain(next);
		assertEquals(expected, menuNames(main));
		// The header shows the first top-level column, so the screen opens on that column.
		assertEquals(expected.get(0), ((TextView) main.findViewById(R.id.tv_head_title)).getText().toString());
	}

	@Test
	public void offlineFallsBackToAssetsOnceThenKeepsStoredColumns() throws Exception {
		// Setting the active network to null makes the app treat the device as offline before the
		// launch.
		TestSupport.setOffline(context);
		JSONArray assets = new JSONObject(new String(context.getAssets().open("menulist.json").readAllBytes(),
				"UTF-8")).getJSONArray("MenuList");

		Intent next = launch();
		// The fallback toast is raised during the launcher activity, before the main screen is
		// built.
		assertEquals(FALLBACK_TOAST, ShadowToast.getTextOfLatestToast());
		Activity main = openMain(next);
		assertEquals(topNames(assets), menuNames(main));
		assertEquals(topNames(assets).get(0), ((TextView) main.findViewById(R.id.tv_head_title)).getText().toString());

		// every column of the file reaches the provider with its fields, as CommonColumnUtils reads them
		Cursor cursor = resolver.query(TaiNingContentProvider.COLUMN_URI, null, null, null, null);
		// The columns are read back through the app's own cursor-to-entity helper, so field names
		// and types are checked as the app reads them.
		List<CommonColumn> columns = CommonColumnUtils.getNewsList(cursor);
		cursor.close();
		// Provider rows and asset entries are compared by index, so they must match in both count
		// and order.
		assertEquals(assets.length(), columns.size());
		for (int i = 0; i < assets.length(); i++) {
			JSONObject j = assets.getJSONObject(i);
			CommonColumn c = columns.get(i);
			assertEquals(j.getString("MenuID"), c.getColumnId());
			assertEquals(j.getString("OtherName"), c.getColumnName());
			assertEquals(j.getString("ParentID"), c.getParentId());
			assertEquals(j.getString("Type_css"), c.getTypeid());
			assertEquals(j.getString("Imgurl"), c.getImgUrl());
			assertEquals(j.getString("DataUrl"), c.getDataurl());
			assertEquals(j.getString("AreaID"), c.getAreacode());
			assertEquals(j.getString("RemoteID"), c.getRemoteid());
			assertEquals(j.getString("Description"), c.getDescription());
			// IsLun, IsShow and IsCollect are read back as ints, while the other fields are
			// compared as strings.
			assertEquals(j.getInt("IsLun"), c.getIsLun());
			assertEquals(j.getInt("IsShow"), c.getIsShow());
			assertEquals(j.getInt("IsCollect"), c.getIscollect());
		}

		// offline again with stored columns: no toast, the rows stay as they were written
		List<Long> stamps = stamps();
		// The reset clears the toasts from the first launch, so showedToast sees only the second
		// one.
		ShadowToast.reset();
		main = openMain(launch());
		assertFalse(ShadowToast.showedToast(FALLBACK_TOAST));
		assertEquals(topNames(assets), menuNames(main));
		assertEquals(stamps, stamps());
	}

	@Test
	public void providerRules() throws Exception {
		// insert answers <uri>/<rowId>, and -1 as the id when the row can't be written
		ContentValues collect = res("c1", "收藏的文章", "101");
		Uri row = resolver.insert(TaiNingContentProvider.RES_Collect_URI, collect);
		// Removing the last path segment must leave exactly the table URI, which means that insert
		// appends the new row id as one more segment.
		assertEquals(TaiNingContentProvider.RES_Collect_URI.toString(), row.toString().substring(0, row.toString().lastIndexOf('/')));
		// Segment 1 is the row id, because the URI's path is the table segment followed by the id.
		String rowId = row.getPathSegments().get(1);
		assertNotEquals("-1", rowId);
		assertEquals(1, count(TaiNingContentProvider.RES_Collect_URI, "_id = ? and resName = ?", rowId, "收藏的文章"));
		ContentValues bad = new ContentValues();
		bad.put("noSuchColumn", "x");
		// A column the table lacks makes the write fail, and the provider still returns a URI,
		// with -1 as the id.
		assertEquals("-1", resolver.insert(TaiNingContentProvider.RES_Collect_URI, bad).getPathSegments().get(1));

		// bulkInsert on RES_LIST_URI/<menuId> stores res rows under that menuId and tells RES_URI's readers
		final boolean[] notified = new boolean[1];
		// The observer has no handler, so the flag can be checked right after bulkInsert without
		// idling a looper.
		resolver.registerContentObserver(TaiNingContentProvider.RES_URI, false, new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				notified[0] = true;
			}
		});
		Uri list = TaiNingContentProvider.createUri(TaiNingContentProvider.RES_LIST_URI, "7101");
		// The row given menuId 999 is stored under 7101 as well: the URI's menuId overrides the
		// value's, and 999 ends up with zero rows.
		assertEquals(2, resolver.bulkInsert(list, new ContentValues[] { res("r1", "一", null), res("r2", "二", "999") }));
		assertTrue(notified[0]);
		assertEquals(2, count(TaiNingContentProvider.RES_URI, "menuId = ?", "7101"));
		assertEquals(0, count(TaiNingContentProvider.RES_URI, "menuId = ?", "999"));

		// collect, search and accessory are tables of their own
		resolver.insert(TaiNingContentProvider.RES_Search_URI, res("s1", "搜到的文章", "0"));
		ContentValues accessory = new ContentValues();
		accessory.put("resId", "r2");
		accessory.put("attachment", "http://127.0.0.1:8731/img/a1.png");
		resolver.insert(TaiNingContentProvider.RES_Accessory_URI, accessory);
		// Collect and search rows are never visible through RES_URI, even though they share column
		// names with the res rows.
		assertEquals(0, count(TaiNingContentProvider.RES_URI, "resId in (?, ?)", "c1", "s1"));
		// Exactly one row, because the insert with the unknown column wrote nothing.
		assertEquals(1, count(TaiNingContentProvider.RES_Collect_URI, null));
		assertEquals(1, count(TaiNingContentProvider.RES_Search_URI, "resId = ?", "s1"));
		assertEquals(1, count(TaiNingContentProvider.RES_Accessory_URI, "resId = ?", "r2"));

		// delete answers the number of rows removed
		assertEquals(2, resolver.delete(TaiNingContentProvider.RES_URI, "menuId = ?", new String[] { "7101" }));
		// The second identical delete finds nothing, so it returns 0.
		assertEquals(0, resolver.delete(TaiNingContentProvider.RES_URI, "menuId = ?", new String[] { "7101" }));
		assertEquals(1, resolver.delete(TaiNingContentProvider.RES_Collect_URI, "resId = ?", new String[] { "c1" }));
	}

	/** Launches the manifest's LAUNCHER activity, runs it until it finishes; the intent it started. */
	private Intent launch() throws Exception {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		final Activity welcome = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		// The launcher activity finishes itself after starting the next screen, and it may wait up
		// to 20 seconds for the network or the fallback.
		TestSupport.idleUntil(20000, new Callable<Boolean>() {
			public Boolean call() {
				return welcome.isFinishing();
			}
		});
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(TaiNingMain.class.getName(), next.getComponent().getClassName());
		return next;
	}

	private Activity openMain(Intent next) throws Exception {
		Activity main = Robolectric.buildActivity(TaiNingMain.class, next).setup().get();
		final GridView menu = (GridView) main.findViewById(R.id.layout_mainleft);
		// The grid's adapter arrives after the column query completes, so the screen is returned
		// only once it shows at least one column.
		TestSupport.idleUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				return menu.getAdapter() != null && menu.getAdapter().getCount() > 0;
			}
		});
		return main;
	}

	private static List<String> menuNames(Activity main) {
		GridView menu = (GridView) main.findViewById(R.id.layout_mainleft);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			Cursor c = (Cursor) menu.getAdapter().getItem(i);
			names.add(c.getString(c.getColumnIndex("columnName")));
		}
		return names;
	}

	private static List<String> topNames(JSONArray menus) throws Exception {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < menus.length(); i++) {
			// Only entries with ParentID 0 are top-level columns, and only those appear in the
			// left grid.
			if (menus.getJSONObject(i).getInt("ParentID") == 0) {
				names.add(menus.getJSONObject(i).getString("OtherName"));
			}
		}
		return names;
	}

	private List<Long> stamps() {
		List<Long> stamps = new ArrayList<Long>();
		// Rows come back in the provider's default order, and the second list is compared against
		// the first in that order.
		Cursor c = resolver.query(TaiNingContentProvider.COLUMN_URI, new String[] { "timeStamp" }, null, null, null);
		while (c.moveToNext()) {
			stamps.add(c.getLong(0));
		}
		c.close();
		return stamps;
	}

	private static ContentValues res(String resId, String resName, String menuId) {
		ContentValues values = new ContentValues();
		values.put("resId", resId);
		values.put("resName", resName);
		values.put("menuId", menuId);
		// Type 1 is filled in on every test row, so each row carries a value for the provider's
		// type column.
		values.put("type", 1);
		return values;
	}

	private int count(Uri uri, String selection, String... args) {
		// When no selection arguments are passed, an empty varargs array becomes null, and the
		// query runs with no arguments.
		Cursor c = resolver.query(uri, null, selection, args.length == 0 ? null : args, null);
		int n = c.getCount();
		c.close();
		return n;
	}
}
