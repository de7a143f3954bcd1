/*
 * Starts WeChat payments: a background task asks a payment server, through PayWS, for prepay
 * parameters, then builds a PayReq and sends it to the WeChat app. State lives in static fields.
 * The app id, system code, context, callback and IWXAPI handle are written by the init and pay
 * methods and read by the tasks, so initWeChatPay must run before the static pay, and the latest
 * caller's context and callback win. Each task shows a progress dialog before the request and
 * closes it afterwards. On a failed status or an unreadable data object, the message goes to the
 * callback. The instance WechatPay path takes its app id from the server response rather than from
 * configuration.
 */
package com.belrero.sharelib;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.belrero.sharelib.webservice.PayWS;
import com.belrero.upay.IUPayTransferCallbackInterface;
import com.belrero.upay.util.DebugLog;
import com.belrero.upay.util.DialogHelper;
import com.belrero.upay.util.JsonUtil;
import com.belrero.upay.util.PayUtil;
import com.belrero.upay.util.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPayUtil {
    /**
     * Set by pay and WechatPay; every task and toast uses whatever context the latest call stored.
     */
    private static Context mContext;
    /**
     * Overwritten by each pay, WechatPay or startWechatPay call; failures are reported to it, and
     * every use checks it for null.
     */
    public static IUPayTransferCallbackInterface callback;
    /**
     * Created again before each send; GetPrepayIdTask2 sends through the handle that pay created.
     */
    private static IWXAPI api;
    /**
     * Set by the three-argument initWeChatPay and overwritten by WechatPayTask with the app id
     * from the server.
     */
    public static String s_appid;
    public static String sys_code;
    public static final String TAG = "PayUtil";

    /**
     * Written by GetPrepayIdTask and WechatPayTask; GetPrepayIdTask2 writes PayUtil.orderNum
     * instead.
     */
    public static String orderNum = null;//接收服务器返回的订单号，方便后面验证
    public WeChatPayUtil() {
    }

    /**
     * 微信支付初始化
     *
     * @param appid
     * @param syscode
     * @param payurl
     */
    public static void initWeChatPay(String appid, String syscode, String payurl) {
        // The static pay reads both values, and it refuses to start while the app id is empty.
        s_appid = appid;
        sys_code = syscode;
        // PayUrl is static, so this sets the server address for every PayWS instance.
        PayWS.PayUrl = payurl;
    }

    /**
     * Sets only the server URL; on the WechatPay path the app id comes from the server response.
     */
    public void initWeChatPay(String payurl) {
        PayWS.PayUrl = payurl;
    }

    /**
     * 调微信支付
     *
     * @param context      上下文
     * @param payno        订单号
     * @param paymoney     金额（未使用）
     * @param paydesc      描述（未使用）
     * @param uPayCallBack 回调函数
     */
    public static void pay(Context context, String payno, String paymoney, String paydesc, IUPayTransferCallbackInterface uPayCallBack) {
        // Stored before the checks so that the toast below has a context.
        mContext = context;
        // Both the app id and the server URL must be set; otherwise only a toast is shown and the
        // callback is never called.
        if (TextUtils.isEmpty(s_appid) || TextUtils.isEmpty(PayWS.PayUrl)) {
            DialogHelper.showTost(mContext, "没有设置pay url或appid");
        } else {
            callback = uPayCallBack;
            // The handle is kept in the static api field, because GetPrepayIdTask2 sends the
            // request through it.
            api = WXAPIFactory.createWXAPI(mContext, s_appid);
            api.registerApp(s_appid);
            if (!api.isWXAppInstalled()) {
                DialogHelper.showTost(mContext, "未安装微信!");
            } else {
                String appuuid = SystemUtil.getDeviceId(mContext);// 设备GUID
                String appcode = mContext.getPackageName();// 包名
                GetPrepayIdTask2 getPrepayId = new GetPrepayIdTask2();
                // The argument order must match what doInBackground reads: app id, order number,
                // device id, system code, package name, SDK version.
                getPrepayId.execute(s_appid, payno, appuuid, sys_code, appcode, PayUtil.getSDKVer());
            }
        }
    }

    /**
     * 调起微信支付
     *
     * @param context      上下文
     * @param payno        订单号
     * @param uPayCallBack 回调函数
     */
    public void WechatPay(Context context, String payno, String sdkversion, String systemcode, IUPayTransferCallbackInterface uPayCallBack) {
        mContext = context;
        callback = uPayCallBack;
        String appuuid = SystemUtil.getDeviceId(mContext);// 设备GUID
        String appcode = mContext.getPackageName();// 包名
        // The order must match WechatPayTask.doInBackground: order number, device id, package
        // name, SDK version, system code. This path makes no app id or URL check before the server
        // call.
        new WechatPayTask().execute(payno, appuuid, appcode, sdkversion, systemcode);
    }


    /**
     * Used by pay; it reads mContext, callback, s_appid and api from the static fields when it
     * runs.
     */
    static class GetPrepayIdTask2 extends AsyncTask<String, String, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            PayWS payfor = new PayWS(mContext);

            // The network call runs off the main thread, with the six params forwarded in the
            // order pay supplied them.
            JSONObject json = payfor.fetchWechatpayPrepayid(params[0], params[1], params[2], params[3], params[4], params[5]);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            DialogHelper.closeProgressDialog();
            // The status decides the branch: success reads the data object, and anything else
            // sends the server's msg to the callback and to a toast.
            if (JsonUtil.GetJsonStatu(result)) {
                String prepayid = "";
                String partnerid = "";
                String sign = "";
                String timestamp = "";
                String noncestr = "";
                String packageValue = "";

                try {
                    JSONObject data = result.getJSONObject("data");

                    prepayid = JsonUtil.GetString(data, "prepayid");
                    partnerid = JsonUtil.GetString(data, "partnerid");
                    // This response is read with the signforandroid and timestampnow keys, while
                    // the other two tasks read sign and timestamp.
                    sign = JsonUtil.GetString(data, "signforandroid");
                    timestamp = JsonUtil.GetString(data, "timestampnow");
                    noncestr = JsonUtil.GetString(data, "noncestr");
                    packageValue = JsonUtil.GetString(data, "package");

                    String ordernum = JsonUtil.GetString(data, "ordernum");
                    // Stored in PayUtil.orderNum, not in this class's orderNum.
                    PayUtil.orderNum = ordernum;

                    DebugLog.LOGI("订单号 ordernum:" + ordernum);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    if (callback != null) {
                        callback.onFail(e1.getMessage());
                    }
                    // Returns before any request is built, so a data object that cannot be read
                    // never reaches WeChat.
                    return;
                }

                // appId comes from the configured s_appid, and the request is sent through the api
                // handle created in pay.
                PayReq req = new PayReq();
                req.appId = s_appid;
                req.partnerId = partnerid;
                req.prepayId = prepayid;
                req.nonceStr = noncestr;
                req.timeStamp = timestamp;
                req.packageValue = packageValue;
                req.sign = sign;
                api.sendReq(req);
            } else {
                if (callback != null) {
                    callback.onFail(JsonUtil.GetString(result, "msg"));
                }
                // If showing the toast throws, the callback is also given that exception's
                // message.
                try {
                    DialogHelper.showTost(mContext, JsonUtil.GetString(result, "msg"));
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFail(e.getMessage());
                    }
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A failure to show the dialog is reported, but the task still runs.
            try {
                DialogHelper.showProgressDialog(mContext, "正在调用微信支付...");
            } catch (Exception e) {
                if (callback != null) {
                    callback.onFail(e.getMessage());
                }
            }
        }
    }

    /**
     * Passes four params to fetchPrepayid, reads the sign and timestamp keys, and hands the parsed
     * values to startWechatPay, which creates its own api handle.
     */
    class GetPrepayIdTask extends AsyncTask<String, String, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            PayWS payfor = new PayWS(mContext);

            JSONObject json = payfor.fetchPrepayid(params[0], params[1], params[2], params[3]);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            DialogHelper.closeProgressDialog();
            if (JsonUtil.GetJsonStatu(result)) {
                String prepayid = "";
                String partnerid = "";
                String sign = "";
                String timestamp = "";
                String noncestr = "";
                String packageValue = "";
                try {
                    JSONObject data = result.getJSONObject("data");

                    prepayid = JsonUtil.GetString(data, "prepayid");
                    partnerid = JsonUtil.GetString(data, "partnerid");
                    sign = JsonUtil.GetString(data, "sign");
                    timestamp = JsonUtil.GetString(data, "timestamp");
                    noncestr = JsonUtil.GetString(data, "noncestr");
                    packageValue = JsonUtil.GetString(data, "package");

                    String ordernum = JsonUtil.GetString(data, "ordernum");
                    // Stored in this class's orderNum.
                    WeChatPayUtil.orderNum = ordernum;

                    DebugLog.LOGI("订单号 ordernum:" + ordernum);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    if (callback != null) {
                        callback.onFail(e1.getMessage());
                    }
                    return;
                }
                // Reached only when the data object was read.
                startWechatPay(mContext, partnerid, prepayid, noncestr, timestamp, packageValue, sign, callback);

            } else {
                if (callback != null) {
                    callback.onFail(JsonUtil.GetString(result, "msg"));
                }
                try {
                    DialogHelper.showTost(mContext, JsonUtil.GetString(result, "msg"));
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFail(e.getMessage());
                    }
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                DialogHelper.showProgressDialog(mContext, "正在调用微信支付...");
            } catch (Exception e) {
                if (callback != null) {
                    callback.onFail(e.getMessage());
                }
            }
        }

    }

    /**
     * 弹出微信支付框
     *
     * @param context
     * @param partnerid
     * @param prepayid
     */

    public static void startWechatPay(Context context, String partnerid, String prepayid,
                                      String noncestr, String timestampnow, String packages, String sign, IUPayTransferCallbackInterface uPayCallBack) {
        // Any exception while building or sending the request goes to the callback's onFail
        // instead of propagating.
        try {
            // Replaces the static callback with the given one; GetPrepayIdTask passes the callback
            // it already held.
            callback = uPayCallBack;
            PayReq req = new PayReq();
            req.appId = s_appid;
            req.partnerId = partnerid;
            req.prepayId = prepayid;
            req.nonceStr = noncestr;
            req.timeStamp = timestampnow;
            req.packageValue = packages;
            req.sign = sign;
            // Logs every request field, including the sign, at error level.
            LogUtil.e("WechatPay", "微信支付参数" + req.toString());
            // Builds a fresh handle for the configured s_appid from the context parameter, while
            // the toast below uses the static mContext.
            api = WXAPIFactory.createWXAPI(context, s_appid);
            api.registerApp(s_appid);
            if (!api.isWXAppInstalled()) {
                DialogHelper.showTost(mContext, "未安装微信!");
            } else {
                api.sendReq(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail(e.getMessage());
            }
        }

    }

    /**
     * 微信支付获取订单号
     */
    private class WechatPayTask extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Unlike the other two tasks, a failure to show the dialog here is not caught.
            DialogHelper.showProgressDialog(mContext, "正在调用微信支付...");
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            DialogHelper.closeProgressDialog();
            if (JsonUtil.GetJsonStatu(result)) {
                String prepayid = "";
                String partnerid = "";
                String sign = "";
                String timestamp = "";
                String noncestr = "";
                String packageValue = "";
                // This task takes the app id from the response and uses it for both the request
                // and the static s_appid.
                String appid = "";
                try {
                    JSONObject data = result.getJSONObject("data");
                    prepayid = JsonUtil.GetString(data, "prepayid");
                    partnerid = JsonUtil.GetString(data, "partnerid");
                    sign = JsonUtil.GetString(data, "sign");
                    appid = JsonUtil.GetString(data, "appid");
                    timestamp = JsonUtil.GetString(data, "timestamp");
                    noncestr = JsonUtil.GetString(data, "noncestr");
                    packageValue = JsonUtil.GetString(data, "package");

                    String ordernum = JsonUtil.GetString(data, "ordernum");
                    WeChatPayUtil.orderNum = ordernum;

                    DebugLog.LOGI("订单号 ordernum:" + ordernum);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    if (callback != null) {
                        callback.onFail(e1.getMessage());
                    }
                    return;
                }
                PayReq req = new PayReq();
                req.appId = appid;
                req.partnerId = partnerid;
                req.prepayId = prepayid;
                req.nonceStr = noncestr;
                req.timeStamp = timestamp;
                req.packageValue = packageValue;
                req.sign = sign;
                // Overwrites the configured app id, so later static pay and startWechatPay calls
                // also use this value.
                s_appid = appid;
                api = WXAPIFactory.createWXAPI(mContext, s_appid);
                api.registerApp(s_appid);
                // If WeChat is not installed, only a toast is shown and the callback is not
                // called.
                if (!api.isWXAppInstalled()) {
                    DialogHelper.showTost(mContext, "未安装微信!");
                } else {
                    api.sendReq(req);
                }
            } else {
                if (callback != null) {
                    callback.onFail(JsonUtil.GetString(result, "msg"));
                }
                try {
                    DialogHelper.showTost(mContext, JsonUtil.GetString(result, "msg"));
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFail(e.getMessage());
                    }
                }
            }

        }


        @Override
        protected JSONObject doInBackground(String... params) {
            // Reads the five params in the order WechatPay passed them and calls the five-argument
            // fetchWechatpayPrepayid, while GetPrepayIdTask2 uses six arguments.
            PayWS pay = new PayWS(mContext);
            String payno = params[0];
            String appuuid = params[1];
            String appcode = params[2];
            String sdkversion = params[3];
            String systemcode = params[4];
            JSONObject json = pay.fetchWechatpayPrepayid(payno, appuuid, appcode, sdkversion, systemcode);
            return json;
        }

    }

}
