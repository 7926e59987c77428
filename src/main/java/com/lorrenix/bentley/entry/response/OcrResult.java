/*
 * Gson-mapped reply of an ID-card recognition, split into a FrontInfo and a BackInfo holder. Every
 * field carries @Expose, so a Gson built with excludeFieldsWithoutExposeAnnotation still maps all
 * of them.
 */
package com.lorrenix.bentley.entry.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 身份证识别结果：side 为 FRONT 或 BACK，对应面的信息在 front 或 back
 */
public class OcrResult {

    /**
     * Check this against FRONT or BACK before reading front or back, since only the matching
     * object is meant to hold data.
     */
    @Expose
    @SerializedName("side")
    public String side;

    @Expose
    @SerializedName("front")
    public FrontInfo front;

    @Expose
    @SerializedName("back")
    public BackInfo back;

    public static class FrontInfo {
        @Expose @SerializedName("name") public String name;
        @Expose @SerializedName("sex") public String sex;
        @Expose @SerializedName("nation") public String nation;
        @Expose @SerializedName("birthday") public String birthday;
        @Expose @SerializedName("number") public String number;
        @Expose @SerializedName("address") public String address;
        /**
         * Each face has its own imageUrl field, kept in both holders.
         */
        @Expose @SerializedName("imageUrl") public String imageUrl;
    }

    public static class BackInfo {
        @Expose @SerializedName("authority") public String authority;
        /**
         * timeLimit is kept as the raw string from the reply and is not parsed into dates.
         */
        @Expose @SerializedName("timeLimit") public String timeLimit;
        @Expose @SerializedName("imageUrl") public String imageUrl;
    }
}
