/*
 * Lists the child columns of the column named by the "menuId" argument, loaded from
 * TaiNingContentProvider. The fragment acts as its own loader callbacks. Each row shows the column
 * name and logo through ColumnViewBinder, and tapping a row opens ListShowActivity with that
 * column's id, type and data URL.
 */
package com.calvivio.lndangzheng.taining.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.olive.commonframework.view.adapter.ECFSimpleCursorAdapter;
import com.olive.tools.android.StorageUtils;
import com.olive.widget.gallery.TipPointView;
import com.calvivio.dangzheng.thread.ResRunnable;
import com.calvivio.lndangzheng.taining.R;
import com.calvivio.lndangzheng.taining.app.ListShowActivity;
import com.calvivio.lndangzheng.taining.dao.TaiNingContentProvider;

public class SimpleListFragment0218 extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>
{
	ECFSimpleCursorAdapter mSimpleCursorAdapter;
	protected String classname;
	/**
	 * Also used as the loader id in initView, so it must be a numeric string.
	 */
	protected String classid;//查询下级栏目所用的父栏目ID
	private View myView;
	protected DisplayMetrics dm;
	ListView mygriview;
	
	TipPointView mTipPromo;
	/**
	 * Starts empty and is replaced with the own cache directory path in initView, before the
	 * adapter is built.
	 */
	String CachePath = "";

	protected ResRunnable mNewsListRunnable;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

		};
	};
	
	@Override
    public View onCreateView(LayoutInflater inflater, 
    		ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
		if (myView==null) {
			myView = inflater.inflate(R.layout.list_show, container, false);
			initView();
		}
        return myView;
    }
	
	public void initView(){
		classname = getArguments().getString("columnname");
		classid = getArguments().getString("menuId");
		
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		CachePath = StorageUtils.getOwnCacheDirectory(getActivity(),"/CachePath/")
				.getPath();
		
		mygriview=(ListView) myView.findViewById(R.id.mylistview);
		// The dimension resources are converted to pixels and then truncated to int.
		int imgHeight = (int) getResources().getDimension(R.dimen.column_logo_height);
		int imgWidth = (int) getResources().getDimension(R.dimen.column_logo_width);
		mSimpleCursorAdapter = new ECFSimpleCursorAdapter(getActivity(), R.layout.item0217, null, new String[]{"columnName", "imgUrl"},
				new int[]{R.id.item0217_title, R.id.item0217_img}, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, CachePath, false, imgWidth, imgHeight);
		mSimpleCursorAdapter.setViewBinder(new ColumnViewBinder(getActivity()));
		mygriview.setAdapter(mSimpleCursorAdapter);
		
		mygriview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// No header views are added here, so the list position indexes the adapter
				// directly.
				Cursor cur = (Cursor) mSimpleCursorAdapter.getItem(pos);
				//跳转到列表页面
				Intent mintent = new Intent();
				mintent.setClass(getActivity(), ListShowActivity.class);
				mintent.putExtra("columnname", cur.getString(cur.getColumnIndex("columnName")));
				mintent.putExtra("menuId", cur.getString(cur.getColumnIndex("columnId")));
				mintent.putExtra("RemoteID", cur.getString(cur.getColumnIndex("columnId")));
				mintent.putExtra("typeid", cur.getString(cur.getColumnIndex("typeid")));
				mintent.putExtra("url", cur.getString(cur.getColumnIndex("dataurl")));
				getActivity().startActivity(mintent);
			}
		});
		// The fragment's arguments are passed as the loader arguments, but onCreateLoader reads
		// classid instead. initLoader reuses any existing loader with the same id in the activity.
		getActivity().getSupportLoaderManager().initLoader(Integer.parseInt(classid), getArguments(),
                this);
	}
	

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		// Selects rows whose ParentID equals classid, using the provider's default order.
		return new CursorLoader(getActivity(),  TaiNingContentProvider.COLUMN_URI, null,
				"ParentID =?", new String[] { classid }, null);
		}

	@Override  
    public void onLoadFinished(Loader<Cursor> cursorloader, Cursor cursor) {
		// swapCursor does not close the old cursor; the loader owns it and closes it.
		mSimpleCursorAdapter.swapCursor(cursor);
		mSimpleCursorAdapter.notifyDataSetChanged();               
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		mSimpleCursorAdapter.swapCursor(null);
	}

}
