/*
 * Request body holding a single order number string, serialized by Gson under orderNo.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class OrderCloseRequest extends DeviceParams {
    @Expose
    @SerializedName(value = "orderNo")
    public String orderNo;
}
