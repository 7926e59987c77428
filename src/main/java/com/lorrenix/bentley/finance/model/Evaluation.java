/*
 * Gson model of a finance evaluation; both amounts stay as the strings sent, and evaluateTime
 * reads 0 when the key is absent.
 */
package com.lorrenix.bentley.finance.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 金融评估
 */
public class Evaluation {
    @Expose
    @SerializedName("evaluateTime")
    public long evaluateTime;
    @Expose
    @SerializedName("maxAmount")
    public String maxAmount;
    @Expose
    @SerializedName("amount")
    public String amount;
}
