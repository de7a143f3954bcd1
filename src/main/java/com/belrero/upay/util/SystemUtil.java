/*
 * Returns the ANDROID_ID secure setting as the device identifier, read from the content resolver
 * on each call.
 */
package com.belrero.upay.util;

import android.content.Context;
import android.provider.Settings;

public class SystemUtil {
    /**
     * 设备标识（ANDROID_ID）
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
