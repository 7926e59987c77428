/*
 * Carries the payment success time as the string read from the JSON field successTime.
 */
package com.lorrenix.bentley.entry.domain.pay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 支付成功时间。
 */

public class SuccessTimeInfo {

    @SerializedName(value="successTime")
    @Expose
    public String successTime;

}
