package com.lorrenix.bentley.pay.bankcard2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 银行卡支行查询
 */
public class BankBranchQuery extends DeviceParams {
    /**
     * 银行 ID（当前查询的银行ID）
     */
    @Expose
    @SerializedName(value = "bankId")
    public Long bankId;
    /**
     * 地址标识 区域码
     */
    @Expose
    @SerializedName(value = "areaCode")
    public String areaCode;
    /**
     * 支行名称
     */
    @Expose
    @SerializedName(value = "branchName")
    public String keyword;
}
