/*
 * Request body that identifies a payment by a string payId, a payment type and an order type. The
 * two types are boxed Integers, so they stay null rather than 0 when unset.
 */
package com.lorrenix.bentley.pay.transfer2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class PayOrderRequest extends DeviceParams {
    /**
     * 支付id编号
     */
    @Expose
    @SerializedName(value = "payId")
    public String payId;

    /**
     * 支付类型
     */
    @Expose
    @SerializedName(value = "payType")
    public Integer payType;

    /**
     * 订单类型
     */
    @Expose
    @SerializedName(value = "orderType")
    public Integer orderType;

}
