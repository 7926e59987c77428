package com.lorrenix.bentley.pay.bankcard2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 账户类型查询
 */
public class AccountTypeQuery extends DeviceParams {
    /**
     * 查询类型
     */
    @Expose
    @SerializedName(value = "type")
    public Integer type;
    /**
     * 账户类型
     */
    @Expose
    @SerializedName(value = "accountType")
    public Integer accountType;
}
