/*
 * Rounds half-up from the double's shortest decimal text, so 2.675 at scale 2 gives 2.68.
 */
package com.belrero.lib.util.data;

import java.math.BigDecimal;

public class NumberUtil {
    /**
     * 四舍五入保留scale位小数
     */
    public static double round(double value, int scale) {
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
