/*
 * Base screen that builds a WebView in onCreate, enables JavaScript, attaches MyWebViewClient and
 * places the view as the page content. Subclasses call super.onCreate first, because webView
 * exists only afterwards, then set myurl and call loadUrl. Without a network, loadUrl shows the
 * network-error page, and onBaseRefresh ends the loading state and retries.
 */
package com.tordalix.ZHHX.common;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrero.lib.util.net.NetWorkUtil;

/**
 * 网页页面基类：子类在 super.onCreate 前设置 needTitle（false 时不显示标题栏），
 * 之后设置 myurl 并调用 loadUrl()，或用 loadText 显示一段文字（HTML）
 */
public class BaseWebViewActivity extends BaseActivity {
	protected boolean needTitle = true;
	protected WebView webView;
	protected String myurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new MyWebViewClient());
		setBaseContentLayout(webView);
		if (!needTitle) {
			setNoTitle();
		}
	}

	protected void loadUrl() {
		if (!NetWorkUtil.checkNet(this)) {
			setPageNetworkError();
		} else {
			webView.loadUrl(myurl);
		}
	}

	protected void loadText(String htmlData) {
		webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
	}

	/**
	 * 无网络页面点击后重新加载
	 */
	@Override
	protected void onBaseRefresh(View v) {
		super.onBaseRefresh(v);
		setPageEndLoading();
		loadUrl();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and releases the WebView when the screen closes.
		webView.destroy();
	}

	/**
	 * 页面内的链接在本页面打开（不交给浏览器）
	 */
	public class MyWebViewClient extends WebViewClient {
	}
}
