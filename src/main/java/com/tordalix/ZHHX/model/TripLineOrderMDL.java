/*
 * Holds the signed payment parameters of a trip order as strings, mapped to and from JSON by
 * fastjson. The @JSONField annotations tie packageX to the JSON key "package". A payload using
 * that key therefore fills this field, and serializing writes it back under the same name.
 */
package com.tordalix.ZHHX.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 行程订单的微信支付参数（package 为Java关键字，字段名为 packageX）
 */
public class TripLineOrderMDL {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * The field itself carries no annotation. Only the accessor annotations below decide its JSON
     * name.
     */
    private String packageX;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The getter controls the name used when serializing and the setter the name used when
     * parsing. If either annotation is removed, that direction falls back to the name packageX.
     */
    @JSONField(name = "package")
    public String getPackageX() {
        return packageX;
    }

    @JSONField(name = "package")
    public void setPackageX(String packageX) {
        this.packageX = packageX;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
