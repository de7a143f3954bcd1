/*
 * Shows either a web page or a block of text in the webView of BaseWebViewActivity, driven by the
 * extras "needTitle", "title", "url", "type", "text" and "rateurl". Link clicks reload inside the
 * same view through myurl and loadUrl, except tel: links, which go to an outside activity. The
 * back key steps back through web history before closing the screen. onLoad calls a named
 * JavaScript function in the page with an escaped string argument.
 */
package com.tordalix.ZHHX.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tordalix.ZHHX.common.BaseWebViewActivity;

public class WebViewActivity extends BaseWebViewActivity {

    private WebSettings webSetting;
    Context context;
    String rateurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Read before super.onCreate so the value is already set when the base class runs its own
        // onCreate.
        needTitle = bundle.getBoolean("needTitle", true);

        super.onCreate(savedInstanceState);
        context = this;

        // webView is only usable after super.onCreate has run.
        webSetting = webView.getSettings();

        myurl = bundle.getString("url");
        String title = bundle.getString("title");
        if (TextUtils.isEmpty(title)) {
            setTitle("详情");
        } else {
            setTitle(title);
            // Only this exact title gets the ranking button and rateurl; for any other title
            // rateurl stays null.
            if (title.equals("驾校查询")) {
                setRightText("驾校排行", 0);
                rateurl = bundle.getString("rateurl");
            }
        }

        setLocation();
        webView.setWebViewClient(new WebViewClient());
        // A "type" of "text" loads the "text" extra; a missing or different type loads myurl.
        if (bundle.getString("type", "").equals("text")) {
            loadText(bundle.getString("text", ""));
        } else {
            loadUrl();
        }

    }

    /**
     * Turns on the web database, geolocation with its database kept in the app's private
     * "database" directory, and DOM storage before any content is loaded.
     */
    private void setLocation() {
        //启用数据库
        webSetting.setDatabaseEnabled(true);
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        //启用地理定位
        webSetting.setGeolocationEnabled(true);
        //设置定位的数据库路径
        webSetting.setGeolocationDatabasePath(dir);
        //启用DOM存储
        webSetting.setDomStorageEnabled(true);


    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        Bundle bundle = new Bundle();
        bundle.putString("title", "驾校排行");
        bundle.putString("url", rateurl);
        openActivity(WebViewActivity.class, bundle);
    }

    /*回调网页中的JS方法，并传入数据*/
    public final void onLoad(String callBackName, String data) {

        // 转义数据，使其作为JS字符串原样传入
        String safeData = data == null ? null : data.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // Example: callBackName "cb" and data "it's" give javascript:cb('it\'s'); null data gives
        // cb('null').
        String url = "javascript:" + callBackName + "(" + "'" + safeData + "'" + ")";
        webView.loadUrl(url);



    }


    /**
     * Returning true on every URL means the WebView never navigates by itself: tel: links start an
     * ACTION_VIEW intent, and all other URLs go through myurl and the base class loadUrl.
     */
    class WebViewClient extends BaseWebViewActivity.MyWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else {
                myurl = url;
                loadUrl();
            }
            return true;
        }

    }

    @Override
    public void onBackPressed() {
        //返回键返回上一层网页
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }
}
