package com.lorrenix.bentley.entry.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 校验结果
 */
public class ValidationResult {

    /**
     * 校验通过列表
     */
    @Expose
    @SerializedName("vaildList")
    public List<BrandFactorySeries> normalSeries;

    /**
     * 校验不通过列表
     */
    @Expose
    @SerializedName("invaildList")
    public List<BrandFactorySeries> invalidSeries;

}
