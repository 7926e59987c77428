/*
 * Scratch limit choices for the picker; the label is the amount written as text.
 */
package com.lorrenix.bentley.dms.insurance;

/**
 * 划痕险限额：只有代码里用到的一档；其它档位与费率代码里没有，不补
 */
public enum ScratchLimit implements Option {
    fiveThousand("5000");

    private final String label;

    ScratchLimit(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
