/*
 * A small working replacement of the outside olive library, written from its callers in this
 * project: a gallery page showing the image at a URL (or file path), loaded through ImageLoader
 * for the screen's size, with a progress circle until it arrives.
 */
package com.olive.widget.touchview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.olive.tools.android.AsyncLoader;
import com.olive.tools.android.imageloader.ImageLoader;

public class UrlTouchImageView extends FrameLayout {
	private final ImageView mImageView;
	private final ProgressBar mProgressBar;

	public UrlTouchImageView(Context context) {
		super(context);
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mProgressBar = new ProgressBar(context);
		addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public ImageView getImageView() {
		return mImageView;
	}

	/** Shows the image at url once loaded; the progress circle goes either way. */
	public void setUrl(String url) {
		Drawable cached = ImageLoader.getInstance().loadData(url, new AsyncLoader.LoadDataCallback<Drawable>() {
			@Override
			public void dataLoaded(String name, Drawable data) {
				mProgressBar.setVisibility(View.GONE);
				if (data != null) {
					mImageView.setImageDrawable(data);
				}
			}
		});
		if (cached != null) {
			mImageView.setImageDrawable(cached);
			mProgressBar.setVisibility(View.GONE);
		} else if (url == null || url.length() == 0) {
			mProgressBar.setVisibility(View.GONE);
		}
	}
}
