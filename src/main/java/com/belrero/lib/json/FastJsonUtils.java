/*
 * Reads the common response envelope with its status, msg and data fields. Status checks decide
 * success. The string getters return null when the object is null. The data parsers return an
 * empty list or null, instead of throwing, when data is not the expected JSON type.
 */
package com.belrero.lib.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 类功能简述：接口返回数据解析 {"status":1,"msg":"...","data":...}
 * -------------------------------
 */
public class FastJsonUtils {
    /**
     * status 1 表示成功，其它值（包括"no"）均为失败
     */
    public static boolean getJsonStatu(JSONObject json) {
        // getString also turns a numeric 1 into the text 1, so a status of 1 passes whether it is
        // a number or a string.
        return json != null && "1".equals(json.getString("status"));
    }

    public static boolean getJsonStatuByInt(JSONObject json) {
        try {
            // getIntValue throws on non-numeric text, and that is reported as failure.
            return json != null && json.getIntValue("status") == 1;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getErrMsg(JSONObject json) {
        return getErrorString(json, "msg");
    }

    public static String getErrorString(JSONObject json, String key) {
        return json == null ? null : json.getString(key);
    }

    public static String getString(JSONObject json, String key) {
        return json == null ? null : json.getString(key);
    }

    /**
     * data 为字符串时原样返回，为对象或数组时返回其JSON文本
     */
    public static String getData(JSONObject json) {
        return json == null ? null : json.getString("data");
    }

    public static String getDataString(JSONObject json, String key) {
        Object data = json == null ? null : json.get("data");
        // Returns null when data is missing, a string or an array.
        return data instanceof JSONObject ? ((JSONObject) data).getString(key) : null;
    }

    /**
     * data 不是数组时返回空列表，不返回null
     */
    public static <T> List<T> parseDataArrayJSON(JSONObject json, Class<T> clazz) {
        Object data = json == null ? null : json.get("data");
        return data instanceof JSONArray ? ((JSONArray) data).toJavaList(clazz) : new ArrayList<T>();
    }

    public static <T> T parseDataObjectJSON(JSONObject json, Class<T> clazz) {
        Object data = json == null ? null : json.get("data");
        // A data array or string yields null rather than a converted object.
        return data instanceof JSONObject ? ((JSONObject) data).toJavaObject(clazz) : null;
    }

    public static <T> T parseObjectJSON(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }

    public static JSONObject string2JSON(String text) {
        return JSON.parseObject(text);
    }

    public static boolean listHasData(List<?> list) {
        // Null and empty lists both count as having no data.
        return list != null && list.size() > 0;
    }
}
