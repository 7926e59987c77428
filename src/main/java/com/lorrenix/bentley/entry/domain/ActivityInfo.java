/*
 * Gson-mapped activity badge data: colours, name, icon, price, tag and time remaining. The two
 * getters return the stored colour codes with a '#' in front, and the class is Serializable so it
 * can travel inside a serialized CarSku.
 */
package com.lorrenix.bentley.entry.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActivityInfo implements Serializable {
    @SerializedName("lineColor")
    @Expose
    public String lineColor;//边框色值
    @SerializedName("bgColor")
    @Expose
    public String bgColor;//背景色值
    @SerializedName("activityName")
    @Expose
    public String activityName;//活动名称
    @SerializedName("activityPic")
    @Expose
    public String activityPic;//活动图标
    @SerializedName("activityPrice")
    @Expose
    public String activityPrice;
    @SerializedName("activityTag")
    @Expose
    public String activityTag;
    @SerializedName("activityTagSetId")
    @Expose
    public long activityTagSetId;
    @SerializedName("restTime")//距离结束时间
    @Expose
    public Long restTime;

    public String getLineColor() {
        // Prepends '#' without checking the value, so 'FF0000' gives '#FF0000' and a null field
        // gives '#null'.
        return "#" + lineColor;
    }

    public String getBgColor() {
        return "#" + bgColor;
    }
}
