/*
 * Gson-mapped detail for one car model that groups three nested records: model, series and the
 * partner selling it. Each nested class maps its own JSON object. Counts and ids are boxed types,
 * so a missing key leaves null rather than 0, and readers must check for null before unboxing.
 */
package com.lorrenix.bentley.source.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ModelDetailInfo {
    @SerializedName("modelInfo")
    @Expose
    public ModelInfo modelInfo;
    @SerializedName("seriesInfo")
    @Expose
    public SeriesInfo2 seriesInfo;
    @SerializedName("partnerInfo")
    @Expose
    public PartnerInfo partnerInfo;

    /**
     * Seller behind the model. It uses boxed Long and Integer, unlike PartnerSummary's int counts,
     * so absent counts stay null.
     */
    public static class PartnerInfo {
        @SerializedName("partnerId")
        @Expose
        public Long partnerId;
        @SerializedName("partnerName")
        @Expose
        public String partnerName;
        //商家标签图片
        @SerializedName("corpTagIcons")
        @Expose
        public List<String> corpTagIcons;
        //成交车辆数
        @SerializedName("orderCount")
        @Expose
        public Integer orderCount;
        //在售车辆数
        @SerializedName("carCount")
        @Expose
        public Integer carCount;
    }

    /**
     * Series the model belongs to: its id, its name and a quote count at series level.
     */
    public static class SeriesInfo2 {
        //系列id
        @SerializedName("seriesId")
        @Expose
        public Long seriesId;
        //系列名称
        @SerializedName("seriesName")
        @Expose
        public String seriesName;
        //累计报价
        @SerializedName("quoteCount")
        @Expose
        public Integer quoteCount;

    }

    /**
     * The model itself. quoteCount here is per model, separate from the series-level value in
     * SeriesInfo2.
     */
    public static class ModelInfo {
        //车型id
        @SerializedName("modelId")
        @Expose
        public Long modelId;
        //车型名称
        @SerializedName("modelName")
        @Expose
        public String modelName;
        //累计报价
        @SerializedName("quoteCount")
        @Expose
        public Integer quoteCount;
    }
}
