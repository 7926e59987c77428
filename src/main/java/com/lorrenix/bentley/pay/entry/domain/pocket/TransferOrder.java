/*
 * Holds only the orderNo of a transfer, null if missing.
 */
package com.lorrenix.bentley.pay.entry.domain.pocket;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 转账单
 */
public class TransferOrder {
    @Expose
    @SerializedName("orderNo")
    public String orderNo;
}
