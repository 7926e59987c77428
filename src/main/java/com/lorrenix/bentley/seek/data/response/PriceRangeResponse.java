/*
 * Carries the lower and upper price bounds as longs; either one is 0 when its key is missing.
 */
package com.lorrenix.bentley.seek.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PriceRangeResponse {
    @Expose
    @SerializedName("minPrice")
    public long minPrice;
    @Expose
    @SerializedName("maxPrice")
    public long maxPrice;
}
