/*
 * Body for a transfer from outAccountId to targetUserId. amount is a Long, unlike the String
 * amounts elsewhere in these models, so no fraction can be sent in it.
 */
package com.lorrenix.bentley.pay.entry.domain.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 钱包转账下单
 */
public class TransferRequest extends DeviceParams {
    @Expose
    @SerializedName("targetUserId")
    public Long targetUserId;
    @Expose
    @SerializedName("outAccountId")
    public Long outAccountId;
    @Expose
    @SerializedName("amount")
    public Long amount;
    @Expose
    @SerializedName("memo")
    public String memo;
}
