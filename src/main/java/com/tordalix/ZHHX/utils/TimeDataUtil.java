/*
 * Formats a duration given in seconds by handing it, in milliseconds, to the library's
 * DateTimeUtil.strToTime.
 */
package com.tordalix.ZHHX.utils;

import com.belrero.lib.util.data.DateTimeUtil;

/**
 * 时长文字
 */
public class TimeDataUtil {

    /** 秒数 → "1小时5分钟" */
    public static String strToTime(long seconds) {
        return DateTimeUtil.strToTime(seconds * 1000);
    }
}
