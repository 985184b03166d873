/*
 * Runs a two-step update flow: checkUpdateInfo shows the offer, and accepting it opens a progress
 * dialog and starts a worker thread that streams apkUrl into apkFile. The worker never touches
 * views. It posts DOWN_UPDATE, DOWN_OVER or DOWN_FAIL to mHandler, which updates or dismisses the
 * dialog and, on success, launches the installer. interceptFlag is the only channel from the
 * cancel button back to the worker, and it is volatile so the worker sees the change.
 */
package com.calvivio.lndangzheng.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.olive.tools.android.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Offers a newer version: a dialog shows its description; 下载 fetches the file at the given url
 * into the app's cache folder ("update.apk") with a progress dialog and hands it to the installer.
 */
public class UpdateManager {

	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;

	private Context mContext;
	private String apkUrl;
	private String updateMsg;
	private ProgressDialog downloadDialog;
	private File apkFile;
	private volatile boolean interceptFlag;

	/**
	 * Built with the no-argument constructor, so it handles messages on the looper of the thread
	 * that creates the UpdateManager; the dialog calls inside need that to be the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				downloadDialog.setProgress(msg.arg1);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_FAIL:
				downloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public UpdateManager(Context context, String url, String desc) {
		this.mContext = context;
		this.apkUrl = url;
		this.updateMsg = desc;
	}

	public void checkUpdateInfo() {
		new AlertDialog.Builder(mContext).setTitle("软件版本更新")
				.setMessage(updateMsg)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	private void showDownloadDialog() {
		// Every download writes the same file name in the cache folder, and the flag is reset so
		// an earlier cancel does not stop the new run.
		apkFile = new File(StorageUtils.getCacheDirectory(mContext), "update.apk");
		interceptFlag = false;
		downloadDialog = new ProgressDialog(mContext);
		downloadDialog.setTitle("软件版本更新");
		downloadDialog.setMessage("正在下载...");
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setMax(100);
		// With back disabled, the only way out during a download is the cancel button, which also
		// raises interceptFlag for the worker.
		downloadDialog.setCancelable(false);
		downloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						interceptFlag = true;
						dialog.dismiss();
					}
				});
		downloadDialog.show();
		new Thread(downApkRunnable).start();
	}

	private Runnable downApkRunnable = new Runnable() {
		public void run() {
			File file = apkFile;
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(apkUrl).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				// This is -1 when the server sends no length; progress then stays at 0 for the
				// whole download.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(file);
				try {
					byte[] buf = new byte[4096];
					int count = 0;
					int last = -1;
					int n;
					while (!interceptFlag && (n = is.read(buf)) != -1) {
						os.write(buf, 0, n);
						count += n;
						// Multiplying as a long avoids int overflow past about 21 MB; for example,
						// 1,500,000 of 3,000,000 bytes gives 50.
						int progress = length > 0 ? (int) (count * 100L / length) : 0;
						// A message is posted only when the whole percentage changes, so at most
						// 101 updates reach the UI.
						if (progress != last) {
							last = progress;
							mHandler.obtainMessage(DOWN_UPDATE, progress, 0).sendToTarget();
						}
					}
				} finally {
					os.close();
					is.close();
				}
				// A cancelled download leaves a partial file, which is deleted; no message is sent
				// because the dialog was already dismissed by the cancel button.
				if (interceptFlag) {
					file.delete();
				} else {
					mHandler.sendEmptyMessage(DOWN_OVER);
				}
			} catch (Exception e) {
				e.printStackTrace();
				file.delete();
				mHandler.sendEmptyMessage(DOWN_FAIL);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	};

	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start even when mContext is not an activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
