/*
 * Holds just a nullable voucherId; its JSON shape matches VoucherIdRequest field for field.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class VoucherRequest extends DeviceParams {

    @SerializedName(value = "voucherId")
    @Expose
    public Long voucherId;
}
