/*
 * Adds a single orderNo string to DeviceParams; nothing else is sent by this class.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class OrderNoRequest extends DeviceParams {
    @Expose
    @SerializedName(value = "orderNo")
    public String orderNo;
}
