/*
 * Gson-mapped price guidance: a tip text, risk, reference and higher prices as strings, and a
 * nested record naming the lowest price with its partner's city.
 */
package com.lorrenix.bentley.source.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PriceGuide {
    @SerializedName("tips")
    @Expose
    public String tips;
    @SerializedName("riskPrice")
    @Expose
    public String riskPrice;
    @SerializedName("referencePrice")
    @Expose
    public String referencePrice;
    @SerializedName("higherPrice")
    @Expose
    public String higherPrice;
    @SerializedName("lowestModelPriceVO")
    @Expose
    public LowestModelPrice lowestModelPriceVO;

    /**
     * Lowest price offered for the model, paired with the city of the partner that offers it.
     */
    public static class LowestModelPrice {

        @SerializedName("lowestPrice")
        @Expose
        public String lowestPrice;
        @SerializedName("partnerCity")
        @Expose
        public String partnerCity;

    }

}
