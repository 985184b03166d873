/*
 * Shows a column as a two-tile-per-row grid and routes each tap by the row's ZType. ZType 0 or 4
 * plays a video, 2 opens a picture list, 6 opens the row's url in NewsRedActivity, and any other
 * value opens the article reader. Grid taps arrive through addItemClickListener with type "1", and
 * header taps arrive through onViewClick with type "0". The header's page counter is hidden, and
 * page changes are ignored.
 */
package com.calvivio.lndangzheng.taining.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.olive.commonframework.view.adapter.ECFSimpleCursorAdapter;
import com.olive.commonframework.view.adapter.ECFSimpleCursorMultiColumnAdapter;
import com.calvivio.lndangzheng.Contant;
import com.calvivio.lndangzheng.taining.R;
import com.calvivio.lndangzheng.taining.app.NewsRedActivity;

public class NewsListFragment0119 extends PullRefreshListFragmentImplBase
		implements ECFSimpleCursorMultiColumnAdapter.ECFMultiColumnItemClickListener {
	/**
	 * Looked up only so it can be hidden.
	 */
	TextView tv_page;

	@Override
	protected ECFSimpleCursorAdapter initListAdapter() {
		// Removes the line drawn between grid rows.
		listview.setDivider(null);
		// Tile image size in pixels comes from dimension resources.
		int imgWidth = getResources().getDimensionPixelSize(R.dimen.listvideo_image_width);
		int imgHeight = getResources().getDimensionPixelSize(R.dimen.listvideo_image_height);
		// One resName/imgUrl pair per tile: the first two ids fill the first tile and the last two
		// the second. This fragment is the click listener for the two container ids.
		ECFSimpleCursorMultiColumnAdapter	adapter = new ECFSimpleCursorMultiColumnAdapter(
				getActivity(), R.layout.item0119,
				null, new String[] { "resName", "imgUrl", "resName", "imgUrl" }, new int[] {
				R.id.item0119_title, R.id.item0119_img, R.id.item0119_title1, R.id.item0119_img1 },
				CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, 2, Contant.CachePath, false, imgWidth, imgHeight, 2,this,new int[]{R.id.item0119_linear,R.id.item0119_linear1});
        
		return adapter;
	}

	@Override
	protected SimpleCursorAdapter.ViewBinder getViewBinder() {
		// No custom ViewBinder is supplied.
		return null;
	}

	@Override
	protected int getIsLun() {
		return isLun;
	}

	/**
	 * Left empty because the counter is hidden in customeHeadView.
	 */
	@Override
	public void onChangePageIndex(int pageIndex) {
	}

	@Override
	protected void customeHeadView(View view) {
		tv_page = (TextView) view.findViewById(R.id.gallery_tv_page);
		// GONE hides the counter and also removes its layout space.
		tv_page.setVisibility(View.GONE);
	}

	@Override
	protected void toArticle(int position, String type) {
		// Article reader launch with typeid "9901" and no row data.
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
		// Reads from the cursor's current row, so callers position it before calling.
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
		// group 0 wires the parent of item0119_title and any other group the parent of
		// item0119_title1. Each parent must be a LinearLayout.
		if(group == 0)
		{
			((LinearLayout)convertView.findViewById(R.id.item0119_title).getParent()).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// getItem moves the shared cursor to dataPosition, so the row is read at click
					// time.
					Cursor mcurosr = (Cursor) listAdapter.getItem(dataPosition);
					int resType = mcurosr.getInt(mcurosr
							.getColumnIndex("ZType"));
					// Grid taps pass "1".
					String type="1";
					// ZType 0 and 4 share the video path; unlisted values open the article reader.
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
			((LinearLayout)convertView.findViewById(R.id.item0119_title1).getParent()).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same dispatch for the second tile.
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
		// The cursor must point at the tapped row before the handlers read it.
		cursor.moveToPosition(position);
		int resType = cursor.getInt(cursor
				.getColumnIndex("ZType"));
		// Header taps pass "0".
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
