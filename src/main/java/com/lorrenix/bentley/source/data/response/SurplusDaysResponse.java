/*
 * Gson-mapped response carrying the remaining day count as a string under the surplusDays key.
 */
package com.lorrenix.bentley.source.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SurplusDaysResponse {
    @SerializedName("surplusDays")
    @Expose
    /**
     * 剩余天数
     */
    public String surplusDays;
}
