// Stand-in for the UnionPay SDK (not served): its log helper.
package com.unionpay.utils;

import android.util.Log;

public class h {
    public static void b(String tag, String msg) {
        Log.e(tag, msg);
    }
}
