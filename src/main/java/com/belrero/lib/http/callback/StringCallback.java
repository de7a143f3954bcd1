/*
 * Receives a request's outcome, either an error or the body text, together with the id set on the
 * request.
 */
package com.belrero.lib.http.callback;

import okhttp3.Call;

/**
 * 类功能简述：字符串结果回调（主线程）
 * -------------------------------
 */
public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, String id);

    public abstract void onResponse(String response, String id);
}
