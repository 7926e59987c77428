/*
 * Gson wrapper for a JSON object whose brands array becomes a list of BrandInfo.
 */
package com.lorrenix.bentley.entry.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BrandList {

    @Expose
    @SerializedName("brands")
    public List<BrandInfo> brands;

}
