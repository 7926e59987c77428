/*
 * Gson-mapped price adjustment, holding the adjustment percent and amount as strings, an
 * adjustment type, a quote count and a detail link for the app.
 */
package com.lorrenix.bentley.source.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdjustPrice {

    @SerializedName("adjustPercent")
    @Expose
    public String adjustPercent;
    @SerializedName("adjustPrice")
    @Expose
    public String adjustPrice;
    /**
     * Primitive int, so Gson leaves 0 here when the key is absent.
     */
    @SerializedName("adjustType")
    @Expose
    public int adjustType;
    @SerializedName("quoteNum")
    @Expose
    public int quoteNum;

    @SerializedName("appJumpDetailUrl")
    @Expose
    public String appJumpDetailUrl;
}
