/*
 * A search filter parsed by Gson: type, id, name, and its selectable values as CarModel entries.
 */
package com.lorrenix.bentley.entry.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 搜索筛选信息
 */
public class FilterInfo {

    @Expose
    @SerializedName("filterType")
    public Integer filterType;

    @Expose
    @SerializedName("filterId")
    public Long filterId;

    @Expose
    @SerializedName("filterName")
    public String filterName;

    @Expose
    @SerializedName("filterValues")
    public List<CarModel> filterValues;

    public FilterInfo() {
    }

    /**
     * Fills the three scalar fields. filterValues stays null.
     */
    public FilterInfo(Integer filterType, Long filterId, String filterName) {
        this.filterType = filterType;
        this.filterId = filterId;
        this.filterName = filterName;
    }

    /**
     * Unboxes the id, returning 0 when it is null.
     */
    public long getFilterId() {
        return filterId == null ? 0 : filterId;
    }
}
