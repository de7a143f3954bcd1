// Stand-in for the Umeng share SDK (not served): the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, WEIXIN_CIRCLE, ALIPAY, EMAIL, SINA, SMS
}
