/*
 * Binds one column list row. The image view is sized from the screen width and filled from the
 * imgUrl column through the shared ImageLoader, and the title shows columnName.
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
import android.widget.TextView;

import com.olive.tools.android.AsyncLoader;
import com.olive.tools.android.imageloader.ImageLoader;
import com.calvivio.lndangzheng.taining.R;

class ColumnViewBinder implements SimpleCursorAdapter.ViewBinder {
	/**
	 * Must be an Activity, because setViewValue casts it to read the display size.
	 */
	Context mcontext;
	public ColumnViewBinder(Context mcontext){
		this.mcontext = mcontext;
	}
	@Override
	public boolean setViewValue(final View view, Cursor cursor, int arg2) {
		Drawable drawable = null ;
		switch (view.getId()) {
		case R.id.item0217_img:
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) mcontext).getWindowManager().getDefaultDisplay()
			.getMetrics(dm);
			int width = dm.widthPixels;
			
			// The image is a third of the screen wide and 90 px less than that tall; on a 1080 px
			// wide screen that gives 360 by 270.
			android.widget.LinearLayout.LayoutParams mparam = new android.widget.LinearLayout.LayoutParams(
					width/3, width/3-90);
			((ImageView) view).setLayoutParams(mparam);


			String imageUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
			// A reused view drops the last row's image and url until its own image is there.
			((ImageView) view).setImageDrawable(null);
			((ImageView) view).setTag(imageUrl);
			// A cached drawable is shown at once; otherwise the callback sets the image when
			// loading ends, while the view still shows that url.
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

		case R.id.item0217_title:
			((TextView) view).setText(cursor.getString(cursor
					.getColumnIndex("columnName")));
			break;
	
		}
		// Returning true for every view, including ones not matched above, tells
		// SimpleCursorAdapter not to bind them itself.
		return true;
	}
	
}
