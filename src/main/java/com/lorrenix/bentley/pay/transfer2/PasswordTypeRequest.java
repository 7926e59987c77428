package com.lorrenix.bentley.pay.transfer2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 账务相关接口参数，带有密码类型
 */
public class PasswordTypeRequest extends AccountRequest {

    /**
     * 密码
     */
    @Expose
    @SerializedName(value = "password")
    public String password;
    /**
     * 密码类型
     */
    @Expose
    @SerializedName(value = "type")
    public Integer type;
}
