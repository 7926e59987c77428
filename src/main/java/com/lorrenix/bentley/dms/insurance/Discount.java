/*
 * Discount choices for the picker, each with a label and a rate text.
 */
package com.lorrenix.bentley.dms.insurance;

/**
 * 交强险、商业险的折扣。代码里没有折扣档位，只有不打折一档（折扣率 1）
 */
public enum Discount implements Option {
    none("无折扣", "1");

    private final String label;
    private final String rateText;

    Discount(String label, String rateText) {
        this.label = label;
        this.rateText = rateText;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public String getRateText() {
        return rateText;
    }

    /**
     * Compares against labels, not rate text; anything unmatched, including null, returns none.
     */
    public static Discount fromText(String text) {
        for (Discount discount : values()) {
            if (discount.label.equals(text)) {
                return discount;
            }
        }
        return none;
    }
}
