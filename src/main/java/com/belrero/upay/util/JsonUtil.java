package com.belrero.upay.util;

/**
 * 支付接口返回解析：与应用的接口相同，status为1表示成功
 */
public class JsonUtil extends com.tordalix.ZHHX.net.JsonUtil {
}
