/*
 * Marks one message read by bizType and pmContentId. It is sent only for items whose readStatus is
 * not 1.
 */
package com.lorrenix.bentley.msg.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class ReadMsgRequest extends DeviceParams {
    // 消息大类类型
    @Expose
    @SerializedName("bizType")
    public Integer bizType;
    // 站内信唯一id
    @Expose
    @SerializedName("pmContentId")
    public Long pmContentId;
}
