/*
 * Validates Chinese resident ID numbers in order: format and length, area prefix, a real past
 * birth date, then, for 18-character numbers only, the weighted check character.
 */
package com.tordalix.ZHHX.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class JudgeUtils {
    private static final List<String> AREA_CODES = Arrays.asList("11", "12", "13", "14", "15", "21", "22",
            "23", "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51",
            "52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91");
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11: a remainder of 2 expects "X".
     */
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 身份证号校验：15位或18位，地区码、出生日期、18位校验码
     */
    public static boolean IDCardValidate(String idCard) throws ParseException {
        // Trimmed and upper-cased so a lowercase x check character passes; a null argument throws.
        String id = idCard.trim().toUpperCase(Locale.US);
        String birth;
        if (id.matches("\\d{15}")) {
            // 15-digit numbers hold a yyMMdd birth date at positions 6 to 11, read as a 19xx year.
            birth = "19" + id.substring(6, 12);
        } else if (id.matches("\\d{17}[0-9X]")) {
            birth = id.substring(6, 14);
        } else {
            return false;
        }
        if (!AREA_CODES.contains(id.substring(0, 2))) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        // With a ParsePosition a failed parse returns null instead of throwing; non-lenient
        // parsing plus the round-trip format check rejects impossible dates such as 19990230, and
        // future dates fail too.
        Date date = format.parse(birth, new ParsePosition(0));
        if (date == null || date.after(new Date()) || !format.format(date).equals(birth)) {
            return false;
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                // Uses only the first 17 characters, all digits by the pattern above.
                sum += (id.charAt(i) - '0') * WEIGHTS[i];
            }
            return CHECK_CODES.charAt(sum % 11) == id.charAt(17);
        }
        return true;
    }
}
