/*
 * Gson model of a payment outcome. isSuccess reads only the success flag, so status, resultType
 * and detail play no part in it.
 */
package com.lorrenix.bentley.pay.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 线下签约后的支付结果
 */
public class PayResult {
    @Expose
    @SerializedName("success")
    public boolean success;
    @Expose
    @SerializedName("status")
    public int status;
    @Expose
    @SerializedName("resultType")
    public int resultType;
    @Expose
    @SerializedName("detail")
    public String detail;

    public boolean isSuccess() {
        return success;
    }
}
