/*
 * Wraps only the payment platform result, which is null when the reply omits it.
 */
package com.lorrenix.bentley.seek.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.pay.PayOrderInfo;

public class PayResultResponse {
    @Expose
    @SerializedName("payPlatformResult")
    public PayOrderInfo payPlatformResult;
}
