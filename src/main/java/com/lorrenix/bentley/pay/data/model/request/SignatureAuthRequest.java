/*
 * Body for sendSignAuthCode. Its only field, type, is boxed and can be null.
 */
package com.lorrenix.bentley.pay.data.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 代扣授权验证码
 */
public class SignatureAuthRequest extends DeviceParams {
    @Expose
    @SerializedName("type")
    public Integer type;
}
