/*
 * Sort choice as received in JSON: a numeric logicId paired with its display name, sortName.
 */
package com.lorrenix.bentley.entry.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 功能描述: 排序选项
 */

public class SortOption {

    @SerializedName(value = "logicId")
    @Expose
    public Integer logicId;

    @SerializedName(value = "sortName")
    @Expose
    public String sortName;
}
