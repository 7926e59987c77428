/*
 * Body for unbindCard, naming the card by both bankCardId and cardNo; either may be null.
 */
package com.lorrenix.bentley.pay.data.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 银行卡代扣: 删除银行卡
 */
public class CardDeleteRequest extends DeviceParams {
    @Expose
    @SerializedName("bankCardId")
    public Long bankCardId;
    @Expose
    @SerializedName("cardNo")
    public String cardNo;
}
