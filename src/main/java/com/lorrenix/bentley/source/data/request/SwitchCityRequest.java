/*
 * City-switch body in which the switched province and city ids default to 0, bizType to 1 and
 * cityName to an empty string, so an unfilled request still holds values.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 切换城市请求实体类
 */
public class SwitchCityRequest extends DeviceParams {

    @Expose
    @SerializedName("switchedProvinceId")
    public int switchedProvinceId;

    @Expose
    @SerializedName("switchedCityId")
    public int switchedCityId;

    @Expose
    @SerializedName("bizType")
    public int bizType = 1;

    @Expose
    @SerializedName("cityName")
    public String cityName = "";

}
