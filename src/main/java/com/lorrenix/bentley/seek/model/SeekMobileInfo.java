/*
 * Maps an availability flag and a mobile number from JSON; the flag stays a private int and
 * callers see it only through isMobileAvailable, which is true when the flag equals 1.
 */
package com.lorrenix.bentley.seek.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SeekMobileInfo {

    @SerializedName("isMobileAvailable")
    @Expose
    private int isMobileAvailable;

    @SerializedName("mobile")
    @Expose
    public String mobile;

    public boolean isMobileAvailable() {
        return isMobileAvailable == 1;
    }
}
