/*
 * Region entry read from JSON and exposed as a selectable item. Its name is the display label, it
 * has no attribute text, and isCustom decides whether selecting it leads to a further level.
 */
package com.lorrenix.bentley.entry.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.NamedAttrIterator;
import java.io.Serializable;

/**
 * 功能描述: 地区结构体
 */

public class Area implements NamedAttrIterator, Serializable {

    @SerializedName(value = "areaId")
    @Expose
    public int areaId;

    @SerializedName(value = "name")
    @Expose
    public String name;

    @SerializedName(value = "areaSort")
    @Expose
    public int areaSort;

    @SerializedName(value = "remark")
    @Expose
    public String remark;

    /**
     * Carries no Gson annotations and defaults to false, so an area has a next level only when
     * code sets this flag.
     */
    public boolean isCustom = false;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAttr() {
        return null;
    }

    @Override
    public boolean hasNextLevel() {
        return isCustom;
    }
}
