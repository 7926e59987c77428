/*
 * Gson-mapped summary of the user's last search: how many cars it matched and the model name
 * searched, both under keys equal to the field names.
 */
package com.lorrenix.bentley.source.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LastSearchInfo {
    @SerializedName("lastSearchCarNumber")
    @Expose
    /**
     * 达成车辆数
     */
    public int lastSearchCarNumber;

    @SerializedName("lastSearchCarModelName")
    @Expose
    /**
     * 最后搜索到的车型名称 可以拼接
     */
    public String lastSearchCarModelName;
}
