package com.lorrenix.bentley.auth.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One company name suggested while typing.
 */
public class CompanyBrief {

    @Expose
    @SerializedName("name")
    public String name;
}
