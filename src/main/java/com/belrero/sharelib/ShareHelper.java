/*
 * Configures platform keys for the Umeng social SDK, runs OAuth login or user-profile requests,
 * and shows a share dialog. The constructor keeps the context and the UMShareAPI instance that the
 * login, profile and activity-result methods call into. doOauthVerify, doGetUserInfo and
 * onQQOauthVerify all report to the single stored UrOauthCallback, so results go to whichever
 * callback was stored last. The host must forward onActivityResult through onShareResult so the
 * SDK can finish its flows. One ShareDialog is created on the first share and reused, and the
 * showAli flag is pushed into it before every share.
 */
package com.belrero.sharelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.belrero.sharelib.model.UrShareContent;

import java.util.Map;

public class ShareHelper {
    /**
     * Set once in the constructor; every SDK call in this class goes through this instance.
     */
    private UMShareAPI mShareAPI = null;
    /**
     * Shared by all three SDK listeners and replaced on each doOauthVerify or doGetUserInfo call,
     * so a request still pending reports to the newest callback.
     */
    UrOauthCallback urOauthCallback;
    /**
     * Built from the same context in the constructor.
     */
    public UrShareContent urShareContent;
    /**
     * Null until the first share call, then reused for the lifetime of the helper.
     */
    ShareDialog shareDialog;
    /**
     * Kept here so that a dialog created later still gets the flag, because share applies it on
     * every call.
     */
    boolean showAli = false;
    /**
     * Also handed to the ShareDialog when share first builds it.
     */
    Context mContext;

    /**
     * Receives the result of a login, a profile fetch or QQ error handling; data is the SDK's
     * key-value map, passed on unchanged.
     */
    public interface UrOauthCallback {
        void onComplete(Map<String, String> data);

        void onError(Throwable e);

        void onCancel();
    }

    /**
     * context must be an Activity. doOauthVerify, doGetUserInfo and onQQOauthVerify cast the stored
     * context to Activity.
     */
    public ShareHelper(Context context) {
        mShareAPI = UMShareAPI.get(context);
        mContext = context;
        urShareContent = new UrShareContent(context);
    }

    /**
     * 设置微信appid和appsecret
     *
     * @param appid
     * @param appsecret
     */
    public void setWeiXin(String appid, String appsecret) {
        PlatformConfig.setWeixin(appid, appsecret);
    }

    /**
     * 设置新浪sinaWeibo的key和secret
     *
     * @param appKey
     * @param secret
     */
    public void setSinaWeibo(String appKey, String secret) {
        PlatformConfig.setSinaWeibo(appKey, secret);
    }

    /**
     * 设置QQ appid和secret
     *
     * @param appid
     * @param secret
     */
    public void setQQZone(String appid, String secret) {
        PlatformConfig.setQQZone(appid, secret);
    }

    public void setAliPay(String appid){
        PlatformConfig.setAlipay(appid);
    }

