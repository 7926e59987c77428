/*
 * Body for payBySignature, combining sign type, card, payment id and the code the user entered.
 * All four fields may be null.
 */
package com.lorrenix.bentley.pay.data.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 代扣签约支付
 */
public class SignatureRequest extends DeviceParams {
    @Expose
    @SerializedName("signType")
    public Integer signType;
    @Expose
    @SerializedName("bankcardId")
    public Long bankcardId;
    @Expose
    @SerializedName("payId")
    public String payId;
    @Expose
    @SerializedName("verifyCode")
    public String verifyCode;
}
