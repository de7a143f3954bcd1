/*
 * Formats and shifts dates using the Chinese locale, and renders durations as minute and hour
 * text.
 */
package com.belrero.lib.util.data;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 类功能简述：日期时间工具
 * -------------------------------
 */
public class DateTimeUtil {
    public static String getCurrTime(String pattern) {
        return dateToString(new Date(), pattern);
    }

    public static Date getDateAfter(Date date, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // A negative day count moves backwards; month and year roll over as needed.
        calendar.add(Calendar.DAY_OF_MONTH, day);
        return calendar.getTime();
    }

    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 时长（毫秒）转为文字，如"1小时5分钟"
     */
    public static String strToTime(long millis) {
        // Counts whole minutes, truncated. 3,900,000 ms is 65 minutes and gives 1小时5分钟, and
        // 7,200,000 ms gives 2小时. Anything under a minute, zero included, reads as 1分钟.
        long minutes = millis / 60000;
        if (minutes < 1) {
            return "1分钟";
        }
        if (minutes < 60) {
            return minutes + "分钟";
        }
        return minutes / 60 + "小时" + (minutes % 60 > 0 ? minutes % 60 + "分钟" : "");
    }
}
