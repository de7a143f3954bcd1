/*
 * A WebView that adds a thin horizontal progress bar as a child view and drives it from the
 * page-load progress reported to its WebChromeClient.
 */
package com.belrero.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.belrero.lib.util.sys.SystemUtil;

/**
 * 顶部带加载进度条的WebView，加载完成后进度条隐藏
 */
public class ProgressWebView extends WebView {
    private ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Full width, 3 dp tall, placed at x 0 and y 0 so it sits along the top of the page.
        progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, SystemUtil.dip2px(context, 3), 0, 0));
        addView(progressBar);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hidden only at exactly 100; any lower value shows it again, so a new page load
                // brings the bar back.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
