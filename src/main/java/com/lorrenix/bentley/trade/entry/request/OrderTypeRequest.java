/*
 * Sends an order number together with an integer type; as a primitive, type is sent as 0 when
 * never set.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class OrderTypeRequest extends DeviceParams {
    @Expose
    @SerializedName(value = "orderNo")
    public String orderNo;
    @Expose
    @SerializedName(value = "type")
    public int type;
}
