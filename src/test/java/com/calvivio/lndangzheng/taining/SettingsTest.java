/*
 * Drives the settings page of the main screen under Robolectric and checks each entry's visible
 * effect: clearing the image cache, the update check (both the newer-version offer and the
 * up-to-date toast), feedback, sharing and the about page. Every test first builds the main screen
 * with startMain and then opens settings through openSettings, so each entry is clicked from the
 * same starting state. Tests that talk to the stub server wait on the main looper with idleUntil,
 * because the app's worker threads post their results there. The up-to-date test changes the
 * server's version answer and restores it before it ends.
 */
package com.calvivio.lndangzheng.taining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.calvivio.dangzheng.contant.BaseContant;
import com.calvivio.lndangzheng.taining.app.AboutWeActivity;
import com.calvivio.lndangzheng.taining.app.SetFeedbackActivity;
import com.calvivio.lndangzheng.taining.app.TaiNingMain;
import com.olive.tools.android.StorageUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.BaseShareContent;

/** Issue 11: 设置 (TaiNingSetFragment0226) opened from the right menu of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends TestSupport {
	private Context context;
	private TaiNingMain main;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// startMain fills the columns from the bundled asset list while offline, so this screen
		// does not depend on the server's menu.
		main = TestSupport.startMain();
	}

	/**
	 * Clicks the settings entry and checks the header title, so every later findViewById resolves
	 * against the settings page.
	 */
	private void openSettings() {
		main.findViewById(R.id.layout_personalcenter_setting).performClick();
		// Robolectric keeps the main looper paused, so the click's posted work only runs when the
		// looper is idled here.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("设置", ((TextView) main.findViewById(R.id.tv_head_title)).getText().toString());
	}

	@Test
	public void cacheCleared() throws Exception {
		// images are kept there once downloaded (ImageLoader's memory cache may hold them already)
		File cache = StorageUtils.getOwnCacheDirectory(main, "/CachePath/");
		// Files go both in a subfolder and at the top level, so the assertion below checks that
		// clearing also removes nested content.
		new File(cache, "sub").mkdirs();
		Files.write(new File(cache, "sub/a.png").toPath(), new byte[2048]);
		Files.write(new File(cache, "b.png").toPath(), new byte[2048]);
		openSettings();
		// The deletion has finished by the time this click returns, since the files are checked
		// before the looper runs again.
		main.findViewById(R.id.xianyou_set_linear_clear).performClick();
		// (images still downloading for the main screen may land after this)
		assertFalse(new File(cache, "b.png").exists() || new File(cache, "sub").exists());
		// The cleaning dialog is read through its own text view, whose text changes while the
		// paused looper is advanced.
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView text = (TextView) dialog.findViewById(R.id.tv_clean);
		assertEquals("清理中...", text.getText().toString());
		// Advancing three seconds of looper time must switch the text from the in-progress message
		// to the done message.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("清理完成", text.getText().toString());
		// One more second closes the dialog, so the dismissal is scheduled later than the text
		// change.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void newerVersionDialogDownloadsAndInstalls() throws Exception {
		openSettings();
		main.findViewById(R.id.xianyou_set_linear_update).performClick();
		// ProgressDialog extends AlertDialog, so a progress dialog shown during the check must not
		// count as the offer.
		TestSupport.idleUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && !(d instanceof ProgressDialog) && d.isShowing();
			}
		});
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(offer).getMessage().toString().contains("新增视频栏目"));
		// Accepting the offer starts a download in the background; the wait below ends when the
		// install activity has been started.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idleUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(main).peekNextStartedActivity() != null;
			}
		});
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent must point at the downloaded file, and its length has to equal what
		// the server sent, 65536 bytes.
		assertEquals(65536, new File(install.getData().getPath()).length());
	}

	@Test
	public void upToDateToast() throws Exception {
		// Sets the stub server's version to 1 so that the check reports the app as current.
		TestSupport.get("Admin.aspx?Version=1");
		try {
			openSettings();
			main.findViewById(R.id.xianyou_set_linear_update).performClick();
			TestSupport.idleUntil(10000, new Callable<Boolean>() {
				public Boolean call() {
					return "当前已经是最新版本！".equals(ShadowToast.getTextOfLatestToast());
				}
			});
		} finally {
			// Runs in finally, so even a timed-out wait does not leave the server answering
			// Version=1 to later tests.
			TestSupport.get("Admin.aspx?Version=2");
		}
	}

	@Test
	public void feedbackEmptyThenSent() throws Exception {
		openSettings();
		main.findViewById(R.id.xianyou_set_linear_feedback).performClick();
		// The feedback screen is built from the intent that the settings click started, because
		// Robolectric does not start it by itself.
		final SetFeedbackActivity feedback = Robolectric.buildActivity(SetFeedbackActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// Sending an empty box must show the empty-feedback toast and stay on the screen.
		feedback.findViewById(R.id.tv_send).performClick();
		assertEquals("反馈不能为空", ShadowToast.getTextOfLatestToast());
		// The nanoTime suffix makes the text unique to this run, so the search in the server's
		// admin page cannot match an earlier run.
		String text = "希望增加天气栏目" + System.nanoTime();
		((EditText) feedback.findViewById(R.id.et_feedback)).setText(text);
		feedback.findViewById(R.id.tv_send).performClick();
		// A successful send finishes the activity, and that is the point at which the success
		// toast has been shown.
		TestSupport.idleUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				return feedback.isFinishing();
			}
		});
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
		assertTrue(TestSupport.get("Admin.aspx").contains(text));
	}

	@Test
	public void shareAppAndAbout() throws Exception {
		openSettings();
		main.findViewById(R.id.xianyou_set_linear_share).performClick();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// The share chooser lists four targets.
		assertEquals(4, list.getListView().getAdapter().getCount());
		BaseShareContent wx = UMServiceFactory.getUMSocialService("com.umeng.share").getShareMedia(SHARE_MEDIA.WEIXIN);
		// The target URL is built from the app's base URL plus a fixed area id, and the share text
		// ends with that same URL.
		assertEquals(BaseContant.appurl + "ShareApp.aspx?areaid=350429", wx.getTargetUrl());
		assertTrue(wx.getShareContent().endsWith(wx.getTargetUrl()));
		list.dismiss();

		main.findViewById(R.id.xianyou_set_linear_about).performClick();
		// The about entry starts AboutWeActivity; building it from the intent checks that its
		// header shows its own title.
		Intent about = shadowOf(main).getNextStartedActivity();
		assertEquals(AboutWeActivity.class.getName(), about.getComponent().getClassName());
		assertEquals("关于我们", ((TextView) Robolectric.buildActivity(AboutWeActivity.class, about).setup().get()
				.findViewById(R.id.tv_head_title)).getText().toString());
	}
}
