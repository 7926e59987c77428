/*
 * Glass-breakage limit choices for the picker, each exposing only its label.
 */
package com.lorrenix.bentley.dms.insurance;

/**
 * 玻璃破碎险限额：只有代码里用到的一档；其它档位与费率代码里没有，不补
 */
public enum GlassLimit implements Option {
    MIC("国产玻璃");

    private final String label;

    GlassLimit(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
