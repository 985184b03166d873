/*
 * Settings screen with rows for sharing the app, clearing the app's own cache directory, checking
 * for a newer version, and opening the feedback and about screens. All six rows send clicks to
 * onClick, which dispatches by view id; the guide row is hidden and has no case. The version check
 * runs CheckVersionRunnbale on a new thread and reports back through mListHandler, which closes
 * progressDialog and either starts UpdateManager or shows an up-to-date toast. The cache clear and
 * the version check both store their dialog in progressDialog, so the handler and the delayed
 * runnables close whichever dialog was assigned last.
 */
package com.calvivio.lndangzheng.taining.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.olive.tools.FileUtility;
import com.olive.tools.android.CommonHelper;
import com.olive.tools.android.StorageUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.calvivio.dangzheng.Fragment.BaseFragment;
import com.calvivio.lndangzheng.taining.R;
import com.calvivio.lndangzheng.taining.app.AboutWeActivity;
import com.calvivio.lndangzheng.taining.app.SetFeedbackActivity;
import com.calvivio.lndangzheng.taining.thread.CheckVersionRunnbale;
import com.calvivio.lndangzheng.utils.ShareConfig;
import com.calvivio.lndangzheng.utils.UpdateManager;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Map;

public class TaiNingSetFragment0226 extends BaseFragment implements View.OnClickListener {

	View myView;
	LinearLayout linear_share, linear_clear, linear_update, linear_feedback,
			linear_about, linear_guide;
	TextView tv_version;
	String title;
	String CachePath = "";
	private UpdateManager mUpdateManager;
	protected ProgressDialog progressDialog;
	CheckVersionRunnbale check;
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	/**
	 * Messages from CheckVersionRunnbale are handled as follows: what 1 carries a map with "url"
	 * and "desc" for UpdateManager, and what -1 means no newer version exists. Any other value
	 * only dismisses the dialog.
	 */
	protected Handler mListHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 1) {
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				// Both "url" and "desc" must be present in the map, because toString is called on
				// each value.
				mUpdateManager = new UpdateManager(getActivity(), map.get(
						"url").toString(), map.get("desc").toString());
				mUpdateManager.checkUpdateInfo();
			} else if (msg.what == -1) {
				showToast("当前已经是最新版本！");
			}
		}
	};

	@Override
	public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and later calls return the same view, so findViews and the
		// cache path lookup run only on first creation.
		if (myView == null) {
			myView = inflater.inflate(R.layout.xianyou_set_fragment, container,
					false);
			findViews();
			CachePath = StorageUtils.getOwnCacheDirectory(getActivity(),
					"/CachePath/").getPath();
		}

		return myView;

	}

	private void findViews() {

		linear_share = (LinearLayout) myView
				.findViewById(R.id.xianyou_set_linear_share);
		linear_clear = (LinearLayout) myView
				.findViewById(R.id.xianyou_set_linear_clear);
		linear_update = (LinearLayout) myView
				.findViewById(R.id.xianyou_set_linear_update);
		linear_feedback = (LinearLayout) myView
				.findViewById(R.id.xianyou_set_linear_feedback);
		linear_about = (LinearLayout) myView
				.findViewById(R.id.xianyou_set_linear_about);
		linear_guide = (LinearLayout) myView
				.findViewById(R.id.xianyou_set_linear_guide);
		linear_guide.setVisibility(View.GONE);
		tv_version = (TextView) myView.findViewById(R.id.xianyou_set_tv_version);

		setOnClicks(linear_share, linear_clear, linear_update, linear_feedback,
				linear_about, linear_guide);
	}

	private void setOnClicks(View... views) {
		for (View mview : views) {

			mview.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xianyou_set_linear_share:

			configSso();
			break;

		case R.id.xianyou_set_linear_clear:
			HcClean();
			break;

		case R.id.xianyou_set_linear_update:
			VersionUpdate();
			break;
		case R.id.xianyou_set_linear_feedback:
			startActivity(new Intent(getActivity(), SetFeedbackActivity.class));
			break;
		case R.id.xianyou_set_linear_about:
			startActivity(new Intent(getActivity(), AboutWeActivity.class));
			break;
		default:
			break;

		}
	}

	private void HcClean() {

		progressDialog = new ProgressDialog(getActivity(),
				R.style.CleanDialog);
		// The dialog is anchored to the top right and pushed 100 pixels down through params.y.
		WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
		params.y = 100;
		progressDialog.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
		progressDialog.getWindow().setAttributes(params);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.show();
		progressDialog.setContentView(R.layout.cleanloading);
		final TextView clean_text = (TextView) progressDialog
				.findViewById(R.id.tv_clean);
		final ImageView clean_img = (ImageView) progressDialog
				.findViewById(R.id.img_clean);
		clean_text.setText("清理中...");
		final AnimationDrawable animationDrawable = (AnimationDrawable) clean_img
				.getBackground();

		if (!animationDrawable.isRunning()) {
			animationDrawable.start();
		}
		{
			// The delete runs synchronously on the calling thread, before the size is measured.
			FileUtility.delDir(CachePath, false);
			String size = FileUtility.getFileSizeMB(CachePath);

			// If the directory measures "0.0MB" or no size comes back, the completion text appears
			// after 3000 ms and the dialog closes 1000 ms later, about 4 seconds in total. Any
			// other size closes the dialog at once, without the completion text.
			if (size == null || size.equals("0.0MB")) {
				size = FileUtility.getFileSizeKB(CachePath);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						clean_text.setText("清理完成");
						new Handler().postDelayed(new Runnable() {
							public void run() {
								animationDrawable.stop();
								progressDialog.dismiss();
							}

						}, 1000);

					}
				}, 3000);

				return;

			} else {
				animationDrawable.stop();
				progressDialog.dismiss();

			}

		}

	}

	private void configSso() {
		new ShareConfig(getActivity(), null).shareApp();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 使用SSO授权必须添加如下代码 */

		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the activity result to the UMSocialService SSO handler registered for this
		// request code; codes with no registered handler are ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}

	/**
	 * True only when WeChat is installed and the installed version supports the SDK API.
	 */
	private static boolean isWXAppInstalledAndSupported(IWXAPI api) {
		return api.isWXAppInstalled() && api.isWXAppSupportAPI();
	}

	private void VersionUpdate() {
		String versionCode = String.valueOf(CommonHelper
				.getPackageInfo(getActivity()).versionCode);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.show();
		progressDialog.setContentView(R.layout.loadingbar_p);
		TextView tv = (TextView) progressDialog.findViewById(R.id.textView1);
		tv.setText("版本检测中，请稍后...");
		// An earlier checker is asked to stop before the new one is created, so repeated taps do
		// not leave an older check reporting to the handler unasked.
		if (check != null) {
			check.stop();
		}
		check = new CheckVersionRunnbale(mListHandler, getActivity(),
				CommonHelper.getMidNotSecret(getActivity()), versionCode);
		new Thread(check).start();
	}

}
