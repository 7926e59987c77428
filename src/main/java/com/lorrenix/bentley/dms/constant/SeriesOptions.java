/*
 * Four contact channels as value and label pairs for ChoiceOption pickers, with codes 0 to 3
 * following declaration order.
 */
package com.lorrenix.bentley.dms.constant;

import com.lorrenix.bentley.basic.module.base.ChoiceOption;

/**
 * 联系方式
 */
public enum SeriesOptions implements ChoiceOption {
    phone(0, "电话"),
    visit(1, "到店"),
    wechat(2, "微信"),
    sms(3, "短信");

    private final int value;
    private final String label;

    SeriesOptions(int value, String label) {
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
     * options and all both return values(), so either gives the channels in code order.
     */
    public static SeriesOptions[] options() {
        return values();
    }

    public static SeriesOptions[] all() {
        return values();
    }
}
