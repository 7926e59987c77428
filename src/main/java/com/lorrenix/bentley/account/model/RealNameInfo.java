/*
 * Response of isAccountExist, carrying only a realName string, null when absent.
 */
package com.lorrenix.bentley.account.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RealNameInfo {
    @Expose
    @SerializedName("realName")
    public String realName;
}
