/*
 * Body for getBankCards, scoping the returned card list by payId, which stays null unless set.
 */
package com.lorrenix.bentley.pay.data.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 银行卡代扣: 可用银行卡
 */
public class BankCardListRequest extends DeviceParams {
    @Expose
    @SerializedName("payId")
    public String payId;
}
