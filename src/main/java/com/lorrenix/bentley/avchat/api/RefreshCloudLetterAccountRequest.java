/*
 * Request body for refreshCloudLetterAccount, adding a work order id under key workOrderId to the
 * DeviceSession type.
 */
package com.lorrenix.bentley.avchat.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceSession;

public class RefreshCloudLetterAccountRequest extends DeviceSession {
    @Expose
    @SerializedName("workOrderId")
    public Long workOrderId;

}
