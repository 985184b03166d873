/*
 * Shows one pushed news item. The CommonNews under extra "news" supplies keys, id and title, and
 * PushNewsDeatailFragment is built from the same extras. The bottom toolbar keeps only back and
 * share active: collect is invisible, and comment and more are gone. Share builds a ShareConfig
 * around the news. onActivityResult hands activity results to the Umeng SSO handler registered for
 * that request code, which completes a share login.
 */
package com.calvivio.lndangzheng.taining.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvivio.dangzheng.UINineBaseActivity;
import com.calvivio.dangzheng.entity.CommonNews;
import com.calvivio.lndangzheng.taining.R;
import com.calvivio.lndangzheng.taining.fragment.PushNewsDeatailFragment;
import com.calvivio.lndangzheng.utils.ShareConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

public class TestActivity extends UINineBaseActivity implements View.OnClickListener {
	private boolean isVideo = false;

	private CheckBox cb_collect;

	// 返回、评论、分享、更多
	private ImageView iv_back, iv_commit, iv_share, iv_more;

	protected LinearLayout simple_fragment;

	String remoteId;
	// 文章ID
	int articleid;
	String url, resId, type, keys;
	String mClassId;
	protected DisplayMetrics dm;
	CommonNews news;
	protected FragmentManager fragmentManager;
	String title;
	// 分享
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.push_activity);

		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras with a CommonNews under "news"; the following
		// getters assume it is present.
		news = (CommonNews) bundle.get("news");
		keys = news.getKeys();
		articleid = news.getArtID();
		title = news.getArtName();
		simple_fragment = (LinearLayout) findViewById(R.id.simple_fragment);
		// 用于fragment管理
		fragmentManager = getSupportFragmentManager();
		isVideo = bundle.getBoolean("isVideo", false);
		// The fragment receives the whole extras bundle, including "news" and "isVideo".
		initFragment(PushNewsDeatailFragment.getInstance(bundle));
		findViews();
	}

	private void findViews() {
		iv_back = (ImageView) findViewById(R.id.iv_tool_back);
		cb_collect = (CheckBox) findViewById(R.id.iv_tool_collect);
		cb_collect.setVisibility(View.INVISIBLE);
		iv_commit = (ImageView) findViewById(R.id.iv_tool_commit);
		iv_share = (ImageView) findViewById(R.id.iv_tool_share);
		iv_commit.setVisibility(View.GONE);
		iv_more = (ImageView) findViewById(R.id.iv_tool_more);
		iv_more.setVisibility(View.GONE);
		// Listeners are set on all four icons, even the hidden ones; onClick acts only on back and
		// share.
		setOnClicks(iv_back, iv_commit, iv_share, iv_more);
	}

	/**
	 * 替换fragment
	 * 
	 * @param fragment
	 */
	public void replaceFragment(Fragment fragment) {
		fragmentManager.beginTransaction().replace(R.id.layout_yx_head, fragment).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null handler means the request code belongs to no SSO login, so the result is left
		// alone.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 设置点击事件
	 * 
	 * @param views
	 */
	private void setOnClicks(View... views) {
		for (View mview : views) {
			mview.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_tool_back:
			finish();
			break;
		case R.id.iv_tool_share:
			// 分享
			configSso();
			break;

		default:
			break;
		}
	}

	private void configSso() {
		// A new ShareConfig is built per tap around the news loaded in onCreate.
		ShareConfig shareconfig = new ShareConfig(this, news);
		shareconfig.shareNews();
	}
}
