/*
 * Thin forwarders that let payment code show a short toast and show or close the loading dialog
 * through the shared library's DialogHelper.
 */
package com.belrero.upay.util;

import android.content.Context;

/**
 * 支付模块的提示与等待框（使用公共库的样式）
 */
public class DialogHelper {
    public static void showTost(Context context, String msg) {
        com.belrero.lib.widget.dialog.DialogHelper.showShortTost(context, msg);
    }

    public static void showProgressDialog(Context context, String msg) {
        com.belrero.lib.widget.dialog.DialogHelper.showLoading(context, msg);
    }

    public static void closeProgressDialog() {
        com.belrero.lib.widget.dialog.DialogHelper.endLoading();
    }
}
