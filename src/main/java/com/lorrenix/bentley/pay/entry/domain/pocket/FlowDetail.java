/*
 * Gson model of one deposit flow entry. Every field, including amount, status, type and time, is a
 * String. Any arithmetic, sorting or comparison on them needs parsing first.
 */
package com.lorrenix.bentley.pay.entry.domain.pocket;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 存管流水详情
 */
public class FlowDetail {
    @Expose
    @SerializedName("flowNo")
    public String flowNo;
    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("amount")
    public String amount;
    @Expose
    @SerializedName("inAccountName")
    public String inAccountName;
    @Expose
    @SerializedName("inAccountNo")
    public String inAccountNo;
    @Expose
    @SerializedName("type")
    public String type;
    @Expose
    @SerializedName("time")
    public String time;
    @Expose
    @SerializedName("memo")
    public String memo;
}
