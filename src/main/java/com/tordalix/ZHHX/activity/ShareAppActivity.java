/*
 * Fetches the app's share details from the server and lets the user share a link to the app
 * through three buttons. onCreate binds the views, then configures ShareHelper with QQ and WeChat
 * keys read from string resources, then sends the request. A successful reply fills the text,
 * link, icon and two QR-code URL fields and loads each QR code that has a URL into its ImageView.
 * The click listener reads those fields, so taps before a successful reply only show a retry
 * toast.
 */
package com.tordalix.ZHHX.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.common.CurrApplication;
import com.tordalix.ZHHX.webService.SystemWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.DialogHelper;
import com.belrero.sharelib.ShareHelper;
import com.belrero.sharelib.model.UrShareContent;

public class ShareAppActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_share_app);
		setTitle("APP分享");
		initView();
		initShare();
		getAppShareInfo();
	}

	TextView tvMonent, tvWechat, tvQQ;
	ImageView ivView1, ivView2;

	private void initView() {
		tvMonent = (TextView) findViewById(R.id.tvMonent);
		tvWechat = (TextView) findViewById(R.id.tvWechat);
		tvQQ = (TextView) findViewById(R.id.tvQQ);
		ivView1 = (ImageView) findViewById(R.id.ivView1);
		ivView2 = (ImageView) findViewById(R.id.ivView2);
		tvMonent.setOnClickListener(clickListener);
		tvWechat.setOnClickListener(clickListener);
		tvQQ.setOnClickListener(clickListener);
	}

	String content, url;
	/**
	 * title stays fixed; the reply never overwrites it.
	 */
	String logo, title = "珠海交通";
	String qrcodeUrlAndroid, qrcodeUrliOS;


	private String qq_appid;
	private String qq_appkey;
	private String wechat_app_appid;
	private String wechat_app_appsecret;
	private void initShare() {
		qq_appid = getResources().getString(R.string.qq_appid);
		qq_appkey = getResources().getString(R.string.qq_appkey);
		wechat_app_appid = getResources().getString(R.string.wechat_app_appid);
		wechat_app_appsecret = getResources().getString(R.string.wechat_app_appsecret);
		shareHelper = new ShareHelper(this);
		shareHelper.setQQZone(qq_appid, qq_appkey);
		shareHelper.setWeiXin(wechat_app_appid, wechat_app_appsecret);
	}

	private ShareHelper shareHelper;
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// url stays null until a successful reply, and stays empty if the server sends an
			// empty linkUrl.
			if (TextUtils.isEmpty(url)) {
				showShortToast("获取不到分享链接，请退出后重试...");
			} else {
				// The content is filled again on every tap, so it always uses the values from the
				// latest reply.
				shareHelper.urShareContent.withTitle(title).withTargetUrl(url)
						.withText(content).withImageUrl(logo);
				// 朋友圈、微信好友、QQ好友，均以链接形式分享
				if (v.getId() == R.id.tvMonent) {
					// Only the first argument differs between the three buttons; the second is 4
					// for each.
					shareHelper.urShareContent.share(6, 4, callback);
				} else if (v.getId() == R.id.tvWechat) {
					shareHelper.urShareContent.share(5, 4, callback);
				} else if (v.getId() == R.id.tvQQ) {
					shareHelper.urShareContent.share(4, 4, callback);
				}
			}
		}
	};

	/**
	 * Only errors give feedback; success and cancel do nothing.
	 */
	UrShareContent.UrShareCallback callback = new UrShareContent.UrShareCallback() {

		@Override
		public void onSuccess() {
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onError(Throwable t) {
			showShortToast("分享失败");
		}
	};

	private void getAppShareInfo() {
		DialogHelper.showLoading(this, "正在获取分享链接");
		doRequest(SystemWS.getAndroidShareData,
				SystemWS.getAndroidShareDataParams(),
				SystemWS.getAndroidShareData);
	}

	@Override
	public void OnHttpTaskComplete(String result, String type) {
		super.OnHttpTaskComplete(result, type);
		JSONObject jsonObject = JSON.parseObject(result);
		if (FastJsonUtils.getJsonStatu(jsonObject)) {
			content = FastJsonUtils.getDataString(jsonObject, "des");
			url = FastJsonUtils.getDataString(jsonObject, "linkUrl");
			qrcodeUrlAndroid = FastJsonUtils.getDataString(jsonObject,
					"qrcodeUrlAndroid");
			qrcodeUrliOS = FastJsonUtils
					.getDataString(jsonObject, "qrcodeUrliOS");
			logo = FastJsonUtils.getDataString(jsonObject, "icon");
			// Each image loads only when its URL is non-empty; otherwise that ImageView is left as
			// the layout set it.
			if(!TextUtils.isEmpty(qrcodeUrlAndroid)){
				CurrApplication.getInstance().imgHelper.loadImage(this,qrcodeUrlAndroid,ivView1);

			}
			if(!TextUtils.isEmpty(qrcodeUrliOS)){
				CurrApplication.getInstance().imgHelper.loadImage(this,qrcodeUrliOS,ivView2);

			}
		} else {
			showErrorToast(jsonObject);
		}
	}
}
