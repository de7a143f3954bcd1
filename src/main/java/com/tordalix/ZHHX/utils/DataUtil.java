/*
 * Builds string arrays for month and day pickers; the constructor ignores its activity and the
 * methods keep no state.
 */
package com.tordalix.ZHHX.utils;

import android.app.Activity;

import java.util.Arrays;
import java.util.Calendar;

/**
 * 包车时间选择用的月份、日期文字
 */
public class DataUtil {

    public DataUtil(Activity activity) {
    }

    /** src 的第 from 到第 to 项（从1数起，含两端） */
    public String[] switchArray(String[] src, int from, int to) {
        // from=2, to=4 over five items copies indexes 1 to 3; a to beyond the array length pads
        // the copy with nulls.
        return Arrays.copyOfRange(src, from - 1, to);
    }

    /** 今年某月（0 起）可选的日期 "d日"；本月从今天起 */
    public String[] getMonthDay(int month) {
        Calendar c = Calendar.getInstance();
        int first = c.get(Calendar.MONTH) == month ? c.get(Calendar.DATE) : 1;
        // The day is set to 1 before the month so that, on the 31st, moving to a shorter month
        // does not roll over into the next one.
        c.set(Calendar.DATE, 1);
        c.set(Calendar.MONTH, month);
        // On the 20th of a 30-day current month this gives 30-20+1=11 entries, "20日" to "30日"; any
        // other month of the current year starts at "1日".
        String[] days = new String[c.getActualMaximum(Calendar.DATE) - first + 1];
        for (int i = 0; i < days.length; i++) {
            days[i] = (first + i) + "日";
        }
        return days;
    }
}
