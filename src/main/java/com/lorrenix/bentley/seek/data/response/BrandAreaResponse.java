/*
 * Holds the brand list and the area list returned together in one reply; either list stays null
 * when the JSON omits its key.
 */
package com.lorrenix.bentley.seek.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.Brand;
import com.lorrenix.bentley.entry.domain.model.Area;

import java.util.List;

public class BrandAreaResponse {
    @Expose
    @SerializedName("brandList")
    public List<Brand> brandList;

    @Expose
    @SerializedName("areaList")
    public List<Area> areaList;
}
