/*
 * Shows a column as a two-tile-per-row grid under a full-width slideshow and routes each tap by
 * the row's ZType. ZType 0 or 4 plays a video, 2 opens a picture list, 6 opens the row's url in
 * NewsRedActivity, and any other value opens the article reader. Grid taps arrive through
 * addItemClickListener and pass type "1". Slideshow taps arrive through onViewClick and pass type
 * "0". The grid adapter and the slideshow adapter both receive this fragment as their callback, so
 * both paths end in the same four handlers.
 */
package com.calvivio.lndangzheng.taining.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.olive.commonframework.view.adapter.ECFSimpleCursorAdapter;
import com.olive.commonframework.view.adapter.ECFSimpleCursorMultiColumnAdapter;
import com.olive.widget.gallery.SlideshowViewPagerAdapter;
import com.calvivio.lndangzheng.Contant;
import com.calvivio.lndangzheng.taining.R;
import com.calvivio.lndangzheng.taining.app.NewsRedActivity;

public class NewsListFragment0116 extends PullRefreshListFragmentImplBase
		implements ECFSimpleCursorMultiColumnAdapter.ECFMultiColumnItemClickListener {
	/**
	 * Slideshow counter, cached in customeHeadView.
	 */
	TextView tv_page;

	@Override
	protected ECFSimpleCursorAdapter initListAdapter() {
		// Removes the line drawn between grid rows.
		listview.setDivider(null);
		// Tile image size comes from dimension resources in pixels, so it follows screen density.
		int imgWidth = getResources().getDimensionPixelSize(R.dimen.listvideo_image_width);
		int imgHeight = getResources().getDimensionPixelSize(R.dimen.listvideo_image_height);
		// The from/to arrays hold one resName/imgUrl pair per tile, so the first two ids fill the
		// first tile and the last two the second. This fragment is the click listener, and the
		// last array names the two tile containers.
		ECFSimpleCursorMultiColumnAdapter	adapter = new ECFSimpleCursorMultiColumnAdapter(
				getActivity(), R.layout.item0116,
				null, new String[] { "resName", "imgUrl", "resName", "imgUrl" }, new int[] {
				R.id.item0215_title, R.id.item0215_img, R.id.item0215_title1, R.id.item0215_img1 },
				CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, 2, Contant.CachePath, false, imgWidth, imgHeight, 2,this,new int[]{R.id.item0215_linear,R.id.item0215_linear1});
        
		return adapter;
	}

	@Override
	protected SimpleCursorAdapter.ViewBinder getViewBinder() {
		// No custom ViewBinder is supplied for this grid.
		return null;
	}

	@Override
	protected int getIsLun() {
		return isLun;
	}

	@Override
	public void onChangePageIndex(int pageIndex) {
		// The counter is 1-based: pageIndex 2 of 4 slides reads "3/4".
		tv_page.setText((pageIndex + 1) + "/" + mGalleryAdapter.getCount());
	}

	@Override
	protected void customeHeadView(View view) {
		tv_page = (TextView) view.findViewById(R.id.gallery_tv_page);
	}

	@Override
	protected SlideshowViewPagerAdapter initTopGalleryAdapter() {
		// The slideshow spans the screen width at a 1.6:1 ratio: a 1080-pixel-wide screen gives a
		// height of 675, with the fraction truncated by the int cast.
		int width = dm.widthPixels;
		int height = (int) (width / 1.6);
		// Fixed pixel sizes are set as FrameLayout params, replacing any size given in the layout.
		mGallery
				.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		// Binds imgUrl to the slide image and resName to its caption at the computed size; this
		// fragment is passed in as the adapter's callback.
		SlideshowViewPagerAdapter adapter = new SlideshowViewPagerAdapter(mActivity, null, null,
				R.layout.item0116_head, new String[] { "imgUrl", "resName" }, new int[] {
						R.id.album_imgview, R.id.album_name }, width, height,this);
		return adapter;

	}

	@Override
	protected void toArticle(int position, String type) {
		// Article reader launch with typeid "9901"; only column ids and position are passed.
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
	protected void toWebPage(Cursor tcursor, int position, String type) {
		Intent intent = new Intent(getActivity(), NewsRedActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("columnname", classname);
		bundle.putString("columnid", classid);
		bundle.putString("typeid", "98");
		bundle.putString("types", type);
		bundle.putInt("index", position);
		// Reads the url from the cursor's current row. onViewClick moves the cursor first, and on
		// the grid path the cursor comes from listAdapter.getItem.
		String dataurl = tcursor.getString(tcursor
				.getColumnIndex("url"));
		bundle.putString("url", dataurl);
		intent.putExtras(bundle);
		getActivity().startActivityFromFragment(this, intent, -1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3) {
		
	}

	@Override
	public void addItemClickListener(View convertView, int rows, final int dataPosition, int group) {
		// group 0 wires the parent of item0215_title and any other group the parent of
		// item0215_title1. Each parent must be a LinearLayout or the cast throws.
		if(group == 0)
		{
			((LinearLayout)convertView.findViewById(R.id.item0215_title).getParent()).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// CursorAdapter.getItem moves the shared cursor to dataPosition, so ZType and
					// any url are read from the tapped row at click time.
					Cursor mcurosr = (Cursor) listAdapter.getItem(dataPosition);
					int resType = mcurosr.getInt(mcurosr
							.getColumnIndex("ZType"));
					// Grid taps are tagged "1", while slideshow taps are tagged "0" in
					// onViewClick.
					String type="1";
					// ZType 0 and 4 share the video path. Every value not listed, including
					// unknown ones, falls back to the article reader.
					switch (resType) {
					case 0:
					case 4:
						PlayVideo(mcurosr, dataPosition,type);
						break;
					case 2:
						showPicList(dataPosition, mcurosr,type);
						break;
					case 6:
						toWebPage(mcurosr, dataPosition,type);
						break;
					default:
						toArticle(dataPosition,type);
						break;
					}
				}
			});
		}
		else
		{
			((LinearLayout)convertView.findViewById(R.id.item0215_title1).getParent()).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same lookup and dispatch as the first tile, using the second tile's
					// dataPosition.
					Cursor mcurosr = (Cursor) listAdapter.getItem(dataPosition);
					int resType = mcurosr.getInt(mcurosr
							.getColumnIndex("ZType"));
					String type="1";
					switch (resType) {
					case 0:
					case 4:
						PlayVideo(mcurosr, dataPosition,type);
						break;
					case 2:
						showPicList(dataPosition, mcurosr,type);
						break;
					case 6:
						toWebPage(mcurosr, dataPosition,type);
						break;
					default:
						toArticle(dataPosition,type);
						break;
					}
				}
			});
		}
	}
	
	@Override
	public void onViewClick(View view, int position, Cursor cursor) {
		// The cursor is moved before reading because the handlers read its current row: tapping
		// the third slide reads row 2.
		cursor.moveToPosition(position);
		int resType = cursor.getInt(cursor
				.getColumnIndex("ZType"));
		// Slideshow taps are tagged "0".
		String type="0";
		switch (resType) {
		case 0:
		case 4:
			PlayVideo(cursor, position,type);
			break;
		case 2:
			showPicList(position, cursor,type);
			break;
		case 6:
			toWebPage(cursor, position,type);
			break;
		default:
			toArticle(position,type);
			break;
		}
		
	}
}
