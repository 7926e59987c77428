/*
 * Gson response for the car listing; when the JSON lacks a key, that list stays null and is passed
 * on as null.
 */
package com.lorrenix.bentley.finance.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 可提车辆：仓库列表与所选仓库（或关键字）下的车辆
 */
public class CarListData {
    @Expose
    @SerializedName("warehouses")
    public List<SelectedWarehouse> warehouses;
    @Expose
    @SerializedName("cars")
    public List<LetterDetailInfo.CarInfo> cars;
}
