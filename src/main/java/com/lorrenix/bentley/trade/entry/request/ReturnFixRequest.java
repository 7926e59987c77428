/*
 * Request body with an order number and a free-text memo sent under returnFixMemo; both are
 * strings, so either can be left null.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class ReturnFixRequest extends DeviceParams {

    /*
    * 订单号
    * */
    @Expose
    @SerializedName(value = "orderNo")
    public String orderNo;

    /*
    * 返修备注
    * */
    @Expose
    @SerializedName(value = "returnFixMemo")
    public String returnFixMemo;
}
