/*
 * Body for bindCard. All three fields are boxed or references, so any of them may be left null.
 */
package com.lorrenix.bentley.pay.data.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 银行卡代扣: 绑定(设为默认)银行卡
 */
public class CardBindRequest extends DeviceParams {
    @Expose
    @SerializedName("payId")
    public String payId;
    @Expose
    @SerializedName("type")
    public Integer type;
    @Expose
    @SerializedName("bankCardId")
    public Long bankCardId;
}
