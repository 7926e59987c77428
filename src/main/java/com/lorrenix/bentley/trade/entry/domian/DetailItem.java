/*
 * Read-only row of an invoice detail list. An int type selects the row kind, and label and value
 * are filled only by the three-argument constructor.
 */
package com.lorrenix.bentley.trade.entry.domian;

/**
 * 发票详情条目: 1-标题, 2-键值, 3-图片, 4-分割线
 */
public class DetailItem {

    private int type;
    private String label;
    private String value;

    /**
     * Leaves label and value null, for row kinds that carry no text.
     */
    public DetailItem(int type) {
        this.type = type;
    }

    public DetailItem(int type, String label, String value) {
        this.type = type;
        this.label = label;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
