/*
 * Shows the replies to one article. onCreate hides the share and comment-list controls in the
 * header, builds a SimpleAdapter over the list field, and starts a ReplyListRunnable on a new
 * thread with the "articleId" extra sent as "SoureID". Results come back through replylisthandler:
 * a message with what 0 carries rows that are appended to the same list the adapter reads, and
 * then the view is refreshed.
 */
package com.calvivio.lndangzheng.taining.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.calvivio.lndangzheng.BaseActivity;
import com.calvivio.lndangzheng.taining.R;
import com.calvivio.lndangzheng.taining.thread.ReplyListRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 评论列表
 */
public class ReplyListActivity extends BaseActivity {

	ImageView imageShare, article_head_img_back;
	TextView tvCommit;
	private ListView lv_reply;
	private SimpleAdapter adapter;
	/**
	 * Backing data shared by the adapter and the handler; each row map is read through the keys
	 * AuthID, PubTime and ContentsR.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	/**
	 * Built without a looper argument, so it runs on the thread that creates the activity and may
	 * touch the ListView directly.
	 */
	private Handler replylisthandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// msg.obj must be a List of row maps; rows are appended, so a second message adds
				// its rows after the first batch.
				List<Map<String, Object>> list_item = (List<Map<String, Object>>) msg.obj;
				list.addAll(list_item);
				// The adapter is attached again on every result message before it is told the data
				// changed.
				lv_reply.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.replylist);
		lv_reply = (ListView) findViewById(R.id.lv_reply);
		imageShare = (ImageView) findViewById(R.id.article_img_share);
		tvCommit = (TextView) findViewById(R.id.article_tv_commitlist);
		article_head_img_back = (ImageView) findViewById(R.id.article_head_img_back);

		article_head_img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvCommit.setVisibility(View.GONE);
		imageShare.setVisibility(View.GONE);
		initadapter();

		List<NameValuePair> postdata = new ArrayList<NameValuePair>();
		// A missing extra leaves SoureID null, and it is still posted and passed to the runnable.
		String SoureID = getIntent().getStringExtra("articleId");
		postdata.add(new BasicNameValuePair("SoureID", SoureID));
		new Thread(new ReplyListRunnable(replylisthandler, null, postdata, SoureID)).start();
	}

	private void initadapter() {
		// Keys and view ids pair up by position: AuthID to tv_name, PubTime to tv_time, ContentsR
		// to tv_content in item_reply.
		adapter = new SimpleAdapter(this, list, R.layout.item_reply, new String[] { "AuthID",
				"PubTime", "ContentsR" }, new int[] { R.id.tv_name, R.id.tv_time,
				R.id.tv_content });
	}

}
