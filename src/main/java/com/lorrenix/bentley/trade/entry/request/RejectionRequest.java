/*
 * Request body with an order number, a rejection reason and an explanation, serialized under
 * rejectionReason and explanation rather than reason and remark.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 拒绝理由
 */
public class RejectionRequest extends DeviceParams {
    @Expose
    @SerializedName(value = "orderNo")
    public String orderNo;
    @Expose
    @SerializedName(value = "rejectionReason")
    public String rejectionReason;
    @Expose
    @SerializedName(value = "explanation")
    public String explanation;
}
