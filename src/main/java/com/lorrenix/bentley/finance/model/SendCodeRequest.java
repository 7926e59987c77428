/*
 * Request body made of the inherited DeviceParams fields plus the delivery type, which stays 0
 * unless set.
 */
package com.lorrenix.bentley.finance.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 发送验证码，type 1 为语音
 */
public class SendCodeRequest extends DeviceParams {
    @Expose
    @SerializedName("type")
    public int type;
}
