/*
 * Gson model of one financial order row returned by getFinancialOrders; every field, orderId
 * included, is a string, and a missing key leaves its field null.
 */
package com.lorrenix.bentley.finance.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 金融信息订单
 */
public class FinancialOrder {
    @Expose
    @SerializedName("orderId")
    public String orderId;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("statusDesc")
    public String statusDesc;
    @Expose
    @SerializedName("detailTitle")
    public String detailTitle;
    @Expose
    @SerializedName("detailUrl")
    public String detailUrl;
}
