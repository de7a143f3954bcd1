/*
 * Keeps cookies in an in-memory BasicCookieStore and mirrors them into private SharedPreferences
 * so they survive restarts. The constructor loads every stored entry, skips any that don't decode,
 * then drops expired cookies. Each change rewrites the whole preference file from the memory
 * store, one tab-separated entry per cookie, keyed by name@domain. The public methods are
 * synchronized, so within each call the memory store and the file change together.
 */
package com.tordalix.ZHHX.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.util.Date;
import java.util.List;

/**
 * 保存在SharedPreferences中的Cookie，应用重启后仍可用
 */
public class PersistentCookieStore implements CookieStore {
    private static final String COOKIE_PREFS = "CookiePrefsFile";
    private final SharedPreferences prefs;
    private final BasicCookieStore store = new BasicCookieStore();

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        for (Object value : prefs.getAll().values()) {
            Cookie cookie = decode(String.valueOf(value));
            if (cookie != null) {
                store.addCookie(cookie);
            }
        }
        // Runs after loading, so cookies that expired while the app was stopped are removed. If
        // any were removed, the file is rewritten.
        clearExpired(new Date());
    }

    @Override
    public synchronized void addCookie(Cookie cookie) {
        store.addCookie(cookie);
        save();
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        return store.getCookies();
    }

    @Override
    public synchronized boolean clearExpired(Date date) {
        boolean cleared = store.clearExpired(date);
        if (cleared) {
            save();
        }
        return cleared;
    }

    @Override
    public synchronized void clear() {
        store.clear();
        prefs.edit().clear().apply();
    }

    private void save() {
        // Clearing first makes the file match the memory store exactly, so removed or replaced
        // cookies don't linger.
        SharedPreferences.Editor editor = prefs.edit().clear();
        for (Cookie cookie : store.getCookies()) {
            editor.putString(cookie.getName() + "@" + cookie.getDomain(), encode(cookie));
        }
        editor.apply();
    }

    private static String encode(Cookie cookie) {
        // Fields are written in the order name, value, domain, path, expiry millis. A null domain
        // or path is written as the text "null", and a cookie without an expiry gets an empty last
        // field.
        return TextUtils.join("\t", new String[]{cookie.getName(), cookie.getValue(), String.valueOf(cookie.getDomain()),
                String.valueOf(cookie.getPath()), cookie.getExpiryDate() == null ? "" : String.valueOf(cookie.getExpiryDate().getTime())});
    }

    private static Cookie decode(String text) {
        // The -1 limit keeps trailing empty fields, so a cookie without an expiry still splits
        // into 5 parts instead of 4.
        String[] parts = text.split("\t", -1);
        if (parts.length != 5) {
            // The constructor skips entries with any other field count.
            return null;
        }
        BasicClientCookie cookie = new BasicClientCookie(parts[0], parts[1]);
        cookie.setDomain(parts[2]);
        cookie.setPath(parts[3]);
        if (!parts[4].isEmpty()) {
            // A non-numeric value here throws NumberFormatException out of the constructor.
            cookie.setExpiryDate(new Date(Long.parseLong(parts[4])));
        }
        return cookie;
    }
}
