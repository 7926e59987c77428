/*
 * Request body with the DeviceParams fields plus one modelId, which stays 0 unless assigned.
 */
package com.lorrenix.bentley.seek.data.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class ModelRequest extends DeviceParams {

    @Expose
    @SerializedName(value = "modelId")
    public long modelId;
}
