/*
 * Names the quotation price lines by position.
 */
package com.lorrenix.bentley.dms.constant;

/**
 * 报价单的价格条目，index 是页面上 itemEdits 的位置
 */
public enum PriceItem {
    guided(0),
    discount(1),
    naked(2),
    tax(3),
    plate(4),
    using(5),
    financial(6),
    renewal(7),
    conversion(8),
    quality(9),
    other(10);

    private final int index;

    PriceItem(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public static PriceItem fromIndex(int index) {
        // Indexes values() directly, which works only while each index equals its declaration
        // position; an index outside 0 to 10 throws ArrayIndexOutOfBoundsException.
        return values()[index];
    }
}
