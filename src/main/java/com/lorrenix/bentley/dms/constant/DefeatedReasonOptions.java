/*
 * Holds the four defeat reasons as value and label pairs for ChoiceOption pickers; values run 0 to
 * 3 in declaration order, so each value equals the constant's ordinal.
 */
package com.lorrenix.bentley.dms.constant;

import com.lorrenix.bentley.basic.module.base.ChoiceOption;

/**
 * 战败原因
 */
public enum DefeatedReasonOptions implements ChoiceOption {
    price(0, "价格"),
    competitor(1, "购买竞品"),
    plan(2, "暂缓购车"),
    other(3, "其他");

    private final int value;
    private final String label;

    DefeatedReasonOptions(int value, String label) {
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
     * options and all are interchangeable because both hand back values().
     */
    public static DefeatedReasonOptions[] options() {
        return values();
    }

    public static DefeatedReasonOptions[] all() {
        return values();
    }
}
