/*
 * Request body pairing a quote id with a seek id under JSON keys quoteId and seekId; both are
 * primitive longs, so an unset id is 0.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class QuoteSeekRequest extends DeviceParams {
    /**
     * 报价id
     */
    @Expose
    @SerializedName(value = "quoteId")
    public long quoteId;

    /**
     * 需求id
     */
    @Expose
    @SerializedName(value = "seekId")
    public long seekId;
}
