/*
 * Lists search results or saved favourites from the content provider. A classid of "0" selects the
 * search URI, and any other value selects the collection URI. The keyword and parent type id come
 * from the fragment arguments. For search, the loader's first delivery calls loadData, which
 * starts a ResRunnable on a new thread to fetch one page with the keyword and the inherited
 * handler. For favourites, that first delivery instead removes the list header and footer, so
 * nothing more is paged in.
 */
package com.calvivio.lndangzheng.taining.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.TextView;

import com.olive.commonframework.view.adapter.ECFSimpleCursorAdapter;
import com.olive.tools.android.CommonHelper;
import com.olive.tools.android.StorageUtils;
import com.calvivio.dangzheng.dao.BusinessDataBase;
import com.calvivio.dangzheng.thread.ResRunnable;
import com.calvivio.dangzheng.uitls.Settings;
import com.calvivio.lndangzheng.taining.R;
import com.calvivio.lndangzheng.taining.app.NewsRedActivity;
import com.calvivio.lndangzheng.taining.dao.TaiNingContentProvider;

/************************************************* 功能：搜索和我的收藏
 ****************************************************/
public class NewsListFragment0125 extends PullRefreshListFragmentImplBase {

	/**
	 * The args must not be null, because loadArguments reads getArguments() directly; a missing
	 * "KeyWord" or "typeid" simply becomes null.
	 */
	public static NewsListFragment0125 newInstance(Bundle args) {
		NewsListFragment0125 f = new NewsListFragment0125();
		f.setArguments(args);
		return f;
	}

	/**
	 * Search text, sent with every page request.
	 */
	private String KeyWord;

	TextView tv_page;
	BusinessDataBase db;
	/**
	 * Only one runnable is kept, so loadData stops the previous one before overwriting this field.
	 */
	ResRunnable mNewsListRunnable;
	// type 表示其上级栏目的id
	private String parentTypeId;

	@Override
	protected void loadArguments() {
		// Base arguments load first, then this class reads its own two keys.
		super.loadArguments();
		KeyWord = getArguments().getString("KeyWord");
		parentTypeId = getArguments().getString("typeid");

	}

	@Override
	protected void loadData(boolean isShowDlg) {
		System.out.println("进入搜索功能");
		// Without a network this returns after a toast, before any loading indicator or thread is
		// started.
		if (!checkNetwork()) {
			showToast(R.string.title_NoCon);
			return;
		}
		if (isShowDlg) {
			listloadin();
		}
		if (mNewsListRunnable != null) {
			mNewsListRunnable.stop();
		}
		// The page size and current page index are sent as strings together with classid and
		// KeyWord.
		mNewsListRunnable = new ResRunnable(handler, getActivity()
				.getApplicationContext(),
				CommonHelper.getMidNotSecret(getActivity()),
				Settings.getInstance().AREA_CODE, classid,
				String.valueOf(pagesize), String.valueOf(page_index), KeyWord);
		// A new Thread is created per call, and this method does not wait for it.
		new Thread(mNewsListRunnable).start();
	}

	@Override
	protected ECFSimpleCursorAdapter initListAdapter() {
        // getDimension returns float pixels, which are truncated to int here.
        int imgHeight = (int) getActivity().getResources().getDimension(R.dimen.img_height);
        int imgWidth = (int) getActivity().getResources().getDimension(R.dimen.img_width);
        System.out.println("imgHeight>>"+imgHeight);
        System.out.println("imgWidth>>"+imgWidth);
		// The type column is bound to the image view item0225_img, and images are cached under
		// StorageUtils' cache directory.
		ECFSimpleCursorAdapter adapter = new ECFSimpleCursorAdapter(
				getActivity(), R.layout.item0125, null, new String[] {
						"resName",
						"Source",
						"publishDate",
						"type" }, new int[] {
						R.id.item0225_tv_title, R.id.item0225_tv_source,
						R.id.item0225_tv_date, R.id.item0225_img },
						CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER,
						StorageUtils.getCacheDirectory(getActivity()).toString(), true,imgWidth,imgHeight);

		return adapter;
	}

	@Override
	protected void toArticle(int position, String type) {
		Intent intent = new Intent(getActivity(), NewsRedActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("columnname", classname);
		bundle.putString("columnid", classid);
		bundle.putString("typeid", "9901");
		bundle.putString("types", type);
		bundle.putInt("index", position);
		intent.putExtras(bundle);
		getActivity().startActivityFromFragment(this, intent, -1);
	}

	@Override
	public void onChangePageIndex(int pageIndex) {
		// The 1-based counter reads "1/n" for pageIndex 0.
		tv_page.setText((pageIndex + 1) + "/" + mGalleryAdapter.getCount());
	}

	@Override
	protected void customeHeadView(View view) {
		tv_page = (TextView) view.findViewById(R.id.gallery_tv_page);
	}

	@Override
	protected int getListHeadViewLayoutID() {
		return R.layout.top_gallery_head;
	}

	@Override
	protected void initListLoader() {
		// Loader id 1128 is registered on the activity's LoaderManager, so it must not clash with
		// other loader ids used by that activity.
		getActivity().getSupportLoaderManager().initLoader(1128, null,
				new LoaderManager.LoaderCallbacks<Cursor>() {

					@Override
					public Loader<Cursor> onCreateLoader(int flag, Bundle arg1) {
						Uri muri ;
						// "0" selects search results; every other classid reads favourites.
						if("0".equals(classid))
							 muri = TaiNingContentProvider.RES_Search_URI;
						else 
						    muri = TaiNingContentProvider.RES_Collect_URI;
						// No projection, selection or sort order, so all provider columns and rows
						// are shown in provider order.
						CursorLoader cursorLoader = new CursorLoader(
								getActivity(), muri, null, null, null, null);
						return cursorLoader;
					}

					@Override
					public void onLoadFinished(Loader<Cursor> arg0,
							Cursor cursor) {

						// swapCursor leaves closing the old cursor to the loader.
						listAdapter.swapCursor(cursor);
						listAdapter.notifyDataSetChanged();
						// initDataLoad limits this block to the first delivery; later deliveries
						// only swap the cursor.
						if (initDataLoad) {
							initDataLoad = false;
							// 判断是不是我的收藏，是的话只加载一次，不加载更多
							if (!"0".equals(classid)) {
								// Favourites load only once, so the paging footer and the header
								// are dropped.
								listview.removeFooterView(footView);
								listview.removeHeaderView(headView);
							} else {
								// For search, an empty or null cursor loads with the loading
								// indicator, while cached rows refresh without it.
								if (cursor == null || cursor.getCount() == 0) {
									loadData(true);
								} else {
									loadData(false);
								}

							}

						}
					}

					@Override
					public void onLoaderReset(Loader<Cursor> arg0) {
						// Releases the adapter's reference to the cursor when the loader resets.
						listAdapter.swapCursor(null);
					}
				});
	}

	@Override
	protected  SimpleCursorAdapter.ViewBinder getViewBinder() {
		// Rows are bound by ContactViewBinder0125 using the fragment's activity.
		return new ContactViewBinder0125(getActivity()) ;
	}
}
