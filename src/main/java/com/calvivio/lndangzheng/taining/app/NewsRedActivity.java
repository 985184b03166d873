/*
 * Shows one article screen made of two fragments: the content fragment, picked by the intent's
 * typeid, and a bottom toolbar fragment built with key "9902". Both are made from the same bundle
 * of values copied out of the launching intent's extras. The content fragment is kept in
 * webFragment, so setfont can forward font changes to it.
 */
package com.calvivio.lndangzheng.taining.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Window;

import com.calvivio.dangzheng.Fragment.FragmentFactory;
import com.calvivio.dangzheng.UINineBaseActivity;
import com.calvivio.lndangzheng.taining.R;
import com.calvivio.lndangzheng.taining.fragment.ArtcleCommitFragment;

public class NewsRedActivity extends UINineBaseActivity {
	protected DisplayMetrics dm;
	private FragmentManager fragmentManager;
	private Fragment webFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_article_main);

		fragmentManager = this.getSupportFragmentManager();
		Bundle bundle = this.getIntent().getExtras();
		String columnName = bundle.getString("columnname");
		String ParentID = bundle.getString("columnid");
		// getInt gives 0 when no "index" extra was sent.
		int index = bundle.getInt("index");
		String first = bundle.getString("first");
		String types = bundle.getString("types");
		String type = bundle.getString("type");
		String typeid = bundle.getString("typeid");
		Bundle bundles = new Bundle();
		bundles.putString("menuId", ParentID);
		bundles.putString("first", first);
		bundles.putInt("index", index);
		// The value read as "types" is forwarded under the key "type".
		bundles.putString("type", types);
		bundles.putString("url", bundle.getString("url"));
		// A missing "typeid" extra passes null to the factory.
		webFragment = FragmentFactory.getInstance().createFragment(mContext, typeid, bundles);
		initFragment(webFragment);
		// 底部工具条
		replaceFragment(FragmentFactory.getInstance().createFragment(mContext, "9902", bundles));
	}

	/**
	 * Puts the given fragment into tool_containner; a second call replaces the first.
	 */
	public void replaceFragment(Fragment fragment) {
		fragmentManager.beginTransaction().replace(R.id.tool_containner, fragment)
				.commit();

	}


	/**
	 * Only reaches the content fragment when the factory built an ArtcleCommitFragment; for any
	 * other type the call does nothing.
	 */
	public void setfont(){
		if (webFragment instanceof ArtcleCommitFragment){
			((ArtcleCommitFragment) webFragment).setfont();
		}
	}
}
