/*
 * Turns the asynchronous client into a blocking one. sendRequest runs each request on the calling
 * thread, and the shared responseHandler dispatches messages at once. Success stores the body in
 * result and failure stores onRequestFailed's value there. Each wrapper then returns result or
 * parses it into JSON. Because result and responseCode live on the instance, calls on one instance
 * must not overlap.
 */
package com.tordalix.ZHHX.net;

import android.content.Context;
import android.os.Message;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncHttpClient extends AsyncHttpClient {

    protected String result;
    private int responseCode;

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    protected void sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                               String contentType, AsyncHttpResponseHandler responseHandler, Context context) {
        // The header is added only when a content type is given; null leaves the request headers
        // as they are.
        if (contentType != null) {
            uriRequest.addHeader("Content-Type", contentType);
        }

        // run() is called directly instead of being submitted to a pool, so the response and its
        // callbacks finish before this method returns. The context argument is not used here.
        new AsyncHttpRequest(client, httpContext, uriRequest, responseHandler).run();
    }

    /**
     * The default returns "". String wrappers then return "" on failure, and the JSON wrappers
     * fail to parse "" and fall back to their error object.
     */
    public String onRequestFailed(Throwable error, String content) {
        return "";
    }

    protected AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
        @Override
        protected void sendResponseMessage(HttpResponse response) {
            // The status is recorded before super handles the response, so getResponseCode reports
            // the latest status on failures too.
            responseCode = response.getStatusLine().getStatusCode();
            super.sendResponseMessage(response);
        }

        @Override
        protected void sendMessage(Message msg) {
            // Handles the message right away on the current thread, so result is set before the
            // calling wrapper reads it.
            handleMessage(msg);
        }

        @Override
        public void onSuccess(String content) {
            result = content;
        }

        @Override
        public void onFailure(Throwable error, String content) {
            result = onRequestFailed(error, content);
        }
    };

    /**
     * Appends the query parameters to the URL and uses the caller's handler, not the shared one,
     * so result is not updated by this call.
     */
    public void delete(String url, RequestParams queryParams, AsyncHttpResponseHandler responseHandler) {
        delete(getUrlWithQueryString(url, queryParams), responseHandler);
    }

    public String get(String url, RequestParams params) {
        get(url, params, responseHandler);
        return result;
    }

    public String get(String url) {
        get(url, null, responseHandler);
        return result;
    }

    /**
     * Returns the built-in error object when result is null or is not valid JSON.
     */
    public JSONObject getToJson(String url) {
        JSONObject jObject = null;
        JSONObject errorjObject = null;
        get(url, null, responseHandler);
        try {
            // org.json's parser accepts unquoted keys and values, so this yields status "no" and
            // the message text.
            errorjObject = new JSONObject("{status:no,msg:\"系统繁忙，请稍后再试\"}");
            jObject = result == null ? errorjObject : new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            jObject = errorjObject;
        }
        return jObject;
    }
    /**
     * Same as get(url), returning the raw body.
     */
    public String getToJsonjx(String url) {
        get(url, null, responseHandler);
        return result;
    }

    public String put(String url, RequestParams params) {
        put(url, params, responseHandler);
        return result;
    }

    public String put(String url) {
        put(url, null, responseHandler);
        return result;
    }

    public String post(String url, RequestParams params) {
        post(url, params, responseHandler);
        return result;
    }

    public JSONObject postToJson(String url, RequestParams params) {
        JSONObject jObject = null;
        JSONObject errorjObject = null;

        post(url, params, responseHandler);
        try {
            errorjObject = new JSONObject("{status:no,msg:\"系统繁忙，请稍后再试\"}");
            jObject = result == null ? errorjObject : new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            jObject = errorjObject;
        }
        return jObject;
    }
    // JSONBODY请求
    public JSONObject postJsonToServer(Context ct, String url, StringEntity stringentity) {
        JSONObject jObject = null;
        JSONObject errorjObject = null;

        post(ct, url, stringentity, "application/json", responseHandler);
        try {
            errorjObject = new JSONObject("{status:no,msg:\"系统繁忙，请稍后再试\"}");
            jObject = result == null ? errorjObject : new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            jObject = errorjObject;
        }
        return jObject;
    }

    /**
     * Unlike postToJson, returns null both when there is no result and when it fails to parse.
     */
    public JSONObject postToJsonreturnnull(String url, RequestParams params) {
        JSONObject jObject = null;

        post(url, params, responseHandler);
        try {
            jObject = result == null ? null : new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObject;
    }


    public String post(String url) {
        post(url, null, responseHandler);
        return result;
    }

    /**
     * Same fallback rules as postToJson(url, params), sent without parameters.
     */
    public JSONObject postToJson(String url) {

        JSONObject jObject = null;
        JSONObject errorjObject = null;

        post(url, null, responseHandler);

        try {
            errorjObject = new JSONObject("{status:no,msg:\"系统繁忙，请稍后再试\"}");
            if (result != null) {
                jObject = new JSONObject(result);
            } else {
                jObject = errorjObject;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            jObject = errorjObject;
        }
        return jObject;
    }

    public String delete(String url, RequestParams params) {
        delete(url, params, responseHandler);
        return result;
    }

    public String delete(String url) {
        delete(url, null, responseHandler);
        return result;
    }

}
