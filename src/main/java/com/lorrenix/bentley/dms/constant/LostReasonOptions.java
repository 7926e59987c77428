/*
 * Four unsubscribe reasons as value and label pairs for ChoiceOption pickers, with values 0 to 3
 * matching declaration order.
 */
package com.lorrenix.bentley.dms.constant;

import com.lorrenix.bentley.basic.module.base.ChoiceOption;

/**
 * 退订原因
 */
public enum LostReasonOptions implements ChoiceOption {
    price(0, "价格"),
    car(1, "车源"),
    service(2, "服务"),
    other(3, "其他");

    private final int value;
    private final String label;

    LostReasonOptions(int value, String label) {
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
     * Both options and all return values() in declaration order.
     */
    public static LostReasonOptions[] options() {
        return values();
    }

    public static LostReasonOptions[] all() {
        return values();
    }
}
