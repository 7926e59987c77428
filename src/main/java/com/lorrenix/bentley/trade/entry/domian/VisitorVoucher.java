/*
 * Gson model pairing a visitor type code with the VoucherInfo list read from the sendVoucherList
 * key.
 */
package com.lorrenix.bentley.trade.entry.domian;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VisitorVoucher {

    @SerializedName("visitorType")
    @Expose
    public Integer visitorType;

    @SerializedName("sendVoucherList")
    @Expose
    public List<VoucherInfo> sendVoucherList;
}
