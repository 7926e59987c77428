/*
 * Maps the detail reply for one car seek: its id, the car sources listed for it, the share notice
 * and the brand, series and model it concerns.
 */
package com.lorrenix.bentley.seek.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.CarInfo;
import com.lorrenix.bentley.seek.model.SeekNotice;

import java.util.ArrayList;

public class CarSeekDetailResponse {
    @Expose
    @SerializedName("seekId")
    public long seekId;

    @Expose
    @SerializedName("carSourceList")
    public ArrayList<CarInfo> carSourceList;

    @Expose
    @SerializedName("shareInfo")
    public SeekNotice shareInfo;

    /**
     * Brand, model and series ids are boxed Long, so an absent key stays null and can be told
     * apart from an id of 0.
     */
    @Expose
    @SerializedName("brandId")
    public Long brandId;
    @Expose
    @SerializedName("modelId")
    public Long modelId;
    @Expose
    @SerializedName("modelName")
    public String modelName;
    @Expose
    @SerializedName("seriesId")
    public Long seriesId;
    @Expose
    @SerializedName("seriesName")
    public String seriesName;
}
