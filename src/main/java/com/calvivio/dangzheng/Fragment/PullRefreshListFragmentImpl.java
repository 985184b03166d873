/*
 * Builds a pull-to-refresh list whose rows come from a CursorLoader on the res table, while
 * network fetches run on a background ResRunnable that reports back through handler. onCreate
 * reads the arguments and screen metrics, then onCreateViewSafe assembles the gallery header,
 * footer and adapter. onActivityCreated starts the loaders, and the first cursor triggers the
 * first fetch. page_index, allCount and loading are shared by the refresh, footer and scroll paths
 * and by handler: each fetch raises loading and handler lowers it. Clicked rows go by their ZType
 * to a video player, a picture preview, a web page or an article screen.
 */
package com.calvivio.dangzheng.Fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.olive.commonframework.view.adapter.ECFSimpleCursorAdapter;
import com.olive.tools.HttpUtility;
import com.olive.tools.android.CommonHelper;
import com.olive.tools.android.StorageUtils;
import com.olive.widget.gallery.SlideshowViewPagerAdapter;
import com.calvivio.dangzheng.dao.DZContentProvider;
import com.calvivio.dangzheng.thread.ResRunnable;
import com.calvivio.dangzheng.uitls.Settings;
import com.calvivio.dangzheng.view.PullRefreshListView;
import com.calvivio.dz.R;
import com.calvivio.lndangzheng.taining.app.NewsRedActivity;
import com.calvivio.lndangzheng.taining.app.PreviewImageNewsActivity;

/**
 * Paged list of a menu's articles (arguments "menuId", "columnname", "isLun"), read from
 * DZContentProvider.RES_URI (type 1) and fetched page by page with ResRunnable. Pulling the list
 * down fetches page 1 again; the footer fetches the next page while fewer than AllCount rows are
 * shown. With getIsLun() 1 a gallery of the head articles (type 0) heads the list.
 */
