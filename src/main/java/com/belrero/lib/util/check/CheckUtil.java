/*
 * Validates phone and email formats with regular expressions; null input is rejected.
 */
package com.belrero.lib.util.check;

import java.util.regex.Pattern;

/**
 * 类功能简述：格式校验
 * -------------------------------
 */
public class CheckUtil {
    /**
     * 手机号：1开头的11位数字
     */
    public static boolean isMobileNO(String mobiles) {
        // The second digit must be 3 to 9, so 12 followed by nine more digits fails.
        return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
    }

    public static boolean isEmail(String email) {
        return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }
}
