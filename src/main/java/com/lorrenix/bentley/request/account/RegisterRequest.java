/*
 * Registration body: mobile, secuCode, password and realName, sent under keys of the same name on
 * top of the DeviceParams fields.
 */
package com.lorrenix.bentley.request.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 账号相关的请求
 *
 */
public class RegisterRequest extends DeviceParams {
    @SerializedName("mobile")
    @Expose
    public String mobile;

    @SerializedName("secuCode")
    @Expose
    public String secuCode;

    @SerializedName("password")
    @Expose
    public String password;

    @SerializedName("realName")
    @Expose
    public String realName;

}