public abstract class PullRefreshListFragmentImpl extends BaseFragment implements
		AdapterView.OnItemClickListener, SlideshowViewPagerAdapter.OnViewClickListener {

	/**
	 * Rows asked for per page; sent to ResRunnable as a string.
	 */
	protected int pagesize = 10;
	/**
	 * 1-based page last asked for. loadPage moves it before a fetch and handler moves it back by
	 * one when that fetch fails, so a failed page 3 leaves it at 2.
	 */
	protected int page_index = 1;
	/**
	 * The "menuId" argument: the selection value of both loaders, the menu sent to ResRunnable and
	 * the "columnid" extra of opened screens.
	 */
	protected String classid;
	protected String classname;
	protected int isLun;
	/**
	 * Filled in onCreate; its density turns dp sizes into pixels, so 12 dp at density 2.0 becomes
	 * 24 px.
	 */
	protected DisplayMetrics dm;
	protected FragmentActivity mActivity;
	protected Fragment mFragment;
	/**
	 * Cache directory under the app's storage, handed to the list adapter.
	 */
	protected String CachePath = "";
	protected PullRefreshListView mPullRefreshListView;
	protected ListView listview;
	/** The pull-to-refresh header */
	protected View headView;
	/** The footer that loads the next page */
	protected View footView;
	/** True until the list's first cursor arrives */
	protected boolean initDataLoad = true;
	protected ECFSimpleCursorAdapter listAdapter;
	protected ViewPager mGallery;
	protected SlideshowViewPagerAdapter mGalleryAdapter;

	/** The server's AllCount for this menu; -1 until it answered */
	private int allCount = -1;
	/**
	 * True while a fetch is under way; it blocks loadNextPage and makes the footer show its
	 * loading text. It is set only when the network is up and is cleared by handler.
	 */
	private boolean loading = false;
	/**
	 * The fetch in flight, if any; it is stopped when a new one starts and in onDestroy.
	 */
	private ResRunnable mResRunnable;

	/** Results of ResRunnable: 0 with "dataCount" (AllCount), -1 with nothing. */
	protected Handler handler = new Handler() {
		// Handler() binds to the looper of the thread that builds the fragment, so this runs there
		// and may touch the views. For either result it closes the refresh header and redraws the
		// footer.
		@Override
		public void handleMessage(Message msg) {
			loading = false;
			if (msg.what == 0) {
				allCount = ((Bundle) msg.obj).getInt("dataCount");
			} else if (page_index > 1) {
				page_index--;
			}
			mPullRefreshListView.onRefreshComplete();
			updateFooter();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mFragment = this;
		dm = new DisplayMetrics();
		// Needs the activity, so it runs here rather than at construction.
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		CachePath = StorageUtils.getOwnCacheDirectory(mActivity, "/CachePath/").getPath();
		// Arguments are read before the view and the loaders exist, since both use classid and
		// isLun.
		loadArguments();
	}

	protected void loadArguments() {
		Bundle args = getArguments();
		classid = args.getString("menuId");
		classname = args.getString("columnname");
		isLun = args.getInt("isLun");
	}

	@Override
	public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mPullRefreshListView = new PullRefreshListView(mActivity);
		listview = mPullRefreshListView.getListView();
		headView = mPullRefreshListView.getHeaderView();
		// The gallery header goes in before setAdapter below; older ListView versions refuse
		// headers added after an adapter is set.
		if (getIsLun() == 1) {
			initGallery(inflater);
		}
		TextView foot = new TextView(mActivity);
		foot.setGravity(Gravity.CENTER);
		int pad = (int) (12 * dm.density);
		foot.setPadding(pad, pad, pad, pad);
		foot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadNextPage();
			}
		});
		footView = foot;
		// Marked not selectable, so the footer is not delivered to onItemClick; its own click
		// listener loads the next page.
		listview.addFooterView(footView, null, false);

		listAdapter = initListAdapter();
		SimpleCursorAdapter.ViewBinder binder = getViewBinder();
		// A subclass may return null to keep the adapter's default binding.
		if (binder != null) {
			listAdapter.setViewBinder(binder);
		}
		listview.setAdapter(listAdapter);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount() includes headers and the footer, so a last visible position of
				// count-1 means the footer is on screen. With one header, 10 rows and the footer,
				// count is 12 and the last position is 11.
				if (scrollState == SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					loadNextPage();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
		mPullRefreshListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull always asks for page 1 again, whatever page the list had reached.
				loadPage(1);
			}
		});
		// With allCount still -1 and nothing loading, the footer starts out offering more.
		updateFooter();
		return mPullRefreshListView;
	}

	/** The gallery sits in a FrameLayout with the head layout laid over its bottom edge. */
	private void initGallery(LayoutInflater inflater) {
		FrameLayout galleryHead = new FrameLayout(mActivity);
		mGallery = new ViewPager(mActivity);
		galleryHead.addView(mGallery);
		mGalleryAdapter = initTopGalleryAdapter();
		View head = inflater.inflate(getListHeadViewLayoutID(), galleryHead, false);
		galleryHead.addView(head, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// Called once the head layout is in place, so subclasses can find its controls.
		customeHeadView(galleryHead);
		mGallery.setAdapter(mGalleryAdapter);
		mGallery.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Lets subclasses update the head layout for the page now shown.
				onChangePageIndex(position);
			}
		});
		listview.addHeaderView(galleryHead, null, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loaders start here, after classid is set and listAdapter and any gallery adapter exist;
		// the callbacks use all of them.
		initListLoader();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mResRunnable != null) {
			mResRunnable.stop();
		}
	}

	/** The plain news row: title, source, date and picture. */
	protected ECFSimpleCursorAdapter initListAdapter() {
		int imgWidth = (int) (80 * dm.density);
		int imgHeight = (int) (60 * dm.density);
		return new ECFSimpleCursorAdapter(mActivity, R.layout.base_news_item, null,
				new String[] { "resName", "Source", "publishDate", "imgUrl" },
				new int[] { R.id.base_item_title, R.id.base_item_source, R.id.base_item_date,
						R.id.base_item_img }, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, CachePath, true, imgWidth, imgHeight);
	}

	protected abstract SimpleCursorAdapter.ViewBinder getViewBinder();

	/** 1 puts the gallery of head articles over the list: the "isLun" argument unless overridden. */
	protected int getIsLun() {
		return isLun;
	}

	protected SlideshowViewPagerAdapter initTopGalleryAdapter() {
		return null;
	}

	protected int getListHeadViewLayoutID() {
		return R.layout.top_gallery_head;
	}

	/** Finds the controls of the gallery's head layout. */
	protected void customeHeadView(View view) {
	}

	public void onChangePageIndex(int pageIndex) {
	}

	protected void initListLoader() {
		// Loader 0 holds the list rows (type 1). The provider adds isRead, sorts by _id and sets a
		// notification uri, so this cursor reloads when res rows change.
		getLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<Cursor>() {
			@Override
			public Loader<Cursor> onCreateLoader(int id, Bundle args) {
				return new CursorLoader(mActivity, DZContentProvider.RES_URI, null,
						"menuId = ? and type = ?", new String[] { classid, "1" }, null);
			}

			@Override
			public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
				// swapCursor leaves the old cursor open for the loader to close, as a CursorLoader
				// expects.
				listAdapter.swapCursor(cursor);
				listAdapter.notifyDataSetChanged();
				updateFooter();
				// Only the first cursor starts a fetch; later cursors come from content changes
				// and just refresh the rows and footer.
				if (initDataLoad) {
					initDataLoad = false;
					// loading is set before loadData so the footer shows the loading state.
					// Offline it stays false and loadData only shows its toast.
					loading = checkNetwork();
					// Fetches page_index, still 1 here. The footer's loading text is set only when
					// there are no cached rows; cached rows stay visible meanwhile.
					loadData(cursor == null || cursor.getCount() == 0);
					updateFooter();
				}
			}

			@Override
			public void onLoaderReset(Loader<Cursor> loader) {
				listAdapter.swapCursor(null);
			}
		});
		// Only when initTopGalleryAdapter returned an adapter, which needs getIsLun() 1 and a
		// subclass override.
		if (mGalleryAdapter != null) {
			getLoaderManager().initLoader(1, null, new LoaderManager.LoaderCallbacks<Cursor>() {
				@Override
				public Loader<Cursor> onCreateLoader(int id, Bundle args) {
					return new CursorLoader(mActivity, DZContentProvider.RES_URI, null,
							"menuId = ? and type = ?", new String[] { classid, "0" }, null);
				}

				@Override
				public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
					mGalleryAdapter.swapCursor(cursor);
					// Reports the current page once pages exist, so the head layout matches the
					// first data.
					if (mGalleryAdapter.getCount() > 0) {
						onChangePageIndex(mGallery.getCurrentItem());
					}
				}

				@Override
				public void onLoaderReset(Loader<Cursor> loader) {
					mGalleryAdapter.swapCursor(null);
				}
			});
		}
	}

	/** Fetches page page_index of the menu; offline it only says so and the rows stay. */
	protected void loadData(boolean isShowDlg) {
		// Offline the method stops here: page_index is not touched and loading stays as the caller
		// left it.
		if (!checkNetwork()) {
			showToast(R.string.title_NoCon);
			return;
		}
		if (isShowDlg) {
			listloadin();
		}
		// The previous fetch is stopped before a new one starts, so a refresh overtakes a pending
		// next page.
		if (mResRunnable != null) {
			mResRunnable.stop();
		}
		// Sends CommonHelper.getMidNotSecret's value, the area code, classid, pagesize and
		// page_index; the result arrives at handler.
		mResRunnable = new ResRunnable(handler, mActivity.getApplicationContext(),
				CommonHelper.getMidNotSecret(mActivity), Settings.getInstance().AREA_CODE,
				classid, String.valueOf(pagesize), String.valueOf(page_index));
		// A plain thread keeps the network call off the main thread.
		new Thread(mResRunnable).start();
	}

	/** Shows that a page is on its way. */
	protected void listloadin() {
		((TextView) footView).setText("正在加载...");
	}

	protected boolean checkNetwork() {
		return HttpUtility.isNetwork(mActivity);
	}

	/**
	 * Number of cached rows in the list's cursor; 0 before the first cursor.
	 */
	private int shownCount() {
		Cursor cursor = listAdapter == null ? null : listAdapter.getCursor();
		return cursor == null ? 0 : cursor.getCount();
	}

	private boolean hasMore() {
		// An unknown total counts as more. With allCount 25, 20 rows shown gives true and 25 rows
		// gives false.
		return allCount < 0 || shownCount() < allCount;
	}

	private void updateFooter() {
		if (footView == null) {
			return;
		}
		// While a fetch is open, the loading text replaces the more or none text.
		if (loading) {
			((TextView) footView).setText("正在加载...");
		} else {
			((TextView) footView).setText(hasMore() ? "加载更多" : "没有更多了");
		}
	}

	private void loadNextPage() {
		// Guards both the footer click and the scroll-to-end path against double fetches and
		// against fetching past the total.
		if (!loading && hasMore()) {
			loadPage(page_index + 1);
		}
	}

	/** Offline loadData only shows its toast, and the page stays. */
	private void loadPage(int page) {
		// page_index moves and loading is raised only when online; offline the only effect is
		// closing the refresh header.
		if (checkNetwork()) {
			page_index = page;
			loading = true;
		} else {
			mPullRefreshListView.onRefreshComplete();
		}
		loadData(false);
		updateFooter();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count header views first, so subtracting them gives the cursor row. With one
		// header, position 3 is row 2. The bounds check drops anything outside the rows.
		int pos = position - listview.getHeaderViewsCount();
		if (pos < 0 || pos >= listAdapter.getCount()) {
			return;
		}
		// getItem returns the adapter's cursor moved to that row; "1" marks a list row, matching
		// loader 0's type 1.
		openByType((Cursor) listAdapter.getItem(pos), pos, "1");
	}

	/** A click on the gallery's page position. */
	@Override
	public void onViewClick(View view, int position, Cursor cursor) {
		// openByType reads ZType from the current row, so the gallery's cursor is moved first; "0"
		// marks a gallery row.
		cursor.moveToPosition(position);
		openByType(cursor, position, "0");
	}

	/** ZType 0 and 4 play a video, 2 shows the pictures, 6 a web page, others the article. */
	private void openByType(Cursor cursor, int position, String type) {
		// ZType is a TEXT column and getInt lets SQLite convert it, so "2" reads as 2 and
		// non-numeric text reads as 0.
		switch (cursor.getInt(cursor.getColumnIndex("ZType"))) {
		case 0:
		case 4:
			PlayVideo(cursor, position, type);
			break;
		case 2:
			showPicList(position, cursor, type);
			break;
		case 6:
			toWebPage(cursor, position, type);
			break;
		default:
			toArticle(position, type);
			break;
		}
	}

	/**
	 * Extras shared by the article and web page screens: the menu's name and id, the typeid to
	 * show, the list or gallery marker and the row position.
	 */
	private Bundle articleBundle(String typeid, int position, String type) {
		Bundle bundle = new Bundle();
		bundle.putString("columnname", classname);
		bundle.putString("columnid", classid);
		bundle.putString("typeid", typeid);
		bundle.putString("types", type);
		bundle.putInt("index", position);
		return bundle;
	}

	protected void toArticle(int position, String type) {
		Intent intent = new Intent(getActivity(), NewsRedActivity.class);
		// 9901 is the code FragmentFactory turns into ArtcleCommitFragment.
		intent.putExtras(articleBundle("9901", position, type));
		// A request code of -1 asks for no result.
		getActivity().startActivityFromFragment(this, intent, -1);
	}

	/** Opens the row's "url" in the web page fragment; the cursor is on the row. */
	protected void toWebPage(Cursor tcursor, int position, String type) {
		Intent intent = new Intent(getActivity(), NewsRedActivity.class);
		// 98 is the code FragmentFactory turns into WebPageFragment, which loads the "url" extra.
		Bundle bundle = articleBundle("98", position, type);
		bundle.putString("url", tcursor.getString(tcursor.getColumnIndex("url")));
		intent.putExtras(bundle);
		getActivity().startActivityFromFragment(this, intent, -1);
	}

	/** The attachments of the row at position, in PreviewImageNewsActivity. */
	protected void showPicList(int position, Cursor mCursor, String type) {
		// A position outside the cursor opens nothing.
		if (mCursor.moveToPosition(position)) {
			Intent intent = new Intent(getActivity(), PreviewImageNewsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("columnname", classname);
			bundle.putString("columnid", classid);
			bundle.putString("resid", mCursor.getString(mCursor.getColumnIndex("resId")));
			bundle.putString("keys", mCursor.getString(mCursor.getColumnIndex("keys")));
			bundle.putString("type", type);
			bundle.putString("RemoteID", mCursor.getString(mCursor.getColumnIndex("remoteid")));
			bundle.putInt("index", position);
			intent.putExtras(bundle);
			getActivity().startActivityFromFragment(this, intent, -1);
		}
	}

	/** Hands the row's "url" to a video player; the cursor is on the row. */
	protected void PlayVideo(Cursor mCursor, int position, String type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(mCursor.getString(mCursor.getColumnIndex("url"))),
				"video/*");
		startActivity(intent);
	}
}
