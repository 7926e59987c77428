/*
 * Gson-mapped response that holds a list of Area entries under the key areaList, alongside the
 * fields inherited from DeviceParams.
 */
package com.lorrenix.bentley.seek.data.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.model.Area;
import com.lorrenix.bentley.entry.model.DeviceParams;

import java.util.List;

public class AreaListResponse extends DeviceParams {
    @Expose
    @SerializedName(value = "areaList")
    public List<Area> areaList;
}
