/*
 * Gson-mapped request that carries one modelId along with the DeviceParams fields. The no-argument
 * constructor leaves modelId at 0.
 */
package com.lorrenix.bentley.seek.data.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class ModelRef extends DeviceParams{
    @Expose
    @SerializedName(value = "modelId")
    public long modelId;
    public ModelRef(

    ) {  }

    public ModelRef(long modelId) {
        this.modelId = modelId;
    }
}
