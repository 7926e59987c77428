/*
 * Payload of bindCard: a success flag, false when absent, plus a server message.
 */
package com.lorrenix.bentley.pay.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 绑定银行卡的结果
 */
public class BindResult {
    @Expose
    @SerializedName("success")
    public boolean success;
    @Expose
    @SerializedName("message")
    public String message;
}
