/*
 * Pairs a pay type number with the server-returned parameter string used to start a payment
 * request.
 */
package com.lorrenix.bentley.entry.domain.pay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 支付渠道参数实体。
 */

public class PayChannelParams {

    @SerializedName(value="payType")
    @Expose
    public Integer payType;   //具体的支付方式

    @SerializedName(value="payParams")
    @Expose
    public String payParams;  //支付请求时服务端返回的参数，用来发起支付请求(支付宝、微信)

}
