/*
 * Shows the page from the "url" extra in a full-screen WebView with JavaScript on; the plain
 * WebViewClient keeps followed links loading inside this WebView instead of an external browser.
 */
package com.belrero.sharelib;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 支付宝H5支付：在本页面打开服务器给出的支付页面（extra "url"）
 */
public class AliH5PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
