/*
 * Request that carries only a seek id besides the DeviceParams fields. The no-argument constructor
 * leaves seekId at 0 for later assignment.
 */
package com.lorrenix.bentley.seek.data.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class SeekIdRequest extends DeviceParams {

    @Expose
    @SerializedName(value = "seekId")
    public long seekId;

    public SeekIdRequest() { }

    public SeekIdRequest(long seekId) {
        this.seekId = seekId;
    }
}
