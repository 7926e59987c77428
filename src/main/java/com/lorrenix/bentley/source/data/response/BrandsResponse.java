/*
 * Gson-mapped brand response that splits brands into a hot list and an other list, and carries the
 * ids of the brands the user follows.
 */
package com.lorrenix.bentley.source.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.Brand;

import java.util.List;

public class BrandsResponse {
    /**
     * The JSON key is all lowercase "hotbrands" while the field is camel-cased, so the
     * SerializedName value must stay as it is.
     */
    @SerializedName("hotbrands")
    @Expose
    public List<Brand> hotBrands;

    @SerializedName("otherBrands")
    @Expose
    public List<Brand> otherBrands;

    @SerializedName("userAttentionBrandIds")
    @Expose
    public List<Long> userAttentionBrandIds;
}
