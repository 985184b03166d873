/*
 * Shows a news list under a slideshow header, with each row's image sized to the full screen
 * width. Tapping a row opens NewsRedActivity, and picture items open PreviewImageNewsActivity with
 * that row's fields. When the slideshow page changes, onChangePageIndex updates the header's page
 * counter and a "hot" badge. It reads tv_page and iv_hot, which customeHeadView looks up in the
 * header layout from getListHeadViewLayoutID.
 */
package com.calvivio.lndangzheng.taining.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.olive.commonframework.view.adapter.ECFSimpleCursorAdapter;
import com.olive.tools.android.CommonHelper;
import com.olive.tools.android.StorageUtils;
import com.calvivio.dangzheng.dao.BusinessDataBase;
import com.calvivio.dangzheng.thread.ResRunnable;
import com.calvivio.lndangzheng.taining.R;
import com.calvivio.lndangzheng.taining.app.NewsRedActivity;
import com.calvivio.lndangzheng.taining.app.PreviewImageNewsActivity;
import com.calvivio.lndangzheng.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NewsListFragment0128 extends PullRefreshListFragmentImplBase {
	
	ResRunnable mNewsListRunnable;
	BusinessDataBase db;
	
	public static NewsListFragment0128 newInstance(Bundle bundle) {
		NewsListFragment0128 f = new NewsListFragment0128();
		f.setArguments(bundle);
		return f;
	}
		
	@Override
	protected ECFSimpleCursorAdapter initListAdapter() {
		int imgWidth = CommonHelper.getScreenSize(mActivity).width();
		// Keeps a 48:27 aspect ratio using integer division, so a 1080-pixel width gives
		// 1080*27/48 = 607 (607.5 truncated).
		int imgHeight = imgWidth * 27 / 48;
		// The adapter starts with no cursor and binds "resName" to the tip text and "imgUrl" to
		// the image, caching images under the app cache directory.
		ECFSimpleCursorAdapter adapter = new ECFSimpleCursorAdapter(getActivity(), R.layout.item0128, null, new String[]{"resName", "imgUrl"},
				new int[]{R.id.tv_tip, R.id.item0128_img}, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, StorageUtils.getCacheDirectory(getActivity()).toString(),
				true, imgWidth, imgHeight);
		return adapter;
	}

	@Override
	protected void toArticle(int position, String type) {
		Intent intent = new Intent(getActivity(), NewsRedActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("columnname", classname);
		bundle.putString("columnid", classid);
		bundle.putString("typeid", "9901");
		bundle.putString("types", type);
		bundle.putInt("index", position);
		intent.putExtras(bundle);
		// A request code of -1 means no result is expected back from the opened activity.
		getActivity().startActivityFromFragment(this, intent, -1);
	}

	@Override
	protected void showPicList(int position, Cursor mCursor, String type) {
		// Does nothing when the cursor is null or closed, or when the position is out of range,
		// because moveToPosition returns false in that case.
		if (null != mCursor && !mCursor.isClosed() && mCursor.moveToPosition(position)) {
			Intent intent = new Intent(getActivity(), PreviewImageNewsActivity.class);
			// getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks the
			// column, so the row must carry every column read below.
			String remoteid = mCursor.getString(mCursor.getColumnIndexOrThrow("remoteid"));
			Bundle bundle = new Bundle();
			bundle.putString("columnname",
					mCursor.getString(mCursor.getColumnIndexOrThrow("resName")));
			bundle.putString("columnid", mCursor.getString(mCursor.getColumnIndexOrThrow("menuId")));
			bundle.putString("resid", mCursor.getString(mCursor.getColumnIndexOrThrow("resId")));
			bundle.putString("keys", mCursor.getString(mCursor.getColumnIndexOrThrow("keys")));
			bundle.putString("type", mCursor.getString(mCursor.getColumnIndexOrThrow("types")));
			bundle.putString("RemoteID", remoteid);
			bundle.putInt("index", position);
			intent.putExtras(bundle);
			getActivity().startActivityFromFragment(this, intent, -1);
		}
	}
	
	TextView tv_page;
	ImageView iv_hot;
	private String KeyWord;
	private String parentTypeId;
	
	@Override
	public void onChangePageIndex(int pageIndex) {
		// pageIndex is zero-based, so the first of five pages shows "1/5". This runs before the
		// null check below, so tv_page must already be set.
		tv_page.setText((pageIndex + 1) + "/" + mGalleryAdapter.getCount());//第~页 
		Cursor mCursor = mGalleryAdapter.getCursor(pageIndex);
		if (null == mCursor || null == iv_hot)
			return;
		int isHot = mCursor.getInt(mCursor.getColumnIndexOrThrow("isHot"));
		String date = mCursor.getString(mCursor.getColumnIndexOrThrow("publishDate"));
		Date publishDate = null;
		// If the date does not match "yyyy-MM-dd HH:mm", the stack trace is printed and
		// publishDate stays null when it is passed to TimeUtil.isTheSameDay.
		try {
			publishDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The badge shows only when isHot is exactly 1 and the item was published on the current
		// day; every other case hides it with GONE, so it takes no space.
		if (1 == isHot && TimeUtil.isTheSameDay(new Date(), publishDate))
		{
			iv_hot.setVisibility(View.VISIBLE);
		} else
			iv_hot.setVisibility(View.GONE);
	}

	@Override
	protected void customeHeadView(View view) {
		tv_page = (TextView) view.findViewById(R.id.gallery_tv_page);
		iv_hot = (ImageView) view.findViewById(R.id.iv_headline);
	}

	@Override
	protected int getListHeadViewLayoutID() {
		return R.layout.top_gallery_head;
	}

	@Override
	protected SimpleCursorAdapter.ViewBinder getViewBinder() {
		return new MeasureViewBinder(getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A zero divider height removes the gap between rows.
		listview.setDividerHeight(0);
		
	}

}
