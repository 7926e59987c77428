/*
 * Gson model of a province and city pair. provinceName starts empty, so a missing name reads as
 * "".
 */
package com.lorrenix.bentley.entry.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AreaInfo {
    // 省id
    @Expose
    @SerializedName("provinceId")
    public long provinceId;

    // 市id
    @Expose
    @SerializedName("cityId")
    public long cityId;

    // 省名称
    @Expose
    @SerializedName("provinceName")
    public String provinceName = "";

}
