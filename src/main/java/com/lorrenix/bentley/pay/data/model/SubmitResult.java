/*
 * Payload of submitSignVerification: a success flag read by isSuccess, a status code and a phone
 * string.
 */
package com.lorrenix.bentley.pay.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 代扣授权验证结果
 */
public class SubmitResult {
    @Expose
    @SerializedName("success")
    public boolean success;
    @Expose
    @SerializedName("status")
    public int status;
    @Expose
    @SerializedName("phone")
    public String phone;

    public boolean isSuccess() {
        return success;
    }
}
