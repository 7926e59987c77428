package com.lorrenix.bentley.auth.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * The express company and waybill number of the guarantee letter sent.
 */
public class ExpressRequest extends DeviceParams {

    @Expose
    @SerializedName("company")
    public String company;

    @Expose
    @SerializedName("expressNo")
    public String expressNo;
}
