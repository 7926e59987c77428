/*
 * Request body that carries one remittance id as a boxed Long under the JSON key remittId; the id
 * stays null until set.
 */
package com.lorrenix.bentley.pay.transfer2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class RemitIdRequest extends DeviceParams {
    /**
     * 流水id编号
     */
    @Expose
    @SerializedName(value = "remittId")
    public Long remittId;
}
