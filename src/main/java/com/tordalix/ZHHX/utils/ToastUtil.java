/*
 * Shows a short message by passing the context and text to the library's
 * DialogHelper.showShortTost.
 */
package com.tordalix.ZHHX.utils;

import android.content.Context;

import com.belrero.lib.widget.dialog.DialogHelper;

/**
 * 短提示
 */
public class ToastUtil {
    public static void show(Context context, String msg) {
        DialogHelper.showShortTost(context, msg);
    }
}
