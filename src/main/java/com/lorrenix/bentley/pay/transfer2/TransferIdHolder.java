/*
 * Carries one transfer id as a boxed Long, alongside whatever DeviceParams contributes when
 * serialized.
 */
package com.lorrenix.bentley.pay.transfer2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class TransferIdHolder extends DeviceParams {

    @Expose
    @SerializedName(value = "transferId")
    public Long transferId;
}
