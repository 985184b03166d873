/*
 * Shows the column rows whose parentId is "0" in a two-column grid and passes the tapped row to
 * the host activity. onCreateView inflates the layout once and calls initView, which builds the
 * adapter, registers a broadcast receiver and starts loader 0. onCreateLoader builds the query,
 * and onLoadFinished swaps the resulting cursor into the adapter. A tap stores the position in
 * preferences, redraws the grid and hands the positioned cursor to the host through CallBack. The
 * host activity must implement CallBack, because onAttach casts it.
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
import android.widget.TextView;

import com.olive.commonframework.view.adapter.ECFSimpleCursorAdapter;
import com.olive.tools.android.SharePreferenceHelper;
import com.olive.tools.android.StorageUtils;
import com.calvivio.lndangzheng.CallBack;
import com.calvivio.lndangzheng.taining.R;
import com.calvivio.lndangzheng.taining.dao.TaiNingContentProvider;

public class MainLeftFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
	String CachePath = "";
	GridView mygriview;
	private View myView;
	private Context mContext;
	ECFSimpleCursorAdapter mSimpleCursorAdapter;
	private TextView tv_back_home;
	private CallBack callBack;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field and returned again on later calls, so the search
		// listener, initView, the receiver registration and the loader start run only on the first
		// call.
		if (myView == null) {
			myView = inflater.inflate(R.layout.xianyou_left, container, false);
			LinearLayout searchlayout = (LinearLayout) myView
					.findViewById(R.id.xianyou_left_linear_search);
			searchlayout.setOnClickListener(this);
			mContext = myView.getContext();
			initView();
		}
		return myView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement CallBack; both the
		// item click and the host rely on this field.
		callBack=(CallBack) activity;
	}

	public void initView() {
		// The dimensions are truncated to whole pixels and passed to the adapter as the image
		// width and height.
		int bmpheight = (int) getResources().getDimension(
				R.dimen.column_logo_height_drawer);
		int bmpwidth = (int) getResources().getDimension(
				R.dimen.column_logo_width_drawer);

		// The cache directory path is passed to the adapter as its cache path.
		CachePath = StorageUtils.getOwnCacheDirectory(mContext, "/CachePath/")
				.getPath();
		mygriview = (GridView) myView.findViewById(R.id.layout_mainleft);

		mygriview.setNumColumns(2);
		mygriview.setBackgroundColor(getResources().getColor(R.color.transparent));
		mygriview.setVerticalSpacing(0);

		// The receiver is registered on the activity, not on the fragment, so onDestroy must
		// unregister it through getActivity().
		IntentFilter filter = new IntentFilter();
		filter.addAction("mainleft_itemselect");
		getActivity().registerReceiver(receiver, filter);
		// The adapter starts with no cursor until onLoadFinished supplies one. columnName is bound
		// to the title view and imgUrl to the image view. FLAG_REGISTER_CONTENT_OBSERVER makes the
		// adapter watch the cursor for content changes.
		mSimpleCursorAdapter = new ECFSimpleCursorAdapter(mContext,
				R.layout.item_left, null, new String[] { "columnName" , "imgUrl"},
				new int[] { R.id.item_left_title, R.id.item_left_img},
				CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, CachePath, false, bmpwidth, bmpheight);
		mSimpleCursorAdapter.setViewBinder(new ContactViewBinder(getActivity()));
		mygriview.setAdapter(mSimpleCursorAdapter);

		MyOnItemClickListener listener = new MyOnItemClickListener();
		mygriview.setOnItemClickListener(listener);

		// Loader id 0 with an empty Bundle; the LoaderManager calls onCreateLoader for that id, or
		// reuses an existing loader with the same id.
		getLoaderManager().initLoader(0, new Bundle(), this);
	}

	class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tapped position is saved under "left_position" in the "jimei" preferences before
			// the grid is redrawn.
			SharePreferenceHelper.setSharepreferenceInt(getActivity(),"jimei", "left_position", position);
			mSimpleCursorAdapter.notifyDataSetChanged();
			// The item is the adapter's cursor moved to the tapped row. The host receives that
			// shared cursor, not a copy, so it sees this row only until the adapter moves the
			// cursor again.
			Cursor mcursor = (Cursor) mSimpleCursorAdapter.getItem(position);
			
			callBack.onCallBack(mcursor);
			
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A "mainleft_itemselect" broadcast only redraws the grid from the current cursor and
			// does not restart the loader.
			if ("mainleft_itemselect".equals(action)) {
				mSimpleCursorAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle arg1) {

		// "0" is passed as a bound argument. A null projection returns all columns, and a null
		// sort order leaves the row order to the provider.
		String where = "parentId =?";
		String[] selectArgs = new String[] { "0" };
		return new CursorLoader(mContext, TaiNingContentProvider.COLUMN_URI,
				null, where, selectArgs, null);
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}
	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
		// swapCursor does not close the previous cursor; the loader owns the cursors it delivers
		// and closes them.
		mSimpleCursorAdapter.swapCursor(cursor);
		mSimpleCursorAdapter.notifyDataSetChanged();
		// Each load scrolls the grid back to the first item.
		mygriview.setSelection(0);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		// Drops the adapter's reference before the loader closes the cursor it delivered.
		mSimpleCursorAdapter.swapCursor(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back_home:
			break;
		default:
			break;
		}
	}

}
