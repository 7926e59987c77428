/*
 * Device-parameter request for an estimate, naming a model, a city, start and arrival province and
 * city ids, a business type and a business id.
 */
package com.lorrenix.bentley.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class EstimateRequest extends DeviceParams {
    
    /**
     * modelName and cityName start as empty strings rather than null.
     */
    @SerializedName("modelName")
    @Expose
    public String modelName = "";

    /**
     * Primitive numeric fields default to 0 and can never be null, so each is written even when
     * never set.
     */
    @SerializedName("modelId")
    @Expose
    public long modelId;

    @SerializedName("estimatedCost")
    @Expose
    public long estimatedCost;

    @SerializedName("cityName")
    @Expose
    public String cityName = "";

    @SerializedName("startLoctionProvinceId")
    @Expose
    public int startLoctionProvinceId;
    
    @SerializedName("startLoctionCityId")
    @Expose
    public int startLoctionCityId;
    
    @SerializedName("arriveLocationProvinceId")
    @Expose
    public int arriveLocationProvinceId;
    
    @SerializedName("arriveLocationCityId")
    @Expose
    public int arriveLocationCityId;
    
    @SerializedName("bizType")
    @Expose
    public int bizType;
    
    @SerializedName("bizId")
    @Expose
    public long bizId;
}
