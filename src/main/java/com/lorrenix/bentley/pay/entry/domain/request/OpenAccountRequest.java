/*
 * Body naming the account type to open. As a primitive it defaults to 0, PERSONAL_ACCOUNT's code.
 */
package com.lorrenix.bentley.pay.entry.domain.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 存管开户
 */
public class OpenAccountRequest extends DeviceParams {
    @Expose
    @SerializedName("accountType")
    public int accountType;
}
