/*
 * Lists the child columns of the column whose id is classid, read from DZContentProvider through a
 * CursorLoader and shown as full-width banner images. Tapping a row opens ListShowActivity for
 * that child column. On the first load only, it calls loadData with true when no local rows exist
 * and false otherwise. Pull-to-refresh is turned off each time the fragment resumes.
 */
package com.calvivio.lndangzheng.taining.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.olive.commonframework.view.adapter.ECFSimpleCursorAdapter;
import com.olive.tools.android.CommonHelper;
import com.calvivio.dangzheng.Fragment.PullRefreshListFragmentImpl;
import com.calvivio.dangzheng.dao.DZContentProvider;
import com.calvivio.lndangzheng.taining.R;
import com.calvivio.lndangzheng.taining.app.ListShowActivity;

public class NewsListFragment0219 extends PullRefreshListFragmentImpl{
	
	TextView tv_page;

	@Override
	protected SimpleCursorAdapter.ViewBinder getViewBinder() {
		return null;
	}

	@Override
	protected ECFSimpleCursorAdapter initListAdapter() {
		int imgWidth = CommonHelper.getScreenSize(getActivity()).width();
		// The banner is one third of the screen width, so a 1080-pixel width gives a height of
		// 360.
		int imgHeight = imgWidth / 3;
		 ECFSimpleCursorAdapter listAdapter = new ECFSimpleCursorAdapter(getActivity(), 
				 R.layout.item0228, null,
				 new String[]{"imgUrl"}, new int[]{R.id.tv_item0228_img}, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER,
				 CachePath, true, imgWidth, imgHeight);
		 return listAdapter;
	}

	
	@Override
	protected void initListLoader() {
		// The loader id is classid parsed as an int, so a non-numeric classid throws
		// NumberFormatException. Because the activity's LoaderManager is used, initLoader reuses
		// any existing loader with the same id in that activity.
		mActivity.getSupportLoaderManager().initLoader(Integer.parseInt(this.classid), null,
                new LoaderManager.LoaderCallbacks<Cursor>() {
                    @Override
                    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                        // Child columns of this column
                        return new CursorLoader(mActivity, DZContentProvider.COLUMN_URI,
                                null, "ParentID =?", new String[]{classid}, null);
                    }

					@Override
					public void onLoadFinished(Loader<Cursor> loader,
							Cursor cursor) {
			                // Swap the new cursor in.  (The framework will take care of closing the
			                // old cursor once we return.)
			                listAdapter.swapCursor(cursor);
			                listAdapter.notifyDataSetChanged();
			                // initDataLoad makes the loadData decision happen once, on the first
			                // delivered cursor; later reloads only refresh the adapter.
			                if (initDataLoad)
			                {
			                	initDataLoad = false;
			                	if (null == cursor || cursor.getCount() == 0)
			                		loadData(true);
			                	else
			                		loadData(false);
			                }
					}

					@Override
					public void onLoaderReset(Loader<Cursor> loader) {
						listAdapter.swapCursor(null);
					}
                });
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// ListView positions count header views, so the headers are subtracted. With one header,
		// tapping position 3 reads adapter row 2.
		int pos = position - listview.getHeaderViewsCount();
		Cursor cur = (Cursor) listAdapter.getItem(pos);
		//跳转到列表页面
		Intent mintent = new Intent();
		mintent.setClass(getActivity(), ListShowActivity.class);
		mintent.putExtra("columnname", cur.getString(cur.getColumnIndex("columnName")));
		String menuId = cur.getString(cur.getColumnIndex("columnId"));
		Log.i(">>", menuId);
		Log.i(">>", cur.getString(cur.getColumnIndex("dataurl")));
		// Both "menuId" and "RemoteID" carry the same columnId value.
		mintent.putExtra("menuId", cur.getString(cur.getColumnIndex("columnId")));
		mintent.putExtra("RemoteID", cur.getString(cur.getColumnIndex("columnId")));
		mintent.putExtra("typeid", cur.getString(cur.getColumnIndex("typeid")));
		mintent.putExtra("url", cur.getString(cur.getColumnIndex("dataurl")));
		mintent.putExtra("islun", cur.getInt(cur.getColumnIndex("isLun")));
		getActivity().startActivity(mintent);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
			// Setting a null divider removes the lines between rows.
			listview.setDivider(null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Done in onResume so that it applies again every time the fragment comes back to the
		// foreground.
		mPullRefreshListView.setPullToRefreshEnabled(false);
	}

}
