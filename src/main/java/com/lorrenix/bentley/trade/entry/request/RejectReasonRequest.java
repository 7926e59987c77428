/*
 * Request body pairing an order number with a reason and a remark, all three strings exposed to
 * Gson under their own field names.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class RejectReasonRequest extends DeviceParams {

    @Expose
    @SerializedName(value = "orderNo")
    public String orderNo;
    @Expose
    @SerializedName(value = "reason")
    public String reason;
    @Expose
    @SerializedName(value = "remark")
    public String remark;
}
