/*
 * Body submitting a card-binding code. It shares its simple name with
 * data.model.request.VerifyCodeRequest, so imports must name the package. Its amount is a String,
 * while TransferRequest uses a Long.
 */
package com.lorrenix.bentley.pay.entry.domain.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 绑卡验证码提交
 */
public class VerifyCodeRequest extends DeviceParams {
    @Expose
    @SerializedName("verifyCode")
    public String verifyCode;
    @Expose
    @SerializedName("bankCardId")
    public Long bankCardId;
    @Expose
    @SerializedName("accountType")
    public Integer accountType;
    @Expose
    @SerializedName("bindType")
    public Integer bindType;
    @Expose
    @SerializedName("amount")
    public String amount;
    @Expose
    @SerializedName("verifyType")
    public Integer verifyType;
}
