/*
 * Binds one article row from a cursor. The title comes from resName. The source and publishDate
 * texts, and the image view, are shown or hidden by the keys column.
 */
package com.calvivio.lndangzheng.taining.fragment;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.TextView;

import com.calvivio.lndangzheng.taining.R;

class ContactViewBinder0125 implements SimpleCursorAdapter.ViewBinder {
	Context mcontext;
	public ContactViewBinder0125(Context mcontext){
		this.mcontext = mcontext;
	}
	@Override
	public boolean setViewValue(final View view, Cursor cursor, int arg2) {
		String mtext = null;
		// A "keys" value of "V" shows the image and hides source and date. Any other value hides
		// the image and shows source and date.
		String typeid = cursor.getString(cursor.getColumnIndex("keys"));	
		switch (view.getId()) {
		case R.id.item0225_img:
			if(!typeid.equals("V")){
				view.setVisibility(View.GONE);
			}else{
				view.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.item0225_tv_title:{
			mtext = cursor.getString(cursor
					.getColumnIndex("resName"));
			((TextView) view).setText(mtext);
		}
		break;
		case R.id.item0225_tv_source:{
			if(typeid.equals("V")){
				view.setVisibility(View.GONE);
			}else{
				view.setVisibility(View.VISIBLE);
			}
			// The source text is set whether or not the view is hidden.
			mtext = cursor.getString(cursor
					.getColumnIndex("Source"));
			((TextView) view).setText(mtext);
		}
		break;
		case R.id.item0225_tv_date:{
			if(typeid.equals("V")){
				view.setVisibility(View.GONE);
			}else{
				view.setVisibility(View.VISIBLE);
			}
			// The date text is set whether or not the view is hidden.
			mtext = cursor.getString(cursor
					.getColumnIndex("publishDate"));
			((TextView) view).setText(mtext);
		}
		break;
		}		
		// Returning true keeps SimpleCursorAdapter from binding any view itself.
		return true;
	}	
}
