/*
 * Runs one request on a pool thread. It executes the request with the shared client and context,
 * then passes either the response or the IOException to the handler. If the handler is null, the
 * outcome is dropped.
 */
package com.tordalix.ZHHX.net;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;

/**
 * 执行一次请求并把结果交给responseHandler
 */
public class AsyncHttpRequest implements Runnable {
    private final AbstractHttpClient client;
    private final HttpContext context;
    private final HttpUriRequest request;
    private final AsyncHttpResponseHandler responseHandler;

    public AsyncHttpRequest(AbstractHttpClient client, HttpContext context, HttpUriRequest request,
                            AsyncHttpResponseHandler responseHandler) {
        this.client = client;
        this.context = context;
        this.request = request;
        this.responseHandler = responseHandler;
    }

    @Override
    public void run() {
        try {
            // Blocks this pool thread until the response arrives or one of the client's timeouts
            // expires.
            HttpResponse response = client.execute(request, context);
            if (responseHandler != null) {
                responseHandler.sendResponseMessage(response);
            }
        } catch (IOException e) {
            if (responseHandler != null) {
                responseHandler.sendFailureMessage(e, null);
            }
        }
    }
}
