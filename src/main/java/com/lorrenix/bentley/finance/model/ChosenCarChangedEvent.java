package com.lorrenix.bentley.finance.model;

/**
 * 已选车辆变化事件
 */
public class ChosenCarChangedEvent {
}
