package com.lorrenix.bentley.pay.bankcard2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 银行卡查询
 */
public class BankCardQuery extends DeviceParams {
    /**
     * 主键ID
     */
    @Expose
    @SerializedName(value = "bankCardId")
    public Long bankCardId;
    /**
     * 账户类型
     */
    @Expose
    @SerializedName(value = "accountType")
    public Integer accountType;
}
