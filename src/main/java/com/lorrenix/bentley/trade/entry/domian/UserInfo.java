/*
 * User entry read from JSON: real name, phone and a boxed userId that stays null when the key is
 * absent.
 */
package com.lorrenix.bentley.trade.entry.domian;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInfo {

    @Expose
    @SerializedName("realName")
    public String realName;
    @Expose
    @SerializedName("phone")
    public String phone;
    @Expose
    @SerializedName("userId")
    public Long userId;
}
