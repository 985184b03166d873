/*
 * Shows one image full screen, given by the "logo" url in the intent. The image loader is asked
 * for the picture: a drawable it returns at once is shown directly, and one that arrives later is
 * set by the callback. The delete button is hidden when the caller passes OnlyPreview as true.
 */
package com.calvivio.lndangzheng.taining.app;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.olive.tools.android.AsyncLoader;
import com.olive.tools.android.imageloader.ImageLoader;
import com.calvivio.lndangzheng.BaseActivity;
import com.calvivio.lndangzheng.taining.R;

public class PreviewImageActivity extends BaseActivity {

	private ImageView imageView;
	private String logo;
	private boolean flag;
	private ImageButton btn_delete;
	private int position;
	private boolean OnlyPreview = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_image);
		logo = getIntent().getStringExtra("logo");
		flag = getIntent().getBooleanExtra("flag", true);
		position = getIntent().getIntExtra("position", 0);
		imageView = (ImageView) findViewById(R.id.iv_preview_image);
		OnlyPreview = this.getIntent().getBooleanExtra("OnlyPreview", false);

		// Both paths write into the same imageView, so a later callback can replace the drawable
		// that was shown at once.
		Drawable cacheDrawable = ImageLoader.getInstance().loadData(logo, new AsyncLoader.LoadDataCallback<Drawable>() {

			@Override
			public void dataLoaded(String url, Drawable imageDrawable) {
				// A null drawable from the callback is ignored, so the view keeps whatever it held
				// before.
				if (imageDrawable != null) {
					imageView.setImageDrawable(imageDrawable);
				}
			}
		}, 500);
		if (cacheDrawable != null) {
			imageView.setImageDrawable(cacheDrawable);
		}
		btn_delete = (ImageButton) findViewById(R.id.btn_preview_image_delete);
		// OnlyPreview defaults to false, so without the extra the delete button stays visible.
		if (OnlyPreview) {
			btn_delete.setVisibility(View.GONE);
		}
		btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

	}
}
