/*
 * One page of flows plus the filter types on offer. Either list is null when the server omits it.
 */
package com.lorrenix.bentley.pay.entry.domain.pocket;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 存管流水一页，及可筛选的流水类型
 */
public class FlowListResponse {
    @Expose
    @SerializedName("flows")
    public List<FlowDetail> flows;
    @Expose
    @SerializedName("flowTypes")
    public List<FlowTypeItem> flowTypes;
}
