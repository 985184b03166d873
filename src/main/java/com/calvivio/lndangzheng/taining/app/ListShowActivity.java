/*
 * Opens a list screen for one column: it reads the column name, type, menu id, url and carousel
 * flag from the launching intent. It logs an analytics event, shows the column name in the header,
 * and passes those values on in a bundle. FragmentFactory chooses the fragment to build by typeid.
 */
package com.calvivio.lndangzheng.taining.app;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.LinearLayout;

import com.calvivio.dangzheng.Fragment.FragmentFactory;
import com.calvivio.dangzheng.UINineBaseActivity;
import com.calvivio.lndangzheng.taining.R;
import com.calvivio.lndangzheng.utils.AnalyticsUtils;

public class ListShowActivity extends UINineBaseActivity {

	LinearLayout simple_fragment;
	protected DisplayMetrics dm;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.position_aityall);
		simple_fragment = (LinearLayout) findViewById(R.id.simple_fragment);
		initHead(2);
		// A missing RemoteID extra reaches the analytics call as null.
		String RemoteID = getIntent().getStringExtra("RemoteID");
		AnalyticsUtils.setEvent(this, "004", RemoteID, "");
		String columnname = getIntent().getStringExtra("columnname");
		String typeid = getIntent().getStringExtra("typeid");
        String menuId = getIntent().getStringExtra("menuId");
        String url = getIntent().getStringExtra("url");
        
        // mTop_main_text is set up by initHead(2) above, so initHead must run first.
        mTop_main_text.setText(columnname);
		Bundle bundles = new Bundle();
		bundles.putString("url", url);
		bundles.putString("columnname", columnname);
		bundles.putString("menuId", menuId);
		bundles.putString("typeid", typeid); 
		// The intent key is "islun" in lower case while the bundle key is "isLun"; a missing extra
		// gives 0.
		bundles.putInt("isLun", getIntent().getIntExtra("islun", 0));
		// typeid decides which fragment the factory returns; initFragment comes from the base
		// class.
		initFragment(FragmentFactory.getInstance().createFragment(mContext, typeid, bundles));//创建Fragement
	}

}
