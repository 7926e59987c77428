/*
 * Identifies one quote within one seek by the pair seekId and quoteId, both primitives that
 * default to 0.
 */
package com.lorrenix.bentley.seek.data.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * @describe 找车订单报价请求实体类
 *
 */

public class SeekQuote extends DeviceParams{

    @Expose
    @SerializedName(value = "seekId")
    public long seekId;

    @Expose
    @SerializedName(value = "quoteId")
    public long quoteId;
}
