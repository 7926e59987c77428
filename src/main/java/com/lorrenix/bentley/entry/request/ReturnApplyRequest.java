/*
 * Device-parameter request pairing an order number with an apply-return time, which is kept as a
 * string rather than a number.
 */
package com.lorrenix.bentley.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class ReturnApplyRequest extends DeviceParams {

    @Expose
    @SerializedName("orderNo")
    public String orderNo;

    @Expose
    @SerializedName("applyReturnTime")
    public String applyReturnTime;

}
