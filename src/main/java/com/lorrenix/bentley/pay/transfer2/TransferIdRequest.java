/*
 * Request body whose only added field is a transferId, a Long that stays null if never assigned.
 */
package com.lorrenix.bentley.pay.transfer2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class TransferIdRequest extends DeviceParams {
    /**
     * 流水id编号
     */
    @Expose
    @SerializedName(value = "transferId")
    public Long transferId;
}
