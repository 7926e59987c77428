/*
 * Maps a payment reply: the order number and the payment platform result object, which stays null
 * if the reply leaves it out.
 */
package com.lorrenix.bentley.seek.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.pay.PayOrderInfo;

public class OrderPayResponse {
    @Expose
    @SerializedName("orderNo")
    public String orderNo = "";
    @Expose
    @SerializedName("payPlatformResult")
    public PayOrderInfo payPlatformResult;
}
