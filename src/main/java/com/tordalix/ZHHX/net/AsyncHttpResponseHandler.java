/*
 * Turns a raw HTTP response into an onSuccess or onFailure call. sendResponseMessage reads the
 * body as UTF-8, treats status 300 and above as failure, and wraps the outcome in a Message.
 * sendMessage posts that Message to a Handler bound to the constructing thread's Looper. When that
 * thread had no Looper, it runs the Message directly on the calling thread instead. Subclasses
 * override onSuccess and onFailure, which are empty here.
 */
package com.tordalix.ZHHX.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * 请求结果处理：在创建它的线程（有Looper时）回调onSuccess/onFailure
 */
public class AsyncHttpResponseHandler {
    protected static final int SUCCESS_MESSAGE = 0;
    protected static final int FAILURE_MESSAGE = 1;
    private Handler handler;

    public AsyncHttpResponseHandler() {
        // If the handler is created on a thread without a Looper, this stays null and the
        // callbacks run on the pool thread. UI code must then post its own updates.
        if (Looper.myLooper() != null) {
            // new Handler() binds to the current thread's Looper and throws when there is none,
            // which is why the check above comes first.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    AsyncHttpResponseHandler.this.handleMessage(msg);
                }
            };
        }
    }

    public void onSuccess(String content) {
    }

    public void onFailure(Throwable error, String content) {
    }

    protected void sendResponseMessage(HttpResponse response) {
        StatusLine status = response.getStatusLine();
        // Stays null when the response has no entity, so onSuccess can receive null.
        String body = null;
        try {
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                body = EntityUtils.toString(entity, "UTF-8");
            }
        } catch (IOException e) {
            // Returning here stops the same response from also producing a success or status-code
            // failure.
            sendFailureMessage(e, null);
            return;
        }
        // Example: 200 or 204 goes to onSuccess with the body. 301 or 404 goes to onFailure with
        // an HttpResponseException carrying that code, plus the body read above.
        if (status.getStatusCode() >= 300) {
            sendFailureMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), body);
        } else {
            sendMessage(obtainMessage(SUCCESS_MESSAGE, body));
        }
    }

    protected void sendFailureMessage(Throwable error, String content) {
        // Error and content are packed into one array because a Message has a single obj slot.
        // handleMessage unpacks them in the same order.
        sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[]{error, content}));
    }

    protected void sendMessage(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        } else {
            handleMessage(msg);
        }
    }

    protected void handleMessage(Message msg) {
        if (msg.what == SUCCESS_MESSAGE) {
            onSuccess((String) msg.obj);
        } else if (msg.what == FAILURE_MESSAGE) {
            Object[] response = (Object[]) msg.obj;
            onFailure((Throwable) response[0], (String) response[1]);
        }
    }

    protected Message obtainMessage(int what, Object obj) {
        // Message.obtain takes a message from the platform pool instead of allocating a new one
        // each time.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        return msg;
    }
}
