/*
 * Gson-mapped logistics estimate for a car source: cost, distance, estimated time and the source
 * location. The two text getters turn the raw numbers, including their sentinel values, into
 * display strings.
 */
package com.lorrenix.bentley.source.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LogisticsInfo {
    /**
     * distance is in metres, and -1 is a sentinel shown as under 100 km. Other non-positive values
     * give an empty string.
     */
    public String getDistanceText () {
        String text = "";
        if (distance == -1L) {//小于100公里
            text = "小于100公里";
        } else if (distance <= 0) {
            text = "";
        } else {
            // Integer division truncates to whole kilometres, so 1500 gives "1公里" and 999 gives
            // "0公里".
            long distanceKilometer = distance / 1000;
            text = distanceKilometer + "公里";
        }
        return text;
    }

    public String getLogisticsCostText () {
        String text = "";
        // -99 is the sentinel for no cost available. Other non-positive values give an empty
        // string, and positive values get the yuan suffix, so 350 gives "350元".
        if (logisticsCost == -99L) {//物流费用暂无
            text = "暂无";
        } else if (logisticsCost <= 0) {
            text = "";
        } else {
            text = logisticsCost + "元";
        }
        return text;
    }

    /**
     * 物流花费预估天数
     */
    @SerializedName("estimatedTime")
    @Expose
    public String estimatedTime;

    /**
     * 物流花费
     */
    @SerializedName("logisticsCost")
    @Expose
    public long logisticsCost;

    /**
     * 物流里程的距离（m）
     */
    @SerializedName("distance")
    @Expose
    public long distance;

    /**
     * 运费预估（元）与车源所在城市
     */
    @SerializedName("estimatedCost")
    @Expose
    public long estimatedCost;

    @SerializedName("province")
    @Expose
    public String province;

    @SerializedName("district")
    @Expose
    public String district;

    @SerializedName("address")
    @Expose
    public String address;

    public String getProvince() {
        return province;
    }

    public String getDistrict() {
        return district;
    }
}
