/*
 * Gson model grouping CategoryInfo lists under three JSON keys for history, hot and full location
 * lists; a key missing from the response leaves its list null.
 */
package com.lorrenix.bentley.logistics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.CategoryInfo;

import java.util.List;

public class LocationGroups {
    @SerializedName("hisLocationList")
    @Expose
    public List<CategoryInfo> hisLocations;
    @SerializedName("hotLocationList")
    @Expose
    public List<CategoryInfo> hotLocations;
    @SerializedName("locationList")
    @Expose
    public List<CategoryInfo> locations;
}
