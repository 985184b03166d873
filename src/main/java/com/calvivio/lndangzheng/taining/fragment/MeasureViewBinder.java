/*
 * A cursor-adapter view binder that resizes the parent of each bound view to the full screen width
 * and to a height of 27/48 of that width plus padding_normal. It returns false, so the adapter
 * still binds the column value itself.
 */
package com.calvivio.lndangzheng.taining.fragment;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.olive.tools.android.CommonHelper;
import com.calvivio.lndangzheng.taining.R;

class MeasureViewBinder implements SimpleCursorAdapter.ViewBinder {
	Context mcontext;
	public MeasureViewBinder(Context mContext) {
		mcontext=mContext;
	}

	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
				
		// The parent must carry AbsListView.LayoutParams, that is, be a row of a list or grid;
		// otherwise the cast throws.
		ViewGroup vg = (ViewGroup) view.getParent();
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) vg.getLayoutParams();
		
		lp.width  = CommonHelper.getScreenSize(mcontext).width();
		// Integer arithmetic; a 1080-pixel width gives 1080 * 27 / 48 = 607, plus the
		// padding_normal dimension.
		lp.height = lp.width * 27 / 48 + (int)(mcontext.getResources()
				.getDimension(R.dimen.padding_normal));
		vg.setLayoutParams(lp);
		
		
		return false;
	}

}
