package com.lorrenix.bentley.pay.transfer2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 账务相关接口参数，带有新旧密码
 */
public class ChangePasswordRequest extends AccountRequest {

    /**
     * 原密码
     */
    @Expose
    @SerializedName(value = "oldPassword")
    public String oldPassword;
    /**
     * 新密码
     */
    @Expose
    @SerializedName(value = "password")
    public String password;
}
