package com.lorrenix.bentley.pay.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 按流水单查询的接口参数
 */
public class FlowRequest extends DeviceParams {

    /**
     * 流水单ID
     */
    @SerializedName("flowId")

    @Expose

    public Long flowId;

}
