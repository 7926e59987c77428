package com.lorrenix.bentley.pay.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 确认支付的接口参数
 */
public class PayConfirmRequest extends DeviceParams {

    /**
     * 支付单ID
     */
    @SerializedName("payId")

    @Expose

    public String payId;

    /**
     * 支付密码
     */
    @SerializedName("secureCode")

    @Expose

    public String secureCode;

}
