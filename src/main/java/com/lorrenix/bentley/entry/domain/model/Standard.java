/*
 * Vehicle standard shown as a selectable item named by standardName that always reports a next
 * level. It also provides checks for whether a standard ID is 0 or 1.
 */
package com.lorrenix.bentley.entry.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.NamedAttrIterator;

/**
 * 车辆标准类
 */

public class Standard implements NamedAttrIterator {

    @SerializedName(value = "standardId")
    @Expose
    public Integer standardId;

    @SerializedName(value = "standardName")
    @Expose
    public String standardName;

    @Override
    public String getName() {
        return standardName;
    }

    @Override
    public String getAttr() {
        return null;
    }

    @Override
    public boolean hasNextLevel() {
        return true;
    }

    /**
     * 检测参数是否为0或1
     *
     * @param standard 标准
     * @return standard为0或1时返回true
     */
    public static boolean isChinaSpec(int standard) {
        // Static form for a raw int, such as CarModel.specId.
        return standard == 0 || standard == 1;
    }

    /**
     * 检测standardId是否为0或1
     *
     * @return standardId为0或1时返回true
     */
    public boolean isChinaSpec() {
        // standardId is unboxed here, so a null ID throws NullPointerException instead of
        // returning false.
        return standardId == 0 || standardId == 1;
    }
}
