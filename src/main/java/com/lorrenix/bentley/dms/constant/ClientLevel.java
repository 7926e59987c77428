/*
 * Maps the four client levels to the integer codes and letters that pickers read through
 * ChoiceOption, and turns stored codes back into constants.
 */
package com.lorrenix.bentley.dms.constant;

import com.lorrenix.bentley.basic.module.base.ChoiceOption;

/**
 * 客户级别：H、A、B、C 依次为最近到最远的购车意向
 */
public enum ClientLevel implements ChoiceOption {
    h(0, "H"),
    a(1, "A"),
    b(2, "B"),
    c(3, "C");

    private final int value;
    private final String label;

    ClientLevel(int value, String label) {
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

    /**
     * Same text as getLabel, just as options and all both return values().
     */
    public String label() {
        return label;
    }

    public static ClientLevel[] options() {
        return values();
    }

    public static ClientLevel[] all() {
        return values();
    }

    /** 未知或为空的值取 h */
    public static ClientLevel fromValue(Integer value) {
        // Linear scan where null or an unmatched code falls through to h; for example,
        // fromValue(2) gives b and fromValue(7) gives h.
        for (ClientLevel option : values()) {
            if (value != null && option.value == value) {
                return option;
            }
        }
        return h;
    }

    public static ClientLevel of(Integer value) {
        return fromValue(value);
    }
}
