/*
 * One car listing parsed by Gson: SKU id, title, prices, colours, order count, tags, activity
 * data, merchant, search header labels and several display strings. Prices and displacement stay
 * strings as sent. The numeric flags are ints, so a missing key reads as 0. The helper methods
 * turn those ints into booleans for the UI.
 */
package com.lorrenix.bentley.entry.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 车源信息
 */
public class CarInfo implements Serializable {

    @Expose
    @SerializedName("skuId")
    public Long skuId;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("price")
    public String price;

    @Expose
    @SerializedName("configPrice")
    public String configPrice;

    @Expose
    @SerializedName("innerColorName")
    public String innerColorName;                     //内饰颜色

    @Expose
    @SerializedName("outerColorName")
    public String outerColorName;                     //外观颜色

    @Expose
    @SerializedName("detailUrl")
    public String detailUrl;

    @Expose
    @SerializedName("dealOrderCount")
    public int dealOrderCount;

    /**
     * An int, so an absent key leaves 0.
     */
    @Expose
    @SerializedName("isIdentified")
    public int isIdentified;

    @Expose
    @SerializedName("standard")
    public String standard;

    @Expose
    @SerializedName("corpTagIcons")
    public List<String> corpTagIcons;

    @Expose
    @SerializedName("activityType")
    public int activityType;

    @Expose
    @SerializedName("activityInfo")
    public ActivityInfo activityInfo;

    @Expose
    @SerializedName("merchantName")
    public String merchantName;

    /**
     * Uses the concrete ArrayList type, so Gson builds an ArrayList for this field.
     */
    @Expose
    @SerializedName("searchResultHead")
    public ArrayList<SearchHeader> searchResultHead;

    @Expose
    @SerializedName("carType")
    public String carType;

    @Expose
    @SerializedName("modify")
    public String modify;

    //是否有图片（1:有图片）
    @Expose
    @SerializedName("hasPicture")
    public int hasPicture;

    @Expose
    @SerializedName("customName")
    public String customName;

    @Expose
    @SerializedName("massLossDisplayDesc")
    public String massLossDisplayDesc;

    @Expose
    @SerializedName("displacement")
    public String displacement;               //排量

    /**
     * Only the exact value 1 counts. 0 from a missing key, or any other number, returns false.
     */
    public boolean hasPicture() {
        return hasPicture == 1;
    }

    /**
     * Needs both a positive activityType and a non-null activityInfo. For example, activityType 2
     * with no activityInfo returns false.
     */
    public boolean isInAty() {
        return activityType > 0 && activityInfo != null;
    }

    /**
     * 根据activityType判断
     *
     * @return activityType 为 4 时返回 true
     */
    public boolean isGarageSecond(){
        return activityType == 4;
    }
}
