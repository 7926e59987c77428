/*
 * Converts numeric price strings to two-decimal 万 text and tests for positive numbers, both
 * checking StringUtils.isNumber before parsing.
 */
package com.lorrenix.bentley.source.util;

import com.lorrenix.bentley.util.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PriceFormatter {

    public static String formatWan(String price) {
        String wanPrice = price;
        if (StringUtils.isNumber(price)) {
            // Divides by 1000000 with half-up rounding, e.g. 12345678 gives 12.35万; non-numeric
            // input is returned unchanged.
            wanPrice = new BigDecimal(price).divide(new BigDecimal(1000000), 2, RoundingMode.HALF_UP) + "万";
        }

        return wanPrice;
    }

    public static boolean isPositiveNumber(String s) {
        boolean isNumber = StringUtils.isNumber(s);
        if (!isNumber) {
            return false;
        } else {
            BigDecimal p = new BigDecimal(s);
            isNumber = p.compareTo(new BigDecimal(0)) > 0;
        }

        return isNumber;
    }

}
