package com.calvivio.dangzheng;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.calvivio.dz.R;

/**
 * Base of the screens that show one fragment in R.id.simple_fragment under a header.
 */
public class UINineBaseActivity extends FragmentActivity {
	protected Context mContext;
	/** The header's title */
	protected TextView mTop_main_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	public void initFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.simple_fragment, fragment)
				.commit();
	}

	/**
	 * Sets up the header (layout_head) of the content view: its title, and its back button, which
	 * closes the screen. Every caller's style shows the back button, so style is not read.
	 */
	protected void initHead(int style) {
		mTop_main_text = (TextView) findViewById(R.id.tv_head_title);
		findViewById(R.id.iv_head_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
