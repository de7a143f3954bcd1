/*
 * Loads the taxi page into the inherited WebView: DOM storage is switched on first, then the
 * address comes from the launching intent's "url" extra.
 */
package com.tordalix.ZHHX.activity;

import android.os.Bundle;

import com.tordalix.ZHHX.common.BaseWebViewActivity;

/**
 * 网络打车：打开服务器给出的打车页面（extra "url"）
 */
public class TaxiActivity extends BaseWebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("网络打车");
		webView.getSettings().setDomStorageEnabled(true);
		myurl = getIntent().getStringExtra("url");
		loadUrl();
	}
}
