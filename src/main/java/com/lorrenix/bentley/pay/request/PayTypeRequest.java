/*
 * Request parameters pairing a payment type with a payment ID, marked for Gson, on top of
 * DeviceParams.
 */
package com.lorrenix.bentley.pay.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 按支付类型提交支付单的接口参数
 */
public class PayTypeRequest extends DeviceParams {

    /**
     * 支付类型
     */
    @SerializedName("payType")

    @Expose

    public Integer payType;

    /**
     * Payment order ID, serialized as "payId".
     */
    @SerializedName("payId")

    @Expose

    public String payId;

}
