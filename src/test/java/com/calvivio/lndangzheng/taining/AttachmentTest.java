/*
 * Tests attachments by replacing the media store with PickedImages, which answers picked rows and
 * writes a real PNG for each one so FileAddFragment can decode thumbnails. attachThree builds the
 * fragment in a bare activity, answers two pick intents and one camera intent, and leaves the
 * activity and row fields set for the tests. post runs PoliticsRunnable on its own thread and
 * returns the what of the first message sent to a main-looper handler. The server's Admin.aspx
 * dump is then checked for the stored fields and files.
 */
package com.calvivio.lndangzheng.taining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.calvivio.dangzheng.http.HttpHelper;
import com.calvivio.lndangzheng.taining.app.PreviewImageActivity;
import com.calvivio.lndangzheng.taining.fragment.FileAddFragment;
import com.calvivio.lndangzheng.taining.thread.PoliticsRunnable;
import com.calvivio.lndangzheng.ui.HorizontalListView;

/** Issue 13: image attachments (FileAddFragment) and posting a message with files (PoliticsRunnable). */
@RunWith(RobolectricTestRunner.class)
public class AttachmentTest extends TestSupport {

	/**
	 * The device's media store: a picked row id gives the image's name and its file's path (_data); a file:// camera
	 * output is scanned (as the platform does under target SDK 22) and stays where it is.
	 */
	public static class PickedImages extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// Each query answers one row for the id at the end of the uri: id 2 gives picked2.png,
			// whose _data path points at a PNG just written to the cache folder.
			MatrixCursor c = new MatrixCursor(new String[] {"_id", "_display_name", "_data"});
			String name = "picked" + uri.getLastPathSegment();
			c.addRow(new Object[] {uri.getLastPathSegment(), name + ".png", image(getContext().getCacheDir(), name)});
			return c;
		}
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}
		public String getType(Uri uri) { return "image/png"; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Names ending in .jpg are kept and others get .png. The bitmap is 40 plus the name length
	 * wide and 30 high, so each image's width identifies it; for example, picked1 gives 47 by 30.
	 */
	private static String image(File dir, String name) {
		File f = new File(dir, name.endsWith(".jpg") ? name : name + ".png");
		try {
			FileOutputStream out = new FileOutputStream(f);
			Bitmap.createBitmap(40 + name.length(), 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return f.getAbsolutePath();
	}

	private FragmentActivity activity;
	private HorizontalListView row;

	/** FileAddFragment in a plain activity, given two picked images and one photo. */
	private void attachThree() throws Exception {
		// The provider must be registered under the media store authority before the fragment
		// resolves picked uris.
		Robolectric.setupContentProvider(PickedImages.class, MediaStore.AUTHORITY);
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FileAddFragment()).commit();
		// Runs the commit now so the fragment's views exist before findViewById.
		activity.getSupportFragmentManager().executePendingTransactions();
		row = (HorizontalListView) activity.findViewById(R.id.lv_file);
		for (int id = 1; id <= 2; id++) {
			activity.findViewById(R.id.iv_pick_photo).performClick();
			Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			// Each pick answers with the picked content uri plus an id segment, 1 then 2, which
			// PickedImages turns into picked1 and picked2.
			shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
					new Intent().setData(Uri.withAppendedPath(pick.getData(), String.valueOf(id))));
		}
		activity.findViewById(R.id.iv_take_photo).performClick();
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The camera output must be a file in a folder named pic; the test writes the image itself
		// before returning RESULT_OK with no data.
		assertEquals("pic", photo.getParentFile().getName());
		image(photo.getParentFile(), photo.getName()); // the camera writes the shot
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		// Idling the main looper lets work queued by the three results finish before views are
		// counted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String logo(int i) {
		return ((Map<?, ?>) row.getAdapter().getItem(i)).get("logo").toString();
	}

	/** A finger tap on the i-th thumbnail; returns the dialog it opens. */
	private AlertDialog tap(int i) {
		// Events go to the list, not the child, at the child's centre and 40 ms apart, so the
		// list's own touch handling picks the item.
		View child = row.getChildAt(i);
		float x = child.getLeft() + child.getWidth() / 2f;
		float y = child.getTop() + child.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("预览", shadowOf(dialog).getItems()[0].toString());
		assertEquals("删除", shadowOf(dialog).getItems()[1].toString());
		return dialog;
	}

	@Test
	public void attachPickedImagesAndPhoto() throws Exception {
		attachThree();
		assertEquals(3, row.getChildCount());
		assertTrue(logo(0).endsWith("picked1.png") && logo(1).endsWith("picked2.png") && logo(2).endsWith(".jpg"));
		for (int i = 0; i < 3; i++) {
			Bitmap shown = ((BitmapDrawable) ((ImageView) row.getChildAt(i)).getDrawable()).getBitmap();
			assertNotNull(shown);
			// The width shows each thumbnail was decoded from its own file: picked1.png gives 40 +
			// 7 = 47.
			assertEquals(40 + new File(logo(i)).getName().replace(".png", "").length(), shown.getWidth());
			assertEquals(30, shown.getHeight());
		}
		// Items sit side by side without overlap.
		assertTrue(row.getChildAt(1).getLeft() >= row.getChildAt(0).getRight());
	}

	@Test
	public void previewShowsImageWithoutDeleteAndDeleteRemoves() throws Exception {
		attachThree();
		String second = logo(1);
		shadowOf(tap(1)).clickOnItem(0);
		Intent preview = shadowOf(activity).getNextStartedActivity();
		assertEquals(PreviewImageActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(second, preview.getStringExtra("logo"));
		Activity shown = Robolectric.buildActivity(PreviewImageActivity.class, preview).setup().get();
		// A preview opened from the attachment list hides its delete button.
		assertEquals(View.GONE, shown.findViewById(R.id.btn_preview_image_delete).getVisibility());
		final ImageView image = (ImageView) shown.findViewById(R.id.iv_preview_image);
		TestSupport.idleUntil(5000, new Callable<Boolean>() {
			public Boolean call() {
				return image.getDrawable() != null;
			}
		});

		String third = logo(2);
		// Item 1 in the first thumbnail's dialog deletes it, and the remaining two shift left in
		// order.
		shadowOf(tap(0)).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, row.getChildCount());
		assertEquals(second, logo(0));
		assertEquals(third, logo(1));
	}

	private static int post(Map<String, String> fields, Map<String, File> files) throws Exception {
		// MIN_VALUE marks that no message has arrived yet; the array lets the anonymous handler
		// write the result.
		final int[] what = {Integer.MIN_VALUE};
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		};
		new Thread(new PoliticsRunnable(handler, fields, files)).start();
		// Waits up to 15 seconds on the main looper; the asserts below expect 0 for a stored post
		// and -1 when nothing listens at the URL.
		TestSupport.idleUntil(15000, new Callable<Boolean>() {
			public Boolean call() {
				return what[0] != Integer.MIN_VALUE;
			}
		});
		return what[0];
	}

	@Test
	public void postMessageWithFiles() throws Exception {
		File dir = org.robolectric.RuntimeEnvironment.getApplication().getCacheDir();
		// nanoTime makes the title unique, so this post can be found among messages the server
		// already holds.
		String mark = "附件留言" + System.nanoTime();
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("Title", mark);
		fields.put("Contents", "路灯不亮，请维修。");
		Map<String, File> files = new HashMap<String, File>();
		files.put("file1", new File(image(dir, "post_a")));
		files.put("file2", new File(image(dir, "post_bb")));
		assertEquals(0, post(fields, files));

		JSONArray messages = new JSONObject(TestSupport.get("Admin.aspx")).getJSONArray("messages");
		JSONObject mine = null;
		for (int i = 0; i < messages.length(); i++) {
			// If several messages match, the last one found is kept.
			if (mark.equals(messages.getJSONObject(i).getJSONObject("fields").optString("Title"))) {
				mine = messages.getJSONObject(i);
			}
		}
		assertNotNull(mine);
		assertEquals("路灯不亮，请维修。", mine.getJSONObject("fields").getString("Contents"));
		for (String name : files.keySet()) {
			JSONObject got = mine.getJSONObject("files").getJSONObject(name);
			assertEquals(files.get(name).getName(), got.getString("filename"));
			// Each file must arrive under its field name with its own file name and exact byte
			// size.
			assertEquals(files.get(name).length(), got.getLong("size"));
		}

		// Opening and closing a socket on port 0 leaves a local port with nothing listening, so
		// the post cannot connect.
		ServerSocket s = new ServerSocket(0);
		int closed = s.getLocalPort();
		s.close();
		String old = HttpHelper.URL_AddMessage;
		// The shared static URL is redirected only inside try and restored in finally, so later
		// tests use the normal address.
		HttpHelper.URL_AddMessage = "http://127.0.0.1:" + closed + "/AddMessage.aspx";
		try {
			assertEquals(-1, post(fields, files));
		} finally {
			HttpHelper.URL_AddMessage = old;
		}
	}
}
