/*
 * Stores OkHttp cookies both in memory and in a private SharedPreferences file, keyed by
 * name@domain@path, so they survive restarts. The constructor reloads the saved entries. add
 * writes new cookies and deletes expired ones from both places. get returns the unexpired cookies
 * that match a URL and prunes any that have expired.
 */
package com.belrero.lib.http.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 类功能简述：okhttp的Cookie存储，保存在SharedPreferences中，应用重启后仍可用
 * -------------------------------
 */
public class PersistentCookieStore {
    private static final String COOKIE_PREFS = "OkHttpCookiePrefs";
    private final SharedPreferences prefs;
    /**
     * Uses the same keys as the saved preferences, so a new cookie with the same name, domain and
     * path replaces the old one.
     */
    private final Map<String, Cookie> cookies = new LinkedHashMap<String, Cookie>();

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Takes the text between the first and the last @ as the domain; for example, key
            // sid@host@/ gives host.
            String domain = entry.getKey().substring(entry.getKey().indexOf('@') + 1, entry.getKey().lastIndexOf('@'));
            Cookie cookie = Cookie.parse(new HttpUrl.Builder().scheme("http").host(domain).build(), String.valueOf(entry.getValue()));
            // Entries that fail to parse are skipped.
            if (cookie != null) {
                cookies.put(entry.getKey(), cookie);
            }
        }
    }

    /** 保存响应的Cookie；已过期的Cookie表示删除 */
    public synchronized void add(HttpUrl url, List<Cookie> list) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : list) {
            String key = cookie.name() + "@" + cookie.domain() + "@" + cookie.path();
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                cookies.remove(key);
                editor.remove(key);
            } else {
                cookies.put(key, cookie);
                editor.putString(key, cookie.toString());
            }
        }
        // apply writes to disk asynchronously; the in-memory map is already up to date.
        editor.apply();
    }

    /** 请求该地址时应带的未过期Cookie */
    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<Cookie>();
        for (Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Cookie> entry = it.next();
            Cookie cookie = entry.getValue();
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                it.remove();
                prefs.edit().remove(entry.getKey()).apply();
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }
}
