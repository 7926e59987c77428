/*
 * Gson-mapped price line for one model: name, guide price and lowest price kept as strings exactly
 * as received, plus a boxed id that stays null when absent.
 */
package com.lorrenix.bentley.source.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelPrice2{

    @SerializedName("modelName")
    @Expose
    public String modelName;
    @SerializedName("guidePrice")
    @Expose
    public String guidePrice;
    @SerializedName("lowestPrice")
    @Expose
    public String lowestPrice;

    @SerializedName("modelId")
    @Expose
    public Long modelId;

}
