/*
 * Device-parameter request carrying a city name. The constructor sets only cityName, so the device
 * fields stay null.
 */
package com.lorrenix.bentley.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class CityRequest extends DeviceParams {
    @Expose
    @SerializedName("cityName")
    public String cityName;

    public CityRequest(String cityName) {
        this.cityName = cityName;
    }


}
