/*
 * Shows a two-button dialog for a pushed article passed in as a serializable "news" extra. The
 * first button opens PushMessageActivity with that article and the second only closes. Both
 * buttons dismiss the dialog and finish this activity.
 */
package com.calvivio.lndangzheng.taining.receiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calvivio.dangzheng.entity.CommonNews;
import com.calvivio.dangzheng.uitls.Settings;
import com.calvivio.lndangzheng.taining.R;
import com.calvivio.lndangzheng.taining.app.PushMessageActivity;
import com.calvivio.lndangzheng.ui.MyDialog;

public class SDialogActivity extends Activity{
	private String ArticleID;
	private String category;
	private String MenuID;
	private String MenuName;
	private CommonNews news;
	private int Id = 0;
	int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent_get = getIntent();
		ArticleID = intent_get.getStringExtra("ArticleID");
		category = intent_get.getStringExtra("category");
		MenuID = intent_get.getStringExtra("MenuID");
		MenuName = intent_get.getStringExtra("MenuName");
		// PushService puts the CommonNews under this key.
		news = (CommonNews) getIntent().getExtras().get("news");
		showMyDialog();
	}
	
	private void showMyDialog(){
		try {
			String title = Settings.getInstance().APP_NAME;
			final MyDialog pd = new MyDialog(this ,R.style.MyDialog);
			pd.show();
			pd.setTitleText(title);
			// If news is null this call throws, and the catch below prints the message and
			// finishes the activity.
			pd.setText(news.getArtName());
			pd.setBtnText("现在查看", "以后再说");
			pd.setBtnOnClick(new View.OnClickListener() {
				public void onClick(View arg0) {
					if (news != null) {
					Intent intent_activity = new Intent(getApplicationContext(), PushMessageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("news", news);
					intent_activity.putExtras(bundle);
					startActivity(intent_activity);
					}
					// Runs whether or not news was present, so the screen always closes after the
					// first button.
					pd.dismiss();
					finish();
				}
			}, new View.OnClickListener() {
				public void onClick(View arg0) {
					pd.dismiss();
					finish();
				}
			});
		} catch (Exception e) {
			// Any exception while building the dialog is logged and the activity closes.
			System.out.println("sd:error:"+e.getMessage());
			finish();
		}
		
	}
	
}
