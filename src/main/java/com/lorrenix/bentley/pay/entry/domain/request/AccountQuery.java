/*
 * Body naming the account type. As a primitive it sends 0 when unset, which is PERSONAL_ACCOUNT's
 * code.
 */
package com.lorrenix.bentley.pay.entry.domain.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 存管账户查询
 */
public class AccountQuery extends DeviceParams {
    @Expose
    @SerializedName("accountType")
    public int accountType;
}
