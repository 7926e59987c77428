/*
 * Request body that adds one int accountType to the inherited DeviceParams fields; being
 * primitive, it is sent as 0 when never set.
 */
package com.lorrenix.bentley.pay.bankcard2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class AccountTypeOnlyRequest extends DeviceParams {

    @Expose
    @SerializedName(value = "accountType")
    public int accountType;
}
