package com.belrero.lib.data;

/**
 * 类功能简述：公共常量
 * -------------------------------
 */
public class Constant {
    /**基础URL**/
    public static String BASE_URL = "";

    /**城市库路径**/
    public static String CITY_DB_PATH = "/data/data/com.belrero.demo/databases/";

    /**数据库加密**/
    public static String DB_ENCRYPT = "";

    /**MQTT服务端地址**/
    public static String MQTT_IP = "";
    /**MQTT端口**/
    public static String MQTT_PORT = "";
    /**MQTT用户名**/
    public static String MQTT_USERNAME = "";
    /**MQTT密码**/
    public static String MQTT_PASSWORD = "";

    /**AES加密KEY**/
    public static String AES_KEY = "";
    /**AES加密IV**/
    public static String AES_IV = "";
}
