/*
 * One search header label parsed by Gson: a show type, a property name and a value name. CarInfo
 * holds these in searchResultHead.
 */
package com.lorrenix.bentley.entry.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 搜索头部标签
 */
public class SearchHeader implements Serializable {

    @Expose
    @SerializedName("showType")
    public Integer mShowType;

    @Expose
    @SerializedName("properName")
    public String mProperName;

    @Expose
    @SerializedName("valueName")
    public String mValueName;

}
