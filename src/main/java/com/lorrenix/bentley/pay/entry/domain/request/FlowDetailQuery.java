/*
 * Body fetching one flow by flowNo, which is null unless the caller sets it.
 */
package com.lorrenix.bentley.pay.entry.domain.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 存管流水详情查询
 */
public class FlowDetailQuery extends DeviceParams {
    @Expose
    @SerializedName("flowNo")
    public String flowNo;
}
