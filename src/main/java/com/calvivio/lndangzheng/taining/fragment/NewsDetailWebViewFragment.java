/*
 * Shows one article in a WebView by filling a shared HTML template with values from the current
 * cursor row. onCreateViewSafe finds the views and prepares the WebView: JavaScript on, a
 * MyJavaScript object exposed as "news", and a text size read from preferences. onActivityCreated
 * then reads menuId, type and index from the arguments, queries the matching provider URI, moves
 * the cursor to the index and calls bindData. bindData depends on javaScript1 and mDetail1 from
 * pageInit, so the view must be created before onActivityCreated binds. The options menu opens a
 * font-size dialog that saves the choice and reloads the page.
 */
package com.calvivio.lndangzheng.taining.fragment;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.olive.commonframework.util.ActivityManager;
import com.olive.tools.FileUtility;
import com.olive.tools.android.SharePreferenceHelper;
import com.calvivio.dangzheng.Fragment.BaseFragment;
import com.calvivio.dangzheng.dao.BusinessDataBase;
import com.calvivio.dangzheng.uitls.Settings;
import com.calvivio.lndangzheng.Contant;
import com.calvivio.lndangzheng.taining.R;
import com.calvivio.lndangzheng.taining.dao.TaiNingContentProvider;
import com.calvivio.lndangzheng.utils.AnalyticsUtils;

