package com.lorrenix.bentley.pay.transfer2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 账务相关接口参数，带有短信验证码，类型
 */
public class MessageCodeRequest extends AccountRequest {

    /**
     * 短信验证码
     */
    @Expose
    @SerializedName(value = "messageCode")
    public String messageCode;
    /**
     * 类型
     */
    @Expose
    @SerializedName(value = "type")
    public int type;
}
