/*
 * Stocked car list response: a boxed count and the StockedCarDetail list, both null when their
 * keys are missing.
 */
package com.lorrenix.bentley.trade.entry.domian;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StockedCarList {

    /**
     * 掌上库存列表总数量
     */
    @Expose
    @SerializedName("allocatedNum")
    public Integer allocatedNum;
    /**
     * 掌上库存列表内容
     */
    @Expose
    @SerializedName("stockedCarDetailList")
    public List<StockedCarDetail> stockedCarDetailList;

}
