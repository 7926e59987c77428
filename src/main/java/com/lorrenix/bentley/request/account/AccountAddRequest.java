/*
 * Body for the add-account call. AddNextActivity fills it with the mobile, the existing or typed
 * real name, and the role code, and each field is written under its SerializedName key.
 */
package com.lorrenix.bentley.request.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 添加账号
 */

public class AccountAddRequest extends DeviceParams {
    @SerializedName("mobile")
    @Expose
    public String mobile;
    @SerializedName("realName")
    @Expose
    public String realName;
    @SerializedName("position")
    @Expose
    public Integer position;
}
