package com.calvivio.dangzheng.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web page column (typeid 98): shows the page at the argument "url".
 */
public class WebPageFragment extends BaseFragment {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open in this view, not in a browser
		webView.setWebViewClient(new WebViewClient());
		String url = getArguments() == null ? null : getArguments().getString("url");
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
		return webView;
	}
}
