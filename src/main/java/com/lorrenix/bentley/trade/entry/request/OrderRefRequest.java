/*
 * Request body whose only own field is the order number, sent under the key orderNo.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class OrderRefRequest extends DeviceParams {

    @Expose
    @SerializedName(value = "orderNo")
    public String orderNo;
}