public class NewsDetailWebViewFragment extends BaseFragment implements
		View.OnClickListener, GestureDetector.OnGestureListener {
	protected static String html = null;
	static {
		if (html == null) {
			html = FileUtility.readStringfromFile(FileUtility
					.getAssetsFileStream(
							ActivityManager.getInstance()
									.getApplicationContext(), "contentDew.html"),
					"utf-8");
		}
	}

	protected int mCurrentPos = 0;
	protected boolean show1 = true;

	protected View myview;
	protected ViewFlipper mViewFlipper;

	protected WebView mDetail1;
	protected LinearLayout mLoading1;

	protected MyJavaScript javaScript1;

	protected GestureDetector detector1;
	protected GestureDetector detector2;

	protected ImageView mPageLeft;
	protected ImageView mPageRight;
	protected Cursor mCursor = null;
	protected String mClassId = null;
	protected LinearLayout mOriginal_loadingbar;
	protected LinearLayout mLoadingError;
	protected ImageView mCollectBtn;
	protected String type;
	int fontsize;

	public static NewsDetailWebViewFragment newInstance(Bundle args) {
		NewsDetailWebViewFragment mf = new NewsDetailWebViewFragment();
		mf.setArguments(args);
		return mf;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Closes any cursor from an earlier pass before it is replaced.
		if (mCursor != null)
			mCursor.close();

		mClassId = getArguments().getString("menuId");
		// type falls back to "1" when the argument is missing or empty.
		type = "1";
		if (getArguments().getString(
				"type") != null
				&& !getArguments().getString(
						"type").equals("")) {
			type = getArguments().getString(
					"type");
		} else {
			type = "1";
		}
		// Bundle.getInt returns 0 when "index" is absent, so the first row is shown.
		mCurrentPos = getArguments().getInt("index");
		// A menuId of "-1" reads the collection URI and "0" the search URI. Any other id reads
		// RES_URI filtered by menuId and type.
		if (mClassId.equals("-1")) {
			mCursor = getActivity()
					.getContentResolver()
					.query(TaiNingContentProvider.RES_Collect_URI, null, null,
							null, null);
			mCursor.moveToPosition(mCurrentPos);
			bindData(mCursor);
		} else if (mClassId.equals("0")) {

			mCursor = getActivity()
					.getContentResolver()
					.query(TaiNingContentProvider.RES_Search_URI, null, null,
							null, null);
			mCursor.moveToPosition(mCurrentPos);
			bindData(mCursor);
		} else {
			BusinessDataBase db = BusinessDataBase.getInstance(getActivity());

			mCursor = getActivity().getContentResolver()
					.query(TaiNingContentProvider.RES_URI, null,
							"menuId = ?  and type =?",
							new String[] { mClassId, type }, null);
			// Only in this branch is the move checked. When the row exists, the read state for its
			// resId is stored, RES_URI observers are notified so that lists watching it can
			// refresh, and the page is bound.
			if (mCursor.moveToPosition(mCurrentPos)) {
				db.addNewsReadState(mCursor.getString(mCursor.getColumnIndex("resId")), mClassId);
				getActivity().getContentResolver().notifyChange(TaiNingContentProvider.RES_URI, null);
				bindData(mCursor);
			}
			db.close();
		}

	}

	private void toNextPage() {
	}

	private void toPrevPage() {
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// Horizontal swipes page between articles
		if((int) Math.abs(e1.getY() - e2.getY()) <= 120){
			if (e1.getX() - e2.getX() > 80) {
				toNextPage();
			} else if (e1.getX() - e2.getX() < -80) {
				toPrevPage();
			}
			
		}
		
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	private String buildTransaction(final String type) {
		// Appends the current time in milliseconds to the given type, or returns the time alone
		// when type is null.
		return ((type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mCursor != null)
			mCursor.close();
		System.gc();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slide_to_left:
			toNextPage();
			break;
		case R.id.slide_to_right:
			toPrevPage();
			break;
		}
	}

	protected void bindData(Cursor cursor) {

			// show1 starts true and is not changed in the code shown, so the page loads on every
			// call.
			if (show1) {
				javaScript1.setCursor(cursor);
				String tmpHtml = html;
				// String.replace swaps every occurrence. The title, time and source are
				// HTML-escaped, while the body is inserted as raw HTML.
				tmpHtml = tmpHtml.replace("{title}",
						TextUtils.htmlEncode(javaScript1.getTitle()));
				tmpHtml = tmpHtml.replace("{ptime}",
						TextUtils.htmlEncode(javaScript1.getTime()));
				tmpHtml = tmpHtml.replace("{source}",
						TextUtils.htmlEncode(javaScript1.getSource()));
				tmpHtml = tmpHtml.replace("{article_body}",
						javaScript1.getBody());

				// With a null base URL the HTML loads as in-memory data, and relative links have
				// no origin to resolve against.
				mDetail1.loadDataWithBaseURL(null, tmpHtml, "text/html",
						"utf-8", null);
			}

	}

	@Override
	public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (myview == null) {
			myview = inflater.inflate(R.layout.news_page_content, container,
					false);
		}
		// findViews and pageInit run on every call, even when the inflated view is reused.
		findViews();

		pageInit();

		return myview;
	}

	protected void findViews() {

		mViewFlipper = (ViewFlipper) myview
				.findViewById(R.id.webview_flipper);
		setHasOptionsMenu(true);

		View view = myview.findViewById(R.id.new_frame_1);
		mDetail1 = (WebView) view.findViewById(R.id.detail_page_webview);
		mLoading1 = (LinearLayout) view.findViewById(R.id.content_loadding);

		// Both detectors report to this fragment, but only detector1 receives the WebView's touch
		// events.
		detector1 = new GestureDetector(this);
		detector2 = new GestureDetector(this);
	}

	protected void pageInit() {

		mDetail1.getSettings().setJavaScriptEnabled(true);
		javaScript1 = new MyJavaScript();
		// mCursor may still be null here; bindData sets the current cursor on javaScript1 before
		// each fill.
		javaScript1.setCursor(mCursor);
		// Page scripts reach this object as the global "news".
		mDetail1.addJavascriptInterface(javaScript1, "news");

		resetWebView(mDetail1);

		mPageLeft = (ImageView) myview.findViewById(R.id.slide_to_left);
		mPageLeft.setOnClickListener(this);
		mPageRight = (ImageView) myview.findViewById(R.id.slide_to_right);
		mPageRight.setOnClickListener(this);

		mOriginal_loadingbar = (LinearLayout) myview
				.findViewById(R.id.original_loadingbar);

		mLoadingError = (LinearLayout) myview
				.findViewById(R.id.original_netease_bg);

		// Tapping the error view fills and reloads the template again from the current cursor.
		mLoadingError.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				bindData(mCursor);

			}
		});

		
		
		mDetail1.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// onDown returns false, so the detector usually reports the touch as unhandled and
				// the WebView keeps processing it, while onFling still sees the gesture.
				return detector1.onTouchEvent(event);
			}
		});
	}

	protected void resetWebView(WebView wb) {

		// Stored positions 0 to 3 map from LARGEST down to SMALLER. The default is 2, NORMAL, and
		// any other value also leaves NORMAL.
		final int backgroundPos = SharePreferenceHelper.getSharepreferenceInt(getActivity(), 
				"set", Contant.NewsBrowserFontSizePositionPrefKey, 2);
		
		WebSettings.TextSize t = WebSettings.TextSize.NORMAL;
		switch (backgroundPos) {
		case 0:
			t = WebSettings.TextSize.LARGEST;
			break;
		case 1:
			t = WebSettings.TextSize.LARGER;
			break;
		case 2:
			t = WebSettings.TextSize.NORMAL;
			break;
		case 3:
			t = WebSettings.TextSize.SMALLER;
			break;
		default:
			break;
		}

		wb.getSettings().setTextSize(t);
	}

	protected void FontSet() {

		final Dialog dlg = new Dialog(getActivity(), R.style.MyDialog);
		dlg.setContentView(R.layout.dialog_fontsizeset_layout);

		ListView mListViewBackgroundSelect = (ListView) dlg
				.findViewById(R.id.listView_backgroundselect);
		String[] mStrings = getResources().getStringArray(R.array.fontsize_names);
		mListViewBackgroundSelect
				.setAdapter(new ArrayAdapter<String>(getActivity(),
						R.layout.simple_list_item_single_choice, mStrings));
		mListViewBackgroundSelect.setItemsCanFocus(false);
		mListViewBackgroundSelect.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		final int backgroundPos = SharePreferenceHelper.getSharepreferenceInt(getActivity(), 
				"set", Contant.NewsBrowserFontSizePositionPrefKey, 2);
		// The dialog opens with the saved position already checked.
		mListViewBackgroundSelect.setItemChecked(backgroundPos, true);

		mListViewBackgroundSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The choice is saved as soon as it is tapped, so it persists even if the dialog
				// is then cancelled. Only OK applies it to the page.
				SharePreferenceHelper.setSharepreferenceInt(getActivity(), 
						"set", Contant.NewsBrowserFontSizePositionPrefKey, pos);
			}
		});

		TextView titleText = (TextView) dlg.findViewById(R.id.titleTextView);
		titleText.setText("设置字体大小");

		Button ok = (Button) dlg.findViewById(R.id.submitBtn);
		ok.setText(R.string.btn_OK);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
				showToast(R.string.fontsizemsg);
				resetWebView(mDetail1);
				// Re-fills the template so that the page reloads with the new text size.
				bindData(mCursor);
			}
		});

		Button cancel = (Button) dlg.findViewById(R.id.cancleBtn);
		cancel.setText(R.string.btn_NO);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dlg.cancel();
			}
		});

		dlg.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int menuid = item.getItemId();
		switch (menuid) {
		case R.id.settingssize:
			FontSet();
			break;
		}

		// The call is always passed on to the superclass, and its result is returned.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads columns from the current row of the cursor it was last given. The getters for title,
	 * time and source return "" when the cursor is null or closed, or when the column is null.
	 */
	public class MyJavaScript {
		private Cursor cursor;
		
		public void setCursor(Cursor c) {
			cursor = c;
		}

		public int hasNext() {
			if (cursor == null)
				return 0;
			return 0;
		}

		public String getTitle() {
			return (cursor == null || cursor.isClosed()
					|| cursor.isNull(cursor.getColumnIndex("resName"))) ? ""
					: cursor.getString(cursor.getColumnIndex("resName"));
		}

		public String getTime() {

			return (cursor == null
					|| cursor.isClosed()
					|| cursor.isNull(cursor
							.getColumnIndex("publishDate"))) ? ""
					: Settings.getInstance().AREA_CODE
							.equals("350322") ? cursor
							.getString(cursor.getColumnIndex("publishDate"))
							: cursor.getString(cursor
									.getColumnIndex("publishDate"));
		}

		public String getSource() {
			return (cursor == null || cursor.isClosed()
					|| cursor.isNull(cursor.getColumnIndex("Source"))) ? ""
					: cursor.getString(cursor.getColumnIndex("Source"));
		}

		public String getBody() {
			
			String result = "";

			if (cursor == null || cursor.isClosed()
					|| cursor.isNull(cursor.getColumnIndex("contents"))) {
				result = "";
			} else {
				
				// "</font>" is appended after the stored contents. The remoteid is read from the
				// fragment's mCursor, not from this object's cursor, and each successful call logs
				// an analytics event with it.
				result = cursor.getString(cursor.getColumnIndex("contents"))
						+ "</font>";
								
				String RemoteID = mCursor.getString(mCursor.getColumnIndex("remoteid"));
				AnalyticsUtils.setEvent(getActivity(), "004",RemoteID, "");
			}

			return result;
		}

		public void toRelative(int index) {
			if (cursor == null)return;
			
		}

		public String getMore() {
			if (cursor == null)
				return "";

			return "";
		}

		public String getMoreBody() {

			if (cursor == null)
				return "";

			return "";
		}

		public void showBigPic(int index) {
			if (cursor == null)return;
			
		}

		public void toLink(int index) {
			if (cursor == null)
				return;
	
		}

		public void triggerFullScreen() {
			if (cursor == null)return;
			
		}

		public String getReplyCount() {

			if (cursor == null)return "";
			return "";
		}

		public String getReplyBoard() {
			if (cursor == null)
				return "";
			return "";
		}
	}
}
