/*
 * Holds a Gson-mapped settlement reply: isNeedPay treats a null needPay as no payment and any
 * nonzero value as payment due, and payInfo is read from the key payPlatformResult.
 */
package com.lorrenix.bentley.trade.entry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.pay.PayOrderInfo;

import java.io.Serializable;

public class SettlementResult implements Serializable{

    @Expose
    @SerializedName(value = "needPay")
    // 是否需要支付 // 非0 需要 0 不需要
    public Integer needPay;

    @Expose
    @SerializedName(value = "payPlatformResult")
    public PayOrderInfo payInfo;

    public boolean isNeedPay (){
        return needPay != null && needPay != 0;
    }
}
