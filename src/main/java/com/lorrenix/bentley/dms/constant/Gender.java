/*
 * Two genders with codes 0 and 1 as ChoiceOption entries, decoded from nullable integers with male
 * as the fallback.
 */
package com.lorrenix.bentley.dms.constant;

import com.lorrenix.bentley.basic.module.base.ChoiceOption;

/**
 * 性别
 */
public enum Gender implements ChoiceOption {
    male(0, "男"),
    female(1, "女");

    private final int value;
    private final String label;

    Gender(int value, String label) {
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

    public static Gender[] options() {
        return values();
    }

    /** 未知或为空的值取 male */
    public static Gender fromValue(Integer value) {
        // fromValue(1) gives female, while null, 0 or any other code gives male.
        for (Gender option : values()) {
            if (value != null && option.value == value) {
                return option;
            }
        }
        return male;
    }

    public static Gender of(Integer value) {
        return fromValue(value);
    }

    /**
     * Same contents as options, since both come straight from values().
     */
    public static Gender[] eitherValues() {
        return values();
    }
}
