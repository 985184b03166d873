package com.calvivio.lndangzheng;

import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.calvivio.dangzheng.UINineBaseActivity;
import com.calvivio.lndangzheng.taining.R;

/**
 * Base of the app's plain screens: a header with a title, a back button and a right button.
 */
public class BaseActivity extends UINineBaseActivity {
	protected ImageView rightBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/** Call after setContentView. */
	protected void initHeadView2(String title) {
		initHead(1);
		mTop_main_text.setText(title);
		rightBtn = (ImageView) findViewById(R.id.iv_head_right);
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public void showToastShort(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
