// Stand-in for the Weibo SDK's log helper (com.sina.weibo.sdk.utils, not served).
package com.sina.weibo.sdk.utils;

import android.util.Log;

public class LogUtil {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
