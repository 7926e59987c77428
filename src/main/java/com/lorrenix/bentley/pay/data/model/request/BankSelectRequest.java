/*
 * Body for getBanks. type is a primitive int, so it is always sent, as 0 when unset, while payId
 * may be null.
 */
package com.lorrenix.bentley.pay.data.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 可选银行查询
 */
public class BankSelectRequest extends DeviceParams {
    @Expose
    @SerializedName("type")
    public int type;
    @Expose
    @SerializedName("payId")
    public String payId;
}
