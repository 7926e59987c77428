/*
 * Gson model of an approval reply: the JSON flag isApprove lands in passed, and the message array
 * becomes ResultStatus entries.
 */
package com.lorrenix.bentley.entry.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 审核结果及消息列表
 */
public class ApproveResult {

    @Expose
    @SerializedName("isApprove")
    public boolean passed;

    @Expose
    @SerializedName("message")
    public List<ResultStatus> messages;
}
