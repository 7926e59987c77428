package com.lorrenix.bentley.auth.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * Asks whether a company of this name is known and certified.
 */
public class CompanyCheckRequest extends DeviceParams {

    @Expose
    @SerializedName("companyName")
    public String companyName;
}
