package com.lorrenix.bentley.entry.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 车型有效性
 */

public class ModelValidity {

    /**
     * 有效的车型信息
     */
    @SerializedName(value = "vaildList")
    @Expose
    public List<CarModel> validModels;
    /**
     * 无效的车型信息
     */
    @SerializedName(value = "invaildList")
    @Expose
    public List<CarModel> invalidModels;
}
