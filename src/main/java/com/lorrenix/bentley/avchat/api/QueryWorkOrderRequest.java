/*
 * Request body for queryWorkOrder; the list fragment sets finished from its own flag before
 * posting it.
 */
package com.lorrenix.bentley.avchat.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceSession;

public class QueryWorkOrderRequest extends DeviceSession {
    @Expose
    @SerializedName("finished")
    public Boolean finished;
}
