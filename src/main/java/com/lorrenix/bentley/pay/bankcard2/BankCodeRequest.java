package com.lorrenix.bentley.pay.bankcard2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 银行编码查询
 */
public class BankCodeRequest extends DeviceParams {
    /**
     * 查询类型
     */
    @Expose
    @SerializedName(value = "type")
    public Integer type;
    /**
     * 查询值 （查询类型为名称时，对应的值为银行名称）
     */
    @Expose
    @SerializedName(value = "code")
    public String code;
}
