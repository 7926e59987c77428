/*
 * Carries only an order number, under the key orderNo, alongside whatever DeviceParams sends.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class OrderCancelRequest extends DeviceParams {

    /*
    * 订单号
    * */
    @SerializedName(value = "orderNo")
    @Expose
    public String orderNo;
}
