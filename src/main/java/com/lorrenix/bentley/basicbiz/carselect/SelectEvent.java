/*
 * Bus message carrying the chosen CarModel from the selection screen to the subscriber that launch
 * registers.
 */
package com.lorrenix.bentley.basicbiz.carselect;

import com.lorrenix.bentley.entry.domain.model.CarModel;

/**
 * 选择事件
 */
public class SelectEvent {
    public CarModel item;
}
