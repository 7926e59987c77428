/*
 * Paged list query for one category, serialized along with the fields of DeviceParams.
 */
package com.lorrenix.bentley.msg.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class MsgListRequest extends DeviceParams {
    // 消息大类类型
    @Expose
    @SerializedName("bizType")
    public Integer bizType;
    // 当前页码
    @Expose
    @SerializedName("pageNo")
    public Integer pageNo;
    // 每页条数
    @Expose
    @SerializedName("pageSize")
    public Integer pageSize = 10;
}
