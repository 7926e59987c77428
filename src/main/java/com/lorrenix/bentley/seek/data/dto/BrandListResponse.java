/*
 * Gson-mapped response that holds a list of Brand entries under the key brandList, alongside the
 * fields inherited from DeviceParams.
 */
package com.lorrenix.bentley.seek.data.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.Brand;
import com.lorrenix.bentley.entry.model.DeviceParams;

import java.util.List;

public class BrandListResponse extends DeviceParams {
    @Expose
    @SerializedName(value = "brandList")
    public List<Brand> brandList;
}
