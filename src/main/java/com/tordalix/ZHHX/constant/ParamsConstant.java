/*
 * Plain request parameter values kept as public static strings, such as the output format,
 * geometry type, spatial relation and field list.
 */
package com.tordalix.ZHHX.constant;

/**
 * Description: 初始参数
 **/

public class ParamsConstant {
    public static String inSR = "4326";
    public static String outSR = "4326";
    public static String bufferSR = "3857";
    public static String f = "pjson";
    public static String geometryType = "esriGeometryPolygon";
    public static String spatialRel = "esriSpatialRelContains";
    public static String outFields = "*";
}
