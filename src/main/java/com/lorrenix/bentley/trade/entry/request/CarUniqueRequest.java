/*
 * Request body carrying a vehicle's unique identifier and an order number as two Gson-exposed
 * strings alongside DeviceParams.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class CarUniqueRequest extends DeviceParams {
    @Expose
    @SerializedName(value = "carUnique")
    public String carUnique; // 车辆唯一标识
    @Expose
    @SerializedName(value = "orderNo")
    public String orderNo; // 订单号
}
