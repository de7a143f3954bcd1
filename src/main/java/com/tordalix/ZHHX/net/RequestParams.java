/*
 * Collects form parameters in insertion order. It renders them either as a UTF-8 URL-encoded body
 * (getEntity) or as a query string (getParamString), and both are built from the same list of
 * pairs.
 */
package com.tordalix.ZHHX.net;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 表单参数
 */
public class RequestParams {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * LinkedHashMap keeps keys in the order they were first put. Putting an existing key replaces
     * its value but keeps its place.
     */
    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        // A pair with a null key or null value is dropped rather than sent as empty.
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    HttpEntity getEntity() {
        return new UrlEncodedFormEntity(getParamsList(), UTF8);
    }

    String getParamString() {
        // Example: a→"1" and b→"x y" give a=1&b=x+y. With no params the result is an empty string.
        return URLEncodedUtils.format(getParamsList(), UTF8);
    }

    private List<NameValuePair> getParamsList() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return list;
    }
}
