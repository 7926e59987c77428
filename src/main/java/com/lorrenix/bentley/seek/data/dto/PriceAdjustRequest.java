/*
 * Price adjustment payload for one seek, sent through Gson: an adjustment way code and value, plus
 * wish and guide prices. The three String fields start as "", so an unset one is written as an
 * empty string rather than omitted.
 */
package com.lorrenix.bentley.seek.data.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class PriceAdjustRequest extends DeviceParams {
    @Expose
    @SerializedName(value = "seekId")
    public long seekId;

    @Expose
    @SerializedName(value = "priceAdjustWay")
    public int priceAdjustWay;

    @Expose
    @SerializedName(value = "priceAdjustVal")
    public String priceAdjustVal = "";

    @Expose
    @SerializedName(value = "wishPrice")
    public String wishPrice = "";

    @Expose
    @SerializedName(value = "guidePrice")
    public String guidePrice = "";
}
