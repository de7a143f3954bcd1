/*
 * Blocking form-POST calls to payment endpoints: each public method appends an endpoint name to a
 * static base URL and passes name and value pairs to post, which parses the reply as JSON.
 * Network, body and JSON failures become a local object with status 0 and a message; run on the
 * main thread, Android rejects the network call and the same failure object comes back.
 */
package com.belrero.sharelib.webservice;

import android.content.Context;

import com.belrero.lib.http.OkHttpUtils;
import com.tordalix.ZHHX.webService.BaseWS;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 支付服务接口（同步请求，在后台线程调用）：返回 {status,msg,data}
 */
public class PayWS {
    /**
     * 微信支付、支付宝支付的服务地址（方法名接在后面），initWeChatPay / initAliPay 可另设
     */
    public static String PayUrl = BaseWS.Base_Url + "Pay/";
    /**
     * Public and static, so changing either field changes the base for every later call; the
     * Alipay methods use Ali_PayUrl and the WeChat ones PayUrl.
     */
    public static String Ali_PayUrl = BaseWS.Base_Url + "Pay/";

    /**
     * The context is not kept; instances hold no state.
     */
    public PayWS(Context context) {
    }

    public JSONObject aliAppPay(String paynum, String appuuid, String appcode, String sdkversion, String systemcode) {
        return post(Ali_PayUrl + "aliAppPay", "paynum", paynum, "appuuid", appuuid, "appcode", appcode,
                "sdkversion", sdkversion, "systemcode", systemcode);
    }

    public JSONObject fetchAlipayCallInfo(String appname, String paynum, String appcode, String sdkversion, String appuuid) {
        return post(Ali_PayUrl + "fetchAlipayCallInfo", "appname", appname, "paynum", paynum, "appcode", appcode,
                "sdkversion", sdkversion, "appuuid", appuuid);
    }

    public JSONObject fetchAlipayURL(String appname, String paynum, String appcode, String sdkversion, String appuuid) {
        return post(Ali_PayUrl + "fetchAlipayURL", "appname", appname, "paynum", paynum, "appcode", appcode,
                "sdkversion", sdkversion, "appuuid", appuuid);
    }

    public JSONObject fetchPrepayid(String payno, String appuuid, String appcode, String sdkversion) {
        return post(PayUrl + "fetchPrepayid", "payno", payno, "appuuid", appuuid, "appcode", appcode,
                "sdkversion", sdkversion);
    }

    public JSONObject fetchWechatpayPrepayid(String appid, String payno, String appuuid, String syscode, String appcode, String sdkversion) {
        // Unlike the overload below, this one also sends appid and posts syscode under the field
        // name "systemcode".
        return post(PayUrl + "fetchWechatpayPrepayid", "appid", appid, "payno", payno, "appuuid", appuuid,
                "systemcode", syscode, "appcode", appcode, "sdkversion", sdkversion);
    }

    public JSONObject fetchWechatpayPrepayid(String payno, String appuuid, String appcode, String sdkversion, String systemcode) {
        return post(PayUrl + "fetchWechatpayPrepayid", "payno", payno, "appuuid", appuuid, "appcode", appcode,
                "sdkversion", sdkversion, "systemcode", systemcode);
    }

    /**
     * 表单POST；网络或解析失败时返回 status 0 及原因
     */
    private JSONObject post(String url, String... params) {
        FormBody.Builder form = new FormBody.Builder();
        // params alternates names and values and must have even length: ("paynum", "A1",
        // "appuuid", "B2") adds paynum=A1 and appuuid=B2.
        for (int i = 0; i < params.length; i += 2) {
            // Concatenating with "" sends a null value as the text "null".
            form.add(params[i], "" + params[i + 1]);
        }
        try {
            Request request = new Request.Builder().url(url).post(form.build()).build();
            // execute blocks until the reply arrives; the body is read whatever the HTTP status,
            // so a reply that is not JSON fails parsing and lands in the catch.
            return new JSONObject(OkHttpUtils.getOkHttpClient().newCall(request).execute().body().string());
        } catch (Exception e) {
            Map<String, Object> failure = new HashMap<String, Object>();
            failure.put("status", 0);
            failure.put("msg", "网络连接失败，请稍后再试");
            return new JSONObject(failure);
        }
    }
}
