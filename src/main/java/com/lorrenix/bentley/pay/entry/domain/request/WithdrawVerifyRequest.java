/*
 * Body submitting a withdrawal code. accountType, allAmountId and bankCardId match
 * SendCodeRequest's fields, so values used when the code was requested can be copied across.
 */
package com.lorrenix.bentley.pay.entry.domain.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 提现验证码提交
 */
public class WithdrawVerifyRequest extends DeviceParams {
    @Expose
    @SerializedName("accountType")
    public Integer accountType;
    @Expose
    @SerializedName("allAmountId")
    public Long allAmountId;
    @Expose
    @SerializedName("bankCardId")
    public Long bankCardId;
    @Expose
    @SerializedName("verifyCode")
    public String verifyCode;
    @Expose
    @SerializedName("token")
    public String token;
}
