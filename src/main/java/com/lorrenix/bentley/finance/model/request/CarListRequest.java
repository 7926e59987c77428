/*
 * Body for listCars, which CarSelectPresenter.loadCars fills from its warehouse id and keyword, on
 * top of the inherited DeviceParams fields.
 */
package com.lorrenix.bentley.finance.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class CarListRequest extends DeviceParams {
    @Expose
    @SerializedName("warehouseId")
    public int warehouseId;
    @Expose
    @SerializedName("keyword")
    public String keyword;
}
