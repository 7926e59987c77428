/*
 * Page request for flows. All four fields are primitive ints and always sent. An unset accountType
 * goes out as 0, PERSONAL_ACCOUNT's code, and pageNo, pageIndex and flowType default to 0.
 */
package com.lorrenix.bentley.pay.entry.domain.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 存管流水列表查询
 */
public class FlowListQuery extends DeviceParams {
    @Expose
    @SerializedName("accountType")
    public int accountType;
    @Expose
    @SerializedName("pageNo")
    public int pageNo;
    @Expose
    @SerializedName("pageIndex")
    public int pageIndex;
    @Expose
    @SerializedName("flowType")
    public int flowType;
}
