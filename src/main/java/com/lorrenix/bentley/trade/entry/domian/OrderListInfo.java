/*
 * Buyer order list response holding two integer flags and the list of CarOrder entries.
 */
package com.lorrenix.bentley.trade.entry.domian;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @desc 买家订单接口请求数据实体
 */

public class OrderListInfo {

    @Expose
    @SerializedName("needRemind")
    public Integer needRemind;

    @Expose
    @SerializedName("isGuaranteePartner")
    public Integer guaranteePartner;

    /**
     * Both flag getters treat null as false and only the value 1 as true, so codes such as 2 also
     * read false.
     */
    public boolean isNeedRemind() {
        return needRemind != null && needRemind == 1;
    }

    public boolean isGuaranteePartner() {
        return guaranteePartner != null && guaranteePartner == 1;
    }

    @Expose
    @SerializedName("orderList")
    public List<CarOrder> orderList;


}
