/*
 * Collects a URL, form fields and a caller id, then sends a form-encoded POST on OkHttp's
 * background threads. The result reaches the StringCallback on the main thread: onResponse gets
 * the body text, and onError covers a bad URL, a network failure, a non-2xx status or a body read
 * error. The id comes back unchanged in both callbacks.
 */
package com.belrero.lib.http.builder;

import com.belrero.lib.http.OkHttpUtils;
import com.belrero.lib.http.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 类功能简述：表单POST请求
 * -------------------------------
 */
public class PostFormBuilder {
    private String url;
    private String id;
    /**
     * Keeps insertion order, so fields are sent in the order they were added; adding a key again
     * replaces its value.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder id(String id) {
        this.id = id;
        return this;
    }

    public PostFormBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    /**
     * Returns the same builder, so calling it is optional.
     */
    public PostFormBuilder build() {
        return this;
    }

    public void execute(final StringCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value is sent as the text null.
            body.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        final Call call;
        try {
            call = OkHttpUtils.getOkHttpClient().newCall(new Request.Builder().url(url).post(body.build()).build());
        } catch (final Exception e) {
            OkHttpUtils.getDelivery().post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, e, id);
                }
            });
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                sendError(call, e, callback);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendError(call, new IOException("HTTP " + response.code()), callback);
                        return;
                    }
                    // Read on the background thread before posting, because the body can be
                    // consumed only once and the response is closed in finally.
                    final String body = response.body().string();
                    OkHttpUtils.getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body, id);
                        }
                    });
                } catch (IOException e) {
                    sendError(call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void sendError(final Call call, final Exception e, final StringCallback callback) {
        OkHttpUtils.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
