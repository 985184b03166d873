/*
 * Runs the app from its launcher activity to the main screen without asserting anything, and
 * prints what the user would see. It resolves the LAUNCHER activity from the manifest, waits for
 * it to finish, builds the activity that it started, then waits for the left menu grid and for the
 * first list. With the offline property set, the network is switched off first; otherwise it waits
 * until the stub server answers. This class does not extend TestSupport, so it gets neither the
 * server wait before the test nor the wait for worker threads after it.
 */
package com.calvivio.lndangzheng.taining;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): plays the host's part under Robolectric. It launches the manifest's LAUNCHER
 * activity, follows it to the main screen and prints what that screen shows. With -Doffline=true the
 * device has no network (the server can't be reached).
 * Run: mvn -q test -Dtest=StartApp [-Doffline=true -Dserver.skip=true]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Boolean.getBoolean reads a JVM system property, so this branch is taken only with
		// -Doffline=true.
		if (Boolean.getBoolean("offline")) {
			TestSupport.setOffline(context);
		} else {
			TestSupport.waitForServer();
		}
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The activity class is found by name through the launch intent, so the manifest decides
		// which screen starts the app.
		final Activity welcome = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		TestSupport.idleUntil(20000, new Callable<Boolean>() {
			public Boolean call() {
				return welcome.isFinishing();
			}
		});
		// A toast here means the start took a fallback path, such as the default column list used
		// when there is no network.
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		Intent next = shadowOf(welcome).getNextStartedActivity();
		final Activity main = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		final GridView menu = (GridView) main.findViewById(R.id.layout_mainleft);
		// The grid adapter is set after data arrives from a worker thread, so both null and empty
		// mean that loading is still going on.
		TestSupport.idleUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				return menu.getAdapter() != null && menu.getAdapter().getCount() > 0;
			}
		});
		System.out.println("title: " + ((TextView) main.findViewById(R.id.tv_head_title)).getText());
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			Cursor c = (Cursor) menu.getAdapter().getItem(i);
			// Each grid item is a Cursor row positioned at that menu entry, and its name is read
			// from the columnName field.
			names.append(i == 0 ? "" : ", ").append(c.getString(c.getColumnIndex("columnName")));
		}
		System.out.println("left menu: " + names);
		// The first ListView is found by a depth-first search of the main content frame, and it
		// can be null if no list is shown.
		final ListView list = TestSupport.find(main.findViewById(R.id.framelayout_main), ListView.class);
		if (list != null) {
			try {
				TestSupport.idleUntil(10000, new Callable<Boolean>() {
					public Boolean call() {
						// The count includes header and footer views, so the list has data only
						// when its count is larger than their sum.
						return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
					}
				});
			} catch (AssertionError e) {
				System.out.println("(the first list stays empty)");
			}
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				// Items that are not Cursors, such as header or footer entries, are skipped,
				// because only Cursor rows carry resName and publishDate.
				if (item instanceof Cursor) {
					Cursor c = (Cursor) item;
					System.out.println("  row: " + c.getString(c.getColumnIndex("resName")) + " (" + c.getString(c.getColumnIndex("publishDate")) + ")");
				}
			}
		}
	}
}
