/*
 * Deposit payload that pairs an order number, empty by default rather than null, with a deposit
 * amount held as a long.
 */
package com.lorrenix.bentley.seek.data.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class OrderDeposit extends DeviceParams {
    @Expose
    @SerializedName(value = "orderNo")
    public String orderNo = "";

    @Expose
    @SerializedName(value = "deposit")
    public long deposit;
}
