/*
 * Groups car models under one model year, as delivered in JSON under "year" and
 * "carToolsModelVOS".
 */
package com.lorrenix.bentley.entry.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 包含年款的车型
 */

public class CarModelGroup {
    @SerializedName(value = "year")
    @Expose
    public String year;

    @SerializedName(value = "carToolsModelVOS")
    @Expose
    public List<CarModel> carToolsModels;
}
