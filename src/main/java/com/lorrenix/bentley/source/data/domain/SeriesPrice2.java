/*
 * Gson-mapped price summary for a series: name and price range as strings, int counts, a tip text,
 * and a list of counts per time label for charting.
 */
package com.lorrenix.bentley.source.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class SeriesPrice2 {

    @SerializedName("seriesName")
    @Expose
    public String seriesName;
    @SerializedName("priceRange")
    @Expose
    public String priceRange;
    /**
     * Primitive ints default to 0 when absent.
     */
    @SerializedName("seriesCount")
    @Expose
    public int seriesCount;
    @SerializedName("seriesVolume")
    @Expose
    public int seriesVolume;

    @SerializedName("seriesCountList")
    @Expose
    public List<SeriesCountItem> seriesCountList;
    //提示
    @SerializedName("tips")
    @Expose
    public String tips;

    /**
     * Count for one time label. The count is a primitive int, unlike Province.QuoteCount, so a
     * missing value reads as 0.
     */
    public static class SeriesCountItem{

        @SerializedName("time")
        @Expose
        public String time;
        @SerializedName("count")
        @Expose
        public int count;

    }
}
