// Stand-in for the pay server (com.belrero.sharelib.webservice.PayWS, "…/Api/Pay/<method>"): WeChat
// Pay prepay parameters and Alipay order strings for an order TripLineApi stores, signed with the
// test merchant's key from data.json's "payConfig". Nothing here marks an order paid.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class PayApi {
    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();

    PayApi(BackendServer server) {
        this.server = server;
    }

    void register() {
        BackendServer.Endpoint wechat = new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) throws BackendServer.Failure {
                JSONObject order = server.tripLine.byNumber(r.require("payno", "缺少订单号"));
                JSONObject data = prepay(order, r.get("appid"));
                data.put("signforandroid", data.getString("sign"));
                data.put("timestampnow", data.getString("timestamp"));
                data.put("ordernum", order.getString("ordernum"));
                return data;
            }
        };
        server.on("Pay/fetchPrepayid", wechat);
        server.on("Pay/fetchWechatpayPrepayid", wechat);
        BackendServer.Endpoint alipay = new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) throws BackendServer.Failure {
                JSONObject order = server.tripLine.byNumber(r.require("paynum", "缺少订单号"));
                String biz = "{\"out_trade_no\":\"" + order.getString("ordernum") + "\",\"total_amount\":\""
                        + order.getString("paymoney") + "\",\"subject\":\"珠海交通购票\"}";
                // This order string carries only app_id, biz_content and method, with nothing
                // URL-encoded, and is signed with the same MD5-and-merchant-key digest as the
                // WeChat parameters. Alipay's alipay.trade.app.pay order strings also need
                // charset, sign_type, timestamp and version, carry URL-encoded values and are
                // signed with RSA2 or RSA.
                String content = "app_id=" + config().getString("alipayAppid") + "&biz_content=" + biz + "&method=alipay.trade.app.pay";
                JSONObject data = new JSONObject(true);
                data.put("orderString", content + "&sign=" + sign(content));
                data.put("callinfo", data.getString("orderString"));
                data.put("url", Pages.url(server, "aliPayH5") + "?ordernum=" + order.getString("ordernum"));
                data.put("ordernum", order.getString("ordernum"));
                return data;
            }
        };
        server.on("Pay/aliAppPay", alipay);
        server.on("Pay/fetchAlipayCallInfo", alipay);
        server.on("Pay/fetchAlipayURL", alipay);
    }

    /** New WeChat Pay parameters for an order (the app's id when none is given), kept on the order. */
    JSONObject prepay(JSONObject order, String appid) {
        JSONObject data = new JSONObject(true);
        data.put("appid", appid == null ? config().getString("wechatAppid") : appid);
        data.put("noncestr", hex(16));
        data.put("package", "Sign=WXPay");
        data.put("partnerid", config().getString("partnerid"));
        data.put("prepayid", "wx" + hex(14));
        data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder content = new StringBuilder();
        for (String key : data.keySet()) {
            content.append(content.length() == 0 ? "" : "&").append(key).append('=').append(data.getString(key));
        }
        data.put("sign", sign(content.toString()));
        order.put("prepayid", data.getString("prepayid"));
        return data;
    }

    private JSONObject config() {
        return server.dataObject("payConfig");
    }

    private String hex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        return String.format("%0" + bytes * 2 + "x", new BigInteger(1, value));
    }

    /** MD5 of the content and the merchant key, upper-case hex. */
    private String sign(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((content + "&key=" + config().getString("key")).getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
