/*
 * Shows a web page in a WebView with a floating back icon laid over it. The URL comes from the
 * intent's "url" extra, falls back to the built-in bus-line address, and is stored in myurl. Every
 * later navigation stays inside the same WebView. The back icon is shown only while the loaded URL
 * contains myurl, so it marks the start page, and tapping it closes the screen.
 */
package com.tordalix.ZHHX.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;

public class CustomBusActivity extends BaseActivity {
    Context context = this;
    WebView webView;
    ImageView iv;
    String myurl = "http://custom-bus.example/public/ZHTraffic/busline";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_byticket);
        setTitle("票务查询");
        initView();
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.wv_custom_bus);
        // A missing url extra yields null here, and the default address is restored below.
        myurl = getIntent().getExtras().getString("url");
        if (myurl == null) {
            myurl = "http://custom-bus.example/public/ZHTraffic/busline";
        }

        // The icon is added as a child of the WebView itself, so it is drawn over the page
        // content.
        addImageView();
        // These settings let the page run scripts, keep DOM storage, open windows from script and
        // use the web database.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // 启用数据库
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        // 设置定位的数据库路径
        String dir = getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        webView.getSettings().setGeolocationDatabasePath(dir);
        // 启用地理定位
        webView.getSettings().setGeolocationEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Android 5.0 and later, compatibility mode lets an https page load some http
            // content that would otherwise be blocked.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        loadUrl();

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this WebView, and returning true keeps other apps from
                // handling it. Leaving the start URL hides the icon at once instead of waiting for
                // the page to finish.
                if (!url.contains(myurl)) {
                    iv.setVisibility(View.GONE);
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Containment is tested rather than equality, so the start URL with extra query
                // text still counts as the start page.
                if (url.contains(myurl)) {
                    iv.setVisibility(View.VISIBLE);
                } else {
                    iv.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }

        });


    }

    private void addImageView() {
        iv = new ImageView(context);
        iv.setImageResource(R.drawable.ic_back);
        iv.setPadding(10, 5, 10, 10);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView.addView(iv);
    }

    private void loadUrl() {
        webView.loadUrl(myurl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    protected void onBaseRefresh(View v) {
        super.onBaseRefresh(v);
    }

    @Override
    protected void onBaseBack(View v) {
        super.onBaseBack(v);
        Back();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
