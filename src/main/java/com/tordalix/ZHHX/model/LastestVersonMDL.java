/*
 * Mutable holder for the latest-version reply: latest and forced version numbers, a remark and a
 * download address, all text. This class does no version comparison.
 */
package com.tordalix.ZHHX.model;

/**
 * 最新版本：currentVer 最新版本号，qzVer 强制更新版本号
 */
public class LastestVersonMDL {
    private String currentVer;
    private String qzVer;
    private String remark;
    private String url;

    public String getCurrentVer() {
        return currentVer;
    }

    public void setCurrentVer(String currentVer) {
        this.currentVer = currentVer;
    }

    public String getQzVer() {
        return qzVer;
    }

    public void setQzVer(String qzVer) {
        this.qzVer = qzVer;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
