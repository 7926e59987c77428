/*
 * Gson model for getMsgRedPointStatus; isMsgRedPointOn is true only for exactly 1, and false for
 * null or any other code.
 */
package com.lorrenix.bentley.account.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MsgRedPointStatus {

    @Expose
    @SerializedName("msgRedPointStatus")
    // 1：显示红点
    public Integer msgRedPointStatus;


    public boolean isMsgRedPointOn() {
        return msgRedPointStatus != null && msgRedPointStatus == 1;
    }
}
