/*
 * Gson model holding three lists of Brand, read from brandList, recommendList and comBrandList.
 * Any list stays null if its key is absent.
 */
package com.lorrenix.bentley.entry.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.Brand;

import java.util.List;

public class BrandLists {
    @Expose
    @SerializedName("brandList")
    public List<Brand> brands;

    @Expose
    @SerializedName("recommendList")
    public List<Brand> commonBrandGroup;

    @Expose
    @SerializedName("comBrandList")
    public List<Brand> commonBrands;
}
