/*
 * Formats an insurance fee: zero gives 包保险, otherwise the amount, with 保险费: and 元 added when
 * showTitle.
 */
package com.lorrenix.bentley.logistics.util;

public class FeeFormatter {

    public static String formatInsuranceFee(int charge,boolean showTitle) {
        String title = "";
        if (showTitle) {
            title = "保险费:";
        }
        return 0 == charge ? title + "包保险" : title + charge + (showTitle ? "元" : "");
    }

}
