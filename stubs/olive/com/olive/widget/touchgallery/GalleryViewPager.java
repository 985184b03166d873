/*
 * A small working replacement of the outside olive library, written from its callers in this
 * project: a ViewPager for a picture gallery that reports a single tap on the current page to its
 * OnItemClickListener; mCurrentView is the current page's image, set by the adapter.
 */
package com.olive.widget.touchgallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class GalleryViewPager extends ViewPager {

	public interface OnItemClickListener {
		void onItemClicked(View view, int position);
	}

	public ImageView mCurrentView;
	private OnItemClickListener mOnItemClickListener;
	private final GestureDetector mTapDetector;

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClicked(mCurrentView, getCurrentItem());
				}
				return true;
			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mTapDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
