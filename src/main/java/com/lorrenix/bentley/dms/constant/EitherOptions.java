/*
 * A yes/no choice with codes 1 and 0, offered as ChoiceOption entries and decoded from nullable
 * stored integers.
 */
package com.lorrenix.bentley.dms.constant;

import com.lorrenix.bentley.basic.module.base.ChoiceOption;

/**
 * 是 / 否（担保、按揭）
 */
public enum EitherOptions implements ChoiceOption {
    /**
     * Declared yes first, so values() and both option lists put yes before no despite its higher
     * code.
     */
    yes(1, "是"),
    no(0, "否");

    private final int value;
    private final String label;

    EitherOptions(int value, String label) {
        this.value = value;
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getValue() {
        return value;
    }

    public static EitherOptions[] options() {
        return values();
    }

    public static EitherOptions[] all() {
        return values();
    }

    /** 未知或为空的值取 no */
    public static EitherOptions fromValue(Integer value) {
        // Null or any code besides 0 and 1 falls back to no.
        for (EitherOptions option : values()) {
            if (value != null && option.value == value) {
                return option;
            }
        }
        return no;
    }
}
