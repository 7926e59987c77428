/*
 * Holds one page of messages; MsgActivity treats a null or empty result as the end of the data.
 */
package com.lorrenix.bentley.msg.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MsgListResponse {
    // 消息日志列表
    @Expose
    @SerializedName("result")
    public List<MsgItem> result;
}
