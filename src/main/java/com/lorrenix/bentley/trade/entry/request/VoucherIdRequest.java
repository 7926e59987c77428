/*
 * Carries a single boxed voucherId, the same JSON shape as VoucherRequest, alongside DeviceParams.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class VoucherIdRequest extends DeviceParams {

    @SerializedName(value = "voucherId")
    @Expose
    public Long voucherId;
}
