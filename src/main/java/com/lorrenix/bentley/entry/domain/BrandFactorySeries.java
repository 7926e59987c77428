/*
 * Gson holder pairing brand, factory and series ids with their names. ValidationResult in this
 * package keeps two lists of these objects to separate series that passed a check from series that
 * failed.
 */
package com.lorrenix.bentley.entry.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 品牌、厂商及车系信息
 */
public class BrandFactorySeries implements Serializable {
    @Expose
    @SerializedName("brandId")
    public Long brandId;

    @Expose
    @SerializedName("brandName")
    public String brandName;

    @Expose
    @SerializedName("factoryId")
    public Long factoryId;

    @Expose
    @SerializedName("factoryName")
    public String factoryName;

    @Expose
    @SerializedName("seriesId")
    public Long seriesId;

    @Expose
    @SerializedName("seriesName")
    public String seriesName;
}
