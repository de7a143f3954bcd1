/*
 * Keeps the order number in a shared static field and returns the API level as text, for example
 * "28".
 */
package com.belrero.upay.util;

import android.os.Build;

public class PayUtil {
    /**
     * 服务器返回的订单号
     */
    public static String orderNum;

    /**
     * 系统SDK版本
     */
    public static String getSDKVer() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
