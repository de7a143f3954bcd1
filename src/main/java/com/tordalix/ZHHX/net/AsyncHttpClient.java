/*
 * Sends HTTP requests without blocking the caller. Each public method builds an Apache request and
 * hands it to sendRequest. sendRequest adds the optional Content-Type header and submits an
 * AsyncHttpRequest to a cached thread pool. All requests share one DefaultHttpClient and one
 * HttpContext, so a cookie store set through setCookieStore applies to every later call. GET and
 * DELETE carry no body, while PUT and POST encode RequestParams as a form entity. Results reach
 * the caller only through the AsyncHttpResponseHandler.
 */
package com.tordalix.ZHHX.net;

import android.content.Context;

import org.apache.http.HttpEntity;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步HTTP客户端：请求在线程池中执行，结果交给AsyncHttpResponseHandler
 */
public class AsyncHttpClient {
    /**
     * Applied as both the connect timeout and the socket-read timeout: 15 * 1000 = 15000 ms.
     */
    private static final int TIMEOUT = 15 * 1000;
    private final DefaultHttpClient httpClient;
    private final HttpContext httpContext;
    /**
     * A cached pool creates threads as needed and reuses idle ones, so many simultaneous requests
     * each get a thread instead of waiting in a queue.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    public AsyncHttpClient() {
        httpClient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), TIMEOUT);
        httpContext = new BasicHttpContext();
    }

    /**
     * Puts the store into the shared context under the cookie-store attribute. Requests that run
     * after this read and write cookies through it, and a later call replaces it.
     */
    public void setCookieStore(CookieStore cookieStore) {
        httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
    }

    /**
     * For GET the params go into the query string, not into a body.
     */
    public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        sendRequest(httpClient, httpContext, new HttpGet(getUrlWithQueryString(url, params)), null, responseHandler, null);
    }

    /** The url with the params appended as its query, or the url itself when there are none. */
    protected static String getUrlWithQueryString(String url, RequestParams params) {
        // Example: url "a?x=1" with params k=v gives "a?x=1&k=v", and url "a" gives "a?k=v".
        // Params that are non-null but empty still add a bare "?" or "&".
        return params == null ? url : url + (url.contains("?") ? "&" : "?") + params.getParamString();
    }

    public void put(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        sendRequest(httpClient, httpContext, withEntity(new HttpPut(url), params), null, responseHandler, null);
    }

    public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        sendRequest(httpClient, httpContext, withEntity(new HttpPost(url), params), null, responseHandler, null);
    }

    /**
     * Unlike the other post, this one sends the entity exactly as given. A non-null contentType
     * becomes an explicit Content-Type header.
     */
    public void post(Context context, String url, HttpEntity entity, String contentType,
                     AsyncHttpResponseHandler responseHandler) {
        HttpPost post = new HttpPost(url);
        post.setEntity(entity);
        sendRequest(httpClient, httpContext, post, contentType, responseHandler, context);
    }

    public void delete(String url, AsyncHttpResponseHandler responseHandler) {
        sendRequest(httpClient, httpContext, new HttpDelete(url), null, responseHandler, null);
    }

    protected void sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                               String contentType, AsyncHttpResponseHandler responseHandler, Context context) {
        if (contentType != null) {
            uriRequest.addHeader("Content-Type", contentType);
        }
        // Returns at once while the request runs on a pool thread. The caller gets no handle to
        // wait on or cancel it.
        threadPool.submit(new AsyncHttpRequest(client, httpContext, uriRequest, responseHandler));
    }

    /**
     * Null params leave the request without a body, so the PUT or POST goes out empty.
     */
    private HttpUriRequest withEntity(HttpEntityEnclosingRequestBase request, RequestParams params) {
        if (params != null) {
            request.setEntity(params.getEntity());
        }
        return request;
    }
}
