/*
 * Enumerates two invoice kinds, each with an integer code and a Chinese label; valueOf(Integer)
 * turns a code back into a constant.
 */
package com.lorrenix.bentley.trade.entry.type;

/**
 * 发票类型
 */
public enum InvoiceType {
    ORDINARY(1,"普通发票"),
    VALUE_ADDED(2,"增值税发票");
    private int status;
    private String desc;

    InvoiceType(int status, String desc) {
        this.status = status;
        this.desc = desc;
    }

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * This overload takes an Integer, so it does not clash with the inherited valueOf(String); a
     * null or unknown code, such as 3, falls back to ORDINARY rather than failing.
     */
    public static InvoiceType valueOf(Integer status) {
        if (status != null) {
            InvoiceType[] m = values();
            int len = m.length;
            for (int i = 0; i < len; i++) {
                InvoiceType v = m[i];
                // status is unboxed for this comparison, so codes are compared by value, not by
                // reference.
                if (v.getStatus() == status) {
                    return v;
                }
            }
        }
        return ORDINARY;
    }
}
