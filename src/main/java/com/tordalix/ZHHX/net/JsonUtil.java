/*
 * Reads the status and string fields of a parsed JSON reply. Both helpers accept a null object.
 */
package com.tordalix.ZHHX.net;

import org.json.JSONObject;

/**
 * 接口返回解析：status为1表示成功
 */
public class JsonUtil {
    public static boolean GetJsonStatu(JSONObject json) {
        // optString renders a numeric 1 as "1", so a status sent as either 1 or "1" counts as
        // success.
        return json != null && "1".equals(json.optString("status"));
    }

    public static String GetString(JSONObject json, String key) {
        return json == null ? "" : json.optString(key);
    }
}
