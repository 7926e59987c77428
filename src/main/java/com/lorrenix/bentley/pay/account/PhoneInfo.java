/*
 * Holds one phone number string, which stays null when the JSON omits the phone key.
 */
package com.lorrenix.bentley.pay.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhoneInfo {
    /**
     * 用户的手机号
     */
    @Expose
    @SerializedName(value = "phone")
    public String phone;
}
