/*
 * Request body with a boxed bank card id and status code, both null until set.
 */
package com.lorrenix.bentley.pay.entry.domain.bankBind.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 绑卡验证码发送
 */
public class BindCardVerifyRequest extends DeviceParams {
    @Expose
    @SerializedName("bankCardId")
    public Long bankCardId;
    @Expose
    @SerializedName("status")
    public Integer status;
}
