/*
 * Body with mobile, secuCode and a type string, serialized under identical keys on top of
 * DeviceParams.
 */
package com.lorrenix.bentley.request.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 获取验证码
 *
 */
public class SendCodeRequest extends DeviceParams {
    @SerializedName("mobile")
    @Expose
    public String mobile;

    @SerializedName("secuCode")
    @Expose
    public String secuCode;

    @SerializedName("type")
    @Expose
    public String type;
}
