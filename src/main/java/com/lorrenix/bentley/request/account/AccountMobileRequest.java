/*
 * Body for the existence lookup in AddActivity. It carries the trimmed, validated mobile number on
 * top of the DeviceParams fields.
 */
package com.lorrenix.bentley.request.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 按手机号取账号
 *
 */
public class AccountMobileRequest extends DeviceParams {
    @SerializedName("mobile")
    @Expose
    public String mobile;
}
