/*
 * One stocked car read from JSON; every field is a string or a boxed number, so any absent key
 * leaves null.
 */
package com.lorrenix.bentley.trade.entry.domian;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * @desc 掌上库存的数据实体
 */

public class StockedCarDetail {

    @Expose
    @SerializedName("wtoCarId")
    public Long wtoCarId;
    @Expose
    @SerializedName("carUnique")
    public String carUnique;
    @Expose
    @SerializedName("saleStatusDesc")
    public String saleStatusDesc;
    @Expose
    @SerializedName("bizTypeDesc")
    public String bizTypeDesc;
    @Expose
    @SerializedName("warehouseName")
    public String warehouseName;
    @Expose
    @SerializedName("entryDateTime")
    public String entryDateTime;
    @Expose
    @SerializedName("encryptWtoCarId")
    public String encryptWtoCarId;
    @Expose
    @SerializedName("massLossLevel")
    public Integer massLossLevel;
    @Expose
    @SerializedName("massLossDesc")
    public String massLossDesc;

    /**
     * Only massLossLevel 1 reports mass loss; null and any other level return false.
     */
    public boolean isMassLoss() {
        return massLossLevel != null && massLossLevel == 1;
    }
}
