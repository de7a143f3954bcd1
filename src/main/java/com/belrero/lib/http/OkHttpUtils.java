/*
 * Hands out one shared OkHttpClient, with a 15-second connect timeout and a 30-second read
 * timeout, and one Handler bound to the main looper. Both are created lazily under the class lock.
 * Request builders use the client to send and the handler to run callbacks on the main thread;
 * post returns a fresh builder for each request.
 */
package com.belrero.lib.http;

import android.os.Handler;
import android.os.Looper;

import com.belrero.lib.http.builder.PostFormBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 类功能简述：网络请求入口，回调在主线程执行
 * -------------------------------
 */
public class OkHttpUtils {
    private static OkHttpClient mOkHttpClient;
    private static Handler mDelivery;

    public static synchronized OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return mOkHttpClient;
    }

    public static synchronized Handler getDelivery() {
        if (mDelivery == null) {
            mDelivery = new Handler(Looper.getMainLooper());
        }
        return mDelivery;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
