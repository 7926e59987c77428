/*
 * Gson-mapped push notification switches. Each switch is stored as an int whose JSON key carries
 * an "is" prefix, and isEnabled turns any one of them into a boolean.
 */
package com.lorrenix.bentley.source.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PushSettings {
    @SerializedName("isAsyncPush")
    @Expose
    public int asyncPush;
    @SerializedName("isSyncPush")
    @Expose
    public int syncPush;
    @SerializedName("isOrderStockModel")
    @Expose
    public int orderStockModel;
    @SerializedName("isOrderStockSeries")
    @Expose
    public int orderStockSeries;
    @SerializedName("isOrderSeekModel")
    @Expose
    public int orderSeekModel;
    @SerializedName("isOrderSeekSeries")
    @Expose
    public int orderSeekSeries;
    @SerializedName("isOrderStageModel")
    @Expose
    public int orderStageModel;
    @SerializedName("isOrderStageSeries")
    @Expose
    public int orderStageSeries;

    /**
     * Takes the flag value as an argument rather than reading a field, so callers pass a field
     * such as orderSeekModel. Only 1 is enabled; 0 or any other number is not.
     */
    public boolean isEnabled (int value) {
        return value == 1 ? true : false;
    }
}
