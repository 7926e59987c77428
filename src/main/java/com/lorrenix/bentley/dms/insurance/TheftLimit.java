/*
 * Theft limit choices for the picker.
 */
package com.lorrenix.bentley.dms.insurance;

/**
 * 盗抢险限额：只有代码里用到的一档；其它档位与费率代码里没有，不补
 */
public enum TheftLimit implements Option {
    LessSix("6座以下");

    private final String label;

    TheftLimit(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    /**
     * An unknown or null label falls back to LessSix, so the lookup never returns null.
     */
    public static TheftLimit fromLabel(String label) {
        for (TheftLimit limit : values()) {
            if (limit.label.equals(label)) {
                return limit;
            }
        }
        return LessSix;
    }
}
