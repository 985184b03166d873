/*
 * Shows one article from a cursor in a web view, with a bottom bar for posting a comment, adding
 * or removing the article from the collection table, and stepping the font size. A comment is
 * posted by ReplyRunnable on a new thread, which reports back through replyhandler. On success the
 * handler raises the stored reply count, re-queries mCursor from the provider chosen by mClassId
 * and moves it back to mCurrentPos. bindData fills the HTML template and then refreshes the
 * collect label, which is worked out by querying the collect URI for the current row's resId. The
 * font step is kept in the "set" preferences, and the page is rebound after each change.
 */
package com.calvivio.lndangzheng.taining.fragment;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.olive.tools.android.SharePreferenceHelper;
import com.calvivio.dangzheng.contant.BaseContant;
import com.calvivio.dangzheng.dao.DZContentProvider;
import com.calvivio.dangzheng.uitls.StringUtils;
import com.calvivio.lndangzheng.Contant;
import com.calvivio.lndangzheng.taining.R;
import com.calvivio.lndangzheng.taining.dao.TaiNingContentProvider;
import com.calvivio.lndangzheng.taining.thread.ReplyRunnable;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Article detail page with comments, collection and font controls, built on the news web view
 * fragment.
 */
public class ArtcleCommitFragment extends NewsDetailWebViewFragment {

	private TextView tv_collect;
	private ImageView imgFontSet;

	private LinearLayout reply_write;// 写评论区域
	private LinearLayout layout_commit;
	public EditText et_content;
	private TextView edit_content;
	public ImageView iv_ok;
	public ImageView iv_no;
	private String resId;
	/**
	 * Reply count last written by updatenum, one higher than the value read from the cursor.
	 */
	int num;

	/**
	 * Font step, kept between 1 and 3 by the font button logic; it is stored as 3 minus this
	 * value.
	 */
	int fontSetClickCount = 1;

