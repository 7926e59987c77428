/*
 * Request body that carries a bank account type and id on top of the inherited DeviceParams
 * fields.
 */
package com.lorrenix.bentley.pay.bankcard2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 银行账户请求参数
 */
public class BankAccountRequest extends DeviceParams {

    @Expose
    @SerializedName(value = "bankAccountType")
    public int bankAccountType;
    /**
     * A boxed Long, unlike the primitive type above, so an unset id stays null instead of 0.
     */
    @Expose
    @SerializedName(value = "bankAccountId")
    public Long bankAccountId;
}
