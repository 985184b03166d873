/*
 * Binds one row of a column list. The image comes from imgUrl through the shared ImageLoader and
 * the title from columnName. The row's parent layout is marked selected when its cursor position
 * equals a position stored in shared preferences.
 */
package com.calvivio.lndangzheng.taining.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.olive.tools.android.AsyncLoader;
import com.olive.tools.android.SharePreferenceHelper;
import com.olive.tools.android.imageloader.ImageLoader;
import com.calvivio.lndangzheng.taining.R;

class ContactViewBinder implements SimpleCursorAdapter.ViewBinder {
	/**
	 * Must be an Activity, since setViewValue casts it when binding the image view.
	 */
	Context mcontext;
	public ContactViewBinder(Context mcontext){
		this.mcontext = mcontext;
	}

	@Override
	public boolean setViewValue(final View view, Cursor cursor, int arg2) {
		// The stored position is read on every call, so each bound view of a row sets its parent's
		// selected state again; e.g. with a stored 2, only the row at cursor position 2 is
		// selected. Each bound view's parent must be a LinearLayout for the cast.
		int oposition =  SharePreferenceHelper.getSharepreferenceInt(mcontext, "jimei", "left_position");
		int mposition = cursor.getPosition();
		if(oposition == mposition){
			((LinearLayout) ((View) view.getParent())).setSelected(true);
		}else{
			((LinearLayout) ((View) view.getParent())).setSelected(false);
		}
		
		Drawable drawable = null ;
		switch (view.getId()) {
		case R.id.item_left_img:
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) mcontext).getWindowManager().getDefaultDisplay()
			.getMetrics(dm);

			String imageUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
			// A reused view drops the last row's image and url until its own image is there.
			((ImageView) view).setImageDrawable(null);
			((ImageView) view).setTag(imageUrl);
			// The url is kept as the view tag. A cached drawable is shown at once; otherwise the
			// callback sets it later, while the view still shows that url.
			if(null !=imageUrl && !imageUrl.equals("")){
				drawable = ImageLoader.getInstance().loadData(
						imageUrl,
						new AsyncLoader.LoadDataCallback<Drawable>() {
							@Override
							public void dataLoaded(String name,
									Drawable imageDrawable) {

								if (name.equals(view.getTag())
										&& imageDrawable != null) {
									((ImageView) view)
											.setImageDrawable(imageDrawable);
								}
							}
						});
				if (drawable != null) {
					((ImageView) view).setImageDrawable(drawable);
				}
			}
			
			break;

		case R.id.item_left_title:
			((TextView) view).setText(cursor.getString(cursor
					.getColumnIndex("columnName")));
			break;
	
		}
		// Returning true marks every view as bound here, so the adapter's own text or image
		// binding never runs.
		return true;
	}
	
}
