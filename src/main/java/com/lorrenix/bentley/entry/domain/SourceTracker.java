/*
 * Keeps one process-wide source tag in a static field. setSource replaces it, and isBuySellProduct
 * tests it for exact equality.
 */
package com.lorrenix.bentley.entry.domain;

public class SourceTracker {

    /**
     * model来源跟踪
     */
    private static String source = "";

    public static void setSource(String source) {
        SourceTracker.source = source;
    }

    public static boolean isBuySellProduct() {
        return "buy_sell_product".equals(source);
    }

}
