/*
 * Breakdown of one fee: a total label and amount, button text, and the sub-items that make it up,
 * all kept as strings as received.
 */
package com.lorrenix.bentley.trade.entry.domian;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Description:  某一项费用的详情
 */
public class ItemFeeSummary implements Serializable {
    @Expose
    @SerializedName("subItemList")
    public List<FeeItem> subItemList;

    @Expose
    @SerializedName("totalItemDesc")
    public String totalItemDesc;

    @Expose
    @SerializedName("totalItemFee")
    public String totalItemFee;

    @Expose
    @SerializedName("btnText")
    public String btnText;


    /**
     * FeeItem is a non-static inner class, so each instance is tied to an enclosing
     * ItemFeeSummary.
     */
    public class FeeItem implements Serializable {
        @Expose
        @SerializedName("itemDesc")
        public String itemDesc;
        @Expose
        @SerializedName("itemFee")
        public String itemFee;
    }

}
