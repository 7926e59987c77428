/*
 * Gson-mapped holder of three strings about an arrival: a date-time kept as text, free arrival
 * text and a city name; nothing is parsed here.
 */
package com.lorrenix.bentley.logistics.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ArriveInfo {

    @Expose
    @SerializedName(value = "arriveDatetime")
    public String arriveDatetime;

    @Expose
    @SerializedName(value = "arriveInfo")
    public String arriveInfo;

    @Expose
    @SerializedName(value = "arriveCityName")
    public String arriveCityName;

}
