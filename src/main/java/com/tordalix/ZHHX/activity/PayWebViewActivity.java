/*
 * Hosts a web page in a WebView and lets that page start a WeChat payment through a JavaScript
 * bridge named zhjt, then reports the result back to the page. onCreate reads the intent extras,
 * resets the shared GlobalData.Plan_Trip flag and loads either inline text or the given URL. The
 * page calls pay() with the signed order fields, which goToPay packs into a PayReq for the WeChat
 * app. On each onResume the flag is read and, when set, the page's payreturn function is called.
 */
package com.tordalix.ZHHX.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.tordalix.ZHHX.common.BaseWebViewActivity;
import com.tordalix.ZHHX.common.GlobalData;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.belrero.upay.util.DialogHelper;

public class PayWebViewActivity extends BaseWebViewActivity {
	private Context context;
	private IWXAPI api;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		this.needTitle = bundle.getBoolean("needTitle", true);

		
		// Reset before super.onCreate and the first onResume, so a flag left by an earlier payment
		// does not fire payreturn as soon as this page opens.
		GlobalData.Plan_Trip=-1;
		super.onCreate(savedInstanceState);
		context = this;
		this.myurl = bundle.getString("url");
		String title = bundle.getString("title");
		if (TextUtils.isEmpty(title)) {
			this.setTitle("详情");
		} else {
			this.setTitle(title);
		}
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new JSInterface(), "zhjt");
		// Only the type "text" loads the "text" extra as content; a missing type defaults to ""
		// and falls through to loading the URL.
		String type = bundle.getString("type", "");
		if (type.equals("text")) {
			loadText(bundle.getString("text", ""));
		} else {
			loadUrl();
		}
	}

	class JSInterface {
		@JavascriptInterface
		public void pay(String prepayid,String packageValue,String noncestr,String timestamp,String partnerid,String sign,String appid) {
			// JavascriptInterface methods run on a WebView background thread, not the UI thread.
			goToPay(prepayid,packageValue,noncestr,timestamp,partnerid,sign,appid);	
		}

		@JavascriptInterface
		public void back() {
			finish();
		}
	}
	@Override
	protected void onResume() {
		
		super.onResume();
		// Plan_Trip 0 maps to payreturn(1) and 1 to payreturn(2); -1 or any other value calls
		// nothing. The flag is not cleared here, so each later resume repeats the same call.
		if(GlobalData.Plan_Trip==0){
			webView.post(new Runnable() {
				public void run() {
					onLoad("payreturn", 1);
				}
			});
		}else if(GlobalData.Plan_Trip==1){
			webView.post(new Runnable() {
				public void run() {
					onLoad("payreturn", 2);
				}
			});
		}
	}
	private void goToPay(String prepayid,String packageValue,String noncestr,String timestamp,String partnerid,String sign,String appid) {
		GlobalData.APP_ID=appid;
		api=WXAPIFactory.createWXAPI(context, null);//新建一个IWXAPI的实例
		api.registerApp(appid);//向微信注册appid
		
		// Without WeChat installed only a toast is shown and the page never gets a payreturn call.
		if(!api.isWXAppInstalled()){   
			DialogHelper.showTost(context, "未安装微信!");
		    }else{
		//PayReq 封装好各种参数后,调用api.sendReq(req)方法发送给微信
				PayReq req = new PayReq();
				req.appId = appid;
				req.partnerId = partnerid; //商户号
				req.prepayId = prepayid;   //预支付交易会话
				req.nonceStr = noncestr;  //随机串
				req.timeStamp = timestamp;  //时间戳
				req.packageValue = packageValue;
				req.sign = sign;
				api.sendReq(req);
		    }
	}
	private void onLoad(String callBackName,int data) {
		// For example onLoad("payreturn", 2) loads "javascript:payreturn(2)".
		String js = "javascript:" + callBackName + "(" + data + ")";
		 webView.loadUrl(js);
	}
	class WebViewClient extends MyWebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only the start page's own server loads here, where the page has the pay bridge; other
			// addresses, as tel: links, go to the system.
			if (url.startsWith("tel:") || !TextUtils.equals(Uri.parse(url).getAuthority(),
					Uri.parse(getIntent().getExtras().getString("url", "")).getAuthority())) {
				Intent it = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				startActivity(it);
			}else{
				PayWebViewActivity.this.myurl = url;
				loadUrl();
			}
			// Returning true stops the WebView's own navigation in both branches; same-host pages
			// are reloaded through loadUrl with myurl updated.
			return true;
		}
	}
	@Override
	public void onBackPressed() {
		// Back steps through the page history first and closes the activity only when none is
		// left.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
