/*
 * Helpers that route multiplication, comparison and rounding through BigDecimal to avoid binary
 * floating-point error. String inputs must be plain numbers, or BigDecimal throws
 * NumberFormatException.
 */
package com.lorrenix.bentley.basic.module.util;

import java.math.BigDecimal;

public class DecimalUtils {
    public static double multiply(double v1, double v2) {
        // Double.toString keeps the short decimal form, so multiply(0.1, 3) gives 0.3 rather than
        // 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    public static String multiplyWithScale(String v1, String v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        } else {
            // Rounds half up, so "1.005" × "1" at scale 2 gives "1.01".
            // Non-numeric strings throw NumberFormatException.
            return (new BigDecimal(v1)).multiply(new BigDecimal(v2)).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
        }
    }



    /**
     * str1 是否大于 str2
     */
    public static boolean isGreater(String str1, String str2) {
        // Commas are removed first so grouped amounts compare by value: "1,200" against "999"
        // returns true.
        if(str1.contains(",")) {
            str1=str1.replace(",","");
        }
        if(str2.contains(",")) {
            str2=str2.replace(",","");
        }
        return new BigDecimal(str1).compareTo(new BigDecimal(str2)) > 0;
    }

    public static boolean isZero(String str1) {
        // compareTo ignores scale, so "0.00" also counts as zero.
        return new BigDecimal(str1).compareTo(BigDecimal.ZERO) == 0;
    }


    /**
     * 四舍五入保留 scale 位小数，并去除小数点后面无效的 0
     */
    public static String formatDouble(double amt, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // Dividing by one applies the scale with half-up rounding. stripTrailingZeros then
        // toPlainString turn 2.50 into "2.5" and 100.00 into "100" rather than "1E+2". An amount
        // equal to 0 short-circuits to "0".
        return 0 == amt ? "0" : new BigDecimal(Double.toString(amt)).divide(new BigDecimal("1"), scale, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }


    public static String formatDouble(double amt) {
        return formatDouble(amt, 2);
    }
}
