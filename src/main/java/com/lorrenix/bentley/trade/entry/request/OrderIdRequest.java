/*
 * Holds a lone order number string, exposed to Gson as orderNo, on top of DeviceParams.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class OrderIdRequest extends DeviceParams {
    @Expose
    @SerializedName(value = "orderNo")
    public String orderNo;
}
