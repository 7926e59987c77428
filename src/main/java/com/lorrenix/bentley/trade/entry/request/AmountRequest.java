/*
 * Request body carrying a deposit amount under JSON key amount, plus inherited DeviceParams
 * fields.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class AmountRequest extends DeviceParams {

    /**
     * 定金金额
     */
    @Expose
    @SerializedName(value = "amount")
    public Long amount;
}
