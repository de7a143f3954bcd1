// Stand-in for the UnionPay SDK (not served), a billing stand-in: the pay controller whose handler
// (com.unionpay.b.c) receives the plugin's answers. It only records them; nothing here ever pays.
package com.unionpay.b;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

final class b {
    final Handler i = new Handler(Looper.getMainLooper(), new c(this));
    /** The last answer: "fail" with its message, or the result the plugin's bundle carries ("cancel" when none). */
    String result;
    String message;

    static void access$4500(b controller, int code, String message) {
        controller.result = "fail";
        controller.message = code + ":" + message;
    }

    static void access$4600(b controller, Bundle bundle) {
        controller.result = bundle == null ? "cancel" : bundle.getString("pay_result", "cancel");
        controller.message = null;
    }
}
