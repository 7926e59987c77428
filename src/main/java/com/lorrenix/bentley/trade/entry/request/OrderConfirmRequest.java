/*
 * Extends DeviceParams with one field, the order number, exposed to Gson as orderNo.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class OrderConfirmRequest extends DeviceParams {

    @SerializedName(value = "orderNo")
    @Expose
    public String orderNo;
}
