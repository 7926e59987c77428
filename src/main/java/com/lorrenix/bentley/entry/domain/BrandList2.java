package com.lorrenix.bentley.entry.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p/>
 * 品牌系列车型
 */
public class BrandList2 {
    /**
     * 品牌集合
     */
    @SerializedName("brands")
    @Expose
    public List<Brand> brands;

    /**
     * 品牌集合最近列表
     */
    @SerializedName("recentBrands")
    @Expose
    public List<Brand> recentBrands;

}
