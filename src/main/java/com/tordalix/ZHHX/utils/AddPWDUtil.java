/*
 * Adds the app and device fields held in CurrApplication's static fields to a request's parameter
 * map, changing and returning the same map.
 */
package com.tordalix.ZHHX.utils;

import com.tordalix.ZHHX.common.CurrApplication;

import java.util.HashMap;

/**
 * 每个请求附带的应用与设备信息
 */
public class AddPWDUtil {
    public static HashMap<String, Object> mixOurParams(HashMap<String, Object> params) {
        put(params, "AppVersion", CurrApplication.AppVersion);
        put(params, "DeviceInfo", CurrApplication.DeviceInfo);
        put(params, "DeviceVersion", CurrApplication.DeviceVersion);
        put(params, "Bundleid", CurrApplication.Bundleid);
        put(params, "DividId", CurrApplication.DividId);
        return params;
    }

    private static void put(HashMap<String, Object> params, String key, String value) {
        // A null value is skipped, so an entry already under that key stays as it was.
        if (value != null) {
            params.put(key, value);
        }
    }
}
