/*
 * Pairs an order number with a list of Long ids sent under wtoCarIdList; the list may be null or
 * empty.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

import java.util.List;

public class WtoCarListRequest extends DeviceParams {
    @Expose
    @SerializedName(value = "orderNo")
    public String orderNo;
    @Expose
    @SerializedName(value = "wtoCarIdList")
    public List<Long> wtoCarIdList;
}
