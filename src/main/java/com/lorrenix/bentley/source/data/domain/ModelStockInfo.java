/*
 * Gson-mapped stock summary for one model: prices as strings, an int count of stock, links to the
 * stock list and to the join page, and nested seek-car statistics.
 */
package com.lorrenix.bentley.source.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelStockInfo {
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
     * Primitive int, so a missing key reads as 0 stock rather than unknown.
     */
    @SerializedName("count")
    @Expose
    public int count;
    @SerializedName("stockCarUrl")
    @Expose
    public String stockCarUrl;
    @SerializedName("applyJoinHouseUrl")
    @Expose
    public String applyJoinHouseUrl;
    //求购数量
    @SerializedName("seekCarCountVO")
    @Expose
    public SeekStatistics seekCarCountVO;
}
