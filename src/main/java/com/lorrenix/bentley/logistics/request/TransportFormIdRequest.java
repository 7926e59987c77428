/*
 * Request body that adds one long transportFormId to DeviceSession's fields; being primitive, it
 * is sent as 0 when never set.
 */
package com.lorrenix.bentley.logistics.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceSession;

/**
 * desc:  运单请求
 * <p>
 */
public class TransportFormIdRequest extends DeviceSession {

    @Expose
    @SerializedName(value = "transportFormId")
    public long transportFormId;
}
