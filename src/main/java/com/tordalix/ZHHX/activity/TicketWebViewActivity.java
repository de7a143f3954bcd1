/*
 * Shows a ticketing web app, whose start address arrives as the "url" extra, in a WebView, and
 * maps the web app's in-page routes onto the native controls. After each page finishes, JudgeUrl
 * reads the part after '#' as the current route. It then toggles the native top bar and the
 * in-page back view, and records in canBack whether back should close the screen. Payment return
 * pages and routeless pages reload the start address. Both back views and the system back key go
 * through setBackKey, which moves to a fixed earlier route rather than using WebView history.
 */
package com.tordalix.ZHHX.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;
import com.belrero.lib.util.net.NetWorkUtil;
import com.belrero.lib.widget.ProgressWebView;

public class TicketWebViewActivity extends BaseActivity implements OnClickListener {
	
	RelativeLayout rl_top;
	LinearLayout ll_back;
	RelativeLayout ll_back_1;
	TextView tv_title;
	ProgressWebView webView;
	/**
	 * 1 means back closes the activity; 2 means back moves to an earlier route through setBackKey.
	 * Only JudgeUrl changes it.
	 */
	int canBack = 1;
	String mStandredString = "http://wechat.gdnyt.com";
	/**
	 * The success address begins with mStandredString, so JudgeUrl tests it inside that branch;
	 * the failure address has another host, so it is tested on its own.
	 */
	String mAliSuccess = "http://wechat.gdnyt.com:8000/NytPayApi/BackToApp?"; //支付成功后返回url
	String mAliFail = "http://ticket.gdnyt.com:8000/NytWebApi/Jichang";
	/**
	 * myurl is the start address from the intent, lastField the current route after '#', and
	 * handField the address before '#', which setBackKey uses to build back targets.
	 */
	String myurl,lastField,handField;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayoutWithoutTitle(R.layout.activity_ticket_wen_view);
		initView();
		initData();
		initWebView();
	}
	private void initView() {
		rl_top=(RelativeLayout)findViewById(R.id.rl_top);
		ll_back=(LinearLayout)findViewById(R.id.ll_back);
		ll_back_1=(RelativeLayout)findViewById(R.id.ll_back_1);
		tv_title=(TextView)findViewById(R.id.tv_title);
		webView=(ProgressWebView)findViewById(R.id.webview);
		tv_title.setText("票务查询");
		ll_back_1.setVisibility(View.GONE);
		ll_back.setOnClickListener(this);
		ll_back_1.setOnClickListener(this);
	}
	
	private void initData() {
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// The caller must supply extras with a "url" entry; without extras, getExtras returns null
		// and this line throws.
		myurl=bundle.getString("url");
		loadUrl();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean bo=false;
				// tel: links are handed to the system as a view intent, and returning true stops
				// the WebView from loading them itself.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					startActivity(intent);
					bo = true;
				} else {
					bo = super.shouldOverrideUrlLoading(view, url);
				}
				return bo;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					startActivity(intent);
				} else {
					JudgeUrl(url);
					super.onPageFinished(view, url);
				}
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
	}
	
	private void JudgeUrl(String url) {
		// getLastField also sets handField as a side effect whenever the address contains '#'.
		lastField=getLastField(url);
		if(url.contains(mStandredString)){
			//按照统一链接判断界面
			if(url.contains(mAliSuccess)){
				//判断是否为支付宝返回链接,如果是返回则重新加载首页
				loadUrl();
			}else if (!TextUtils.isEmpty(lastField)) {
				// "main" shows the native bar and makes back close the screen. The four middle
				// routes hide the bar, show the in-page back view and make back step to an earlier
				// route. "order" shows the native bar but still steps back. A route not listed
				// here keeps the previous state.
				if (lastField.equals("main")) {
					rl_top.setVisibility(View.VISIBLE);
					ll_back_1.setVisibility(View.GONE);
					canBack = 1;
				} else if (lastField.equals("stationList")) {
					rl_top.setVisibility(View.GONE);
					ll_back_1.setVisibility(View.VISIBLE);
					canBack = 2;
				} else if (lastField.equals("endNodeList")) {
					rl_top.setVisibility(View.GONE);
					ll_back_1.setVisibility(View.VISIBLE);
					canBack = 2;
				} else if (lastField.equals("schResult")) {
					rl_top.setVisibility(View.GONE);
					ll_back_1.setVisibility(View.VISIBLE);
					canBack = 2;
				} else if (lastField.equals("selectPsg")) {
					rl_top.setVisibility(View.GONE);
					ll_back_1.setVisibility(View.VISIBLE);
					canBack = 2;
				} else if (lastField.equals("buyInfo")) {
					rl_top.setVisibility(View.GONE);
					ll_back_1.setVisibility(View.VISIBLE);
					canBack = 2;
				} else if (lastField.equals("order")) {
					rl_top.setVisibility(View.VISIBLE);
					ll_back_1.setVisibility(View.GONE);
					canBack = 2;
				}
			}else{
				//url结尾#后面没有内容时重新加载
				loadUrl();
			}
		}else if(url.contains(mAliFail)){
			//支付宝支付失败返回的页面,重新加载
			loadUrl();
		} else {
			// Addresses on any other site hide both bars, leaving navigation to the page.
			rl_top.setVisibility(View.GONE);
			ll_back_1.setVisibility(View.GONE);
		}
	}
	
	private String getLastField(String url){
		lastField=null;
		// Example: "host/index#schResult" gives lastField "schResult" and handField "host/index",
		// while a trailing '#' gives an empty lastField, which JudgeUrl answers with a reload.
		// With no '#', or a '#' at index 0, the route counts as "main" and handField keeps its old
		// value.
		int temp = url.indexOf("#");
		if (temp > 0 && temp < url.length()) {
			lastField = url.substring(temp + 1);
			handField=url.substring(0, temp);
		} else {
			lastField = "main";
		}
		return lastField;
	}
	
	
	@SuppressLint({ "NewApi","SetJavaScriptEnabled" })
	private void initWebView() {
		webView.getSettings().setJavaScriptEnabled(true);   
		webView.getSettings().setDomStorageEnabled(true);
		String appCacheDir = this.getApplicationContext()
				.getCacheDir().getAbsolutePath();
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 允许javascript打开窗口
		webView.getSettings().setLoadsImagesAutomatically(true);// 图片自动加载
		webView.getSettings().setDatabaseEnabled(true);// 开启数据库
		webView.getSettings().setDefaultTextEncodingName("UTF-8");// 设置编码为utf-8
		// Geolocation data is stored in an app-private "database" directory.
		String dir = this.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		webView.getSettings().setGeolocationDatabasePath(dir);// 设置数据库路径
		webView.getSettings().setGeolocationEnabled(true);

		// Mixed content mode exists only from API 21; compatibility mode lets secure pages load
		// some insecure resources.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
	}
	
	protected void loadUrl() {
		// Without a network, the base page shows its network error view instead of loading; all
		// three load helpers share this check.
		if (!NetWorkUtil.checkNet(this)) {
			setPageNetworkError();
		} else {
			webView.loadUrl(myurl);
		}
	}
	
	protected void loadUrl(String url) {
		if (!NetWorkUtil.checkNet(this)) {
			setPageNetworkError();
		} else {
			webView.loadUrl(url);
		}
	}
	protected void loadText(String htmlData) {
		if (!NetWorkUtil.checkNet(this)) {
			setPageNetworkError();
		} else {
			webView.loadData(htmlData, "text/html; charset=UTF-8", null);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is hidden, stripped of its child views and destroyed, so its resources are
		// released along with the activity.
		webView.setVisibility(View.GONE);
		webView.removeAllViews();
		webView.destroy();
	}
	 /**
     * 刷新Button点击事件，重写父类函数
     * @param v
     */
	@Override
    protected void onBaseRefresh(View v) {
        super.onBaseRefresh(v);
        // Ends the base page's loading state, then reloads the start address.
        setPageEndLoading();
        loadUrl();
    }

    @Override
    protected void onBaseBack(View v) {
        super.onBaseBack(v);
        Back();
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			setBackKey();
			break;
		case R.id.ll_back_1:
			setBackKey();
			break;
		default:
			break;
		}
	}
	
	 @Override
	    public void onBackPressed() {
	        // While the WebView has history, back goes through setBackKey's route map rather than
	        // WebView history; with no history, the default back closes the screen.
	        if (webView.canGoBack()) {
	            setBackKey();
	        } else {
	            super.onBackPressed();
	        }
	    }
	 
	 private void setBackKey() {
		// Back targets: stationList, endNodeList, schResult and order go to main, buyInfo goes to
		// schResult, and selectPsg goes to buyInfo. Any other non-empty route does nothing, and an
		// empty route reloads the start address.
		if (canBack == 1) {
			finish();
		} else if (!TextUtils.isEmpty(lastField)) {
			if (lastField.equals("stationList")) {
				String url = handField+"#main";
				loadUrl(url);
			} else if (lastField.equals("endNodeList")) {
				String url = handField+"#main";
				loadUrl(url);
			} else if (lastField.equals("schResult")) {
				String url = handField+"#main";
				loadUrl(url);
			} else if (lastField.equals("selectPsg")) {
				String url = handField+"#buyInfo";
				loadUrl(url);
			} else if (lastField.equals("buyInfo")) {
				String url = handField+"#schResult";
				loadUrl(url);
			} else if (lastField.equals("order")) {
				String url = handField+"#main";
				loadUrl(url);
			}
		} else {
			loadUrl();
		}
	}
}
