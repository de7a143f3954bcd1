/*
 * A dialog of share targets that loads the given content and, when a target is tapped, sends it
 * there and closes. The constructor inflates the layout, wires each target and the close icon to
 * one click listener, and builds a ShareHelper from the QQ, WeChat and Alipay ids in string
 * resources. Callers pass content through one of the share overloads, which stores it in
 * shareHelper.urShareContent, records the share type and SMS text, and shows the dialog.
 * setShowAli switches the slot between the Alipay and SMS entries.
 */
package com.belrero.sharelib;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.sharelib.model.UrShareContent;

public class ShareDialog extends Dialog {
	Context mContext;
	private TextView tvWechat, tvWechatCircle, tvQq, tvAli, tvMessage;
	private ImageView ivClose;
	UrShareContent.UrShareCallback callback;
	private String qq_appid, qq_appkey, wechat_app_appid,
			wechat_app_appsecret, ali_appid;
	private ShareHelper shareHelper;
	private int shareType;// 分享类型
	private boolean isOnlyText = false;

	public ShareDialog(Context context, UrShareContent.UrShareCallback callback) {
		super(context, R.style.baseCustomDialog);

		mContext = context;
		this.callback = callback;
		
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_share, null);
		assignViews(view);
		initShare();

		// Touches outside do not close the dialog; it closes only after a target or the close icon
		// is tapped.
		setCanceledOnTouchOutside(false);

		setContentView(view);
	}
	
	boolean showAli = false;
	/**
	 * Exactly one of the Alipay and SMS entries is visible after this call; before it, both keep
	 * their layout visibility.
	 */
	public void setShowAli(boolean show){
		showAli = show;
		
		if(showAli){
			tvAli.setVisibility(View.VISIBLE);

            tvMessage.setVisibility(View.GONE);
		}
		else{
			tvAli.setVisibility(View.GONE);

			tvMessage.setVisibility(View.VISIBLE);
		}
	}

	private void assignViews(View view) {
		tvWechat = (TextView) view.findViewById(R.id.tv_wechat);
		tvWechatCircle = (TextView) view.findViewById(R.id.tv_wechat_circle);
		tvQq = (TextView) view.findViewById(R.id.tv_qq);
		tvMessage = (TextView) view.findViewById(R.id.tv_message);
		tvAli = (TextView) view.findViewById(R.id.tv_ali);
		ivClose = (ImageView) view.findViewById(R.id.iv_close);

		tvWechat.setOnClickListener(onClickListener);
		tvWechatCircle.setOnClickListener(onClickListener);
		tvQq.setOnClickListener(onClickListener);
		tvMessage.setOnClickListener(onClickListener);
		tvAli.setOnClickListener(onClickListener);
		ivClose.setOnClickListener(onClickListener);
	}

	String msgText;
	/**
	 * Each target passes its own channel number with the current shareType; every branch, close
	 * included, ends in dismiss.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_wechat_circle) {
				shareHelper.urShareContent.share(6, shareType, callback);
			} else if (v.getId() == R.id.tv_wechat) {
				shareHelper.urShareContent.share(5, shareType, callback);
			} else if (v.getId() == R.id.tv_qq) {
				// isOnlyText is set by share(String) and cleared by a link share, so QQ sends
				// plain text only for a text share.
				if (isOnlyText) {
					shareHelper.urShareContent.shareQQText(mContext, msgText);
				} else {
					shareHelper.urShareContent.share(4, shareType, callback);
				}
			} else if (v.getId() == R.id.tv_message) {
				// The SMS body is msgText: the target URL after a link share, or the text after a
				// text share.
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.putExtra("sms_body", msgText);
				sendIntent.setType("vnd.android-dir/mms-sms");
				mContext.startActivity(sendIntent);
			} else if (v.getId() == R.id.tv_ali) {
				shareHelper.urShareContent.share(7, shareType, callback);
			} else if (v.getId() == R.id.iv_close) {

			}
			dismiss();
		}
	};

	/**
	 * All ids are read from resources once, when the dialog is built, and handed to the single
	 * ShareHelper.
	 */
	private void initShare() {
		qq_appid = mContext.getResources().getString(R.string.qq_appid);
		qq_appkey = mContext.getResources().getString(R.string.qq_appkey);
		wechat_app_appid = mContext.getResources().getString(
				R.string.wechat_app_appid);
		wechat_app_appsecret = mContext.getResources().getString(
				R.string.wechat_app_appsecret);
		ali_appid = mContext.getResources().getString(R.string.ali_appid);

		shareHelper = new ShareHelper(mContext);
		shareHelper.setQQZone(qq_appid, qq_appkey);
		shareHelper.setWeiXin(wechat_app_appid, wechat_app_appsecret);
		shareHelper.setAliPay(ali_appid);
	}

	/**
	 * Sets shareType 4 for a link share. If the dialog is already open, the content is replaced
	 * without showing it again.
	 */
	public void share(String title, String targetUrl, String text,
			String imageUrl) {
		shareType = 4;
		isOnlyText = false;
		shareHelper.urShareContent.withTitle(title).withTargetUrl(targetUrl)
				.withText(text).withImageUrl(imageUrl);
		this.msgText = targetUrl;
		if (!isShowing())
			show();
	}

	/**
	 * Only the text is set here; this method does not clear a title, URL or image left in
	 * urShareContent by an earlier link share.
	 */
	public void share(String text) {
		isOnlyText = true;
		shareType = 0;
		shareHelper.urShareContent.withText(text);

		this.msgText = text;

		if (!isShowing())
			show();
	}

}
