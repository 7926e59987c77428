/*
 * One filter option: a boxed type code, null if absent, and its display name.
 */
package com.lorrenix.bentley.pay.entry.domain.pocket;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 流水筛选类型
 */
public class FlowTypeItem {
    @Expose
    @SerializedName("type")
    public Integer type;
    @Expose
    @SerializedName("name")
    public String name;
}
