/*
 * Shows an image gallery for one resource. The attachment rows whose resId matches the intent's
 * "resid" are queried once into mCursor, and that cursor backs both the pager adapter and the
 * page-change listener. Each selected page moves the cursor and fills the title, description and
 * "n/total" counter below. A tap on an image toggles the bottom bar and back button. The cursor
 * stays open until onDestroy closes it.
 */
package com.calvivio.lndangzheng.taining.app;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.olive.widget.touchgallery.CusorPagerAdapter;
import com.olive.widget.touchgallery.GalleryViewPager;
import com.olive.widget.touchview.UrlTouchImageView;
import com.olive.widget.viewpagerindicator.TabPageIndicator;
import com.calvivio.dangzheng.UINineBaseActivity;
import com.calvivio.lndangzheng.taining.R;
import com.calvivio.lndangzheng.taining.dao.TaiNingContentProvider;
import com.calvivio.lndangzheng.utils.AnalyticsUtils;

public class PreviewImageNewsActivity extends UINineBaseActivity {

	LinearLayout simple_fragment;
	GalleryViewPager mPager;
	// 适配器
	TabsFragmentPagerAdapter mAdapter;
	TabPageIndicator mIndicator;
	/**
	 * Shared by the adapter and the listeners; every reader calls moveToPosition before reading,
	 * since another reader may have moved it in between.
	 */
	Cursor mCursor = null;
	Bundle[] bundles = null;
	String typeid;
	String descall;
	private TextView tv_title;
	private TextView tv_count;
	private TextView tv_desc;
	private ImageView iv_back;
	private TextView tv_top_title;
	private Bundle bundle;
	private LinearLayout ll_bottom;
	private boolean isUpDown = false;
	/**
	 * Tracks whether the bottom bar and back button are shown; visible() and invisible() keep it
	 * in step with the views.
	 */
	private boolean isVisible = true;
	private RelativeLayout rl_mainTop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_preview_image_news);
		simple_fragment = (LinearLayout) findViewById(R.id.simple_fragment);
		// Must be read before init(), which takes the header title from this bundle.
		bundle= this.getIntent().getExtras();
		
		// Runs before the listeners are attached, because iv_back and the text views are found
		// here.
		init();
		String resid = bundle.getString("resid");
		String columnname = bundle.getString("columnname");
		String columnId = bundle.getString("columnid");
		typeid = bundle.getString("keys");
		int index = bundle.getInt("index");
		String first = bundle.getString("first");
		String RemoteID = bundle.getString("RemoteID");
		AnalyticsUtils.setEvent(this, "004", RemoteID, "");
		//查询附件列表
		mCursor = getContentResolver().query(TaiNingContentProvider.RES_Accessory_URI, null,
				"resId = ? ", new String[] { resid }, null);
		mAdapter = new TabsFragmentPagerAdapter(this, mCursor);

		mPager = (GalleryViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		// An empty name or description leaves the previous page's text in place rather than
		// clearing it.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCursor.moveToPosition(position);
				final String name = mCursor
						.getString(mCursor.getColumnIndex("resName"));
				final String desc = mCursor
						.getString(mCursor.getColumnIndex("description"));
				if (!TextUtils.isEmpty(name)) {
					tv_title.setText(name);
				}
				if (!TextUtils.isEmpty(desc)) {
					tv_desc.setText(desc);
				}
				// Position is zero-based, so the third page of five shows "3/5".
				tv_count.setText((position+1)+"/"+mCursor.getCount());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Each tap flips between the two states, so two taps bring the bar and back button back.
		mPager.setOnItemClickListener(new GalleryViewPager.OnItemClickListener() {
			@Override
			public void onItemClicked(View view, int position) {
				if (isVisible) {
					invisible();
				} else {
					visible();
				}
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The first row's texts are filled directly below; when the query returns no rows,
		// moveToPosition(0) fails and the title, description and counter keep their layout
		// defaults.
		mPager.setCurrentItem(0);
		if (mCursor.moveToPosition(0)) {
			final String name = mCursor.getString(mCursor.getColumnIndex("resName"));
			final String desc = mCursor
					.getString(mCursor.getColumnIndex("description"));
			if (!TextUtils.isEmpty(name)) {
				tv_title.setText(name);
			}
			if (!TextUtils.isEmpty(desc)) {
				tv_desc.setText(desc);
			}
			tv_count.setText("1/"+mCursor.getCount());
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the cursor the adapter was reading; super.onDestroy runs first.
		mCursor.close();
		System.gc();
	}

	/**
	 * 图集适配器
	 */
	private class TabsFragmentPagerAdapter extends CusorPagerAdapter {
		/**
		 * Builds each page from a cursor row, reading the image url from the "attachment" column.
		 */
		public TabsFragmentPagerAdapter(Context context, Cursor cursor) {
			super(context, cursor);
		}

		/**
		 * Tells the gallery pager which inner image view belongs to the current page, so the pager
		 * can work on that view.
		 */
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			// With no attachments the pager has no page to hand in.
			if (object != null)
				((GalleryViewPager) container).mCurrentView = ((UrlTouchImageView) object)
						.getImageView();
		}

		@Override
		public Object instantiateItem(ViewGroup collection, int position) {

			UrlTouchImageView iv = new UrlTouchImageView(mContext);
			// Moves the shared cursor, which is why the page listener repositions it again before
			// reading.
			mCursor.moveToPosition(position);
			String imgUrl = mCursor.getString(mCursor.getColumnIndex("attachment"));
			iv.setUrl(imgUrl);
			ViewGroup.LayoutParams ps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			iv.setLayoutParams(ps);
			// The page view is added to the container before it is returned as the page key, and
			// setPrimaryItem later casts that key back to UrlTouchImageView.
			collection.addView(iv, 0);
			return iv;
		}
	}

	/**
	 * 隐藏 底部信息条和返回按钮
	 */
	void invisible() {
		isVisible = false;
		ll_bottom.setVisibility(View.GONE);
		iv_back.setVisibility(View.GONE);
	}

	/**
	 * 显示 底部信息条和返回按钮
	 */
	void visible() {
		isVisible = true;
		ll_bottom.setVisibility(View.VISIBLE);
		iv_back.setVisibility(View.VISIBLE);
	}

	/**
	 * The header defaults to "图片新闻" and is only replaced by a non-empty "columnname" extra.
	 */
	void init() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_top_title = (TextView) findViewById(R.id.tv_title);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		tv_title = (TextView) findViewById(R.id.tv_gallery_title);
		tv_count = (TextView) findViewById(R.id.tv_gallery_count);
		tv_desc = (TextView) findViewById(R.id.tv_gallery_desc);
		tv_top_title.setText("图片新闻");
		if (bundle != null) {
			String title = bundle.getString("columnname");
			if (!TextUtils.isEmpty(title)) {
				tv_top_title.setText(title);
			}
		}

	}
}
