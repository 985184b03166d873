/*
 * A small working replacement of the outside olive library, written from its callers in this
 * project: a FrameLayout holding a left menu, a right (secondary) menu and the content above them.
 * Showing a menu makes it visible and slides the content aside, leaving the behind offset of it
 * in view; a tap on that part, or showContent, slides it back. Mode: 0 one menu on the left,
 * 1 one menu on the right, 2 both.
 */
package com.olive.widget.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	private static final int MODE_RIGHT = 1;
	public static final int MODE_LEFT_RIGHT = 2;
	private static final int SHOW_CONTENT = 0;
	private static final int SHOW_MENU = 1;
	private static final int SHOW_SECONDARY = 2;
	private static final int DURATION = 250;

	private final FrameLayout mMenu;
	private final FrameLayout mSecondaryMenu;
	private final FrameLayout mContent;
	private int mMode = 0;
	private int mBehindOffset = 0;
	private float mFadeDegree = 0f;
	private boolean mFadeEnabled = false;
	private int mShowing = SHOW_CONTENT;

	public SlidingMenu(Context context) {
		super(context);
		mMenu = new FrameLayout(context);
		mSecondaryMenu = new FrameLayout(context);
		mContent = new FrameLayout(context);
		mMenu.setVisibility(View.GONE);
		mSecondaryMenu.setVisibility(View.GONE);
		addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		addView(mSecondaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The view the activity's content goes into. */
	public FrameLayout getContent() {
		return mContent;
	}

	/** Inflates the layout as the (left) menu. */
	public void setMenu(int layoutResId) {
		mMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, mMenu, true);
	}

	/** Inflates the layout as the right menu (used in mode 2). */
	public void setSecondaryMenu(int layoutResId) {
		mSecondaryMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, mSecondaryMenu, true);
	}

	public void setMode(int mode) {
		mMode = mode;
		((LayoutParams) mMenu.getLayoutParams()).gravity = mode == MODE_RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		showContent(false);
		requestLayout();
	}

	/** Where a drag on the content may open a menu; this replacement opens menus only when called. */
	public void setTouchModeAbove(int touchMode) {
	}

	/** How much of the content stays in view while a menu shows. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
		applyShowing(false);
	}

	/** How faint (0 to 1) a menu starts when it fades in. */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void showMenu(boolean animate) {
		mShowing = SHOW_MENU;
		applyShowing(animate);
	}

	public void showSecondaryMenu(boolean animate) {
		if (mMode == MODE_LEFT_RIGHT) {
			mShowing = SHOW_SECONDARY;
			applyShowing(animate);
		}
	}

	public void showContent(boolean animate) {
		mShowing = SHOW_CONTENT;
		applyShowing(animate);
	}

	/** Closes the menu that shows, or opens the (left) menu when none does. */
	public void toggle(boolean animate) {
		if (isMenuShowing()) {
			showContent(animate);
		} else {
			showMenu(animate);
		}
	}

	public boolean isMenuShowing() {
		return mShowing != SHOW_CONTENT;
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void applyShowing(boolean animate) {
		final View shown = mShowing == SHOW_MENU ? mMenu : mShowing == SHOW_SECONDARY ? mSecondaryMenu : null;
		float x = 0;
		if (shown == mMenu) {
			x = mMode == MODE_RIGHT ? -menuWidth() : menuWidth();
		} else if (shown == mSecondaryMenu) {
			x = -menuWidth();
		}
		if (shown != null) {
			shown.setVisibility(View.VISIBLE);
		}
		mContent.animate().cancel();
		if (animate && getWidth() > 0) {
			if (shown != null && mFadeEnabled) {
				shown.setAlpha(1f - mFadeDegree);
				shown.animate().alpha(1f).setDuration(DURATION);
			}
			mContent.animate().translationX(x).setDuration(DURATION).withEndAction(new Runnable() {
				@Override
				public void run() {
					hideMenus();
				}
			});
		} else {
			mContent.setTranslationX(x);
			if (shown != null) {
				shown.setAlpha(1f);
			}
			hideMenus();
		}
	}

	/** Every menu but the one that shows goes out of the layout. */
	private void hideMenus() {
		mMenu.setVisibility(mShowing == SHOW_MENU ? View.VISIBLE : View.GONE);
		mSecondaryMenu.setVisibility(mShowing == SHOW_SECONDARY ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int menuWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - mBehindOffset);
		mMenu.getLayoutParams().width = menuWidth;
		mSecondaryMenu.getLayoutParams().width = menuWidth;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyShowing(false);
	}

	/** While a menu shows, a tap on the content still in view closes it. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isMenuShowing() && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			float x = ev.getX() - mContent.getTranslationX();
			if (x >= 0 && x < mContent.getWidth()) {
				showContent(true);
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
