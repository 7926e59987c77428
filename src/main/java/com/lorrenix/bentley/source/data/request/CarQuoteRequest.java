/*
 * Quote request for one car: carId and priceAdjustWay are primitives defaulting to 0, while the
 * adjustment value and the quote are sent as strings.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 车辆报价请求参数
 */
public class CarQuoteRequest extends DeviceParams {

    @Expose
    @SerializedName("carId")
    public long carId;

    @Expose
    @SerializedName("priceAdjustWay")
    public int priceAdjustWay;

    @Expose
    @SerializedName("priceAdjustVal")
    public String priceAdjustVal;

    @Expose
    @SerializedName("quote")
    public String quote;
}
