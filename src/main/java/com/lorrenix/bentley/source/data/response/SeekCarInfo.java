/*
 * Gson-mapped booking data for a car: the booked count as a string and the matched seek requests.
 */
package com.lorrenix.bentley.source.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SeekCarInfo implements Serializable {

    /**
     * 已预约数
     */
    @SerializedName("pushNum")
    @Expose
    public String pushNum = "";

    /**
     * Entries under the seekCarList key stay as raw JsonObject values, so each caller reads them
     * itself.
     */
    @SerializedName("seekCarList")
    @Expose
    public ArrayList<com.google.gson.JsonObject> matchedSeekInfos;
}
