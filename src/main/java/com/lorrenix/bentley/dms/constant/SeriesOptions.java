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

    public String label() {
        return label;
    }

    public static SeriesOptions[] options() {
        return values();
    }

    public static SeriesOptions[] all() {
        return values();
    }

    /** 未知或为空的值取 phone */
    public static SeriesOptions fromValue(Integer value) {
        for (SeriesOptions option : values()) {
            if (value != null && option.value == value) {
                return option;
            }
        }
        return phone;
    }

    public static SeriesOptions of(Integer value) {
        return fromValue(value);
    }
}
