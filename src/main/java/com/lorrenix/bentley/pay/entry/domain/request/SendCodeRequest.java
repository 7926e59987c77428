/*
 * Body asking for a verification code. It can name an order, a card and an allAmountId alongside
 * accountType and bizType. All five are boxed, so unused ones stay null.
 */
package com.lorrenix.bentley.pay.entry.domain.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 结算通验证码发送
 */
public class SendCodeRequest extends DeviceParams {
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
    @SerializedName("bizType")
    public Integer bizType;
    @Expose
    @SerializedName("orderNo")
    public String orderNo;
}
