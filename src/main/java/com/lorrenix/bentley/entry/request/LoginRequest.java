/*
 * Device-parameter login request holding a mobile number with a password, a code and an SMS code,
 * each sent under its own key.
 */
package com.lorrenix.bentley.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class LoginRequest extends DeviceParams {

    @Expose
    @SerializedName("mobile")
    public String mobile;

    @Expose
    @SerializedName("password")
    public String password;

    @Expose
    @SerializedName("code")
    public String code;

    @Expose
    @SerializedName("smsCode")
    public String smsCode;
}
