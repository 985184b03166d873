/*
 * Search/favourites list whose taps report column id "-1" instead of classid. Picture rows open
 * PreviewImageNewsActivity with the row's resId, keys and remoteid. Other articles open
 * NewsRedActivity with typeid "9901".
 */
package com.calvivio.lndangzheng.taining.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.calvivio.lndangzheng.taining.app.NewsRedActivity;
import com.calvivio.lndangzheng.taining.app.PreviewImageNewsActivity;

public class NewsListFragment0127 extends NewsListFragment0125 {
	@Override
	protected void showPicList(int pos, Cursor mc,String type) {
		
		// mc must already point at the tapped row, because all three columns are read from its
		// current position.
		String resid = mc.getString(mc
				.getColumnIndex("resId"));
		
		String keys = mc.getString(mc
				.getColumnIndex("keys"));
		String RemoteID = mc.getString(mc
				.getColumnIndex("remoteid"));

		Intent intent = new Intent(getActivity(), PreviewImageNewsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("columnname", classname);
		bundle.putString("columnid", "-1");
		// 资源id
		bundle.putString("resid", resid);
		// 资源关键字
		bundle.putString("keys", keys);
		bundle.putString("type", type);
		bundle.putString("classid", type);
		bundle.putString("RemoteID", RemoteID);
		bundle.putInt("index", pos);
		intent.putExtras(bundle);
		getActivity().startActivityFromFragment(mFragment, intent, -1);
	}

	@Override
	protected void toArticle(int position, String type) {
		Intent intent = new Intent(getActivity(), NewsRedActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("columnname", classname);
		// "-1" is passed in place of classid.
		bundle.putString("columnid", "-1");
		bundle.putString("typeid", "9901");
		bundle.putString("types", type);
		bundle.putInt("index", position);
		intent.putExtras(bundle);
		getActivity().startActivityFromFragment(this, intent, -1);
	}
}
