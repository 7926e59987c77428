package com.lorrenix.bentley.source.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SeriesDetail{

    /**
     * Primitive ints, so missing counts read as 0.
     */
    @SerializedName("seriesCount")
    @Expose
    public int seriesCount;
    @SerializedName("seriesVolume")
    @Expose
    public int seriesVolume;

    @SerializedName("modelNum")
    @Expose
    public int modelNum;
    @SerializedName("seriesName")
    @Expose
    public String seriesName;
    @SerializedName("priceRange")
    @Expose
    public String priceRange;

    //现货链接
    @SerializedName("stockCarUrl")
    @Expose
    public String stockCarUrl;
    //商家入驻链接
    @SerializedName("applyJoinHouseUrl")
    @Expose
    public String applyJoinHouseUrl;
    //求购数量
    @SerializedName("seekCarCountVO")
    @Expose
    public SeekStatistics seekCarCountVO;
}
