package com.lorrenix.bentley.pay.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 银行账户相关的接口参数
 */
public class BankAccountRequest extends DeviceParams {

    /**
     * 银行ID
     */
    @SerializedName("bankId")

    @Expose

    public Long bankId;

    /**
     * 支行名称
     */
    @SerializedName("subBank")

    @Expose

    public String subBank;

    /**
     * 银行账户
     */
    @SerializedName("channelAccount")

    @Expose

    public String channelAccount;

    /**
     * 支付渠道
     */
    @SerializedName("channelId")

    @Expose

    public Integer channelId = 2;

    /**
     * 账户所有者类型
     */
    @SerializedName("accountCustomerType")

    @Expose

    public int accountCustomerType = 2;

}
