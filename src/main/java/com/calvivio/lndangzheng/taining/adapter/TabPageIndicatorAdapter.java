/*
 * Feeds a ViewPager with a fixed set of fragment pages and the titles a tab indicator shows.
 */
package com.calvivio.lndangzheng.taining.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment, titled by the title at the same index.
 */
public class TabPageIndicatorAdapter extends FragmentPagerAdapter {
	/**
	 * Read by index alongside fragments, so it needs at least as many entries as there are
	 * fragments; the page count comes from fragments alone.
	 */
	private String[] titles;
	private List<Fragment> fragments;

	public TabPageIndicatorAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments) {
		super(fm);
		this.titles = titles;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
