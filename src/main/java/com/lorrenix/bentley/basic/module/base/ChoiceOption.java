/*
 * Pairs a display label with the int value it stands for.
 */
package com.lorrenix.bentley.basic.module.base;

/**
 * 二选一等选项：显示文字与对应的值
 */
public interface ChoiceOption {
    String getLabel();

    int getValue();
}
