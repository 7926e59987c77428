package com.lorrenix.bentley.pay.transfer2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 商家支付订单信息
 */
public class PayExtRequest extends AccountRequest {

    /**
     * 支付扩展编号
     */
    @Expose
    @SerializedName(value = "payExtId")
    public String payExtId;
}
