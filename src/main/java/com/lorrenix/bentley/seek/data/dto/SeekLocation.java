/*
 * Payload that sets a province id and a city id for one seek. Each is a primitive, so it is sent
 * as 0 when unassigned.
 */
package com.lorrenix.bentley.seek.data.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class SeekLocation extends DeviceParams {
    @Expose
    @SerializedName(value = "seekId")
    public long seekId;

    @Expose
    @SerializedName(value = "provinceId")
    public int provinceId;

    @Expose
    @SerializedName(value = "cityId")
    public int cityId;
}
