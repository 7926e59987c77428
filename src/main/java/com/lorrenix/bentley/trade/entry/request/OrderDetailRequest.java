/*
 * Request body with one string field, the order number, sent under the JSON key orderNo.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class OrderDetailRequest extends DeviceParams {

    /*
    * 订单编号
    * */
    @Expose
    @SerializedName(value="orderNo")
    public String orderNo;
}
