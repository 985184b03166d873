/*
 * Shows the about screen: it inflates its layout, sets the header title through the base class,
 * then paints the header bar with the navigation-bar color.
 */
package com.calvivio.lndangzheng.taining.app;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.calvivio.lndangzheng.BaseActivity;
import com.calvivio.lndangzheng.taining.R;

public class AboutWeActivity extends BaseActivity {
	RelativeLayout layout_head;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_we);
		initHeadView2("关于我们");
		layout_head = (RelativeLayout)findViewById(R.id.layout_head);
		// Runs after setContentView, because layout_head only exists once the about_we layout is
		// inflated.
		layout_head.setBackgroundColor(getResources().getColor(R.color.navigationbarBackgroundColor));
	}

}
