/*
 * Session data returned by the start, refresh and again endpoints: the work order and queue ids
 * plus an account id and token; the empty constructor lets Gson build it.
 */
package com.lorrenix.bentley.avchat.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FaceSignSession {
    /**
     * 工单Id
     */
    @Expose
    @SerializedName("workOrderId")
    public Long workOrderId;
    /**
     * 排队Id
     */
    @Expose
    @SerializedName("queueId")
    public Long queueId;
    /**
     * 账户ID
     */
    @Expose
    @SerializedName("accId")
    public String accId;
    /**
     * 令牌
     */
    @Expose
    @SerializedName("token")
    public String token;

    public FaceSignSession() {

    }
}
