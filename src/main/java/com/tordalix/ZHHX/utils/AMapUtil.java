/*
 * Turns AMap route results into display text and icon ids; all three methods are static and keep
 * no state.
 */
package com.tordalix.ZHHX.utils;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.tordalix.ZHHX.R;

/**
 * 路线展示用的小工具：方案标题、距离文字、转向图标
 */
public class AMapUtil {

    /** 方案所乘线路，如"1路 > 10路"（去掉线路名后括号里的起止站） */
    public static String getBusPathTitle(BusPath busPath) {
        StringBuilder title = new StringBuilder();
        for (BusStep step : busPath.getSteps()) {
            if (step.getBusLine() != null) {
                String name = step.getBusLine().getBusLineName();
                // Only an opening bracket after the first character cuts the name: "1路(A-B)" gives
                // "1路", while a name with no bracket, or one starting with a bracket, is kept
                // whole.
                int bracket = name.indexOf('(');
                title.append(title.length() > 0 ? " > " : "").append(bracket > 0 ? name.substring(0, bracket) : name);
            }
        }
        // Steps without a bus line are skipped, so a plan with no bus line at all is titled "步行".
        return title.length() > 0 ? title.toString() : "步行";
    }

    /** 850 → "850米"，1234 → "1.2公里" */
    public static String getFriendlyLength(int lenMeter) {
        if (lenMeter < 1000) {
            return lenMeter + "米";
        }
        // Rounds to one decimal of a kilometre: 1234 gives round(12.34)=12, then 1.2; exactly 1000
        // gives "1.0公里" because the double keeps its ".0".
        return Math.round(lenMeter / 100.0) / 10.0 + "公里";
    }

    /** 转向动作（"左转"、"右转"、"直行"…）对应的图标 */
    public static int getDriveActionID(String actionName) {
        if (actionName == null) {
            return R.mipmap.ic_action_straight;
        }
        // 左 is checked before 右, so a name containing both maps to the left icon.
        if (actionName.contains("左")) {
            return R.mipmap.ic_action_left;
        }
        if (actionName.contains("右")) {
            return R.mipmap.ic_action_right;
        }
        return R.mipmap.ic_action_straight;
    }
}
