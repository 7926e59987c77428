/*
 * Body for savePayment, with a boxed bankcardId and a payId, both null until the caller sets them.
 */
package com.lorrenix.bentley.pay.data.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 线下签约后提交支付
 */
public class PaymentRequest extends DeviceParams {
    @Expose
    @SerializedName("bankcardId")
    public Long bankcardId;
    @Expose
    @SerializedName("payId")
    public String payId;
}
