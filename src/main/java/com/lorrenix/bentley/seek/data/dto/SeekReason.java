/*
 * Payload that pairs a seek id with a reason id code. Both are primitives, sent as 0 when left
 * unset.
 */
package com.lorrenix.bentley.seek.data.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class SeekReason extends DeviceParams {
    @Expose
    @SerializedName(value = "reasonId")
    public int reasonId;

    @Expose
    @SerializedName(value = "seekId")
    public long seekId;
}
