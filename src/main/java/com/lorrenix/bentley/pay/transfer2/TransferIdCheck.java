/*
 * Request body that sends a single boxed transferId, null until set, along with the DeviceParams
 * fields.
 */
package com.lorrenix.bentley.pay.transfer2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class TransferIdCheck extends DeviceParams {
    /**
     * 流水id编号
     */
    @Expose
    @SerializedName(value = "transferId")
    public Long transferId;
}
