/*
 * Serves as a base for list fragments with a top slideshow. It sizes the gallery to the full
 * screen width with a 1.6:1 ratio and binds "imgUrl", "resName" and "description" into each slide.
 * List rows are bound through ResViewBinder, which is created with the application context.
 */
package com.calvivio.lndangzheng.taining.fragment;

import android.support.v4.widget.SimpleCursorAdapter;
import android.widget.FrameLayout;

import com.olive.commonframework.util.ActivityManager;
import com.olive.widget.gallery.SlideshowViewPagerAdapter;
import com.calvivio.dangzheng.Fragment.PullRefreshListFragmentImpl;
import com.calvivio.lndangzheng.taining.R;
import com.calvivio.lndangzheng.taining.adapter.ResViewBinder;

public class PullRefreshListFragmentImplBase extends PullRefreshListFragmentImpl {
	
	

	@Override
	protected SlideshowViewPagerAdapter initTopGalleryAdapter() {
		int width = dm.widthPixels;
		// The cast truncates, so a 1080-pixel width gives 1080/1.6 = 675.
		int height = (int) (width/1.6);
		// Resizing the gallery view to the same width and height passed to the adapter makes the
		// view match the slide images.
		mGallery.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		SlideshowViewPagerAdapter adapter = new SlideshowViewPagerAdapter(mActivity, null,
				null, R.layout.activity_main_gallery_item,
				new String[]{"imgUrl", "resName", "description"}, 
				new int[]{R.id.album_imgview,R.id.album_name, R.id.album_desc}, width, height, this);
		return adapter;
	}

	@Override
	protected SimpleCursorAdapter.ViewBinder getViewBinder() {
		return new ResViewBinder(ActivityManager.getInstance().getApplicationContext());
	}
	
}
