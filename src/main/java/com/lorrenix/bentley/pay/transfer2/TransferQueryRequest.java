/*
 * Request body that adds a boxed transferId to the inherited DeviceParams fields for a transfer
 * lookup.
 */
package com.lorrenix.bentley.pay.transfer2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class TransferQueryRequest extends DeviceParams {
    @Expose
    @SerializedName(value = "transferId")
    public Long transferId;
}