    /**
     * Maps the integer code to a platform: 3 and 4 give QQ, 5 and 6 give WeChat, 7 gives Alipay, 2
     * gives Sina, 1 gives email and 0 gives SMS. Any other value leaves plat null, and that null
     * is passed to the SDK. For example, platForm 6 selects SHARE_MEDIA.WEIXIN.
     */
    public void doOauthVerify(final int platForm,final UrOauthCallback oauthCallback) {
        this.urOauthCallback = oauthCallback;
        SHARE_MEDIA plat = null;
        if (platForm == 4 || platForm == 3) {
            plat = SHARE_MEDIA.QQ;
        } else if (platForm == 7) {
            plat = SHARE_MEDIA.ALIPAY;
        } else if (platForm == 1) {
            plat = SHARE_MEDIA.EMAIL;
        } else if (platForm == 2) {
            plat = SHARE_MEDIA.SINA;
        } else if (platForm == 0) {
            plat = SHARE_MEDIA.SMS;
        } else if (platForm == 5 || platForm == 6) {
            plat = SHARE_MEDIA.WEIXIN;
        }
        // Each listener method drops the platform and action arguments and forwards only the map,
        // the throwable or the cancel to the stored callback.
        mShareAPI.doOauthVerify((Activity) mContext, plat, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                urOauthCallback.onComplete(map);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                urOauthCallback.onError(throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                urOauthCallback.onCancel();
            }
        });
    }

    /**
     * Uses the same code-to-platform mapping as doOauthVerify, but asks the SDK for the user
     * profile through getPlatformInfo instead of authorization.
     */
    public void doGetUserInfo(final int platForm,final UrOauthCallback oauthCallback) {
        this.urOauthCallback = oauthCallback;
        SHARE_MEDIA plat = null;
        if (platForm == 4 || platForm == 3) {
            plat = SHARE_MEDIA.QQ;
        } else if (platForm == 7) {
            plat = SHARE_MEDIA.ALIPAY;
        } else if (platForm == 1) {
            plat = SHARE_MEDIA.EMAIL;
        } else if (platForm == 2) {
            plat = SHARE_MEDIA.SINA;
        } else if (platForm == 0) {
            plat = SHARE_MEDIA.SMS;
        } else if (platForm == 5 || platForm == 6) {
            plat = SHARE_MEDIA.WEIXIN;
        }
        mShareAPI.getPlatformInfo((Activity) mContext, plat, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                urOauthCallback.onComplete(map);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                urOauthCallback.onError(throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                urOauthCallback.onCancel();
            }
        });
    }

    /**
     * Call this from the host Activity's onActivityResult with its raw arguments; the SDK uses
     * them to finish pending login or share results.
     */
    public void onShareResult(int requestCode, int resultCode, Intent data) {
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Passes the request code to the SDK's QQ handler and reports to the callback stored by the
     * most recent doOauthVerify or doGetUserInfo call.
     */
    public void onQQOauthVerify(int requestCode) {
        mShareAPI.HandleQQError((Activity) mContext, requestCode, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                urOauthCallback.onComplete(map);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                urOauthCallback.onError(throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                urOauthCallback.onCancel();
            }
        });
    }

    /**
     * Stores the flag and updates the dialog at once if it exists; otherwise share applies the
     * flag when it builds the dialog.
     */
    public void setIsShowAli(boolean isShowAli) {
        this.showAli = isShowAli;
        if (shareDialog != null)
            shareDialog.setShowAli(showAli);
    }

    /**
     * No-op callback used whenever a caller passes null, so the dialog always holds a non-null
     * callback.
     */
    UrShareContent.UrShareCallback emptyCallback = new UrShareContent.UrShareCallback() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(Throwable throwable) {

        }
    };

    public void share(String shareContent, UrShareContent.UrShareCallback callback) {
        // The dialog is built once; each call hands it this call's callback.
        if (shareDialog == null) {
            if (callback == null)
                shareDialog = new ShareDialog(mContext, emptyCallback);
            else
                shareDialog = new ShareDialog(mContext, callback);
        } else {
            // Swaps in this call's callback, or the no-op one for null, so the previous share's
            // callback is not reused.
            shareDialog.callback = callback == null ? emptyCallback : callback;
        }
        // Applied again on every call, so a setIsShowAli made before the dialog existed still
        // takes effect.
        shareDialog.setShowAli(showAli);
        shareDialog.share(shareContent);
    }

    /**
     * Follows the same dialog-reuse and callback rule as the single-string overload, but passes
     * the title, link, text and logo URL separately.
     */
    public void share(String titlestr, String url, String content, String logourl, UrShareContent.UrShareCallback callback) {
        if (shareDialog == null) {
            if (callback == null)
                shareDialog = new ShareDialog(mContext, emptyCallback);
            else
                shareDialog = new ShareDialog(mContext, callback);
        } else {
            shareDialog.callback = callback == null ? emptyCallback : callback;
        }

        shareDialog.setShowAli(showAli);
        shareDialog.share(titlestr, url, content, logourl);
    }
}
