/*
 * Covers keyword search and the collection. search types a keyword into
 * ArticleSearchFragmentActivity, presses the search button and waits until the result fragment's
 * ListView holds the expected number of data rows. collect loads a menu's first page through
 * ResRunnable, opens the matching article in NewsRedActivity and taps 收藏 so it is stored;
 * collectionListsAndOpens then starts the main screen, opens 我的收藏 and checks its rows, what each
 * opens and that un-collecting removes a row. Rows are read from the adapter's cursor past the
 * header views, and started activities are built from their recorded intents.
 */
package com.calvivio.lndangzheng.taining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.calvivio.dangzheng.thread.ResRunnable;
import com.calvivio.lndangzheng.taining.app.ArticleSearchFragmentActivity;
import com.calvivio.lndangzheng.taining.app.NewsRedActivity;
import com.calvivio.lndangzheng.taining.app.PreviewImageNewsActivity;
import com.calvivio.lndangzheng.taining.app.TaiNingMain;
import com.calvivio.lndangzheng.taining.dao.TaiNingContentProvider;

/** Issue 10: search (ArticleSearchFragmentActivity) and my collection (NewsListFragment0127). */
@RunWith(RobolectricTestRunner.class)
public class SearchCollectTest extends TestSupport {
	/**
	 * The application context, used for the content resolver and ResRunnable.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void searchFindsArticles() throws Exception {
		// setup takes the activity through create, start and resume.
		ArticleSearchFragmentActivity search = Robolectric.buildActivity(ArticleSearchFragmentActivity.class).setup().get();
		ListView list = search(search, "大金湖", 1);
		assertEquals("景区推出夏季游船新线路", title(list, 0));
		// A null view is passed; the click handler works from the position alone.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		// The started article page shows the full title of the one hit.
		assertTrue(page(shadowOf(search).getNextStartedActivity()).contains("大金湖景区推出夏季游船新线路"));

		// a row view reused between a video (keys V: image, no source or date) and another row shows each one's parts
		list = search(search, "丹霞", 4);
		// Finds the first row whose keys column is V; four rows are searched, so a video row must
		// be among them.
		int video = 0;
		while (!"V".equals(value(list, video, "keys"))) {
			video++;
		}
		int first = list.getHeaderViewsCount();
		// One row view is bound first to the video row, then reused for the next row, wrapping
		// with % 4, e.g. video 3 reuses it for row 0.
		View row = list.getAdapter().getView(first + video, null, list);
		row = list.getAdapter().getView(first + (video + 1) % 4, row, list);
		assertEquals(View.GONE, row.findViewById(R.id.item0225_img).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.item0225_tv_source).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.item0225_tv_date).getVisibility());
		// Back on the video row with the same view: the image shows and the source hides again, so
		// each binding sets both states.
		row = list.getAdapter().getView(first + video, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.item0225_img).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.item0225_tv_source).getVisibility());
	}

	@Test
	public void emptyKeywordAsksForOneAndKeepsResults() throws Exception {
		ArticleSearchFragmentActivity search = Robolectric.buildActivity(ArticleSearchFragmentActivity.class).setup().get();
		ListView list = search(search, "大金湖", 1);
		((EditText) search.findViewById(R.id.xianyou_search_edit)).setText("");
		// The edit field is now empty, so pressing search only asks for a keyword.
		search.findViewById(R.id.xianyou_search_btn).performClick();
		assertEquals("请输入关键字查询", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		// The same ListView still holds the earlier result's one row.
		assertEquals(list, waitForRows(search.getSupportFragmentManager().findFragmentById(R.id.framenlayout_searchlist).getView(), 1));
		// The provider's search rows are kept as well.
		Cursor kept = context.getContentResolver().query(TaiNingContentProvider.RES_Search_URI, null, null, null, null);
		assertEquals(1, kept.getCount());
		kept.close();
	}

	@Test
	public void collectionListsAndOpens() throws Exception {
		collect("101", "景区推出夏季游船新线路");
		collect("103", "上清溪漂流开漂");
		TaiNingMain main = TestSupport.startMain();
		// Two collected articles give two rows.
		ListView list = openCollection(main, 2);
		// No header or footer views, so data rows are used at list positions directly.
		assertEquals(0, list.getHeaderViewsCount() + list.getFooterViewsCount());
		// The two rows' order is not fixed, so the article's position is found by title.
		int article = "景区推出夏季游船新线路".equals(title(list, 0)) ? 0 : 1;
		assertEquals("上清溪漂流开漂", title(list, 1 - article));

		// The picture article opens the image viewer with column id -1.
		list.performItemClick(null, 1 - article, 0);
		Intent pics = shadowOf(main).getNextStartedActivity();
		assertEquals(PreviewImageNewsActivity.class.getName(), pics.getComponent().getClassName());
		assertEquals("-1", pics.getStringExtra("columnid"));
		Activity preview = Robolectric.buildActivity(PreviewImageNewsActivity.class, pics).setup().get();
		// The viewer holds three pictures.
		assertEquals(3, TestSupport.find(preview.getWindow().getDecorView(), ViewPager.class).getAdapter().getCount());

		list.performItemClick(null, article, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Collected articles are opened with column id -1, like the picture article.
		assertEquals("-1", intent.getStringExtra("columnid"));
		NewsRedActivity red = Robolectric.buildActivity(NewsRedActivity.class, intent).setup().get();
		assertTrue(pageOf(red).contains("大金湖"));
		// Tapping 收藏 on an already collected article removes it.
		red.findViewById(R.id.article_tv_collect).performClick();
		assertEquals("取消收藏成功！", ShadowToast.getTextOfLatestToast());

		// Reopening the collection shows only the picture article.
		list = openCollection(main, 1);
		assertEquals("上清溪漂流开漂", title(list, 0));
	}

	/** Types the keyword, presses 搜索 and waits for the expected number of rows. */
	private ListView search(FragmentActivity search, String keyword, final int rows) throws Exception {
		((EditText) search.findViewById(R.id.xianyou_search_edit)).setText(keyword);
		// Presses search, then idles so the search runs before the rows are waited for.
		search.findViewById(R.id.xianyou_search_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return waitForRows(search.getSupportFragmentManager().findFragmentById(R.id.framenlayout_searchlist).getView(), rows);
	}

	private ListView waitForRows(View root, final int rows) throws Exception {
		final ListView list = TestSupport.find(root, ListView.class);
		TestSupport.idleUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				// Data rows are the adapter's count without the header and footer views.
				return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows;
			}
		});
		return list;
	}

	private static String title(ListView list, int row) {
		return value(list, row, "resName");
	}

	private static String value(ListView list, int row, String column) {
		// Rows are counted from the first position after the header views.
		Cursor c = (Cursor) list.getAdapter().getItem(list.getHeaderViewsCount() + row);
		return c.getString(c.getColumnIndex(column));
	}

	/** Opens the article page of the intent and gives the html it shows. */
	private static String page(Intent intent) {
		return pageOf(Robolectric.buildActivity(NewsRedActivity.class, intent).setup().get());
	}

	private static String pageOf(Activity red) {
		// The article html is the data of the WebView's last loadDataWithBaseURL call.
		return shadowOf(TestSupport.find(red.getWindow().getDecorView(), WebView.class)).getLastLoadDataWithBaseURL().data;
	}

	/** Loads the menu's first page as its list does, opens the article and taps 收藏. */
	private void collect(String menuId, String name) {
		// Runs on the test thread with a plain Handler, storing page one of area 350429 for the
		// menu in the provider.
		new ResRunnable(new Handler(), context, "imei", "350429", menuId, "10", "1").run();
		Cursor c = context.getContentResolver().query(TaiNingContentProvider.RES_URI, null,
				"menuId = ? and type = ?", new String[] { menuId, "1" }, null);
		int index = 0;
		// Counts rows until name is found, giving its index among the menu's type 1 rows in the
		// provider's order; without a match the index equals the row count.
		while (c.moveToNext() && !name.equals(c.getString(c.getColumnIndex("resName")))) {
			index++;
		}
		c.close();
		// The article is given by column, type and index into the provider's rows.
		Intent intent = new Intent(context, NewsRedActivity.class).putExtra("columnid", menuId)
				.putExtra("typeid", "9901").putExtra("types", "1").putExtra("index", index);
		ActivityController<NewsRedActivity> red = Robolectric.buildActivity(NewsRedActivity.class, intent).setup();
		red.get().findViewById(R.id.article_tv_collect).performClick();
		// The toast confirms the article was stored.
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		// Tears the activity down before the next call builds another one.
		red.pause().stop().destroy();
	}

	/** 我的收藏 in the right menu. */
	private ListView openCollection(TaiNingMain main, int rows) throws Exception {
		// Taps 我的收藏 in the right menu, then idles so the collection fragment commits.
		main.findViewById(R.id.layout_personalcenter_mycollect).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("我的收藏", ((TextView) main.findViewById(R.id.tv_head_title)).getText().toString());
		return waitForRows(main.getSupportFragmentManager().findFragmentById(R.id.framelayout_main).getView(), rows);
	}
}
