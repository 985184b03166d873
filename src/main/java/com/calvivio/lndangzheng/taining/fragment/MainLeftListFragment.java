/*
 * Shows the top-level columns (rows whose parentId is "0") from the content provider in a
 * one-column grid and reports taps to the hosting activity. A CursorLoader feeds the adapter. Each
 * tap stores the tapped position in shared preferences, refreshes the adapter so
 * ContactListViewBinder re-highlights the row, and hands the row's cursor to the activity's
 * CallBack. A "mainleft_itemselect" broadcast triggers the same refresh, so other screens can
 * redraw the highlight after changing the stored position. The view is inflated once and reused,
 * so initView runs only on the first onCreateView.
 */
package com.calvivio.lndangzheng.taining.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.olive.commonframework.view.adapter.ECFSimpleCursorAdapter;
import com.olive.tools.android.SharePreferenceHelper;
import com.olive.tools.android.StorageUtils;
import com.calvivio.lndangzheng.taining.R;
import com.calvivio.lndangzheng.taining.dao.TaiNingContentProvider;

public class MainLeftListFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
	private Context mContext;
	String CachePath = "";

	private View myView;

	GridView mygriview;

	ECFSimpleCursorAdapter mSimpleCursorAdapter;

	private CallBack callBack;

	/**
	 * The hosting activity must implement this, because onAttach casts the activity to it; an
	 * activity that does not implement it fails with a ClassCastException on attach.
	 */
	public interface CallBack {
		public void onCallBack(Cursor mcursor);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (myView == null) {
			myView = inflater.inflate(R.layout.xianyou_left, container, false);

			LinearLayout search = (LinearLayout) myView
					.findViewById(R.id.xianyou_left_linear_search);
			search.setOnClickListener(this);
			mContext = myView.getContext();
			initView();
		}

		return myView;

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		callBack = (CallBack) activity;
	}

	public void initView() {

		CachePath = StorageUtils.getOwnCacheDirectory(mContext, "/CachePath/")
				.getPath();
		mygriview = (GridView) myView.findViewById(R.id.layout_mainleft);
		mygriview.setNumColumns(1);
		mygriview.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		mygriview.setVerticalSpacing(0);

		IntentFilter filter = new IntentFilter();
		filter.addAction("mainleft_itemselect");

		// The receiver is registered against the activity here and unregistered in onDestroy, so
		// it lives as long as the fragment, not as long as the view.
		getActivity().registerReceiver(receiver, filter);
		String from[] = { "columnName" };

		int to[] = { R.id.tv_listitem_pofeed_title };

		// The adapter starts with a null cursor, so rows appear only after onLoadFinished swaps in
		// the loaded one. The binder set next replaces the default "columnName"-to-title text
		// binding.
		mSimpleCursorAdapter = new ECFSimpleCursorAdapter(mContext,
				R.layout.list_item, null, from, to, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, CachePath, true);

		mSimpleCursorAdapter.setViewBinder(new ContactListViewBinder(getActivity()));

		mygriview.setAdapter(mSimpleCursorAdapter);

		mygriview.setOnItemClickListener(new MyOnItemClickListener());

		getLoaderManager().initLoader(0, new Bundle(), this);

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String parentId = "0";
		return new CursorLoader(mContext, TaiNingContentProvider.COLUMN_URI,
				null, "parentId =?", new String[] { parentId }, null);
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * setSelection(0) scrolls the grid back to the first row each time a new query result arrives.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor arg1) {
		mSimpleCursorAdapter.swapCursor(arg1);
		mSimpleCursorAdapter.notifyDataSetChanged();
		mygriview.setSelection(0);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		mSimpleCursorAdapter.swapCursor(null);
	}

	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 is the row position, the same value ContactListViewBinder compares with
			// cursor.getPosition(). getItem moves the adapter's cursor to that row before the
			// cursor is passed to the callback.
			SharePreferenceHelper.setSharepreferenceInt(getActivity(),
					"taining", "left_position", arg2);
			mSimpleCursorAdapter.notifyDataSetChanged();
			Cursor mcursor = (Cursor) mSimpleCursorAdapter.getItem(arg2);
			callBack.onCallBack(mcursor);

		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.xianyou_left_linear_search:

			break;

		default:
			break;
		}

	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("mainleft_itemselect".equals(action)) {
				mSimpleCursorAdapter.notifyDataSetChanged();
			}
		}
	};

}
