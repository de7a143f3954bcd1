/*
 * Logs msg at error level; a null msg is written as the text "null".
 */
package com.belrero.lib.util.log;

import android.util.Log;

public class LogUtil {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
