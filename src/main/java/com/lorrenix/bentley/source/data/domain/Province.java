/*
 * Gson-mapped price analysis for a model, despite the class name. It holds name, guide and
 * suggested price, a total count, chart series in PriceAnalyseData and quote counts over time in
 * QuoteCount. The lists are left null when their keys are missing.
 */
package com.lorrenix.bentley.source.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Province {

    @SerializedName("modelName")
    @Expose
    public String modelName;
    @SerializedName("guidePrice")
    @Expose
    public String guidePrice;
    @SerializedName("suggestPrice")
    @Expose
    public String suggestPrice;
    /**
     * Primitive int, so an absent total reads as 0.
     */
    @SerializedName("totalCount")
    @Expose
    public int totalCount;
    @SerializedName("priceAnalyseList")
    @Expose
    public List<PriceAnalyseData> priceAnalyseList;
    @SerializedName("quoteCountList")
    @Expose
    public List<QuoteCount> quoteCountList;

    /**
     * One named chart series. X and y values come as two separate string lists, to be read by
     * matching index.
     */
    public static class PriceAnalyseData{
        @SerializedName("dataName")
        @Expose
        public String dataName;
        @SerializedName("dataX")
        @Expose
        public List<String> dataX;
        @SerializedName("dataY")
        @Expose
        public List<String> dataY;
    }

    /**
     * Quote count for one time label; the count is boxed, so it can be null.
     */
    public static class QuoteCount{
        @SerializedName("time")
        @Expose
        public String time;
        @SerializedName("count")
        @Expose
        public Integer count;
    }
}
