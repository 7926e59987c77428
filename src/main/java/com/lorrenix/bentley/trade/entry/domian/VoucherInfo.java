/*
 * Holds one voucher's id, its creation time kept as a raw string, and a memo, each mapped from the
 * same-named JSON key.
 */
package com.lorrenix.bentley.trade.entry.domian;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 金融抵用券
 */
public class VoucherInfo {
    @Expose
    @SerializedName("voucherId")
    public Long voucherId;

    @Expose
    @SerializedName("gmtCreate")
    public String gmtCreate;

    @Expose
    @SerializedName("memo")
    public String memo;
}
