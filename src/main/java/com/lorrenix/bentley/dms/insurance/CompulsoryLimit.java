/*
 * Compulsory-insurance standards offered in the picker, each carrying a label and a premium value
 * text.
 */
package com.lorrenix.bentley.dms.insurance;

/**
 * 交强险标准。交强险保费代码里没有给出（屏幕上也没有它的输入框），所以保费只按输入能决定的部分算：0
 */
public enum CompulsoryLimit implements Option {
    lessSix("6座以下", "0");

    private final String label;
    private final String valueText;

    CompulsoryLimit(String label, String valueText) {
        this.label = label;
        this.valueText = valueText;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public String getValueText() {
        return valueText;
    }

    /**
     * Matches the exact label. An unknown or null label falls back to lessSix, so the result is
     * never null.
     */
    public static CompulsoryLimit fromLabel(String label) {
        for (CompulsoryLimit limit : values()) {
            if (limit.label.equals(label)) {
                return limit;
            }
        }
        return lessSix;
    }
}
