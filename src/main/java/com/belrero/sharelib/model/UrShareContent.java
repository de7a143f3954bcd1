/*
 * Collects title, link, text and image through chained with-methods, then share maps a platform
 * number to a Umeng share target and sends either a web card or plain text, relaying the Umeng
 * callbacks to UrShareCallback.
 */
package com.belrero.sharelib.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享内容：平台 4=QQ 5=微信 6=朋友圈 7=支付宝；类型 4=网页链接 0=纯文本
 */
public class UrShareContent {
    private final Context mContext;
    private String title, targetUrl, text, imageUrl;

    public interface UrShareCallback {
        void onSuccess();

        void onCancel();

        void onError(Throwable throwable);
    }

    public UrShareContent(Context context) {
        mContext = context;
    }

    public UrShareContent withTitle(String title) {
        this.title = title;
        return this;
    }

    public UrShareContent withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public UrShareContent withText(String text) {
        this.text = text;
        return this;
    }

    public UrShareContent withImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public void share(int platform, int shareType, final UrShareCallback callback) {
        // The stored context must be an Activity; any other Context throws ClassCastException
        // here.
        ShareAction action = new ShareAction((Activity) mContext).setPlatform(toMedia(platform));
        // Type 4 sends a link card built from targetUrl, title, text and an optional thumbnail;
        // every other type sends text only, ignoring title, link and image.
        if (shareType == 4) {
            UMWeb web = new UMWeb(targetUrl);
            web.setTitle(title);
            web.setDescription(text);
            // Skipped when imageUrl is null or empty.
            if (!TextUtils.isEmpty(imageUrl)) {
                web.setThumb(new UMImage(mContext, imageUrl));
            }
            action.withMedia(web);
        } else {
            action.withText(text);
        }
        action.setCallback(new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA media) {
                // callback is used without a null check, so share needs a non-null one.
                callback.onSuccess();
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable throwable) {
                callback.onError(throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
                callback.onCancel();
            }
        }).share();
    }

    public void shareQQText(Context context, String text) {
        // Sends text to QQ with no callback, using the given context rather than the stored one.
        new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QQ).withText(text).share();
    }

    private static SHARE_MEDIA toMedia(int platform) {
        switch (platform) {
            case 4:
                return SHARE_MEDIA.QQ;
            case 6:
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            case 7:
                return SHARE_MEDIA.ALIPAY;
            // Any number other than 4, 6 or 7, including 5, falls back to WeChat.
            default:
                return SHARE_MEDIA.WEIXIN;
        }
    }
}
