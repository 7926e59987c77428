/*
 * Marks every message of one bizType as read. MsgActivity reloads from page 1 when the response is
 * true.
 */
package com.lorrenix.bentley.msg.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class ReadAllRequest extends DeviceParams {
    // 消息大类类型
    @Expose
    @SerializedName("bizType")
    public Integer bizType;
}
