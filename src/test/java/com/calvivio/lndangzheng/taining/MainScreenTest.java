/*
 * Drives the main screen under Robolectric: each test starts it through TestSupport.startMain,
 * clicks the head buttons to slide open the left column grid or the right personal-centre menu,
 * taps an entry and checks the head title and the class of the fragment now in the main frame. The
 * @Before method waits until the grid's cursor holds nine columns, so the grid positions the tests
 * use exist. Every click is followed by settle, which advances the main looper by half a second so
 * that fragment commits, loaders, layout and the menu slide finish before the asserts read state.
 * The helpers grid, title and content look their views up again on each call.
 */
package com.calvivio.lndangzheng.taining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.calvivio.lndangzheng.taining.app.ArticleSearchFragmentActivity;
import com.calvivio.lndangzheng.taining.app.ListShowActivity;
import com.calvivio.lndangzheng.taining.app.TaiNingMain;
import com.olive.widget.slidingmenu.lib.SlidingMenu;

/** Issue 7: the main screen, its two menus, the column types and the back key. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends TestSupport {
	/**
	 * Set before each test, then read by every test and helper.
	 */
	private TaiNingMain main;
	/**
	 * The main screen's sliding menu, used to check whether a side menu is open.
	 */
	private SlidingMenu sm;

	/** Fills the column table the cheap way (the start's offline path: menulist.json), then opens the main screen online. */
	@Before
	public void openMain() throws Exception {
		main = TestSupport.startMain();
		sm = main.getSlidingMenu();
		// Kept in a final local so the anonymous Callable can read it.
		final GridView grid = grid();
		TestSupport.idleUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				// Nine matches the length of the expected array in
				// menuPickShowsColumnFragmentAndTitle, which has one entry per grid position.
				return grid.getAdapter().getCount() == 9;
			}
		});
	}

	@Test
	public void menuPickShowsColumnFragmentAndTitle() throws Exception {
		// Position 0 is already shown after start without a pick, so the loop below begins at
		// position 1.
		assertEquals("泰宁要闻", title());
		assertEquals("NewsListFragment0000", content().getClass().getSimpleName());
		// One simple class name per grid position; null marks the column that starts another
		// activity instead of replacing the fragment.
		String[] expected = { "NewsListFragment0000", "NewsListFragment0116", "NewsListFragment0119",
				"NewsListFragment0128", "ViewPagerStyleFragment", "SimpleListFragment0218", "NewsListFragment0219",
				"WebPageFragment", null };
		for (int pos = 1; pos < expected.length; pos++) {
			// The menu is opened again on each pass because a pick closes it.
			main.findViewById(R.id.iv_head_left).performClick();
			settle();
			assertTrue(sm.isMenuShowing());
			assertEquals(View.VISIBLE, main.findViewById(R.id.left_content_id).getVisibility());
			// The column name is read from the grid's own cursor before the pick, so the title
			// check compares against the data and not a fixed string.
			Cursor c = (Cursor) grid().getAdapter().getItem(pos);
			String name = c.getString(c.getColumnIndex("columnName"));
			pick(grid(), pos);
			settle();
			assertFalse(sm.isMenuShowing());
			assertFalse(main.findViewById(R.id.left_content_id).isShown());
			// This column leaves the main content as it was, so the title, fragment and selection
			// checks are skipped for it.
			if (expected[pos] == null) { // 0228: the search screen
				assertEquals(ArticleSearchFragmentActivity.class.getName(),
						shadowOf(main).getNextStartedActivity().getComponent().getClassName());
				continue;
			}
			assertEquals(name, title());
			assertEquals(expected[pos], content().getClass().getSimpleName());
			main.findViewById(R.id.iv_head_left).performClick();
			settle();
			// With the menu open again, only the picked position's cell may be selected; every
			// other cell must be unselected.
			for (int i = 0; i < grid().getChildCount(); i++) {
				View cell = (View) grid().getChildAt(i).findViewById(R.id.item_left_title).getParent();
				assertEquals("row " + i + " marked", i == pos, cell.isSelected());
			}
			// Closes the menu without animation, so each pass starts from the content view, as the
			// first pass does.
			sm.showContent(false);
		}
		// 98, the last fragment shown: the column's page
		assertEquals("http://127.0.0.1:8731/ArtCom.aspx?ArtID=1004",
				shadowOf(TestSupport.find(content().getView(), WebView.class)).getLastLoadedUrl());
	}

	@Test
	public void rightMenuOpensSettingsAndCollection() throws Exception {
		// The right head button opens the personal-centre menu.
		main.findViewById(R.id.iv_head_right).performClick();
		settle();
		assertTrue(main.findViewById(R.id.right_content_id).isShown());
		main.findViewById(R.id.layout_personalcenter_setting).performClick();
		settle();
		// Picking an entry closes the menu again.
		assertFalse(main.findViewById(R.id.right_content_id).isShown());
		assertEquals("设置", title());
		assertEquals("TaiNingSetFragment0226", content().getClass().getSimpleName());
		// Reopened because the previous pick closed the menu.
		main.findViewById(R.id.iv_head_right).performClick();
		settle();
		main.findViewById(R.id.layout_personalcenter_mycollect).performClick();
		settle();
		assertEquals("我的收藏", title());
		assertEquals("NewsListFragment0127", content().getClass().getSimpleName());
	}

	@Test
	public void tabsShowOneChildColumnEach() throws Exception {
		main.findViewById(R.id.iv_head_left).performClick();
		settle();
		// Position 4 is the ViewPagerStyleFragment column in the expected list of the first test.
		pick(grid(), 4);
		settle();
		View page = content().getView();
		// The first child of the indicator holds one tab view per child column.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.indicator_main)).getChildAt(0);
		assertEquals(2, tabs.getChildCount());
		assertEquals("政策解读", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("部门动态", ((TextView) tabs.getChildAt(1)).getText().toString());
		// Tapping the second tab must move the pager to page index 1.
		tabs.getChildAt(1).performClick();
		settle();
		ViewPager pager = (ViewPager) page.findViewById(R.id.pager_main);
		assertEquals(1, pager.getCurrentItem());
		// The child fragments are in page order, so index 1 is the second tab's page, whose menuId
		// argument is 202.
		Fragment second = content().getChildFragmentManager().getFragments().get(1);
		assertEquals("202", second.getArguments().getString("menuId"));
		assertTrue(second.getUserVisibleHint()); // the pager's shown page
		// The page that is not shown must have its visible hint cleared.
		assertFalse(content().getChildFragmentManager().getFragments().get(0).getUserVisibleHint());
	}

	@Test
	public void childColumnOpensListShowActivity() throws Exception {
		// 0218: a plain list of the children
		ListShowActivity show = openChild(5, 1, "朱口镇");
		// The list in ListShowActivity receives the tapped child's menuId.
		assertEquals("302", listFragment(show).getArguments().getString("menuId"));
		final ListView list = TestSupport.find(show.findViewById(R.id.simple_fragment), ListView.class);
		TestSupport.idleUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				// Waits until at least one data row sits between the header and footer views.
				return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		// The first data row comes right after the header views.
		Cursor row = (Cursor) list.getAdapter().getItem(list.getHeaderViewsCount());
		assertEquals("302", row.getString(row.getColumnIndex("menuId")));
		// 0219: the banner list; the child's isLun is handed on
		show = openChild(6, 0, "生态泰宁");
		// Position 6 is the 0219 column; its child row 0 hands on menuId 401 and isLun 1.
		assertEquals("401", listFragment(show).getArguments().getString("menuId"));
		assertEquals(1, listFragment(show).getArguments().getInt("isLun"));
	}

	@Test
	public void backTwiceLeaves() throws Exception {
		// The first press only shows the toast and does not finish.
		back();
		assertEquals("再按一次退出!", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		Thread.sleep(3100); // the activity reads the wall clock
		// More than three seconds after the first press, so this press does not finish either.
		back();
		assertFalse(main.isFinishing());
		// later than 3 s: no leave; the press after it asks again
		back();
		// Three presses have shown two toasts; the fourth, sent straight after the third, finishes
		// the activity.
		assertEquals(2, ShadowToast.shownToastCount());
		back();
		assertTrue(main.isFinishing());
	}

	/**
	 * Opens column at the given grid position, waits for its list to show the child row, taps it,
	 * then builds the started ListShowActivity and checks its title equals name.
	 */
	private ListShowActivity openChild(int column, final int child, String name) throws Exception {
		main.findViewById(R.id.iv_head_left).performClick();
		settle();
		pick(grid(), column);
		settle();
		final ListView list = TestSupport.find(content().getView(), ListView.class);
		TestSupport.idleUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				// The row view must exist before pick can tap it, so the count includes the header
				// views.
				return list.getChildCount() > child + list.getHeaderViewsCount();
			}
		});
		pick(list, child + list.getHeaderViewsCount());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ListShowActivity.class.getName(), next.getComponent().getClassName());
		// Robolectric only records the started intent, so the test builds and sets up the activity
		// from it itself.
		ListShowActivity show = Robolectric.buildActivity(ListShowActivity.class, next).setup().get();
		settle();
		assertEquals(name, ((TextView) show.findViewById(R.id.tv_head_title)).getText().toString());
		return show;
	}

	/**
	 * The list fragment that ListShowActivity places in its simple_fragment container.
	 */
	private static Fragment listFragment(ListShowActivity show) {
		return show.getSupportFragmentManager().findFragmentById(R.id.simple_fragment);
	}

	/**
	 * Both the down and the up event are sent, as a real key press delivers them.
	 */
	private void back() {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private GridView grid() {
		return (GridView) main.findViewById(R.id.layout_mainleft);
	}

	private String title() {
		return ((TextView) main.findViewById(R.id.tv_head_title)).getText().toString();
	}

	private Fragment content() {
		return main.getSupportFragmentManager().findFragmentById(R.id.framelayout_main);
	}

	/** Taps the list's row at pos as a user would (scrolled to, laid out on screen). */
	private static void pick(AbsListView list, int pos) {
		// A position outside the visible range is scrolled to first; settle then lays it out so
		// getChildAt can find its view.
		if (pos < list.getFirstVisiblePosition() || pos > list.getLastVisiblePosition()) {
			list.setSelection(pos);
			settle();
		}
		// Child views are indexed from the first visible position, e.g. position 7 with first
		// visible 3 is child 4.
		View row = list.getChildAt(pos - list.getFirstVisiblePosition());
		assertTrue("row " + pos + " on screen", row != null);
		// Fires the list's item click listener with view, position and id, as a real tap does.
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
	}

	/** Lets commits, loaders, layout and the menu's slide run. */
	private static void settle() {
		// Advances the main looper's clock by 500 ms and runs every task due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
