/*
 * Payload of payBySignature, Serializable so it can be put in a Bundle. amount and time arrive as
 * strings and are not parsed here, so they keep the server's formatting.
 */
package com.lorrenix.bentley.pay.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 银行卡代扣支付结果页的数据
 */
public class PaymentResult implements Serializable {
    @Expose
    @SerializedName("status")
    public int status;
    @Expose
    @SerializedName("hint")
    public String hint;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("amount")
    public String amount;
    @Expose
    @SerializedName("method")
    public String method;
    @Expose
    @SerializedName("time")
    public String time;
}
