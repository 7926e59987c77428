/*
 * Session request extending DeviceSession rather than DeviceParams, so it has no BaseParams
 * fields; it adds a Long millisecond value.
 */
package com.lorrenix.bentley.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceSession;

public class TimeRequest extends DeviceSession {

    @Expose
    @SerializedName("millisecond")
    public Long millisecond;

}
