/*
 * Request body that identifies a bank card by id and account type. Both are boxed, so they stay
 * null until set, and they are added to the DeviceParams fields.
 */
package com.lorrenix.bentley.pay.bankcard2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class BankCardRequest extends DeviceParams {
    @Expose
    @SerializedName(value = "accountType")
    public Integer accountType;
    @Expose
    @SerializedName(value = "bankCardId")
    public Long bankCardId;
}
