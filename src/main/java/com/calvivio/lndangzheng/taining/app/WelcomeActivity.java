/*
 * Starts the init job on a worker thread and acts on the messages it posts back through the
 * handler.
 */
package com.calvivio.lndangzheng.taining.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.calvivio.lndangzheng.taining.thread.DZAppRunOnceInit;

/**
 * The launcher: loads the column list (DZAppRunOnceInit), then opens the main screen.
 */
public class WelcomeActivity extends Activity {

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may show
	 * toasts and start activities; a what of 99 toasts msg.obj, 0 and 2 open the main screen, and
	 * any other value is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 99:
				Toast.makeText(WelcomeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 0:
			case 2:
				startActivity(new Intent(WelcomeActivity.this, TaiNingMain.class));
				// finish removes the welcome screen, so Back from the main screen does not return
				// to it.
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new Thread(new DZAppRunOnceInit(getApplicationContext(), handler)).start();
	}
}
