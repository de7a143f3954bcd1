/*
 * Writes info-level log lines under the fixed tag "upay".
 */
package com.belrero.upay.util;

import android.util.Log;

public class DebugLog {
    public static void LOGI(String msg) {
        Log.i("upay", msg);
    }
}
