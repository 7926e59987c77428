/*
 * Phone payload for a seek. The boxed Long seekId and the phone string both stay null until set.
 */
package com.lorrenix.bentley.seek.data.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class SeekPhone extends DeviceParams {

    @Expose
    @SerializedName(value = "seekId")
    public Long seekId;

    @Expose
    @SerializedName(value = "phone")
    public String phone;
}
