/*
 * Request body for userCallQueueOperator, adding a queue id under key queueId to the DeviceSession
 * type.
 */
package com.lorrenix.bentley.avchat.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceSession;

public class UserCallQueueRequest extends DeviceSession {
    @Expose
    @SerializedName("queueId")
    public Long queueId;

}
