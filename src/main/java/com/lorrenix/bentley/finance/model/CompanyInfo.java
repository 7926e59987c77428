/*
 * Gson model of one company search hit; id is a boxed Integer, so a missing id stays null instead
 * of becoming 0.
 */
package com.lorrenix.bentley.finance.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 提车公司
 */
public class CompanyInfo {
    @Expose
    @SerializedName("id")
    public Integer id;
    @Expose
    @SerializedName("name")
    public String name;
}
