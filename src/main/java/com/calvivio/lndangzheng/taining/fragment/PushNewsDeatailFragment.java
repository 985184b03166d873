/*
 * Shows a pushed news item in a WebView. onAttach takes the CommonNews from the "news" argument,
 * and onCreateViewSafe then calls initview, which creates MyJavaScript and calls bindData.
 * bindData fills an HTML template from the assets with the item's fields and exposes the item to
 * page scripts under the name "news". This order matters: bindData reads through javaScript, so
 * initview must create it first.
 */
package com.calvivio.lndangzheng.taining.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.olive.commonframework.util.ActivityManager;
import com.olive.tools.FileUtility;
import com.calvivio.dangzheng.Fragment.BaseFragment;
import com.calvivio.dangzheng.entity.CommonNews;
import com.calvivio.lndangzheng.taining.R;

public class PushNewsDeatailFragment extends BaseFragment {
	public WebView webView;
	public View myview;
	protected CommonNews news;
	public MyJavaScript javaScript;// webview与java交互
	public String html = null;
	
	public static PushNewsDeatailFragment getInstance(Bundle bundle) {
		PushNewsDeatailFragment f = new PushNewsDeatailFragment();
		f.setArguments(bundle);
		return f;
	}
	

	/**
	 * The template is re-read from the asset on each call. String.replace substitutes every
	 * occurrence of a placeholder. Title, time and source are HTML-escaped, while the body is
	 * inserted raw so that its own markup renders.
	 */
	protected void bindData(CommonNews news) {
		html = FileUtility.readStringfromFile(FileUtility.getAssetsFileStream(
				ActivityManager.getInstance().getApplicationContext(),
				"contentDew.html"), "utf-8");
		String tmpHtml = html;
		tmpHtml = tmpHtml.replace("{title}", TextUtils.htmlEncode(javaScript.getTitle()));
		tmpHtml = tmpHtml.replace("{ptime}", TextUtils.htmlEncode(javaScript.getTime()));
		tmpHtml = tmpHtml.replace("{source}", TextUtils.htmlEncode(javaScript.getSource()));
		tmpHtml = tmpHtml.replace("{article_body}", javaScript.getBody());
		// With a null base URL, the page is loaded as data that has no origin of its own.
		webView.loadDataWithBaseURL(null, tmpHtml, "text/html", "utf-8", null);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		news = (CommonNews) getArguments().get("news");
	}
	@Override
	public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated only once and then reused. initview still runs on every call, so
		// the WebView is rebound each time a view is requested.
		if (myview==null) {
			myview = inflater.inflate(R.layout.fragment_push_news_detail, container,
					false);
		}
		initview(myview);
		return myview;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initview(final View myview) {
		webView = (WebView) myview.findViewById(R.id.wv_push_news);
		webView.getSettings().setJavaScriptEnabled(true);
		javaScript = new MyJavaScript();
		javaScript.setCursor(news);
		// Page scripts reach the MyJavaScript instance through the global name "news".
		webView.addJavascriptInterface(javaScript, "news");
		bindData(news);
	}
	
	
	
	/**
	 * Provides the fields read by bindData and by page scripts. getMore, getMoreBody and
	 * getReplyCount always return empty strings, while the other getters read the CommonNews set
	 * by setCursor and would fail if setCursor had not been called.
	 */
	public class MyJavaScript {

		private CommonNews news;

		public void setCursor(CommonNews item) {
			news = item;
		}

		public String getBody() {
			return news.getContents();
		}

		public String getMore() {
			return "";
		}

		public String getMoreBody() {
			return "";
		}

		public String getReplyCount() {
			return "";
		}

		public String getSource() {
			return news.getSource();

		}

		public String getTime() {
			return news.getPublishDate();
		}

		public String getTitle() {
			return news.getArtName();
		}
	}

}
