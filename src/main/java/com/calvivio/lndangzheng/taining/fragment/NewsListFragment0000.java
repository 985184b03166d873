/*
 * Shows a column's article list under a slideshow header. On each page change it updates a
 * "current/total" counter and shows the headline badge only when that slide's row has isHot equal
 * to 1 and a publishDate on today's date. Taps open NewsRedActivity: toArticle passes typeid
 * "9901", and toWebPage passes "98" plus the row's url. Both header views used by
 * onChangePageIndex are cached in customeHeadView, and tv_page is used without a null check.
 */
package com.calvivio.lndangzheng.taining.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.olive.commonframework.util.ActivityManager;
import com.calvivio.lndangzheng.taining.R;
import com.calvivio.lndangzheng.taining.adapter.ResViewBinder;
import com.calvivio.lndangzheng.taining.app.NewsRedActivity;
import com.calvivio.lndangzheng.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/*********************************************** 
* 功能：资讯文章列表，顶部轮播图按发布日期判断是否显示头条标签
************************************************/
public class NewsListFragment0000 extends PullRefreshListFragmentImplBase {
	/**
	 * Returns the inherited isLun unchanged.
	 */
	@Override
	protected int getIsLun() {
		return isLun;
	}

	/**
	 * Counter view cached from the header in customeHeadView.
	 */
	TextView tv_page;
	/**
	 * Headline badge; findViewById yields null if the header has no iv_headline, which is why
	 * onChangePageIndex checks it.
	 */
	ImageView iv_hot;

	@Override
	public void onChangePageIndex(int pageIndex) {

		// The shown index is 1-based: pageIndex 0 of a 5-slide gallery reads "1/5".
		tv_page.setText((pageIndex + 1) + "/" + mGalleryAdapter.getCount());
		// Badge logic is skipped entirely when no row is returned for this page.
		Cursor mCursor = mGalleryAdapter.getCursor(pageIndex);
		if(mCursor!=null && iv_hot!=null){
			//头条类型
			int isHot=mCursor.getInt(mCursor.getColumnIndexOrThrow("isHot"));
			//发布时间
			String date=mCursor.getString(mCursor.getColumnIndexOrThrow("publishDate"));
			//Cursor的发布时间为string，转化为Date类
			Date pubDate=null;
			try {
				// Expects minute-precision text in the yyyy-MM-dd HH:mm pattern, and a new
				// formatter is built on every page change.
				pubDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			//判断发布时间和头条状态，当天发布的头条才显示头条标签
			if(1==isHot && TimeUtil.isTheSameDay(new Date(), pubDate)){
				// Only isHot 1 on today's calendar day shows the badge; any other isHot value or
				// an earlier day hides it with GONE, which also frees its layout space.
				iv_hot.setVisibility(View.VISIBLE);
			}else{
				iv_hot.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void customeHeadView(View view) {
		// Both lookups use the view passed in, so the ids must exist in the layout given by
		// getListHeadViewLayoutID.
		tv_page = (TextView) view.findViewById(R.id.gallery_tv_page);
		iv_hot = (ImageView) view.findViewById(R.id.iv_headline);

	}

	@Override
	protected int getListHeadViewLayoutID() {
		// This layout must contain gallery_tv_page and iv_headline.
		return R.layout.top_gallery_head;
	}

	@Override
	protected void toArticle(int position, String type) {
		// Only the column ids and list position are passed, not the row itself.
		Intent intent = new Intent(getActivity(), NewsRedActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("columnname", classname);
		bundle.putString("columnid", classid);
		bundle.putString("typeid", "9901");
		bundle.putString("types", type);
		bundle.putInt("index", position);
		intent.putExtras(bundle);
		// A negative request code means no result is delivered back to this fragment.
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
		// url is read from the row the cursor currently points to, so callers must position it
		// first.
		String dataurl = tcursor.getString(tcursor
				.getColumnIndex("url"));
		// The url may be null if the row has no value in that column.
		bundle.putString("url", dataurl);
		intent.putExtras(bundle);
		getActivity().startActivityFromFragment(this, intent, -1);
	}
	
	@Override
	protected SimpleCursorAdapter.ViewBinder getViewBinder() {
		// Rows are bound by ResViewBinder, built with the context returned by ActivityManager
		// rather than this fragment's activity.
		return  new ResViewBinder(ActivityManager.getInstance().getApplicationContext());
	}
}
