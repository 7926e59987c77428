/*
 * Submits a code for an order. orderNo, accountType, verifyCode and token are all nullable.
 * verifyCode and token are both Strings, so mixing them up compiles without error.
 */
package com.lorrenix.bentley.pay.entry.domain.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 支付/转账验证码提交
 */
public class PayVerifyRequest extends DeviceParams {
    @Expose
    @SerializedName("orderNo")
    public String orderNo;
    @Expose
    @SerializedName("accountType")
    public Integer accountType;
    @Expose
    @SerializedName("verifyCode")
    public String verifyCode;
    @Expose
    @SerializedName("token")
    public String token;
}
