/*
 * Body for sendVerifyCode. Another VerifyCodeRequest exists in entry.domain.request, so imports
 * must choose the package explicitly.
 */
package com.lorrenix.bentley.pay.data.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 代扣支付验证码
 */
public class VerifyCodeRequest extends DeviceParams {
    @Expose
    @SerializedName("phone")
    public String phone;
    @Expose
    @SerializedName("type")
    public Integer type;
    @Expose
    @SerializedName("bankcardId")
    public Long bankcardId;
}
