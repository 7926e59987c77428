package com.lorrenix.bentley.auth.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * The text typed so far, for company name suggestions.
 */
public class CompanyQueryRequest extends DeviceParams {

    @Expose
    @SerializedName("keyword")
    public String keyword;
}