	/**
	 * Which icon the font button shows: 0 is the plus icon, 1 is the reduce icon.
	 */
	int fontResType = 0;
	/**
	 * 评论回调
	 */
	private Handler replyhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 0 means the reply was posted and -1 means it failed; any other value is
			// ignored.
			switch (msg.what) {
			case 0:
				showToast("评论成功");
				et_content.setText("");
				reply_write.setVisibility(View.GONE);
				layout_commit.setVisibility(View.VISIBLE);
				// Must run before the close below, because updatenum reads replycount from the old
				// cursor at its current row.
				updatenum();
				// The old cursor is closed before it is replaced: "-1" reads the collect table,
				// "0" the search table, and any other id filters the main table by menuId and
				// type.
				mCursor.close();
				// 获取mCursor
				if (mClassId.equals("-1")) {
					mCursor = getActivity().getContentResolver().query(
							TaiNingContentProvider.RES_Collect_URI, null, null, null, null);
				} else if (mClassId.equals("0")) {
					mCursor = getActivity().getContentResolver().query(
							TaiNingContentProvider.RES_Search_URI, null, null, null, null);
				} else {
					mCursor = getActivity().getContentResolver().query(
							TaiNingContentProvider.RES_URI,
							null,
							"menuId = ?  and type =?",
							new String[] { mClassId, type },
							null);
				}
				// Moves back to the same article so that later reads of resId and the collect
				// state hit the same row.
				mCursor.moveToPosition(mCurrentPos);

				break;
			case -1:
				showToast("评论失败");
				break;
			}
		}
	};

	@Override
	public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (myview == null) {
			myview = inflater.inflate(R.layout.article_commit, container, false);
		}
		edit_content = (TextView) myview
				.findViewById(R.id.article_tv_write_comment);
		et_content = (EditText) myview.findViewById(R.id.et_content);
		imgFontSet = (ImageView) myview.findViewById(R.id.article_img_font_set);
		tv_collect = (TextView) myview.findViewById(R.id.article_tv_collect);
		layout_commit = (LinearLayout) myview.findViewById(R.id.ll_comment);
		reply_write = (LinearLayout) myview.findViewById(R.id.reply_write);
		iv_ok = (ImageView) myview.findViewById(R.id.iv_ok);
		iv_no = (ImageView) myview.findViewById(R.id.iv_no);
		edit_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reply_write.setVisibility(View.VISIBLE);
				layout_commit.setVisibility(View.GONE);
			}
		});

		// 从设置中获取字体调整次数
		fontSetClickCount = 3 - SharePreferenceHelper
				.getSharepreferenceInt(getActivity(),
						"set", "FontSizeClickCount", 2);

		// Example: a stored count of 0 gives step 3, which selects the reduce icon; the default of
		// 2 gives step 1 and keeps the plus icon.
		if (fontSetClickCount == 3) {
			fontResType = 1;
		}
		this.findViews();
		this.pageInit();
		// Must come after imgFontSet is looked up above, since it sets that view's drawable.
		fontSetResChange();
		imgFontSet.setOnClickListener(this);
		tv_collect.setOnClickListener(this);
		iv_ok.setOnClickListener(this);
		iv_no.setOnClickListener(this);
		return myview;
	}

	/**
	 * Reads resId from the current row into the field, which updatenum later uses as its where
	 * argument, then posts the trimmed text as the SoureID and ContentsR pairs.
	 */
	public void edit() {
		// 获取mCursor
		mCursor.moveToPosition(mCurrentPos);
		// 取得id
		resId = mCursor.getString(mCursor.getColumnIndex("resId"));
		String content = et_content.getText().toString().trim();
		if (StringUtils.isEmpty(content)) {
			showToast("评论不能为空");
		} else {
			List<NameValuePair> postdata = new ArrayList<NameValuePair>();
			postdata.add(new BasicNameValuePair("SoureID", resId));
			postdata.add(new BasicNameValuePair("ContentsR", content));

			// The network call runs off the calling thread, and its result comes back through
			// replyhandler on that handler's looper.
			new Thread(new ReplyRunnable(replyhandler, getActivity(), postdata,
					resId)).start();
		}
	}

	/**
	 * 绑定数据
	 * 
	 * @param cursor
	 */
	@Override
	protected void bindData(Cursor cursor) {
		// The template is only filled when show1 is set; the {title}, {ptime}, {source} and
		// {article_body} placeholders are replaced with values read through javaScript1.
		if (show1) {
			javaScript1.setCursor(cursor);
			String tmpHtml = html;
			javaScript1.getTitle();
			tmpHtml = tmpHtml.replace("{title}", javaScript1.getTitle());
			tmpHtml = tmpHtml.replace("{ptime}", javaScript1.getTime());
			tmpHtml = tmpHtml.replace("{source}", javaScript1.getSource());
			tmpHtml = tmpHtml.replace("{article_body}", javaScript1.getBody());
			mDetail1.loadDataWithBaseURL(null, tmpHtml, "text/html", "utf-8",
					null);
		}
		// The collect label is refreshed even when show1 is false.
		RefreshCollectState(cursor);
	}

	// 设置资源
	private void fontSetResChange() {
		// Any value other than 1 falls back to the plus icon.
		switch (fontResType) {
		case 0:
			imgFontSet.setImageDrawable(getResources().getDrawable(
					R.drawable.article_fontset_plus));
			break;
		case 1:
			imgFontSet.setImageDrawable(getResources().getDrawable(
					R.drawable.article_fontset_reduce));
			break;
		default:
			imgFontSet.setImageDrawable(getResources().getDrawable(
					R.drawable.article_fontset_plus));
			break;
		}
	}

	@Override
	protected void FontSet() {
		// Both keys get the same value, 3 minus the step, so step 1 stores 2 and step 3 stores 0;
		// onCreateViewSafe reads FontSizeClickCount back on the next view creation.
		SharePreferenceHelper.setSharepreferenceInt(getActivity(),
				"set",
				Contant.NewsBrowserFontSizePositionPrefKey,
				3 - fontSetClickCount);
		// 保存更新次数
		SharePreferenceHelper.setSharepreferenceInt(getActivity(),
				"set", "FontSizeClickCount",
				3 - fontSetClickCount);
		// Rebinding the current cursor reloads the page so that the new size is applied.
		resetWebView(mDetail1);
		// 再次装载数据
		bindData(mCursor);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {

		// The step bounces between its ends. Starting at step 1 with icon 0, clicks give 2, then 3
		// with icon 1, then 2, then 1 with icon 0 again.
		case R.id.article_img_font_set:
			if (fontResType == 0) {
				fontSetClickCount = fontSetClickCount + 1;
				if (fontSetClickCount == 3) {
					fontResType = 1;
				}
			} else {
				fontSetClickCount = fontSetClickCount - 1;
				if (fontSetClickCount == 1) {
					fontResType = 0;
				}
			}

			// 更新字体资源
			FontSet();
			// 改变字体设置按钮的图标资源
			fontSetResChange();
			break;
		case R.id.article_tv_collect:
			// 收藏
			if (!mCursor.moveToPosition(mCurrentPos))
				break;
			resId = mCursor.getString(mCursor.getColumnIndex("resId"));
			// Toggles the entry: an uncollected article is copied column by column into the
			// collect table, and a collected one is deleted by resId.
			if (!checkIfIsCollected(resId)) {
				ContentValues myitem = new ContentValues();
				myitem.put("resId", mCursor.getString(mCursor
						.getColumnIndex("resId")));
				myitem.put("resName", mCursor.getString(mCursor
						.getColumnIndex("resName")));
				myitem.put("description", mCursor.getString(mCursor
						.getColumnIndex("description")));
				myitem.put("areacode", mCursor.getString(mCursor
						.getColumnIndex("areacode")));
				myitem.put("contents", mCursor.getString(mCursor
						.getColumnIndex("contents")));
				myitem.put("menuId", mCursor.getString(mCursor
						.getColumnIndex("menuId")));
				myitem.put("author", mCursor.getString(mCursor
						.getColumnIndex("author")));
				myitem.put("publishDate", mCursor.getString(mCursor
						.getColumnIndex("publishDate")));
				myitem.put("isCheck", mCursor.getString(mCursor
						.getColumnIndex("isCheck")));
				myitem.put("url",
						mCursor.getString((mCursor.getColumnIndex("url"))));
				myitem.put("imgUrl",
						mCursor.getString((mCursor.getColumnIndex("imgUrl"))));
				myitem.put("type",
						mCursor.getString((mCursor.getColumnIndex("type"))));
				myitem.put("types",
						mCursor.getString((mCursor.getColumnIndex("types"))));
				myitem.put("keys",
						mCursor.getString((mCursor.getColumnIndex("keys"))));
				myitem.put("remoteid", mCursor.getString((mCursor
						.getColumnIndex("remoteid"))));
				// 评论数量
				myitem.put("replycount", mCursor.getString((mCursor
						.getColumnIndex("replycount"))));
				// 来源
				myitem.put("Source", mCursor.getString((mCursor
						.getColumnIndex("Source"))));
				myitem.put("ZType", mCursor.getString((mCursor
						.getColumnIndex("ZType"))));
				Uri mybackuri = getActivity().getContentResolver().insert(
						TaiNingContentProvider.RES_Collect_URI, myitem);
				// The second path segment of the returned URI is parsed as the new row id; the
				// success toast only shows when it is not -1.
				String rowId = mybackuri.getPathSegments().get(1);
				if (Integer.parseInt(rowId) != -1) {
					showToast("收藏成功！");
				}
				System.out.println("rowId====>" + rowId);
			} else {
				int backdata = getActivity().getContentResolver().delete(
						TaiNingContentProvider.RES_Collect_URI, "resId = ?", new String[] { resId });
				// The toast only shows when exactly one row was removed.
				if (backdata == 1) {
					showToast("取消收藏成功！");
				}
			}

			RefreshCollectState(mCursor);
			break;
		case R.id.iv_ok:// 确认提交
			// The editor is hidden straight away whatever the outcome; the text is cleared only by
			// replyhandler on success.
			edit();
			reply_write.setVisibility(View.GONE);
			layout_commit.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_no:// 取消提交
			reply_write.setVisibility(View.GONE);
			layout_commit.setVisibility(View.VISIBLE);
			// Cancelling throws the draft away.
			et_content.setText("");
			break;
		}
	}

	// 刷新收藏状态
	private void RefreshCollectState(Cursor cursor) {
		// Repositions the cursor it is given, so callers passing mCursor also move mCurrentPos's
		// row into view.
		cursor.moveToPosition(mCurrentPos);
		String resId = cursor
				.getString(cursor.getColumnIndex("resId"));
		if (!checkIfIsCollected(resId)) {
			tv_collect.setText("收藏");
		} else {
			tv_collect.setText("取消收藏");
		}
	}

	// 检查是不是已经被收藏
	private boolean checkIfIsCollected(String resId) {
		// The cursor is closed on both paths before returning whether any row matched.
		Cursor mcursor = getActivity()
				.getContentResolver()
				.query(TaiNingContentProvider.RES_Collect_URI, null,
						" resId=?", new String[] { resId }, null);
		if (mcursor.getCount() > 0) {
			mcursor.close();
			return true;
		} else {
			mcursor.close();
			return false;
		}
	}

	// 评论完成后评论条数增加
	private void updatenum() {
		// Adds one to the current row's replycount and writes it to the table picked by the same
		// mClassId mapping as replyhandler, here through DZContentProvider URIs and matched on the
		// resId field. Example: 4 becomes 5.
		ContentValues number = new ContentValues();
		// 取得评论条数
		num = mCursor.getInt(mCursor.getColumnIndex("replycount"));
		num++;
		number.put("replycount", num);
		if (mClassId.equals("-1")) {
			getActivity().getContentResolver().update(
					DZContentProvider.RES_Collect_URI, number, "resId=?",
					new String[] { resId });
		} else if (mClassId.equals("0")) {

			getActivity().getContentResolver().update(
					DZContentProvider.RES_Search_URI, number, "resId=?",
					new String[] { resId });
		} else {
			getActivity().getContentResolver().update(
					DZContentProvider.RES_URI, number, "resId=?",
					new String[] { resId });
		}

	}

	/**
	 * 设置字体大小dialog
	 */
	public void setfont() {
		// Only delegates to the dialog builder.
		settingssize();
	}

	/**
	 * 设置字体大小对话框
	 */
	public void settingssize() {
		final Dialog dlg = new Dialog(getActivity(), R.style.MyDialog);

		dlg.setContentView(R.layout.dialog_fontsizeset_layout);

		ListView mListViewBackgroundSelect = (ListView) dlg
				.findViewById(R.id.listView_backgroundselect);
		String[] mStrings = getResources()
				.getStringArray(R.array.fontsize_names);
		mListViewBackgroundSelect.setAdapter(new ArrayAdapter<String>(
				getActivity(), R.layout.simple_list_item_single_choice,
				mStrings));
		mListViewBackgroundSelect.setItemsCanFocus(false);
		mListViewBackgroundSelect.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// Pre-checks the saved position, using 2 when none is stored.
		final int backgroundPos = SharePreferenceHelper
				.getSharepreferenceInt(
						getActivity(),
						"set",
						BaseContant.NewsBrowserFontSizePositionPrefKey,
						2);
		mListViewBackgroundSelect.setItemChecked(backgroundPos, true);

		mListViewBackgroundSelect
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {
						// The position is saved as soon as an item is tapped, so cancelling the
						// dialog does not undo the choice.
						SharePreferenceHelper.setSharepreferenceInt(
								getActivity(),
								"set",
								BaseContant.NewsBrowserFontSizePositionPrefKey,
								pos);
					}
				});

		TextView tv = (TextView) dlg.findViewById(R.id.titleTextView);
		tv.setText("设置字体大小");

		Button ok = (Button) dlg.findViewById(R.id.submitBtn);
		ok.setText("确定");
		ok.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();

				showToast(R.string.fontsizemsg);

				// Rebinding the current cursor reloads the page with the chosen size.
				resetWebView(mDetail1);
				bindData(mCursor);
			}
		});

		Button cancel = (Button) dlg.findViewById(R.id.cancleBtn);
		cancel.setText("取消");
		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only closes the dialog; the saved choice is left as it is.
				dlg.cancel();
			}
		});

		dlg.show();
	}

}
