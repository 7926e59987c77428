/*
 * Gson model with two string fields, each null when absent from the response.
 */
package com.lorrenix.bentley.pay.entry.domain.pocket;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 验证码已发送: 接收手机号与本次验证的token
 */
public class SendCodeResult {
    @Expose
    @SerializedName("mobile")
    public String mobile;
    @Expose
    @SerializedName("token")
    public String token;
}
