/*
 * Lets the user type feedback and submit it. The header's send text calls send(), which trims the
 * input and rejects it when empty. Otherwise it posts Contents and Imei through a FeedbackRunnable
 * on a new thread. The outcome returns to feedbackhandler on the UI thread: what 0 reports
 * success, clears the field and closes the screen, and -1 reports failure and keeps the text so
 * the user can resend.
 */
package com.calvivio.lndangzheng.taining.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.olive.tools.android.CommonHelper;
import com.calvivio.dangzheng.uitls.StringUtils;
import com.calvivio.lndangzheng.BaseActivity;
import com.calvivio.lndangzheng.taining.R;
import com.calvivio.lndangzheng.taining.thread.FeedbackRunnable;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 添加反馈
 */
public class SetFeedbackActivity extends BaseActivity {

	EditText et_feedback;
	TextView tv_send;
	RelativeLayout layout_head;
	/**
	 * Receives the runnable's result; only 0 and -1 have effects, other codes are ignored.
	 */
	private Handler feedbackhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				showToast("反馈成功");
				// The field is cleared before finish() so the text is gone even while the activity
				// is closing.
				et_feedback.setText("");
				finish();
				break;
			case -1:
				showToast("反馈失败");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setfeedback);
		initHeadView2("添加反馈");
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		layout_head = (RelativeLayout) findViewById(R.id.layout_head);
		layout_head.setBackgroundColor(getResources().getColor(R.color.navigationbarBackgroundColor));

		tv_send = (TextView) findViewById(R.id.tv_send);
		// The send text is made visible and wired to send(); it is the only path that submits.
		tv_send.setVisibility(View.VISIBLE);
		tv_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	public void send() {
		// Trimming first means input of only spaces reaches the emptiness check as an empty
		// string.
		String content = et_feedback.getText().toString().trim();
		if (StringUtils.isEmpty(content)) {
			showToast("反馈不能为空");
		} else {
			List<NameValuePair> postdata = new ArrayList<NameValuePair>();
			postdata.add(new BasicNameValuePair("Contents", content));
			// Sent alongside the content under the name Imei, taken from
			// CommonHelper.getMidNotSecret for this context.
			postdata.add(new BasicNameValuePair("Imei", CommonHelper.getMidNotSecret(this)));
			// The activity itself is passed as context, and the handler is passed so the
			// background thread can report back.
			new Thread(new FeedbackRunnable(feedbackhandler, this, postdata, null)).start();
		}
	}
}
