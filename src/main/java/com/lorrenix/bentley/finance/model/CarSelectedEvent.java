package com.lorrenix.bentley.finance.model;

/**
 * 车辆勾选事件
 */
public class CarSelectedEvent {
}
