/*
 * Lists the eight lead states with their integer codes and display labels. It converts codes back
 * to constants with a fallback to the first state, and groups three of the states as purchased.
 */
package com.lorrenix.bentley.dms.constant;

import com.lorrenix.bentley.basic.module.base.ChoiceOption;

/**
 * 客户（线索）状态
 */
public enum ClientStatus implements ChoiceOption {
    initialization(0, "未跟进"),
    following(1, "跟进中"),
    ordered(2, "已订车"),
    extension(3, "延期提车"),
    transactions(4, "已成交"),
    cancellation(5, "已退订"),
    failure(6, "战败"),
    invalid(7, "无效");

    private final int value;
    private final String label;

    ClientStatus(int value, String label) {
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

    public static ClientStatus[] options() {
        return values();
    }

    public static ClientStatus[] all() {
        return values();
    }

    /** 未知或为空的值取 initialization */
    public static ClientStatus fromValue(Integer value) {
        // A null or unknown code, such as 9, ends the loop and yields initialization rather than
        // null.
        for (ClientStatus option : values()) {
            if (value != null && option.value == value) {
                return option;
            }
        }
        return initialization;
    }

    public static ClientStatus of(Integer value) {
        return fromValue(value);
    }

    /** 已订车、延期提车、已成交的客户已购车 */
    public static boolean isPurchased(Integer value) {
        // Goes through fromValue, so isPurchased(3) is true via extension, while null or 9 map to
        // initialization and give false.
        ClientStatus status = fromValue(value);
        return status == ordered || status == extension || status == transactions;
    }
}
