/*
 * Gson model of a stored pick-up person; UnitPickerDialog shows only the name and hands the whole
 * object on.
 */
package com.lorrenix.bentley.finance.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 提车人
 */
public class UnitInfo {
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("mobile")
    public String mobile;
    @Expose
    @SerializedName("idNo")
    public String idNo;
}
