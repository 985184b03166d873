/*
 * Builds one square, grey-backed thumbnail per map in the list, for a grid or list of images to
 * attach.
 */
package com.calvivio.lndangzheng.taining.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.olive.tools.android.imageloader.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * Thumbnails of the images to attach: each map's "logo" value is a local file path.
 */
public class FileAddAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, String>> mList;

	public FileAddAdapter(Context context, List<Map<String, String>> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The 72 dp side is turned into pixels with the screen density, so at density 2.0 each
		// thumbnail is 144 by 144 pixels, and the same size is passed to the loader.
		int size = (int) (72 * mContext.getResources().getDisplayMetrics().density);
		ImageView iv = (ImageView) convertView;
		// Size, crop, padding and background are set only on a new view; a recycled view keeps
		// them and gets just the bitmap for its new row.
		if (iv == null) {
			iv = new ImageView(mContext);
			iv.setLayoutParams(new ViewGroup.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setPadding(4, 4, 4, 4);
			iv.setBackgroundColor(Color.LTGRAY);
		}
		iv.setImageBitmap(ImageLoader.loadBitmap(mList.get(position).get("logo"), size));
		return iv;
	}
}
