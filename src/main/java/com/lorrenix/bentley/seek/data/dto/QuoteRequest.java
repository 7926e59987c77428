/*
 * Quote payload for a seek, with quotePrice held as a String rather than the long that BidRequest
 * uses.
 */
package com.lorrenix.bentley.seek.data.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * @describe 找车需求报价请求实体
 *
 */

public class QuoteRequest extends DeviceParams{

    @Expose
    @SerializedName(value = "seekId")
    public long seekId;

    @Expose
    @SerializedName(value = "priceAdjustWay")
    public int priceAdjustWay;

    @Expose
    @SerializedName(value = "quotePrice")
    public String quotePrice = "";

    @Expose
    @SerializedName(value = "validHours")
    public int validHours;

    /**
     * Unlike the other String fields, areaId has no default and stays null until set.
     */
    @Expose
    @SerializedName(value = "areaId")
    public String areaId;

    @Expose
    @SerializedName(value = "priceAdjustVal")
    public String priceAdjustVal = "";

    /**
     * areaShow defaults to 3 and the car source ids default to 0, so these are sent with those
     * values unless changed.
     */
    @Expose
    @SerializedName(value = "areaShow")
    public int areaShow = 3;

    @Expose
    @SerializedName(value = "carSourceProvinceId")
    public int carSourceProvinceId = 0;

    @Expose
    @SerializedName(value = "carSourceCityId")
    public int carSourceCityId = 0;

    @Expose
    @SerializedName(value = "remark")
    public String remark = "";
}
