/*
 * A small working replacement of the outside olive library, written from its callers in this
 * project: a FragmentActivity whose window holds a SlidingMenu. setContentView puts the content
 * above the menus; setBehindContentView inflates the left menu into the window, so fragments can
 * be committed into it right after.
 */
package com.olive.widget.slidingmenu.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.olive.widget.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only built here: the window gets it with the content, so features can still be requested.
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		mSlidingMenu.getContent().removeAllViews();
		getLayoutInflater().inflate(layoutResID, mSlidingMenu.getContent(), true);
		attachMenu();
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		mSlidingMenu.getContent().removeAllViews();
		mSlidingMenu.getContent().addView(view, params);
		attachMenu();
	}

	private void attachMenu() {
		if (mSlidingMenu.getParent() == null) {
			super.setContentView(mSlidingMenu, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	/** Inflates the layout as the left menu. */
	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(layoutResID);
		attachMenu();
	}

	public void showMenu() {
		mSlidingMenu.showMenu(true);
	}

	public void toggle() {
		mSlidingMenu.toggle(true);
	}
}
