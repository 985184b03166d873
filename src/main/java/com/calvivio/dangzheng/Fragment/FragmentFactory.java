/*
 * Callers take the one shared factory from getInstance and call createFragment. It compares typeid
 * with fixed codes in order, builds a new fragment each time and attaches the caller's bundle, so
 * two calls never share a fragment. The factory keeps no state besides its own instance. Code 9901
 * gives ArtcleCommitFragment, which PullRefreshListFragmentImpl.toArticle asks for, and 98 gives
 * WebPageFragment, which toWebPage asks for.
 */
package com.calvivio.dangzheng.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.calvivio.lndangzheng.taining.fragment.ArtcleCommitFragment;
import com.calvivio.lndangzheng.taining.fragment.ArticleMenuToolsFragment;
import com.calvivio.lndangzheng.taining.fragment.NewsListFragment0000;
import com.calvivio.lndangzheng.taining.fragment.NewsListFragment0116;
import com.calvivio.lndangzheng.taining.fragment.NewsListFragment0119;
import com.calvivio.lndangzheng.taining.fragment.NewsListFragment0125;
import com.calvivio.lndangzheng.taining.fragment.NewsListFragment0127;
import com.calvivio.lndangzheng.taining.fragment.NewsListFragment0128;
import com.calvivio.lndangzheng.taining.fragment.NewsListFragment0219;
import com.calvivio.lndangzheng.taining.fragment.SimpleListFragment0218;
import com.calvivio.lndangzheng.taining.fragment.TaiNingSetFragment0226;
import com.calvivio.lndangzheng.taining.fragment.ViewPagerStyleFragment;

/**
 * Makes the fragment that shows a column of the given typeid, with the bundle as its arguments.
 * An unknown typeid gets the plain news list.
 */
public class FragmentFactory {
	private static FragmentFactory instance;

	/**
	 * Synchronized, so two threads calling it first cannot each build a factory; the instance is
	 * made on the first call and kept from then on.
	 */
	public static synchronized FragmentFactory getInstance() {
		if (instance == null) {
			instance = new FragmentFactory();
		}
		return instance;
	}

	public Fragment createFragment(Context context, String typeid, Bundle bundle) {
		Fragment fragment;
		// Calling equals on the literal means a null typeid falls through every branch to the
		// default instead of throwing.
		if ("0116".equals(typeid)) {
			fragment = new NewsListFragment0116();
		} else if ("0119".equals(typeid)) {
			fragment = new NewsListFragment0119();
		} else if ("0128".equals(typeid)) {
			fragment = new NewsListFragment0128();
		} else if ("0225".equals(typeid)) {
			fragment = new NewsListFragment0125();
		} else if ("0127".equals(typeid)) {
			fragment = new NewsListFragment0127();
		} else if ("0218".equals(typeid)) {
			fragment = new SimpleListFragment0218();
		} else if ("0219".equals(typeid)) {
			fragment = new NewsListFragment0219();
		} else if ("0226".equals(typeid)) {
			fragment = new TaiNingSetFragment0226();
		} else if ("0201".equals(typeid)) {
			fragment = new ViewPagerStyleFragment();
		} else if ("9901".equals(typeid)) {
			fragment = new ArtcleCommitFragment();
		} else if ("9902".equals(typeid)) {
			fragment = new ArticleMenuToolsFragment();
		} else if ("98".equals(typeid)) {
			fragment = new WebPageFragment();
		} else {
			// Any code not matched above, including null or an empty string, ends here.
			fragment = new NewsListFragment0000();
		}
		// A null bundle leaves the fragment with no arguments; WebPageFragment then loads no page.
		fragment.setArguments(bundle);
		return fragment;
	}
}
